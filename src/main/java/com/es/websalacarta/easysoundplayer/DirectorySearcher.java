/*
 * Lets the user browse folders on external storage and, when a playlist id is present, pick audio
 * files to add to that playlist. onCreate takes the current path from GlobalVar, or the storage
 * root if none is stored. It takes the playlist id from the intent extra, or from GlobalVar when
 * there is no extra, and then starts dir_list, which turns a listing string from SeveralClass into
 * list rows. The up and go buttons do not refresh the list in place: they write a new path to
 * GlobalVar and restart this activity, which reads the path back. The two add tasks pass the
 * checked files or the whole folder to SeveralClass and switch to listPlayers on success. The
 * menu, its button and the back-key routing depend on whether the remember file exists in private
 * storage.
 */
package com.es.websalacarta.easysoundplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.es.websalacarta.classes.DialogWindow;
import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.listview.AdapderPrincipal;
import com.es.websalacarta.listview.StructurePrincipal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class DirectorySearcher extends Activity{
	
	  /**
	   * When this private file exists, the menu and its button are enabled and Back returns to
	   * PrincipalMenu; its first line is read back as the path on Back.
	   */
	  private static String REMEMBER_FILE = "firsTime.txt";
	  /**
	   * When this private file exists, the ad banner area is hidden instead of loaded.
	   */
	  private static String BILLING = "AppBilling.txt";
	  /**
	   * Row being filled by dir_list; after it is added to rssStr it is replaced by a new
	   * instance, so each row is a separate object.
	   */
	  StructurePrincipal strAdap = new StructurePrincipal();
	  /**
	   * Rows behind the list adapter; created in onCreate before dir_list runs.
	   */
	  ArrayList<StructurePrincipal>rssStr;
	  private AdapderPrincipal _adapter;
	  ListView gridMenuPrin;
	  Button buttongo,upbuttongo,addToReplayList,addToReplayAll;
	  EditText pathdefault;
	  TextView textinputalert,alertNoSD;
	  GlobalVar global;
	  Context context;
	  /**
	   * Playlist id; empty means plain browsing, where only folders are listed and the add buttons
	   * stay hidden.
	   */
	  String idList = "";
	  ImageView menubutton;
	  private AdView adView;
	  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.directoy_searcher);
		setTitle(getString(R.string.title_activity_ins_message));
		textinputalert = (TextView) findViewById(R.id.textinputalert);
		alertNoSD = (TextView) findViewById(R.id.alertNoSD);
		gridMenuPrin= (ListView) findViewById(R.id.gridMenuPrin);
		pathdefault = (EditText) findViewById(R.id.pathdefault);
		buttongo = (Button) findViewById(R.id.buttongo);
		upbuttongo = (Button) findViewById(R.id.upbuttongo);
		addToReplayList = (Button) findViewById(R.id.addToReplayList);
		addToReplayAll = (Button) findViewById(R.id.addToReplayAll);
		context = this;
		menubutton = (ImageView) findViewById(R.id.menubutton);
		menubutton.setFocusableInTouchMode(true);
		menubutton.requestFocus();
		
		// The application object doubles as shared state: path, playlist id and checked files
		// survive the activity restarts used for navigation.
		global = (GlobalVar) getApplicationContext();
		
		//Inicializa el advertisment
    	File file_billing = getFileStreamPath(BILLING);
  	  	// An ad is requested only while the billing file is absent.
  	  	if (!file_billing.exists())
  	  	{
	  		//Run ad --------------
			adView = new AdView(this);
		    adView.setAdUnitId(global.adMobCode); 
		    adView.setAdSize(AdSize.SMART_BANNER);
	    
		    // Search for your LinearLayout already written in the xml file.
		    LinearLayout layout = (LinearLayout) findViewById(R.id.advertisment);
		    // Add the adView to it
		    layout.addView(adView);
		    // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		    //End Run Ad -------------------------
	  	} else {
				LinearLayout layout = (LinearLayout) findViewById(R.id.advertisment);
		    	layout.setVisibility(View.GONE);
		}
    	//Fin Inicializa el advertisment
		
		File file = getFileStreamPath(REMEMBER_FILE);
		// The menu button is shown only once the remember file exists; onCreateOptionsMenu checks
		// the same file.
		if(file.exists())
		{
			menubutton.setVisibility(View.VISIBLE);
		}
		
		
		
		// An idList extra is copied to GlobalVar, so restarts without the extra keep the same mode.
		// Only a non-empty one starts playlist mode.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
		     idList = extras.getString("idList");
		     global.setIdListBrowser(idList);
		     if(!idList.equals(""))
		     {
		         textinputalert.setVisibility(View.GONE);
		         addToReplayList.setVisibility(View.VISIBLE);
		         addToReplayAll.setVisibility(View.VISIBLE);
		     }
		}else{
			if(!global.getIdListBrowser().equals(""))
			{
				idList = global.getIdListBrowser();
				textinputalert.setVisibility(View.GONE);
				addToReplayList.setVisibility(View.VISIBLE); 
				addToReplayAll.setVisibility(View.VISIBLE);
			}
		}
		
		rssStr = new ArrayList<StructurePrincipal>();
		//Mostramos las carpetas y archivos de audio si es de la lista de repruccion
		
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			//Existe la Tarjeta y se puede acceder
			File sdCard = Environment.getExternalStorageDirectory();
			String Sdest = "";
			// An empty stored path means no folder has been chosen yet, so the storage root is
			// used and saved for later restarts.
			if (global.getpathSD().equals("")){
			Sdest = sdCard.getAbsolutePath();
			global.setpathSD(Sdest);//-> poner variable global
			}else{
				Sdest = global.getpathSD();
			}
			pathdefault.setText(Sdest);
			// Lists Sdest off the UI thread; the rows appear in dir_list.onPostExecute.
			new dir_list(this).execute(Sdest);
			
		    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			//Existe la tarjeta pero solo se puede leer
			alertNoSD.setVisibility(View.VISIBLE);
			alertNoSD.setText("Error:: SDCard readOnly");
			// Go is disabled when storage is not mounted read-write; the up button stays enabled.
			buttongo.setEnabled(false);
		    } else {
		    //Algo le pasa a al tarjeta
			alertNoSD.setVisibility(View.VISIBLE);
			alertNoSD.setText("Error:: "+getString(R.string.sdCardNotFound));
			buttongo.setEnabled(false);
		    }
		
		
	

		
		upbuttongo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(!global.getpathSD().equals("/"))
				{
					// Example: "/storage/emulated/0" splits into "", "storage", "emulated", "0";
					// the loop joins all but the last with "/" to give "/storage/emulated/". The
					// next press gives "/storage/" because split drops trailing empty strings,
					// then "/", where the guard above stops it.
					String arr[] = global.getpathSD().split("\\/"); 
					String result = "";
					for(int i = 0; i < arr.length-1; i++)
					{
						result += arr[i];
						if(i < arr.length-1){ result += "/";}
					}
					global.setpathSD(result);
					
					// In playlist mode the restart carries idList as an extra, so the new instance
					// stays in playlist mode.
					if(idList.equals(""))
					{
						Intent i = new Intent(v.getContext(),DirectorySearcher.class);
						v.getContext().startActivity(i);
					}else{
						Intent i = new Intent(v.getContext(),DirectorySearcher.class);
						i.putExtra("idList", idList);
						v.getContext().startActivity(i);
					}
					// Finishing keeps browser instances from piling up on the back stack with each
					// step.
					finish();
				}
				
			}
		});
		
		buttongo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The typed text becomes the current path as is; the restarted instance lists it.
				global.setpathSD( pathdefault.getText().toString());
				
				if(idList.equals(""))
				{
					Intent i = new Intent(v.getContext(),DirectorySearcher.class);
					v.getContext().startActivity(i);
				}else{
					Intent i = new Intent(v.getContext(),DirectorySearcher.class);
					i.putExtra("idList", idList);
					v.getContext().startActivity(i);
				}
				finish();
				
			}
		});
		
		menubutton.setOnClickListener(new View.OnClickListener() {	 
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		
		addToReplayList.setOnClickListener(new View.OnClickListener() {	 
			@Override
			public void onClick(View v) {
				// global.arr_sel_ids_list holds the checked files; with none checked the click
				// does nothing.
				if(global.arr_sel_ids_list.size() != 0)
				{
					// The folder comes from the text field, not GlobalVar; they differ only if the
					// user edited the field without pressing Go.
					new add_file_to_reg(context,global.arr_sel_ids_list,pathdefault.getText().toString()).execute();
				}
			}
		});
		
		addToReplayAll.setOnClickListener(new View.OnClickListener() {	 
			@Override
			public void onClick(View v) {
				// Adds every song in the shown folder to the playlist idList.
				new add_file_to_reg_all(context,pathdefault.getText().toString(),idList).execute();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    File file = getFileStreamPath(REMEMBER_FILE);
		// Without the remember file no items are inflated, though true is still returned.
		if(file.exists())
		{
			// Menu
			getMenuInflater().inflate(R.menu.secund, menu);
		}
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)  {
	    boolean res =true; 
	    File file = getFileStreamPath(REMEMBER_FILE);
		// Without the remember file every item returns false and nothing runs.
		if(file.exists())
		{
		    switch (item.getItemId()) {
		        case R.id.donate:
		        	// The donation page opens in the browser from the base URL plus the query
		        	// string below.
		        	String url = "https://www.paypal.com/cgi-bin/webscr?";
		        	String POSTText = "cmd=_donations&business=donations@mail.example&lc=ES&item_name=SoundDonation&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";
		        	url += POSTText;
		        	Intent web = new Intent(Intent.ACTION_VIEW);
		        	web.setData(Uri.parse(url));
		        	startActivity(web);
		            break;
		        case R.id.about:
		        	 String str = getResources().getString(R.string.about); 
					 DialogWindow about = new DialogWindow(this);
					 about.AlertVindow(getResources().getString(R.string.aboutTitle), str); 
		            break;
		        case R.id.listplaymenu:
		        	// This item only shows a toast.
		        	Toast.makeText(this,getString(R.string.disabled), Toast.LENGTH_LONG).show();
		        	
		            break;
		        case R.id.createplaylist:
		        	// Both navigation items finish this activity after starting the next one.
		        	Intent i = new Intent(context,listPlayers.class);
		  			startActivity(i);
		  			finish();
		            break;
		        case R.id.listMusic:
		        	Intent y = new Intent(context,PrincipalAlctivity.class);
		  			startActivity(y);
		  			finish();
		            break;
		        default:
		            res = super.onOptionsItemSelected(item);
		            break;
		    }
		}else{
			res = false;
		}
	    return res;
	}
	
	/**
	 * Only the first Back press is handled here, and held-key repeats are passed to the default
	 * handler. In playlist mode, or once the remember file exists, the path from its first line is
	 * restored and PrincipalMenu opens. Either way the activity finishes.
	 */
	@Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Check if the key event was a first press of the Back button
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()==0)) {
            	File file = getFileStreamPath(REMEMBER_FILE);
                if(!idList.equals("") || file.exists())
                {
                	ReadWriteFile read = new ReadWriteFile(this);
                    String[] path = read.ReadFile(REMEMBER_FILE);
                    global.setpathSD(path[0]);
                    startActivity(new Intent(this,PrincipalMenu.class));
                }
                // Clearing the id makes the next browser opened without an extra start in plain
                // browsing.
                global.setIdListBrowser("");
                finish();
                return true;
            }else{
            	return super.onKeyDown(keyCode, event);
            }
        }
	
	 /**
	  * Adds every song in a folder to a playlist in the background, showing a progress dialog
	  * meanwhile.
	  */
	 public class add_file_to_reg_all extends AsyncTask<String, Void, Void>{
		   
		 Context context;
		 String pathDefault,idList;
		 ProgressDialog pd; 
		 /**
		  * Stays false unless SeveralClass reports success; on failure the dialog closes and the
		  * user stays in the browser.
		  */
		 boolean resultado = false; 
		 add_file_to_reg_all(Context context,String pathDefault,String idList)
		 {
			 this.context = context;
			 this.pathDefault = pathDefault;
		     this.idList = idList;
		 }
	        @Override
	        protected void onPreExecute() {
	        	// Shown on the UI thread before doInBackground starts.
	        	pd = ProgressDialog.show(context, "", getString(R.string.savesongsSel), true);
	        }	 
	        @Override
	        protected Void doInBackground(String... params) {
	 
	        	SeveralClass results = new SeveralClass(context);
	        	resultado = results.Save_all_sont_to_list(idList,pathDefault,context);
   
	         return null;
	        }	 
	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            pd.dismiss();
	            	// Only success moves on to listPlayers and closes the browser.
	            	if(resultado){startActivity(new Intent(context,listPlayers.class));finish();}
	        }
	    }
	 
	/**
	 * Adds the checked files of a folder to the playlist in the background.
	 */
	public class add_file_to_reg extends AsyncTask<String, Void, Void>{
		   
		 ArrayList<String> arr_elems = new ArrayList<String>();
		 Context context;
		 /**
		  * resultado counts as success only when it is the string "true".
		  */
		 ProgressDialog pd; String resultado = ""; String pathDefault;
		 add_file_to_reg(Context context,ArrayList<String> arr_elems,String pathDefault)
		 {
			 this.context = context;
			 this.arr_elems = arr_elems;
			 this.pathDefault = pathDefault;
		 }
	        @Override
	        protected void onPreExecute() {
	        	pd = ProgressDialog.show(context, "", getString(R.string.savesongsSel), true);
	        }	 
	        @Override
	        protected Void doInBackground(String... params) {
	 
	        	SeveralClass results = new SeveralClass(context);
	        	resultado = results.insertAllSelectedSongs(pathDefault,arr_elems);  
	         return null;
	        }	 
	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            pd.dismiss();
	            	// The selection is cleared only on success, so after a failure the same files
	            	// stay checked.
	            	if(resultado.equals("true")){global.arr_sel_ids_list.clear();startActivity(new Intent(context,listPlayers.class));finish();}
	        }
	    }
	 
	 /**
	  * Lists a folder in the background and rebuilds the list from the result; params[0] is the
	  * folder path.
	  */
	 public class dir_list extends AsyncTask<String, Void, Void>{
		   
		 Context context;
		 ProgressDialog pd; String resultado = "";
		 dir_list(Context context)
		 {
			 this.context = context;
		 }
	        @Override
	        protected void onPreExecute() {
	        	pd = ProgressDialog.show(context, "", getString(R.string.process_del_msg), true);
	        }	 
	        @Override
	        protected Void doInBackground(String... params) {
	 
	        	SeveralClass results = new SeveralClass(context);
	        	// The result holds entries separated by "@@@", each of the form name|type.
	        	resultado = results.presenta_folders(params[0]);
	         return null;
	        }	 
	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            try {
	            	// Any earlier adapter is emptied before the rows are rebuilt.
	            	if(_adapter != null)
	        	   	{
	        	   		_adapter.clear();
	        	   		_adapter.notifyDataSetChanged();
	        	   	}
	        	   	
	            String Contacto [];
	              // Example: "Music|dir" splits into "Music" and "dir" and becomes a folder row;
	              // an entry with no "|" throws on Contacto[1] and is skipped by the inner catch.
	              String[] arr_contenido = resultado.split("\\@@@");
	              for(int i =0; i<= arr_contenido.length; i++)
	              {
	            	 try{
	            	  Contacto = arr_contenido[i].split("\\|");
	            	            
	              	    // Folders with a non-empty name are listed in either mode.
	              	    if(Contacto[1].equals("dir") && !Contacto[0].equals("")){
		            	strAdap.setFolderName(Contacto[0]);
		            	strAdap.setTypeFolder(Contacto[1]);
		                strAdap.setIdList(idList);
		                strAdap.setCheck(false);
		                rssStr.add(strAdap);
		                strAdap = new StructurePrincipal();      
	            	    }else{
	            	    	// Non-folder entries are listed only in playlist mode, and only if
	            	    	// they look like audio.
	            	    	if(!idList.equals("")){
	            	    	//mostamos los archivos
	            	    	String []extensions = {".mp3",".MP3",".wav",".WAV",".ogg",".OGG"};
	            	    	boolean encontrado = false;
	            	    	for(int x = 0; x < extensions.length; x++)
	            	    	{
	            	    		// indexOf matches anywhere in the name, so "a.mp3.bak" counts as
	            	    		// audio, while ".Mp3" matches none of the listed spellings.
	            	    		if(Contacto[0].indexOf(extensions[x]) != -1){encontrado = true;break;}else{encontrado = false;}
	            	    	}
	            	    	
	            	    	if(encontrado){
			            	strAdap.setFolderName(Contacto[0]);
			            	strAdap.setTypeFolder(Contacto[1]);
			                strAdap.setIdList(idList);
			                strAdap.setCheck(false);
			                rssStr.add(strAdap);
			                strAdap = new StructurePrincipal();
	            	    	}
	            	    	
	            	    	}
	            	    	
	            	    } 
	            	 }catch(Exception e){
	                    }
	              }
	         
	              
	              if(rssStr != null)
	          	    {
	        	       // A new adapter is built over rssStr after each listing.
	        	       _adapter = new AdapderPrincipal( DirectorySearcher.this, rssStr);
	        	       gridMenuPrin.setAdapter(_adapter); 
	        	    }
	            }catch(Exception e){
	            
	            // If building the list fails, the exception text is shown as a single row instead
	            // of the listing.
	            strAdap.setFolderName(e.toString());
             	strAdap.setCheck(false);
             	rssStr.add(strAdap);
             	strAdap = new StructurePrincipal();
             	_adapter = new AdapderPrincipal( DirectorySearcher.this, rssStr);
         	    gridMenuPrin.setAdapter(_adapter);
                     }
	            	// The dialog closes after the list is set, on the error path too.
	            	pd.dismiss();
	        }
	    }
	 
	 
}
