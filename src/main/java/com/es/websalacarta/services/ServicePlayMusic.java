/*
 * Started, unbound service that plays audio with one MediaPlayer and coordinates with the UI only
 * through GlobalVar fields. onCreate loads the start state (position, title, folder, queue index)
 * and begins playback; each start request calls progressTimer, which launches at most one
 * background thread that posts updater once a second. On each tick updater handles one request in
 * priority order: a seek (changeSeek), a direct jump to the queue position (ChangePosDirect), or a
 * move to the next queue entry (changeSing); when none is pending it writes the current position
 * back into Edited_track. Queue entries are "x|path" strings with the path at index 1; with no
 * entry it plays pathSD + "/" + title.
 */
package com.es.websalacarta.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.es.websalacarta.classes.GlobalVar;

import java.io.IOException;

public class ServicePlayMusic extends Service {

	Context context;
	MediaPlayer mplayer;
	Thread runner;
    /**
     * Playback offset in milliseconds, kept in step with GlobalVar's Edited_track.
     */
    int timeTop;
    int timeOrig;
    GlobalVar global;
    String title,pathFile;
    int pos_Pista_actual=0;
    /**
     * An empty array means no queue entry applies and playback falls back to folder plus title.
     */
    String[] elements=new String[0];
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

    	global= (GlobalVar) getApplicationContext();
        timeTop= global.getEdited_track();
	    timeOrig=global.getTrack_Length();
	    title=global.getTitle();
		pathFile=global.getpathSD();
	    // Clears pending requests so flags left over from an earlier session are not acted on by
	    // the first tick.
	    global.setchangeSeek(false);
	    global.setchangeSing(false);
	 	mplayer =new MediaPlayer();
	    try {
	    	try{
        		pos_Pista_actual=global.getpos_Pista_actual();
            	// Throws when the queue is empty or the stored index is past its end, leaving
            	// elements empty.
            	elements=global.reproductor_list.get(pos_Pista_actual).split("\\|");
        	}
        	catch(IndexOutOfBoundsException ex)
        	{}
        	if(elements.length==0)
	        {
	        	// For example pathSD "/sdcard/music" and title "a.mp3" give "/sdcard/music/a.mp3".
	        	mplayer.setDataSource(pathFile+"/"+title);
	        }
	        else
	        {mplayer.setDataSource(elements[1]);}
			// prepare is synchronous; the player then seeks to the saved offset before starting.
			// Any failure shows a toast and leaves the player unprepared.
			mplayer.prepare();
			mplayer.seekTo(timeTop);
	        mplayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		} catch (SecurityException e) {
			e.printStackTrace();
			Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		} catch(Exception e){ 
			e.printStackTrace();
			Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 

		}
	 
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Both start entry points call progressTimer; its null check keeps repeated starts from
		// spawning extra threads.
		progressTimer();
	    return START_STICKY;
    }
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		progressTimer();
	}


	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		try
		{
			if(mplayer!=null)
			{
				if(mplayer.isPlaying())
				{mplayer.stop();}
				// When GlobalVar reports a pause the player is stopped but release is skipped.
				if(!global.getonPause())
				{mplayer.release();}
			}
			else
			{
				mplayer =new MediaPlayer();
			}
		
		}
		catch(Exception ex)
		{
		
		}	
		// Interrupting wakes the sleeping thread, and clearing runner ends its while loop on the
		// next check.
		runner.interrupt();
		runner = null;
	} 
	
	private void progressTimer()
	    {
	    	try{
				context = this;
				// Only the first call creates the ticker thread; later calls just reassign
				// context.
				if (runner == null) 
				{
					// Each 1000 ms update the counter until runner = null
					// (runner = null when the service is destroyed)
					runner = new Thread(){
					    @Override public void run()
					    {
					       while (runner != null) 
					       {	
					          	try { 
					          		Thread.sleep(1000); 	// each 1000 ms
					          		Log.i("EasyPlayer", "Tock");
					          	} 	catch (InterruptedException e) { }
					          	mHandler.post(updater);
					       }
					    }
					};
					runner.start();
	        
					Log.d("EasyPlayer", "SavePosition");
				}
	    	}
	    	catch (Exception e){
	    		 Toast.makeText(context,"Error: "+e.toString(),Toast.LENGTH_LONG).show();	
	    	}
		}
		/**
		 * Created during service construction, so it is bound to the main thread; updater
		 * therefore runs there, where the toasts are shown and the player is used.
		 */
		final Handler mHandler = new Handler();
		// Create runnable for posting
		// update the counters each 1000 ms
		final Runnable updater = new Runnable(){
		     public void run() {
		     	try
				{
		    	 // Tests and clears the interrupt flag of the thread running updater, which is the
		    	 // handler's thread.
		    	 if(!Thread.interrupted())
		    	 {
		          	timeTop=global.getEdited_track();
		          	// Only one request is handled per tick; a seek wins over a direct jump, which
		          	// wins over next-track.
		          	if(global.getchangeSeek())
		          	{
		          		// The flag is cleared only after seekTo succeeds, so a failed seek is
		          		// retried on the next tick.
		          		try{mplayer.seekTo(timeTop);
		          		global.setchangeSeek(false);
		          		}
		          		catch(Exception e){
		          			e.printStackTrace();
		          		}
		          	}
		          	else if(global.getChangePosDirect()&&global.reproductor_list.size()!=0){
		          		
		          			// Inicializar las variables
	          				timeTop=0;
	          				// A direct jump always starts the chosen entry from 0 and publishes
	          				// that offset.
	          				global.setEdited_track(timeTop);
		    				pos_Pista_actual=global.getpos_Pista_actual();
		    				elements=new String[0];
		    				try{
		    					elements=global.reproductor_list.get(pos_Pista_actual).split("\\|");
		    					}
		        	    	catch(IndexOutOfBoundsException ex)
		        	    	{}
		    				timeOrig=global.getTrack_Length();
		    				title=global.getTitle();
		          		
		    				try{
		    					if ( mplayer.isPlaying()){
		    						mplayer.stop();
		    					}
		    					// The old player is released and replaced so setDataSource is
		    					// called on a new player.
		    					mplayer.release();
		    					mplayer =new MediaPlayer();
		    				}
		    				catch(Exception e){}
		    				
		    				try{
			    				if(elements.length==0)
			    					{mplayer.setDataSource(pathFile+"/"+title);}
			    				else 
			    				{
			    					if(elements!=null)
			    						{mplayer.setDataSource(elements[1]);}
			    				}
			    				mplayer.prepare();
			    				mplayer.seekTo(timeTop);
			    				mplayer.start();
			    				
		    				} catch (IllegalArgumentException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show();
		    				}catch (SecurityException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		    				}catch (IllegalStateException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		    				}catch (IOException e){
		    					e.printStackTrace();	
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		    				}catch(Exception e){
		    					e.printStackTrace();
		    				}
		    				// Cleared even when playback failed, so a failed jump is not retried.
		    				global.setChangePosDirect(false);
		    			}	
		          	else if(global.getchangeSing())
					{	 
							// Inicializar las variables
		          		timeTop=0;
	          			// Next-track always starts from 0; this offset is published before the
	          			// queue is advanced.
	          			global.setEdited_track(timeTop);
	          			timeOrig=global.getTrack_Length();
	          			elements=new String[0];
	          			pos_Pista_actual=global.getpos_Pista_actual();
		          		if(global.reproductor_list.size()!=0)
		          		{
		          			// Moves one entry forward and stores the new position. The title is
		          			// the last path segment, so "/sdcard/music/a.mp3" gives "a.mp3", and
		          			// the length is the metadata duration in milliseconds. Past the last
		          			// entry the request is dropped and nothing plays; the position stays
		          			// past the end, where PlayerSounds finds the playlist finished.
		          			pos_Pista_actual++; 
		          			global.setpos_Pista_actual(pos_Pista_actual);
		          			try
		          			{
		          				elements=global.reproductor_list.get(pos_Pista_actual).split("\\|");
		          			}
		          			catch(IndexOutOfBoundsException ex){global.setchangeSing(false); return;}
			              	String[] pathParts =elements[1].split("\\/");
			    			global.setTitle(pathParts[pathParts.length-1]);
			    			MediaMetadataRetriever mmr =new MediaMetadataRetriever();
			        		mmr.setDataSource(elements[1]);
			        		global.setTrack_Length(Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
			        		mmr.release();
			          		}
		          		// With an empty queue the stored title is kept, so the same folder file
		          		// restarts from 0.
		          		title=global.getTitle(); 
		          		try{
		    					if ( mplayer.isPlaying()){
		    						mplayer.stop();
		    					}
		    					mplayer.release();
		    					mplayer =new MediaPlayer();
		    				}
		    				catch(Exception e){}
		    				
		    				try{
		    					if(elements.length==0)
		    					{mplayer.setDataSource(pathFile+"/"+title);}
		    					else 
		    					{
		    						if(elements!=null)
		    							{mplayer.setDataSource(elements[1]);}
		    					}
		    					mplayer.prepare();
		    					mplayer.seekTo(timeTop);
		    					mplayer.start();
		    					
		    				}catch (IllegalArgumentException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show();
		    				}catch (SecurityException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		    				}catch (IllegalStateException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		    				}catch (IOException e){
		    					e.printStackTrace();
		    					Toast.makeText(ServicePlayMusic.this,e.toString(),Toast.LENGTH_LONG).show(); 
		    				}catch(Exception e){
		    					e.printStackTrace();
		    				}
		    				// Cleared after the attempt whether or not playback started.
		    				global.setchangeSing(false);
					}
			    	else 
			    	{
						// Records the live position every tick so other code reading Edited_track
						// sees progress; the guard skips the write once the position reaches the
						// duration.
						if (mplayer.getCurrentPosition()<mplayer.getDuration()) 
		          		{
		          			timeTop=mplayer.getCurrentPosition();
		          			global.setEdited_track(timeTop);
		          		} 
			    	}
			    	// Set again on every tick. On completion it resets the position to 0 and, if
			    	// the queue has entries, requests the next track, which the next tick handles;
			    	// with an empty queue the service stops itself.
			    	mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
				            public void onCompletion(MediaPlayer mp)
				            {
				            	global.setEdited_track(0);
				            	if(global.reproductor_list.size()!=0)
				            	global.setchangeSing(true);
				            	else
				            	stopSelf();
				            }
				 		});

				  }
		       } catch (IndexOutOfBoundsException e) {
		    		// Errors are only logged; the thread keeps posting updater, so the next tick
		    		// tries again.
		    		Log.e( "Error service", e.toString() );
		       } catch (Exception e) {
		    	   Log.e( "Error service", e.toString() );
		        }
		     }
		  };
}
