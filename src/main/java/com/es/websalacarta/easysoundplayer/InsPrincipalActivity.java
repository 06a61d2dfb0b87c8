package com.es.websalacarta.easysoundplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.services.ServicePlayMusic;

import java.io.File;
import java.util.ArrayList;

/**
 * Splash screen that chooses the start screen after a fixed delay.
 */
public class InsPrincipalActivity extends Activity{
  GlobalVar global;
  private static String REMEMBER_FILE = "firsTime.txt";
  Context context;
  Handler handler;
  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		setTitle(getString(R.string.title_activity_ins_message));
		context = this;
		
		global = (GlobalVar) getApplicationContext();
		
		
		
		handler = new Handler();
		// The 2000 ms delay keeps the splash visible before routing, unless the splash is left first.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			system();
			}
		}, 2000);
		
	}
	
	private void system() {
		SeveralClass existf = new SeveralClass(this);
		existf.ifNotExistsDelete();
		
		File file = getFileStreamPath(REMEMBER_FILE);
		// Without firsTime.txt the folder browser opens instead.
		if(file.exists())
		{
			ReadWriteFile readfil = new ReadWriteFile(this);
			String arr [] = readfil.ReadFile(REMEMBER_FILE);

		    // An empty file is treated as a missing one: the folder browser opens.
		    if(arr.length > 0)
		    {

		    	global.setpathSD(arr[0]);//-> poner variable global
	
		    	ArrayList<String> savedTrack = existf.existsAnyFile(global.getpathSD());
		    	// PrincipalMenu opens only if the service is stopped and no track is saved.
		    	// Otherwise PlayerSounds opens.
		    	if(!isMyServiceRunning(context) && savedTrack.size() == 0)
		    	{
			        startActivity(new Intent(this,PrincipalMenu.class));
			        finish();
		    	}else{
		    		// With nothing playing, the saved track's name, artist, album and length go to
		    		// GlobalVar, where PlayerSounds reads them.
		    		if(!isMyServiceRunning(context)){
		    			global.setTitle(savedTrack.get(0));
		    			global.setArtist(savedTrack.get(1));
		    			global.setAlbum(savedTrack.get(2));
		    			try{ global.setTrack_Length(Integer.valueOf(savedTrack.get(3)));
		    			}catch(NumberFormatException e){ global.setTrack_Length(0); }
		    		}
                    startActivity(new Intent(this,PlayerSounds.class));
					finish();
		    	} 
		    }else{
		    	startActivity(new Intent(this,DirectorySearcher.class));
		    	finish();
		    }
		}else{
			startActivity(new Intent(this,DirectorySearcher.class));
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
	
	private boolean isMyServiceRunning(Context c) {
	    ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE scans every running service, matched by class name.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (ServicePlayMusic.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

}
