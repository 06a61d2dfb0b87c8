/*
 * Array adapter that builds each main-menu row from a StructurePrincipalMenu (icon, title, button
 * id) and routes taps by the row's button id string to the screen or action for that id. The
 * "browserlist" path reads the remembered folder, then checks for a saved track and for a running
 * ServicePlayMusic to choose between PrincipalAlctivity, PlayerSounds and DirectorySearcher. The
 * "listplayer" path opens a dialog of saved playlists parsed from "id|title|count" strings;
 * picking one resets the GlobalVar queue and starts PlayerSounds with the list's fields as extras.
 * GlobalVar is the application context, so values written here are the ones the player and the
 * playback service read.
 */
package com.es.websalacarta.listview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.es.websalacarta.appbilling.BillingActivity;
import com.es.websalacarta.classes.DialogWindow;
import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.DirectorySearcher;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.PrincipalAlctivity;
import com.es.websalacarta.easysoundplayer.R;
import com.es.websalacarta.easysoundplayer.listPlayers;
import com.es.websalacarta.services.ServicePlayMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterPrincipalMenu extends ArrayAdapter<StructurePrincipalMenu> 
{
   /**
    * Reassigned on every getView call; the click listener and onCreateDialog read whatever the
    * most recent call stored.
    */
   Activity activity;
   GlobalVar global;

   /**
    * The only id onCreateDialog handles; any other id shows an empty dialog.
    */
   static final int CUSTOM_DIALOG_ID = 0;
   List<StructurePrincipalMenu> imageAndTexts = null;
	/**
	 * Private app file; its existence means a folder was remembered, and its first line is that
	 * folder's path.
	 */
	private static String REMEMBER_FILE="firsTime.txt";
   /**
    * Private app file whose presence makes the remove-ads button show the premium message instead
    * of opening billing.
    */
   private static String BILLING = "AppBilling.txt";
	
	public AdapterPrincipalMenu (Activity activity,List<StructurePrincipalMenu> imageAndTexts)
    {
        super(activity, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;

    }
	
	/**
	 * Inflates a fresh row on every call without reusing convertView, and copies the item's button
	 * id into idposh so the click listener can tell which menu entry was tapped.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
    {
		activity = (Activity) getContext();
		global = (GlobalVar) activity.getApplicationContext();
		View rowView = activity.getLayoutInflater().inflate(R.layout.grid_rowprinmenu, null);
		ImageView browserlist = (ImageView) rowView.findViewById(R.id.imageButton);
		TextView textitle = (TextView) rowView.findViewById(R.id.textitle);
		final TextView idposh = (TextView) rowView.findViewById(R.id.idposh);
		idposh.setText(imageAndTexts.get(position).getbuttonid());
        browserlist.setImageDrawable(activity.getResources().getDrawable(imageAndTexts.get(position).getImage()));
        textitle.setText(imageAndTexts.get(position).getTextTitle());
        browserlist.setOnClickListener(new View.OnClickListener(){


		@Override
			public void onClick(View v) {
				if(idposh.getText().equals("browserlist"))
				{
					File read_file = v.getContext().getFileStreamPath(REMEMBER_FILE);
					if(read_file.exists())
					{
						ReadWriteFile readfil = new ReadWriteFile(v.getContext());
						String[] arr=readfil.ReadFile(REMEMBER_FILE);
						// An existing but empty remember file leaves the tap with no effect.
						if(arr.length>0)
						{
							global.setpathSD(arr[0]);
							SeveralClass existf= new SeveralClass(v.getContext());
							// The list is read by index below: 0 title, 1 artist, 2 album, 3
							// length; an empty list means nothing is saved.
							ArrayList<String> savedTrack=existf.existsAnyFile(global.getpathSD());
							// PrincipalAlctivity opens only when no playback service is running
							// and no file in the remembered folder has a saved position. Otherwise the player opens.
							if(!isMyServiceRunning(v.getContext())&&savedTrack.size()==0)
							{
								activity.startActivity(new Intent(v.getContext(),
										PrincipalAlctivity.class));
								activity.finish();
							}
							else
							{
								// With nothing playing, the saved track goes to GlobalVar for the player.
								if(!isMyServiceRunning(v.getContext()))
								{
									global.setTitle(savedTrack.get(0));
									global.setArtist(savedTrack.get(1));
									global.setAlbum(savedTrack.get(2));
									// A non-numeric stored length falls back to 0 rather than
									// aborting the tap.
									try{ global.setTrack_Length(Integer.valueOf(savedTrack.get(3)));
									}catch(NumberFormatException e){ global.setTrack_Length(0); }
								}
								activity.startActivity(new Intent(v.getContext(),
										PlayerSounds.class));
								activity.finish();
							}
						}
					}
					else
					{
						// With no remembered folder the user is sent to pick one first.
						activity.startActivity(new Intent(v.getContext(),
						DirectorySearcher.class));
						activity.finish();
					}
				}
				else if(idposh.getText().equals("addlist"))
				{
					activity.startActivity(new Intent(v.getContext(),
						listPlayers.class));
						activity.finish();
				}
				else if(idposh.getText().equals("listplayer"))
				{
					// While the playback service runs, this tap does nothing, so a running queue
					// is not replaced.
					if(!isMyServiceRunning(v.getContext()))
					{
						SeveralClass readLists= new SeveralClass(v.getContext());
						if(readLists.getDataList_music().size()!=0)
							{
								// Opens the playlist picker only when at least one saved list
								// exists; otherwise a no-results toast is shown.
								onCreateDialog(CUSTOM_DIALOG_ID);
							}	
						else
						Toast.makeText(v.getContext(), activity.getString(R.string.noresult),Toast.LENGTH_LONG).show();
					}
				}
				else if(idposh.getText().equals("aboutbut"))
				{
					String titl=activity.getResources().getString(R.string.about);
					DialogWindow about= new DialogWindow(v.getContext());
					about.AlertVindow(activity.getResources().getString(R.string.aboutTitle),titl);
				}
				else if(idposh.getText().equals("donatebut"))
				{
					// The query string is appended to the base address and opened with
					// ACTION_VIEW, so the device's browser handles the donation page.
					String url="https://www.paypal.com/cgi-bin/webscr?";
					String POSTText="cmd=_donations&business=donations@shop.example&lc=ES&item_name=SampleDonation&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";
					url+=POSTText;
					
					Intent web=new Intent(Intent.ACTION_VIEW);
					web.setData(Uri.parse(url));
					activity.startActivity(web);

				}
				else if(idposh.getText().equals("quitadvbot"))
				{
					// Premium state is judged only by whether the billing file exists.
					File read_file = activity.getFileStreamPath(BILLING);

					if(!read_file.exists())
					{
						activity.startActivity(new Intent(v.getContext(),
								BillingActivity.class));
						activity.finish();
					}
					else
					{
						Toast.makeText(v.getContext(), activity.getString(R.string.yuoarePremium),Toast.LENGTH_LONG).show();
					}
				}
			}});

		return rowView;

    }

    //Dialogo para seleccionar las listas de reproducción
	protected void onCreateDialog(int id) {
    // Any exception while building or showing the dialog is swallowed, so a failure simply shows
    // nothing.
    try{
	   final Dialog dialog = new Dialog(activity);
		  switch(id) {
		  case CUSTOM_DIALOG_ID:
			  dialog.setContentView(R.layout.sel_music_from_list);
			  dialog.setTitle(activity.getString(R.string.listPlayMenu));
			  ListView getLists =(ListView)dialog.findViewById(R.id.getLists);
			  getLists.setOnItemClickListener(new AdapterView.OnItemClickListener()	{
					public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
						 TextView titulo = (TextView) v.findViewById(R.id.titulo);
						 TextView idPos = (TextView) v.findViewById(R.id.idPos);
						 TextView cantidad = (TextView) v.findViewById(R.id.cantidad);
						 // Skips the fallback no-results row (empty idPos) and lists whose count
						 // text ends in " 0", e.g. "songs added 0".
						 if(!idPos.getText().toString().equals("")&&!cantidad.getText().toString().endsWith(" 0"))
						 {
							 if(!isMyServiceRunning(v.getContext()))
							 {
								 // Empties the queue, resets the position to 0 and clears the
								 // selected list, so PlayerSounds builds its queue from the
								 // extras.
								 global.reproductor_list.clear();
								 global.setpos_Pista_actual(0);
								 global.setActualSelectList("");
								 Intent intent = new Intent(v.getContext(), PlayerSounds.class);
								 intent.putExtra("titulo",titulo.getText().toString());
								 intent.putExtra("idPos",idPos.getText().toString());
								 intent.putExtra("cantidad",cantidad.getText().toString());
								 v.getContext().startActivity(intent);
								 dialog.dismiss();
								 activity.finish();
							 }
						 }
					 }
					 } );
				SimpleAdapter mSchedule;
				ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
				final String[] titl = {"idPos","titulo","cantidad"};
				String [] arr_title;
					try   
					{
						SeveralClass results= new SeveralClass(activity);
						ArrayList<String> arr_titles =results.getDataList_music();
						for(int i=0;i<arr_titles.size();i++)
						{
							// Each entry is "id|title|count"; "3|Rock|12" gives idPos "3", titulo
							// "Rock" and cantidad "<songsadded text> 12". An entry with fewer
							// fields throws, and the catch then adds a no-results row after the
							// rows already built.
							arr_title=arr_titles.get(i).split("\\|");
							HashMap<String, String> traks = new HashMap<>();
								traks.put("idPos", arr_title[0]);
								traks.put("titulo", arr_title[1]);
								traks.put("cantidad", activity.getString(R.string.songsadded)+" "+arr_title[2]);
							mylist.add(traks);
						}
					}
					catch(Exception e){
							HashMap<String, String> traks = new HashMap<>();
							traks.put("idPos", "");
							 traks.put("titulo", activity.getString(R.string.noresult));
							traks.put("cantidad", "");
						mylist.add(traks);

					}
					// Keys in titl map in order to the three view ids, which is how the click
					// listener finds idPos, titulo and cantidad in the tapped row.
					mSchedule = new SimpleAdapter(activity, mylist, R.layout.grid_little_lst_selector, titl, new int[]{R.id.idPos,R.id.titulo,R.id.cantidad});
					getLists.setAdapter(mSchedule);
		   break;
		  default:
		   break;
		  }
	  dialog.show();
     		
    }
    catch(Exception ex)
    {
    }

  }	
	/**
	 * Scans every running service and returns true if any has the ServicePlayMusic class name; the
	 * loop does not stop early.
	 */
	private boolean isMyServiceRunning(Context contex) {
		boolean running=false;
      ActivityManager manager = (ActivityManager) contex.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
          if (ServicePlayMusic.class.getName().equals(service.service.getClassName())) {
              running= true;
             
          }
      }
      return running;
  }
}
