/*
 * Shows the songs of one play list as rows with check boxes so the user can pick entries to
 * delete. onCreate reads the list id and name from the intent extras and shows a banner ad unless
 * a billing file exists in app storage. It then starts list_forDel_files, which loads the entries
 * in the background and fills rssStr and the list adapter. The delete button uses the shared
 * selection in global.arr_sel_files_list: after confirmation, set_list_del_file deletes the
 * entries, clears that selection and relaunches this activity so the list reloads.
 */
package com.es.websalacarta.easysoundplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.es.websalacarta.classes.DialogWindow;
import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.listview.AdapterLstDelMusic;
import com.es.websalacarta.listview.StructureLstDelMusic;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class DirDelFileList extends Activity {
	/**
	 * Private app file whose mere presence turns the ad banner off; its contents are never read
	 * here.
	 */
	private static String BILLING = "AppBilling.txt";
	private AdView adView;
  GlobalVar global;	
	String idList,nombre;
	TextView textinfo;
	ArrayList<StructureLstDelMusic> rssStr;
	/**
	 * Row being built; after each add to rssStr it is replaced by a new instance, so every row
	 * stays a separate object.
	 */
	StructureLstDelMusic strAdap = new StructureLstDelMusic();
	ListView gridDeleteList;
	Button butdeleteFilePlayList;
	private AdapterLstDelMusic _adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_list_del_player);
	    global = (GlobalVar) getApplicationContext();
	       
		textinfo = (TextView)findViewById(R.id.textinfo);
	    gridDeleteList=(ListView)findViewById(R.id.gridDeleteList);
	    butdeleteFilePlayList=(Button)findViewById(R.id.butdeleteFilePlayList);

	    textinfo.setFocusableInTouchMode(true);
	    textinfo.requestFocus();
	    
    	//RECOJO LOS DATOS QUE VIENEN POR PARAMETROS
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			idList = extras.getString("idList");
			// nombre is kept so the relaunch after a delete can pass the same list name back in.
			nombre = extras.getString("NombreList");
	  		// The header text has the form "label: name", which onPostExecute later splits on ':'
	  		// to recover the list name for each row.
	  		textinfo.setText(getString(R.string.listMusic)+": "+extras.getString("NombreList"));
		}

	    //ADS MOB
         File file_billing = getFileStreamPath(BILLING);
         // Without the billing file, an ad view is built and added to the advertisment layout;
         // with it, that layout is hidden with GONE.
         if (!file_billing.exists()){
     		adView = new AdView(DirDelFileList.this);
     		adView.setAdUnitId(global.adMobCode);
     		adView.setAdSize(AdSize.SMART_BANNER);
    		LinearLayout layout = (LinearLayout)findViewById(R.id.advertisment);
    		layout.addView(adView);
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);	
         	
         } else {
        	 LinearLayout layout = (LinearLayout)findViewById(R.id.advertisment);
        	 layout.setVisibility(View.GONE);
         }
         
         rssStr=new ArrayList<StructureLstDelMusic>();
		
         // idList becomes params[0] of the loader; it is null if the intent carried no extras.
         new list_forDel_files(DirDelFileList.this).execute(idList);


         butdeleteFilePlayList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
              // Compruebo que hay algún elemento seleccionado
				if (global.arr_sel_files_list.size()>0){
	               AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
	                dialog.setTitle(getString(R.string.delete));	
	                dialog.setMessage(getString(R.string.deleFilesList));
	                dialog.setIcon(android.R.drawable.ic_input_delete);
	                dialog.setCancelable(false);
	                dialog.setPositiveButton(getString(R.string.exithansYes), new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	    					    	// The shared selection list itself is handed to the task,
	    					    	// which clears it only after a successful delete.
	    					    	new set_list_del_file(v.getContext(),global.arr_sel_files_list).execute();
	                                dialog.cancel();
	                            }
	                });
	                dialog.setNegativeButton(getString(R.string.exithansNo), new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog, int id) {
	                                dialog.cancel();
	                            }
	                        });
	                AlertDialog alert = dialog.create();       
	                alert.show(); 
				} else {
		            Toast.makeText(v.getContext(),v.getContext().getString(R.string.noselected), Toast.LENGTH_LONG).show();
				}
			}
      });
	}
	
	/**
	 * Loads the list's entries off the UI thread, then builds the rows on the UI thread while a
	 * progress dialog is shown.
	 */
	public class list_forDel_files extends AsyncTask<String, Void, Void> {
		ProgressDialog pd;
		ArrayList<String> resultado= new ArrayList<String>();

		Context context;
		
		
		list_forDel_files(Context context){
			 this.context = context;	
		}
		
		@Override
	    protected void onPreExecute(){
          // Indeterminate progress dialog, dismissed at the end of onPostExecute whether building
          // succeeded or failed.
          pd = ProgressDialog.show(context, "", getString(R.string.listing_element_forDel), true);
	    }

		  @Override
		   protected Void doInBackground(String... params) {	 

			  SeveralClass readListUsers = new SeveralClass(context) ;
			   // Each returned string is expected to be "id|path".
			   resultado=readListUsers.getDataFile_FromList(params[0]);
		   return null;
		  }

		  @Override
		   protected void onPostExecute(Void result) {
		   super.onPostExecute(result);

            try {
		     // Empties any earlier adapter before new rows are built.
		     if (_adapter != null){
		    	 _adapter.clear();
		    	 _adapter.notifyDataSetChanged();
			 }

		     for (int i=0; i< resultado.size();i++){
		    	 // Example: "12|/sdcard/Music/a.mp3" gives id "12" and title "a.mp3". A string
		    	 // without '|' makes elements[1] throw, which the catch turns into an error row.
		    	 String [] elements= resultado.get(i).split("\\|");
		    	 String [] arr_nombre= elements[1].split("\\/");
		    	 strAdap.setTitle(arr_nombre[arr_nombre.length-1]);
		    	 strAdap.setidFile(elements[0]);
		    	 strAdap.setCheck(false);
		    	 strAdap.setidList(idList);
		    	 // For a header such as "label: Rock" this yields " Rock", leading space included;
		    	 // a colon inside the name would cut it short.
		    	 String [] nombreLista= textinfo.getText().toString().split("\\:");
		    	 strAdap.setNombreLista(nombreLista[1]);
		    	 rssStr.add(strAdap);
	    		 strAdap=new StructureLstDelMusic();
		     }
			               		     
		     //SI NO HAY NINGÚN RESULTADO EN LAS CANCIONES
		     
		     if (resultado.size() == 0){
		    	 strAdap.setTitle(getString(R.string.noresult));
		    	 strAdap.setidFile(getString(R.string.unknown));
		    	 strAdap.setCheck(false);
		    	 strAdap.setidList(idList);
	 	    	 String [] nombreLista= textinfo.getText().toString().split("\\:");
	    	 	 strAdap.setNombreLista(nombreLista[1]);
	    	 	 rssStr.add(strAdap);
	    		 strAdap=new StructureLstDelMusic();
		        }
              if (rssStr!=null){
		     	_adapter = new AdapterLstDelMusic (DirDelFileList.this, rssStr);
		     	gridDeleteList.setAdapter(_adapter);
 		      }
             } catch (Exception e) {
	    		 strAdap.setTitle(e.toString());
		    	 strAdap.setidFile(getString(R.string.unknown));
		    	 strAdap.setCheck(false);
		    	 strAdap.setidList(idList);
 	    	 	 String [] nombreLista= textinfo.getText().toString().split("\\:");
  	    	 	 strAdap.setNombreLista(nombreLista[1]);
	    	 	 rssStr.add(strAdap);
	    		 strAdap=new StructureLstDelMusic();
		     	_adapter = new AdapterLstDelMusic (DirDelFileList.this, rssStr);
		     	gridDeleteList.setAdapter(_adapter);
            	
            }
		    // Runs after either path, so the dialog never stays open after row building ends.
		    pd.dismiss();
		   
		   }
	}
	
	/*
	 * HILO PARA BORRAR FICHEROS
	 */
	
	public class set_list_del_file extends AsyncTask<String, Void, Void> {
		String resultado = "";
		Context context;
		ArrayList<String> arrids;
		
		set_list_del_file(Context context, ArrayList<String> arrids) {
			 this.context = context;
			 this.arrids = arrids;
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(String... params) {
			 SeveralClass classSev = new SeveralClass(context);
			 // "true" means success; a result containing "Error" is shown as a toast; any other
			 // value leads to no visible reaction.
			 resultado= classSev.DeleteDatFile_FromList(arrids);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
	
			if (resultado.equals("true")){
				Toast.makeText(context,context.getString(R.string.deletedFiles), Toast.LENGTH_LONG).show();
				// Starts a new copy of this screen with the same list id and name so it reloads
				// the remaining entries, then closes the current one.
				Intent intent = new Intent(context, DirDelFileList.class);
				intent.putExtra("idList", idList);
				intent.putExtra("NombreList", nombre);
				context.startActivity(intent); 
				// Clears the shared selection so the reloaded screen starts with nothing selected.
				global.arr_sel_files_list.clear();
				DirDelFileList.this.finish();
			} else if (resultado.contains("Error")){ 
				Toast.makeText(context,resultado, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.secund, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = true;
        Intent web;

        switch (item.getItemId()) {
		// Playlist creation is disabled from this screen and only shows a toast.
		case R.id.createplaylist:
			Toast.makeText(DirDelFileList.this,	getString(R.string.disabled), Toast.LENGTH_LONG).show();
			break;

		// Shows the same disabled toast but also closes this screen.
		case R.id.listplaymenu:
			Toast.makeText(DirDelFileList.this,	getString(R.string.disabled), Toast.LENGTH_LONG).show();
			finish();
			break;

		case R.id.about:
			String MensajeEnd= getResources().getString(R.string.about);
			DialogWindow DiaWindows = new DialogWindow(DirDelFileList.this);
			DiaWindows.AlertVindow(getResources().getString(R.string.aboutTitle), MensajeEnd);
			break;

		// Opens the main music screen and closes this one.
		case R.id.listMusic:
			Intent intent = new Intent(this,PrincipalAlctivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.donate:
			String url="https://www.paypal.com/cgi-bin/webscr?";
			String POSTText ="cmd=_donations&business=owner@mail.example&lc=ES&item_name=ExampleMaker&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";
			
			// The parameters are appended as a query string and the page is opened in whatever app
			// handles ACTION_VIEW for the URL.
			url+=POSTText;
			web= new Intent(Intent.ACTION_VIEW);
			web.setData(Uri.parse(url));
			startActivity(web);

             break;

		default:
			// Items this menu does not handle fall through to the default Activity handling.
			ok = super.onOptionsItemSelected(item);
			break;
		}
		return ok;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back (repeat count 0) goes to the listPlayers screen and
		// finishes; repeats from a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	        
            Intent intent = new Intent(this,listPlayers.class);
            startActivity(intent);
            finish(); 
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
