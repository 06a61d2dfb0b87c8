/*
 * Shows the songs of one folder as a list, with an options menu and a dialog for picking a saved
 * playlist. On creation the activity starts list_music, which asks SeveralClass for the folder's
 * entries in the background and then, back on the UI thread, reads each file's tags with
 * MediaMetadataRetriever into StructureMusic rows for an AdapterMusic. The folder path and the
 * playback state live in the shared GlobalVar application object. Picking a playlist hands it to
 * PlayerSounds unless ServicePlayMusic is already running, and the back key returns to
 * PrincipalMenu.
 */
package com.es.websalacarta.easysoundplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.es.websalacarta.classes.DialogWindow;
import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.listview.AdapterMusic;
import com.es.websalacarta.listview.StructureMusic;
import com.es.websalacarta.services.ServicePlayMusic;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PrincipalAlctivity extends Activity
{
	ImageView menubutton;
    ArrayList<StructureMusic> rssStr;
    GlobalVar global;
    /**
     * Holder for the row being filled; after each add to rssStr it is replaced by a new instance,
     * so no two rows share one object.
     */
    StructureMusic strAdap = new StructureMusic();
    private AdapterMusic _adapter;
    private AdView adView;
    /**
     * Id passed to showDialog and matched in onCreateDialog for the playlist picker.
     */
    static final int CUSTOM_DIALOG_ID = 0;
    ListView getLists;
	ListView gridMusicMp3;
	/**
	 * Name of a file in the app's private storage; when it exists no banner is built and the ad
	 * area is hidden.
	 */
	private static String BILLING = "AppBilling.txt";
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		   
		setContentView(R.layout.principal_activity);
        
        global = (GlobalVar)getApplicationContext();
        rssStr = new ArrayList<StructureMusic>();
		
		setTitle(getString(R.string.title_activity_ins_message));
	
		
		gridMusicMp3 = (ListView)findViewById(R.id.gridMusicMp3);
		menubutton = (ImageView)findViewById(R.id.menubutton);
		
		menubutton.setFocusableInTouchMode(true);
		menubutton.requestFocus();
		menubutton.setVisibility(View.VISIBLE);
		
		menubutton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v)
              {
            	  openOptionsMenu();
              }
		});
		
		
		// Scans the folder stored in GlobalVar; the rows arrive in list_music.onPostExecute, after
		// onCreate has returned.
		new list_music(this).execute(global.getpathSD());
		File file_billing = getFileStreamPath (BILLING);
		
		if(!file_billing.exists())
		{
			// Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
		    adView = new AdView(this);
	        adView.setAdUnitId(global.adMobCode);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        
	        // Add the AdView to the view hierarchy.
	        LinearLayout layout = (LinearLayout) findViewById(R.id.advertisment);
	        layout.addView(adView);
	        
			// Create an ad request.
	        AdRequest adRequest = new AdRequest.Builder().build();
	        
			// Start loading the ad in the background.
	        adView.loadAd(adRequest);
		}
		else
		{
			LinearLayout	layout = (LinearLayout)findViewById(R.id.advertisment);
			
			layout.setVisibility(View.GONE);
		}
		
    }
	
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.principal, menu);
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        // Handle item selection
        
		switch (item.getItemId())
        {
        	case R.id.donate:
				// The donation link is this base address followed by the query parameters below,
				// opened by whatever app handles ACTION_VIEW for it.
				String url = "https://www.paypal.com/cgi-bin/webscr?";
				String POSTText = "cmd=_donations&business=donations@mail.example&lc=ES&item_name=ExampleDonation&currency_code=EUR&" +
						"bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";

				url = url + POSTText;
				
				Intent web = new Intent(Intent.ACTION_VIEW);
				web.setData(Uri.parse (url));
				startActivity(web);
				break;
        	case R.id.about:
        		String str = getResources().getString(R.string.about);
        		
        		DialogWindow dialogwindow = new DialogWindow(this);

				dialogwindow.AlertVindow(getResources().getString(R.string.aboutTitle), str);
        		break;
        	case R.id.foldermenu:
				// Going to the folder browser or the playlist editor finishes this screen, so
				// coming back creates it and rescans the folder.
				startActivity(new Intent(PrincipalAlctivity.this, DirectorySearcher.class));
				finish();
				break;
        	case R.id.listplaymenu:
				// showDialog calls onCreateDialog only the first time for this id and reuses the
				// dialog afterwards, so the playlist rows are built once per activity instance.
				showDialog(CUSTOM_DIALOG_ID);
				
				break;
        	case R.id.createplaylist:
				startActivity(new Intent(PrincipalAlctivity.this, listPlayers.class));
				finish();
				
				break;
			default:
				// Unhandled items go to the default handler; handled ones leave the switch and
				// return true.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Works in three steps: a progress dialog on the UI thread, the folder query off it, then row
	 * building back on it; resultado and path carry the query result between the last two.
	 */
	public class list_music extends AsyncTask<String, Void, Void> 
	{
		ProgressDialog pd;

		Context context;

		String resultado = "";
		String path = "";

		list_music(Context context) 
		{
			this.context = context;
		}
		@Override
		protected void onPreExecute() 
		{
			pd = ProgressDialog.show(context, "", getString(R.string.process_list_mp3), true );
		}


		@Override
		protected Void doInBackground(String... params) 
		{
				SeveralClass  results = new SeveralClass (context);
				
				// onPostExecute reads this as entries separated by "@@@", each of the form
				// name|type.
				resultado = results.presenta_folders(params[0]);
				
				// Kept so onPostExecute can join it with each file name into a full path.
				path = params[0];
				
			return null;
		}


		@SuppressWarnings("deprecation")
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			try
			{
				// Empties the rows already shown before the new ones are added.
				if(_adapter != null)
				{
					_adapter.clear();
					_adapter.notifyDataSetChanged();
				}
				
				// For "a.mp3|file@@@Rock|folder" this gives two entries, and only a.mp3 becomes a
				// row, since only entries with a non-empty name and the type "file" are kept.
				String[] arr_contenido = resultado.split("\\@@@");
			
				for (int i = 0; i < arr_contenido.length; i++)
				{
					try
					{
						// An entry with no "|" has no second field; the index error reaches the
						// empty catch below and the entry is skipped.
						String[] Contacto = arr_contenido[i].split("\\|");
						
						if(!Contacto[0].equals("") && Contacto[1].equals("file"))
						{
							String file_mp3 = Contacto[0];
							
							MediaMetadataRetriever  mmr = new MediaMetadataRetriever ();
				        	
				        	// The name is joined to the scanned folder. A file the retriever
				        	// cannot open throws here, after the retriever is released, and is
				        	// skipped without a row.
				        	try{ mmr.setDataSource(path+"/"+file_mp3); }
				        	catch(RuntimeException e){ mmr.release(); throw e; }
				        	
				        	strAdap.setTitle(file_mp3);
				        	
				        	String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
				        	
				        	try
				        	{
				        		// A null artist throws on equals and the catch stores the unknown
				        		// label; an empty artist leaves the field unset.
				        		if(!artist.equals("") && artist != null)
				        		{
				        			strAdap.setArtist(artist);
				        		}
				        	}
				        	catch (NullPointerException e)
				        	{
				        		strAdap.setArtist(getString(R.string.unknown));
				        	}
				        	
				        	String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
				        	
				        	try
				        	{
				        		// Same handling as the artist: null gives the unknown label, empty
				        		// leaves it unset.
				        		if(!album.equals("") && album != null)
				        		{	
				        			strAdap.setAlbum(album);
				        		}
				        	}
				        	catch (NullPointerException e)
				        	{
				        		strAdap.setAlbum(getString(R.string.unknown));
				        	}
				        	
				        	String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				        	
				        	// Stored as the raw milliseconds string from the retriever, which may
				        	// be null when the file has no duration.
				        	strAdap.setTrack_Length(duration);
				        	
				        	// Released only after every key is read, since the retriever cannot be
				        	// queried once released.
				        	mmr.release();
				        	
							rssStr.add(strAdap);
							
							strAdap = new StructureMusic();
						}
					}
					catch(Exception e){}
				}
				
				// An empty scan result splits into one empty string, and a result of only
				// separators into no entries; both cases show a single row with the no-results
				// message.
				if(arr_contenido.length == 0 || arr_contenido[0].equals(""))
				{
    				strAdap.setTitle(getString(R.string.noresultmp3folferdefaukt));
    				strAdap.setArtist("");
    				strAdap.setAlbum("");
    				strAdap.setTrack_Length("");
    				
    				rssStr.add(strAdap);
    				strAdap = new StructureMusic();
    				
    				_adapter = new AdapterMusic(PrincipalAlctivity.this, rssStr);
    				
    				gridMusicMp3.setAdapter(_adapter);
				}
				
				// Binds a fresh AdapterMusic over rssStr whatever happened above, including when
				// only the placeholder row is present.
				if(rssStr != null)
				{
					_adapter = new AdapterMusic(PrincipalAlctivity.this, rssStr);
    				
    				gridMusicMp3.setAdapter(_adapter);
				}
				
			}
			catch(Exception e)
			{
				// A failure outside the per-entry catch is shown as one row holding the exception
				// text.
				strAdap.setTitle(e.toString());
				strAdap.setArtist("");
				strAdap.setAlbum("");
				strAdap.setTrack_Length("");
				
				rssStr.add(strAdap);
				
				strAdap = new StructureMusic();
				
				_adapter = new AdapterMusic(PrincipalAlctivity.this, rssStr);
				
				gridMusicMp3.setAdapter(_adapter);
			}
			
        	// Runs after either path above, closing the dialog opened in onPreExecute.
        	pd.dismiss();
		}
	}
	
	@Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog = null;
     
        switch(id) 
        {
        	case CUSTOM_DIALOG_ID:
        		dialog = new Dialog(PrincipalAlctivity.this);
             
        		dialog.setContentView(R.layout.sel_music_from_list);
        		dialog.setTitle(getString(R.string.listPlayMenu));

        		getLists = (ListView)dialog.findViewById(R.id.getLists);
            	
        		getLists.setOnItemClickListener(new AdapterView.OnItemClickListener() // metodo onclick para la lista
        		{
        			public void onItemClick (AdapterView<?> parent, View v, int position, long id)
        			{
        				TextView titulo = (TextView)v.findViewById(R.id.titulo);
        				TextView idPos = (TextView)v.findViewById(R.id.idPos);
        				TextView cantidad = (TextView)v.findViewById(R.id.cantidad);
        				
        				// Playback starts only when the row has an id, its count is not 0, and the
        				// music service is not already running. The placeholder row has an empty id
        				// and never starts anything.
        				if(!idPos.getText().toString().equals("") && !cantidad.getText().toString().endsWith(" 0") && !isMyServiceRunning(v.getContext()))
        				{
        					// Resets the shared playback state before the player starts: empty
        					// queue, first track, no selected list name.
        					global.reproductor_list.clear();
        					
        					global.setpos_Pista_actual(0);
        					global.setActualSelectList("");
        					
        					Intent intent = new Intent(v.getContext(), PlayerSounds.class);
        					
        					intent.putExtra("titulo", titulo.getText().toString());
        					intent.putExtra("idPos", idPos.getText().toString());
        					intent.putExtra("cantidad", cantidad.getText().toString());
        					
        					v.getContext().startActivity(intent);
        					
        					finish();
        				}
        			}
        		});
        		
        		// SimpleAdapter maps these keys, in this order, onto the three TextViews of
        		// grid_little_lst_selector.
        		ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
        		String[] titl = new String[] { "idPos", "titulo", "cantidad" };
            	
            	try
            	{
    				SeveralClass  results = new SeveralClass (this);
    				
            		ArrayList<String> arr_titles = results.getDataList_music();
                	
                	String[] arr_title;
                	
                	for(int i = 0; i < arr_titles.size(); i++)
                	{
                		// Each stored entry is read as id|title|count; for "3|Rock|5" the row
                		// shows Rock and the songsadded label followed by " 5", the ending the
                		// click handler tests against " 0".
                		arr_title = arr_titles.get(i).split("\\|");
            		
                		HashMap<String, String> traks = new HashMap<String, String>();
	            	
	            		traks.put("idPos", arr_title[0]);
	            		traks.put("titulo", arr_title[1]);
	            		traks.put("cantidad", getString(R.string.songsadded) + " " + arr_title[2]);
	            		
	            		mylist.add(traks);
                	}
            	}
            	catch (Exception e)
            	{
            		// Adds one no-results row after any rows already built when reading or
            		// splitting the lists fails.
            		HashMap<String, String> traks = new HashMap<String, String>();
	            	
            		traks.put("idPos", "");
            		traks.put("titulo", getString(R.string.noresult));
            		traks.put("cantidad", "");
            		
            		mylist.add(traks);
            	}
            	
            	SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,
				R.layout.grid_little_lst_selector, 
				titl, 
				new int[] {R.id.idPos,R.id.titulo,R.id.cantidad});
			
            	getLists.setAdapter(mSchedule);
        	break;
        }
        
     return dialog;
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	// Only the first back event acts; auto-repeats while the key is held fall to the default
    	// handling.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
    	{
    		startActivity(new Intent(PrincipalAlctivity.this,	PrincipalMenu.class));
    		
    		finish();

			return true;
    	}
    	else
    	{
    		return super.onKeyDown(keyCode, event);
    	}
	}
	
	private boolean isMyServiceRunning(Context context) 
	{
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    
	    // Integer.MAX_VALUE asks for all running services; the match is on the full class name of
	    // ServicePlayMusic.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	    	if (ServicePlayMusic.class.getName().equals(service.service.getClassName())) 
	        {
	            return true;
	        }
	    }
	    return false;
	}
}
