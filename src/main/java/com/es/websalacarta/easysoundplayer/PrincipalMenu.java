/*
 * Shows the app's home screen as a grid of six buttons and, unless a billing file exists in
 * private storage, a banner ad. onCreate starts openElementsMenu, which copies the button ids in
 * the background and then, on the UI thread, fills StructurePrincipalMenu rows from three parallel
 * arrays and binds them through an AdapterPrincipalMenu to the GridView.
 */
package com.es.websalacarta.easysoundplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.listview.AdapterPrincipalMenu;
import com.es.websalacarta.listview.StructurePrincipalMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class PrincipalMenu extends Activity 
{
	ArrayList<StructurePrincipalMenu> rssStr;
    /**
     * Reused row holder; a new instance replaces it after each add, so rows stay distinct.
     */
    StructurePrincipalMenu strAdap = new StructurePrincipalMenu();
    private AdapterPrincipalMenu _adapter;
    GlobalVar global;
    GridView getLists;

    private AdView adView;
	private static String BILLING = "AppBilling.txt";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.principal_menu);
        global = (GlobalVar)getApplicationContext();

		getLists = (GridView)findViewById(R.id.gridView1);
		
		getLists.setFocusableInTouchMode(true);
		getLists.requestFocus();
		
		rssStr = new ArrayList<StructurePrincipalMenu>();
		
		// The grid stays empty until this task finishes, after onCreate returns.
		new openElementsMenu(PrincipalMenu.this).execute();
		
		
		File file = getFileStreamPath (BILLING);
		if(!file.exists())
		{
			// A failure while building or loading the banner is logged and the screen carries on
			// without it.
			try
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
			catch (Exception e)
			{
				Log.e("Log error ", "Log error " + e.toString());
			}
		}
		else
		{
			LinearLayout	layout = (LinearLayout) findViewById(R.id.advertisment);
			
			layout.setVisibility(View.GONE);
		}
    }

	public class openElementsMenu extends AsyncTask<String, Void, Void> 
	{
		ProgressDialog pd;

		Context context;
		
		/**
		 * images, elems and Labels are read by the same index in onPostExecute, so all three must
		 * keep the same order and length.
		 */
		int[] images = {R.drawable.defolmen, R.drawable.addlistplaymen, R.drawable.listplaymen, 
						R.drawable.aboutmen, R.drawable.donatemen, R.drawable.quitpublimen};
		
		String[] elems = {"browserlist", "addlist", "listplayer", "aboutbut", "donatebut", "quitadvbot"};
		
		/**
		 * Resolved through the enclosing activity when the task object is constructed in onCreate.
		 */
		String[] Labels = {getString(R.string.browserlist), getString(R.string.createplaylist), 
						getString(R.string.listPlayMenu), getString(R.string.aboutTitle), getString(R.string.Donate),
						getString(R.string.quitadvert)};
	
		
		ArrayList<String> resultado = new ArrayList<String>();

		
		openElementsMenu(Context context) 
		{
			this.context = context;
		}
		@Override
		protected void onPreExecute() 
		{
			pd = ProgressDialog.show(context, "", getString(R.string.listingMenu), true );
		}


		@Override
		protected Void doInBackground(String... params) 
		{
				// The size of resultado decides how many grid rows are built.
				for(int i=0;i<elems.length;i++)
				{
					resultado.add(elems[i]);
				}
				
			return null;
		}


		@SuppressWarnings("deprecation")
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			try
			{
				if(_adapter != null)
				{
					_adapter.clear();
					_adapter.notifyDataSetChanged();
				}
				
				// If resultado were longer than images or Labels, the index error would be caught
				// below and shown as a toast.
				for (int i = 0; i < resultado.size(); i++)
				{
					strAdap.setImage(images[i]);
					strAdap.setTextTitle(Labels[i]);
					strAdap.setbuttonid(resultado.get(i));
					
					rssStr.add(strAdap);
					
					strAdap = new StructurePrincipalMenu();
				}
				
				if(rssStr != null)
				{
					_adapter = new AdapterPrincipalMenu(PrincipalMenu.this, rssStr);
    				
    				getLists.setAdapter(_adapter);
				}
			}
			catch(Exception e)
			{
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
			
        	// Closes the progress dialog opened in onPreExecute, after either path above.
        	pd.dismiss();
		}
	}

}
