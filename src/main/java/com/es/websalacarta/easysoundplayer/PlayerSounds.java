/*
 * Drives the player screen: it shows the current track or a playlist, starts and stops the
 * playback service, and keeps a seek bar and mm:ss timer in step with the position held in the
 * shared application object. onCreate restores state from intent extras, from index.txt (track
 * index and list id) and from a per-track '<title>.txt' file holding a paused position in
 * milliseconds. It then picks one of two modes: single-file mode (titulo empty, previous/next
 * shown, artist/album/time rows) or playlist mode (titulo '.', a tappable track list). While the
 * service runs, a background thread posts localCounter to the main thread once a second, which
 * copies the shared position into the bar and detects the end of a track or list. Pausing writes
 * the position files that the next onCreate reads back; stopping clears them.
 */
package com.es.websalacarta.easysoundplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.es.websalacarta.classes.DialogWindow;
import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.services.ServicePlayMusic;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class PlayerSounds extends Activity{
	Context context = this;
	TextView textTitleActyalPlay,timer;
	SeekBar seekBar1;
	ImageButton gopast,play,stop,pause,gonext;
	TableLayout getPhone;
    ImageView menubutton;
	GlobalVar global;
	/**
	 * titulo works as a mode flag rather than a title: empty means single-file mode and '.' means
	 * playlist mode. idPos is the list id that is saved into index.txt on pause.
	 */
	String titulo = "",idPos = "",cantidad = "";
	NotificationManager mNotificationM;
	/**
	 * Ticker thread; its loop keeps running only while this field is non-null, so setting it to
	 * null ends the thread.
	 */
	Thread runner;
	private AdView adView; //banner admob
	/**
	 * If a file with this name exists in app-private storage, the ad banner is hidden; its
	 * contents are never read.
	 */
	private static String BILLING = "AppBilling.txt";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_player);
        this.setTitle(getString(R.string.title_activity_ins_message));
        textTitleActyalPlay = (TextView) findViewById(R.id.textTitleActyalPlay);
        timer = (TextView) findViewById(R.id.timer);
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        gopast = (ImageButton) findViewById(R.id.gopast);
        play = (ImageButton) findViewById(R.id.play);
        stop = (ImageButton) findViewById(R.id.stop);
        pause = (ImageButton) findViewById(R.id.pause);
        gonext = (ImageButton) findViewById(R.id.gonext);
        getPhone = (TableLayout) findViewById(R.id.getPhone);
        menubutton = (ImageView) findViewById(R.id.menubutton);
        global = (GlobalVar)getApplicationContext();
        
        // Deseleccionamos el textview
        textTitleActyalPlay.setFocusableInTouchMode(true);
        textTitleActyalPlay.requestFocus();
        
        File fichero_billing = getFileStreamPath(BILLING);
        if(!fichero_billing.exists()){
        	// Create the AdView and load a request.
        	adView = new AdView(this);
        	adView.setAdUnitId(global.adMobCode);
        	adView.setAdSize(AdSize.SMART_BANNER);
        	LinearLayout layout = (LinearLayout)findViewById(R.id.advertisment);
        	layout.addView(adView);
        	AdRequest adRequest = new AdRequest.Builder().build();
        	adView.loadAd(adRequest);	
        }else{
        	LinearLayout layout = (LinearLayout)findViewById(R.id.advertisment);
        	layout.setVisibility(View.GONE);
        }
        
        // Clears the notification posted by openNotification when the screen was left during
        // playback; any failure is ignored so the screen still opens.
        try{
        	global.getmNotificationM().cancelAll();
		}catch(Exception e){
			
		}
        
        try{
        	Bundle iNotCa = getIntent().getExtras();
        	if(iNotCa != null){
        		titulo = iNotCa.getString("titulo");
        		// The notification's intent carries no list id; the list being played keeps its own.
        		idPos = iNotCa.getString("idPos", global.getActualSelectList());
        		cantidad = iNotCa.getString("cantidad");

        		//Y sacamos los elementos de esa lista
        		SeveralClass getListElemens = new SeveralClass(this);
        		// A list is loaded only when none is in memory, so reopening from the notification
        		// keeps the running list and its position.
        		if(global.reproductor_list.size() == 0){
        			global.reproductor_list = getListElemens.getDataFile_FromList(idPos);
    				global.setActualSelectList(idPos);
        			
    				// Each list entry is '|'-separated with the file path in the second field; the
    				// entry at the current position supplies the title, artist, album and
    				// duration.
    				String[] datos = global.reproductor_list.get(global.getpos_Pista_actual()).split("\\|");
    				String[] pathParts = datos[1].split("\\/");
    				titulo = ".";
        		   	global.setTitle(pathParts[pathParts.length - 1]);
        	    	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
 					mmr.setDataSource(datos[1]);
 					global.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
 			    	global.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
 			    	global.setTrack_Length(Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
 			    	mmr.release();
    			   	global.setEdited_track(0); //empezamos desde el punto 0
    				   
    			   	// Rebuilds the folder without the file name and without a leading slash:
    			   	// '/sdcard/Music/a.mp3' splits into '', 'sdcard', 'Music', 'a.mp3', and the
    			   	// empty part is skipped, giving 'sdcard/Music'.
    			   	String path = "";
    			   	for(int i = 0; i < pathParts.length - 1; i++){
    			   		if(!pathParts[i].equals("")){
    			   			path = path+pathParts[i];
    			   			if(i < pathParts.length - 2) path = path+"/";
    			   		}
    			   	}
    			  	global.setpathSD(path);
        		}
        	}
        }catch(Exception e){
        	
        }
	   	menubutton.setVisibility(View.VISIBLE);
	
	   	String seg = "00", min = "00";
        // index.txt holds '<position>;<list id>', so '3;7' restores track 3 of list 7; it
        // overrides whatever the extras set, and the list is reloaded from scratch.
        File fichero_index = getFileStreamPath("index.txt");
    	if(fichero_index.exists()){
	   		try{
	   			// Read File
	   			ReadWriteFile read = new ReadWriteFile(this);
	   			String[] DataIndex = read.ReadFile("index.txt");
	   			
	   			String[] indices = DataIndex[0].split("\\;");
	   			titulo = ".";
		    	global.setpos_Pista_actual(Integer.valueOf(indices[0]));
		    	//Y vaciamos la lista si es necesario
		    	if(global.reproductor_list.size() != 0){
		    		global.reproductor_list.clear();
		    	}
		    	idPos = indices[1];
		    }catch(IndexOutOfBoundsException e){
		    	fichero_index.delete();
		    	global.setpos_Pista_actual(0);
		    	//Y vaciamos la lista si es necesario
		    	if(global.reproductor_list.size() != 0){
		    		global.reproductor_list.clear();
		    	}
		    	idPos = "1";
		    }
		    
		    //Y sacamos los elementos de esa lista
		    SeveralClass getListElemens = new SeveralClass(this);
		    global.reproductor_list = getListElemens.getDataFile_FromList(idPos);
			global.setActualSelectList(idPos);
				
			String[] datos = global.reproductor_list.get(global.getpos_Pista_actual()).split("\\|");
			String[] pathParts = datos[1].split("\\/");
		   	global.setTitle(pathParts[pathParts.length - 1]);
	    	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(datos[1]);
			global.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
	    	global.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
	    	// A missing or non-numeric duration becomes 0, which also turns off the single-file
	    	// end check in localCounter.
	    	try{ global.setTrack_Length(Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
	    	}catch(NumberFormatException e){ global.setTrack_Length(0); }
		   
		   	String path = "";
		   	for(int i = 0; i < pathParts.length - 1; i++){
		   		if(!pathParts[i].equals("")){
		   			path = path+pathParts[i];
		   			if(i < pathParts.length - 2) path = path+"/";
		   		}
		   	}
		  	global.setpathSD(path);
    	}
        // The bar counts milliseconds, so its maximum is the track length.
        seekBar1.setMax(global.getTrack_Length());
        
        // A '<title>.txt' file holds a paused position in milliseconds and takes precedence over
        // the in-memory value.
        File fichero_temp = getFileStreamPath(global.getTitle()+".txt");
        if(!fichero_temp.exists()){
        	// Según los puntos guardados posicionamos el reproductor
        	int cont = global.getEdited_track();
        	if(cont != 0){
        		// Only the minutes and seconds inside the current hour are kept, and the bar is
        		// rounded down to whole seconds: 125,750 ms gives 2 min 5 s and a progress of
        		// 125,000.
        		int cuentaMin = (cont%3600000) / 60000;
        		int cuentaSeg = ((cont%3600000) % 60000) / 1000;
        		seg = String.valueOf(cuentaSeg);
        		min = String.valueOf(cuentaMin);
        		seekBar1.setProgress(((cuentaMin*60) + cuentaSeg)*1000);
        	}else{
        		seekBar1.setProgress(0);
            }
        }else{
        	// Read File
        	ReadWriteFile read = new ReadWriteFile(this);
        	String[] DataTemp = read.ReadFile(global.getTitle()+".txt");
        	global.setEdited_track(Integer.valueOf(DataTemp[0]));
        	int cont = global.getEdited_track();
    		
        	int cuentaMin = (cont%3600000) / 60000;
    		int cuentaSeg = ((cont%3600000) % 60000) / 1000;
    		seg = String.valueOf(cuentaSeg);
    		min = String.valueOf(cuentaMin);  
    		seekBar1.setProgress(((cuentaMin*60) + cuentaSeg)*1000);
    		
        }
        
        
        
        // A loaded list means playlist mode, where previous/next are hidden. With no list the ids
        // are cleared and the buttons step through the files of the folder instead.
        if(global.reproductor_list.size() != 0){
        	titulo = ".";
        	gopast.setVisibility(View.GONE);
        	gonext.setVisibility(View.GONE);
        }else{
        	titulo = "";
        	idPos = "";
        	cantidad = "";
        	global.setActualSelectList(idPos);
        	gopast.setVisibility(View.VISIBLE);
        	gonext.setVisibility(View.VISIBLE);
        }
        
        // Mostramos el nombre de muestras
        LinearLayout dynamicCont = new LinearLayout(this);
        textTitleActyalPlay.setText(global.getTitle());
        timer.setText(getzero(min)+":"+getzero(seg));
        
		// Any failure while building the playlist view drops back to single-file mode and shows
		// its detail rows.
		try{
			if(titulo.equals("")){
				// These parts are not zero-padded, so a length of 245,000 ms shows as '4:5'.
				int cont = global.getTrack_Length();
			   	seg = String.valueOf(((cont%3600000) % 60000) / 1000);
			   	min = String.valueOf((cont%3600000) / 60000);
			   	String[] ele = {global.getArtist(),global.getAlbum(),min+":"+seg};
			   	String[] label = {getString(R.string.artist),getString(R.string.album),getString(R.string.time)};
			   	dynamic_singularElements(ele,label,dynamicCont,false);
			}else{
				dynamicListForSelectNewSong(dynamicCont); 
			}
		}catch(Exception e){
			titulo = "";
			int cont = global.getTrack_Length();
			seg = String.valueOf(((cont%3600000) % 60000) / 1000);
		   	min = String.valueOf((cont%3600000) / 60000);
		   	String[] ele = {global.getArtist(),global.getAlbum(),min+":"+seg};
		   	String[] label = {getString(R.string.artist),getString(R.string.album),getString(R.string.time)};
		   	dynamic_singularElements(ele,label,dynamicCont,false);
		}
       
        getPhone.addView(dynamicCont);

        play.setOnClickListener(new OnClickListener(){
        	@Override
			public void onClick(View v) {
				// Play acts only when the service is stopped. It deletes both saved-position files
				// so a later onCreate does not restore an old pause point, then starts the service
				// and the ticker.
				if(!isMyServiceRunning(context)){
	        		File fichero_temp = context.getFileStreamPath(global.getTitle()+".txt");
	        		File fichero_true = context.getFileStreamPath("index.txt");
	        		if (fichero_temp.exists()){
	        			fichero_temp.delete();
	        		}
	        	
	        		if (fichero_true.exists()){
	        			fichero_true.delete();
	        		}
					startService(new Intent(context, ServicePlayMusic.class));
					progressTimer();
				}
			}
        });
		
		stop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stop clears the pause flag first, so progressTimerStop resets the position and
				// deletes the track's saved file.
				stopService(new Intent(context, ServicePlayMusic.class));
				global.setonPause(false);
				progressTimerStop();
			}
        });
		
		pause.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Pause sets the flag first, so progressTimerStop saves the position instead of
				// clearing it.
				stopService(new Intent(context, ServicePlayMusic.class));
				global.setonPause(true);
				progressTimerStop();
			}
        });
		
		gonext.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// 1 steps forward and 0 steps back; this only has an effect in single-file mode.
				convertgoNextPrevious(1,titulo);
			}
        });
		
		gopast.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				convertgoNextPrevious(0,titulo);
			}
        });
		
		seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The released position is stored and flagged as a seek. The service is started
				// again when the position is past 0 or nothing is playing; progressTimer never
				// starts a second ticker.
				global.setEdited_track(seekBar.getProgress());
		    	global.setchangeSeek(true);
		    	if((seekBar.getProgress() > 0) || (!isMyServiceRunning(context))){
					startService(new Intent(context, ServicePlayMusic.class));
					progressTimer();
		    	}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Fires both for drags and for setProgress calls, so the timer always mirrors the
				// bar; the clamps keep negative parts out of the display.
				int cont = seekBar.getProgress();
				int cuentaSeg = ((cont%3600000) % 60000) / 1000;
				int cuentaMin = (cont%3600000) / 60000;
				if (cuentaSeg <= -1) cuentaSeg = 0;
				if (cuentaMin <= -1) cuentaMin = 0;
				String seg = String.valueOf(cuentaSeg);
				String min = String.valueOf(cuentaMin);
				timer.setText(getzero(min)+":"+getzero(seg));
			}  
        });
        
		menubutton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
        });
        
        if(isMyServiceRunning(this)){ // Si hay un servicio en marcha arranca el timer
        	progressTimer();
        }
	}
	
    /**
     * Fills the container with one tappable row per list entry showing its file name; the row
     * whose name equals the current title is drawn black on white. Each row is followed by a
     * hidden TextView holding its index and a 1-pixel white divider.
     */
    public void dynamicListForSelectNewSong(LinearLayout dynamicCont){
		dynamicCont.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		dynamicCont.setOrientation(LinearLayout.VERTICAL);
		dynamicCont.setBackgroundColor(Color.BLACK);
		
		for( int iRow = 0; iRow < global.reproductor_list.size(); iRow++){
			String[] datos = global.reproductor_list.get(iRow).split("\\|");
			final TextView txt_user = new TextView( this );
			// The index is kept as text in a hidden view because the loop counter changes, so the
			// anonymous listener cannot capture it.
			final TextView pos = new TextView( this );
			txt_user.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			txt_user.setSingleLine(false);
			
			String[] pathParts = datos[1].split("\\/");
		    // Matching is by file name only, so two entries with the same name in different
		    // folders are both highlighted.
		    if(!pathParts[pathParts.length - 1].equals(global.getTitle())){		    	
		    	txt_user.setBackgroundColor(Color.TRANSPARENT);
		    	txt_user.setTextColor(Color.WHITE);
		    }else{
		    	txt_user.setBackgroundColor(Color.WHITE);
		    	txt_user.setTextColor(Color.BLACK);
		    }
		    
		    txt_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
			txt_user.setText(pathParts[pathParts.length - 1]);
			
			pos.setText(String.valueOf(iRow));
			pos.setVisibility(View.GONE);
			
			View ruler = new View(this);
			RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 1);
			viewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			viewLp.setMargins(0, 5, 0, 0);
			ruler.setLayoutParams(viewLp);
			ruler.setBackgroundColor(Color.WHITE);            
			
			
			txt_user.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// With nothing playing, the service and the ticker are started; otherwise a
					// direct-change flag is raised in the shared object.
					if(!isMyServiceRunning(context)){
						startService(new Intent(context, ServicePlayMusic.class));
						progressTimer();
					}else{
						global.setChangePosDirect(true);
					}
					
					// The tapped index becomes the current position, and the bar restarts at 0.
					global.setselectDirectPos(Integer.valueOf(pos.getText().toString()));
					global.setpos_Pista_actual(global.getselectDirectPos());
					seekBar1.setProgress(0);
					
					try{
						String[] datos = new String[0];
	    				try{
	    					datos = global.reproductor_list.get(global.getpos_Pista_actual()).split("\\|");
						}catch(IndexOutOfBoundsException e){
							
						}
	    				
						String[] pathParts = datos[1].split("\\/");
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(datos[1]);
						global.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
						global.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
						global.setTrack_Length(Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
						mmr.release();
						global.setTitle(pathParts[pathParts.length - 1]);
						
						textTitleActyalPlay.setText(pathParts[pathParts.length - 1]);
						seekBar1.setMax(global.getTrack_Length());
						// The list is rebuilt so the highlight moves to the tapped row.
						getPhone.removeAllViewsInLayout();
						LinearLayout dynamicCont = new LinearLayout(context);
						dynamicListForSelectNewSong(dynamicCont); 
						getPhone.addView(dynamicCont);
					}catch(Exception e){
						Log.e("Error", global.reproductor_list.get(global.getpos_Pista_actual()).split("\\|")[1]);
					}
					
				}
	            
		    });
							
			dynamicCont.addView(txt_user);
			dynamicCont.addView(pos);
			dynamicCont.addView(ruler);
		}
	}
    
	/**
	 * Adds one 'label: value' row per element, pairing ele and label by index, so label must be at
	 * least as long as ele; a null value shows the 'unknown' string. With retry set, the old rows
	 * are removed from getPhone and the bar is reset; the caller then attaches the new container.
	 */
	public void dynamic_singularElements(String[] ele, String[] label,LinearLayout dynamicCont,boolean retry){
		dynamicCont.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		dynamicCont.setOrientation(LinearLayout.VERTICAL);
		dynamicCont.setBackgroundColor(Color.BLACK);
		for( int iRow = 0; iRow < ele.length; iRow++){
			TextView txt_user = new TextView( context );
			txt_user.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			txt_user.setSingleLine(false);
			txt_user.setBackgroundColor(Color.TRANSPARENT);
			txt_user.setTextColor(Color.WHITE);
			txt_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
			if(ele[iRow] != null){
				txt_user.setText(label[iRow]+": "+ele[iRow]);
			}else{
				txt_user.setText(label[iRow]+": "+getString(R.string.unknown));
			}
			dynamicCont.addView(txt_user);
		}
		if(retry){
			getPhone.removeAllViewsInLayout();
			seekBar1.setProgress(0);
		}		
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.principal, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.donate:
	        	// The donation parameters are appended to the base URL as a query string and
	        	// handed to whatever app handles ACTION_VIEW.
	        	String url = "https://www.paypal.com/cgi-bin/webscr?";
				String POSTText = "cmd=_donations&business=donations@mail.example&lc=ES&item_name=ExampleDonation&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";
				// Concatenemos la URL para enviarla al navegador
				String post = url + POSTText;
				// Abrimos el navegador para hacer el pago
				Intent web = new Intent(Intent.ACTION_VIEW);
				web.setData(Uri.parse(post));
				startActivity(web);
				break;
			case R.id.about:
				String Description =  getResources().getString( R.string.about);
				DialogWindow alert_about= new DialogWindow(this);
				alert_about.AlertVindow(getResources().getString( R.string.aboutTitle),Description);
				break;
	        case R.id.foldermenu:
	            // Leaving for the folder browser or the playlist editor first stops playback with
	            // the pause flag cleared, so the saved position is dropped; finish keeps this
	            // screen off the back stack.
	            if(isMyServiceRunning(context)){
					stopService(new Intent(context, ServicePlayMusic.class));
					global.setonPause(false);
					progressTimerStop();
				}
	            startActivity(new Intent(context, DirectorySearcher.class));
				finish();
	            break;
	        case R.id.listplaymenu:
	        	
	        	// This menu entry only shows a notice.
	        	Toast.makeText(this, getString(R.string.disabled), Toast.LENGTH_LONG).show();
	            
	            break;
	        case R.id.createplaylist:
        		if(isMyServiceRunning(context)){
					stopService(new Intent(context, ServicePlayMusic.class));
					global.setonPause(false);
					progressTimerStop();
				}
            	startActivity(new Intent(context, listPlayers.class));
        		finish();
        		break;
	        default:
	            return super.onOptionsItemSelected(item);
	    }

	    return true;
	}

	/**
	 * In single-file mode, asks for the file before (0) or after (any other value) the current
	 * title in the current folder. The result is read as title, artist, album and length at
	 * indexes 0 to 3. An empty result changes nothing; otherwise the detail rows are rebuilt, the
	 * bar is reset and changeSing is raised.
	 */
	private void convertgoNextPrevious(int cont, String NameTrack){
		if(NameTrack.equals("")){
			SeveralClass getNext = new SeveralClass(context);// Aqui sacamos el fichero anterior o siguiente al actual
			ArrayList <String> getNewFile = new ArrayList <String>();			
			if(cont == 0){
				 getNewFile = getNext.pastFile(global.getpathSD(), global.getTitle());
			}else{
				 getNewFile = getNext.nextFile(global.getpathSD(), global.getTitle());
			}
			
		
			if(getNewFile.size() > 0){
				global.setTitle(getNewFile.get(0));
				global.setArtist(getNewFile.get(1));
				global.setAlbum(getNewFile.get(2));
				try{ global.setTrack_Length(Integer.valueOf(getNewFile.get(3)));
				}catch(NumberFormatException e){ global.setTrack_Length(0); }
				textTitleActyalPlay.setText(global.getTitle());
				seekBar1.setMax(global.getTrack_Length());

				int cont1 = global.getTrack_Length();
			   	LinearLayout dynamicCont = new LinearLayout(context);
			   	String seg = String.valueOf(((cont1%3600000) % 60000) / 1000);
			   	String min = String.valueOf((cont1%3600000) / 60000);
			   	String[] ele = {global.getArtist(),global.getAlbum(),min+":"+seg};
			   	String[] label = {getString(R.string.artist),getString(R.string.album),getString(R.string.time)};
			   	dynamic_singularElements(ele,label,dynamicCont,true);
			   	global.setchangeSing(true);
			   	getPhone.addView(dynamicCont);
				
			}
		}
	}
	
	// Cambiamos de pista debido a que ha terminado
	private void jumptoNext_track() {
		// A position past the end of the list means the playlist finished: stop, drop the pending
		// next-track request, rewind to the first track and reset the bar.
		if(global.getpos_Pista_actual() >= global.reproductor_list.size()){
			stopService(new Intent(context, ServicePlayMusic.class));
			global.setonPause(false);
			global.setchangeSing(false);
			global.setpos_Pista_actual(0);
			seekBar1.setProgress(0);
			progressTimerStop();
		}else{
			// The display is refreshed only while the shared position is 0; with any other value
			// this tick changes nothing.
			int cont = global.getEdited_track();
			if(cont == 0){
				try{
					seekBar1.setProgress(0);
					String[] datos;
					try{
						datos = global.reproductor_list.get(global.getpos_Pista_actual()).split("\\|");
					}catch(IndexOutOfBoundsException e){
						// An out-of-range position falls back to the first entry.
						global.setpos_Pista_actual(0);
						datos = global.reproductor_list.get(global.getpos_Pista_actual()).split("\\|");
					}
					
					String[] pathParts = datos[1].split("\\/");
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(datos[1]);
					global.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
					global.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));	
					mmr.release();
					textTitleActyalPlay.setText(pathParts[pathParts.length - 1]);
					// The bar's maximum uses the stored track length; the duration is not read
					// again here.
					seekBar1.setMax(global.getTrack_Length());
					
					getPhone.removeAllViewsInLayout();
					LinearLayout dynamicCont = new LinearLayout(this);
					dynamicListForSelectNewSong(dynamicCont); 
					getPhone.addView(dynamicCont);
				}catch(Exception e){
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // A first back press (not an auto-repeat) leaves the screen. With nothing playing and no
	    // paused position saved, it opens the main menu; otherwise it posts a notification that
	    // reopens this screen. finish runs in both cases.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    	File fichero_temp = getFileStreamPath(global.getTitle()+".txt");
	    	if(!isMyServiceRunning(context) && !fichero_temp.exists()){
				context.startActivity(new Intent(context, PrincipalMenu.class));
			}else{
				openNotification(global.getTitle());
			}
	    	finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
	
	@Override       //al destruirse esta Activity
    public void onDestroy(){
	    super.onDestroy();
	    // Ends this screen's ticker; a screen opened again while the service plays starts its own.
	    runner = null;
	}
	
	/**
	 * Compares the fully qualified class name against every running service and returns true on
	 * the first match.
	 */
	private boolean isMyServiceRunning(Context m_context) {
	    ActivityManager manager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (ServicePlayMusic.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Runs once per tick: shows the bar's current value in the timer, then moves the bar to the
	 * shared position, which fires onProgressChanged for the new value.
	 */
	private void localCounter(){
		// Reciclamos la variable basura para un propio uso
		int cont = 0;
		try{
			int progreso = seekBar1.getProgress();
			int cuentaSeg = ((progreso%3600000) % 60000) / 1000;
			int cuentaMin = (progreso%3600000) / 60000;
			if (cuentaSeg <= -1) cuentaSeg = 0;
			if (cuentaMin <= -1) cuentaMin = 0;
			String seg = String.valueOf(cuentaSeg);
			String min = String.valueOf(cuentaMin);
			timer.setText(getzero(min)+":"+getzero(seg));
			
			cont = global.getEdited_track();
			seekBar1.setProgress(cont);
	
			try{
				// An incoming-call flag stops the ticker and clears the pause flag, and the call
				// flag is then consumed.
				if(global.getCallIncoming()){
					global.setonPause(false);
					try{
						if(runner.isAlive()){
				   			runner.interrupt();
				   			runner = null;
				   		}
					}catch(Exception e){
						
					}
					global.setCallIncoming(false);
				}
				if(titulo.equals("")){
					// Single-file mode has no next track, so reaching the track length stops the
					// service. An unknown length (0) stops nothing.
					if(global.getTrack_Length() > 0 && cont >= global.getTrack_Length()){
						stopService(new Intent(context, ServicePlayMusic.class));
						global.setonPause(false);
						progressTimerStop();
					}
				}else{
					// In playlist mode, track changes are handled only while the ticker is alive.
					if(runner != null) {
						jumptoNext_track();
					}
				}
			}catch(Exception e){
					// Any failure in these checks switches this screen to single-file mode.
					titulo = "";
			}
		}catch(IndexOutOfBoundsException e){
		
		}
	}
	
	/**
	 * Posted by the ticker thread to mHandler, so it runs on the main thread, where views may be
	 * changed.
	 */
	final Runnable updater = new Runnable(){
        public void run(){
        	if(!Thread.interrupted())
        		localCounter();
        }
    };
    /**
     * Created while the activity's fields are initialised, so it is bound to the main thread's
     * looper.
     */
    final Handler mHandler = new Handler();
	
	/**
	 * Starts a ticker only if none exists, so repeated play, seek or row taps share one thread.
	 * The loop reads the field on each pass: once progressTimerStop or onDestroy sets it to null,
	 * the thread posts at most one more update and then ends.
	 */
	private void progressTimer(){
		try{
			context = this;
			if(runner == null) {
		        runner = new Thread(){
		            public void run(){
		            	while (runner != null) {
		                    try {
		                        Thread.sleep(1000);
		                    } catch (InterruptedException e) {
		                     
		                    }
		                    mHandler.post(updater);
		                }
		            }
		        };
		        runner.start();
		    }
        }catch (Exception e) {
            Toast.makeText(context, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
        }
	}
	
	private void progressTimerStop(){
		try{
			// A null ticker throws here and is ignored, so this also works when no thread is
			// running.
			if(runner.isAlive()){
	   			runner.interrupt();
	   			runner = null;
	   		}
		}catch(Exception e){
			
		}
		// Not paused (stop, or the end of a track or list): the position goes back to 0 and the
		// saved file is removed. After an incoming call the file is kept instead, and the call
		// flag is consumed.
		if(global.getonPause() == false){
			global.setEdited_track(0);
			seekBar1.setProgress(0);
			
			if(!global.getCallIncoming()){
				File fichero_temp = getFileStreamPath(global.getTitle()+".txt");
				if (fichero_temp.exists()) fichero_temp.delete();
			}else{
				global.setCallIncoming(false);
			}
		}else{
			// Paused: saves the position in milliseconds to '<title>.txt' and, in playlist mode,
			// '<position>;<list id>' such as '3;7' to index.txt; onCreate reads both back.
			ReadWriteFile write = new ReadWriteFile(this);
			String[] contentTxt = {String.valueOf(global.getEdited_track())};
			write.WriteList(contentTxt,global.getTitle()+".txt");
			if(global.reproductor_list.size() != 0){
				String[] contentIndex = {String.valueOf(global.getpos_Pista_actual())+";"+idPos};
				write.WriteList(contentIndex,"index.txt");
	        }
		}
	}
	
	/**
	 * Pads to two digits: '5' gives '05' and '12' stays '12'; input that is not a number throws
	 * NumberFormatException.
	 */
	private String getzero(String cond){
		String salida = "";
		int valor = Integer.valueOf(cond);
		if(valor <= 9){
			salida = "0"+valor;
		}else{
			salida = String.valueOf(valor);
		}
		return salida;
	}
	
	/**
	 * Posts a notification under id 0, so a later one replaces it, and tapping it reopens this
	 * screen. The manager is kept in the shared object so onCreate can cancel the notification on
	 * return.
	 */
	private void openNotification(String result){
	 	String ns = Context.NOTIFICATION_SERVICE;
	 	mNotificationM = (NotificationManager) getSystemService(ns);
	    //Titulo pequenio en barra de notificaciones
	    CharSequence MyText = getString(R.string.title_activity_ins_message);
	    //Construimos la notificacion, pero no es visible todavia
	    Notification mNitification = new Notification(R.drawable.ic_launcher,MyText,System.currentTimeMillis());
	
	    String MyNotificationTitle = getString(R.string.startservice); //texto en grande
	    String MyNotificationText = getString(R.string.app_name);  //texto pequenio
	
	    //Intent a si mismo al presionar clic
	    Intent MyIntent = new Intent(this,PlayerSounds.class);
	    MyIntent.putExtra("extendedTitle", MyNotificationTitle);
	    MyIntent.putExtra("extendedText", MyNotificationText);
	    //Generamos el PendingIntent que abre esta actividad
	    PendingIntent startIntent = PendingIntent.getActivity(this,0,MyIntent,0);
	
	    //hacemos que se vea la notificacion con los textos y el icono
	    mNitification.setLatestEventInfo(this,MyNotificationTitle,MyNotificationText,startIntent);
	    
	    // AUTO_CANCEL removes the notification when it is tapped, and NO_CLEAR keeps it from being
	    // swept away by clear-all.
	    mNitification.flags |= Notification.FLAG_AUTO_CANCEL;
	    mNitification.flags |= Notification.FLAG_NO_CLEAR;
	    mNitification.defaults |= Notification.DEFAULT_LIGHTS;
	    mNitification.ledOnMS = 200;
	    mNitification.ledOffMS = 200;
	    mNitification.ledARGB = 0x9400d3;
	    
	    mNotificationM.notify(0, mNitification);
	    global.setmNotificationM(mNotificationM);
	}	
}
