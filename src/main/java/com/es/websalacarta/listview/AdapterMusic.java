/*
 * Shows the songs available for playback, one row each with title, artist, album and a
 * minutes:seconds length, and starts playback when a row is tapped. A tap highlights the row and
 * copies the song's metadata into the shared GlobalVar. If ServicePlayMusic is not among the
 * running services, it then resets the edited track, opens PlayerSounds, clears reproductor_list
 * and finishes the current activity. After 500 ms a Handler restores the row's normal colors and
 * icon.
 */
package com.es.websalacarta.listview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.R;
import com.es.websalacarta.services.ServicePlayMusic;

import java.util.List;

public class AdapterMusic extends ArrayAdapter<StructureMusic> {
	
	Activity activity;
	GlobalVar global;
	String urlPath;
	
	List<StructureMusic> imageAndTexts = null;

	public AdapterMusic(Activity context, List<StructureMusic> imageAndTexts) {
		super(context, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		activity = (Activity) getContext();
		global = (GlobalVar) activity.getApplicationContext();

		final View rowView = activity.getLayoutInflater().inflate(R.layout.grid_rowmp3list, null);
		
		final TextView textNameFile = (TextView) rowView.findViewById(R.id.textNameFile);
		final TextView textArtistUser = (TextView) rowView.findViewById(R.id.textArtistUser);
		final TextView textAlbumUser = (TextView) rowView.findViewById(R.id.textAlbumUser);
		final TextView textTrackUser = (TextView) rowView.findViewById(R.id.textTrackUser);
		final LinearLayout backmp3selected = (LinearLayout) rowView.findViewById(R.id.backmp3selected);
		final ImageView imagemp3contact = (ImageView) rowView.findViewById(R.id.imagemp3contact);
		
		textNameFile.setText(imageAndTexts.get(position).getTitle());
		textArtistUser.setText(activity.getString(R.string.artist)+ ": " +  imageAndTexts.get(position).getArtist());
		textAlbumUser.setText(activity.getString(R.string.album)+ ": " +  imageAndTexts.get(position).getAlbum());
		// The track length is parsed from its string form; a missing or non-numeric value leaves
		// dur at 0 and shows "0:0".
		int dur=0;
		try{ dur=Integer.valueOf(imageAndTexts.get(position).getTrack_Length());
		}catch(Exception ex){}
		// The modulo 3600000 drops whole hours, and seconds are not zero-padded. For example,
		// 185000 ms gives 3 minutes and 5 seconds, shown as "3:5", and 3725000 ms (1 h 2 min 5 s)
		// shows "2:5".
		String seconds = String.valueOf((dur % 3600000) % 60000 / 1000); 
		String minutes = String.valueOf((dur % 3600000) / 60000);
		textTrackUser.setText(activity.getString(R.string.time)+ ": " + minutes +":"+ seconds);
		
		// Every row starts with a black background and white text, the unselected look that the
		// delayed runnable restores.
		backmp3selected.setBackgroundColor(Color.parseColor("#000000"));
		textNameFile.setBackgroundColor(Color.parseColor("#000000"));
		textNameFile.setTextColor(Color.parseColor("#ffffff"));
		
		textArtistUser.setBackgroundColor(Color.parseColor("#000000"));
		textArtistUser.setTextColor(Color.parseColor("#ffffff"));
		
		textAlbumUser.setBackgroundColor(Color.parseColor("#000000"));
		textAlbumUser.setTextColor(Color.parseColor("#ffffff"));
		
		textTrackUser.setBackgroundColor(Color.parseColor("#000000"));
		textTrackUser.setTextColor(Color.parseColor("#ffffff"));
		
		backmp3selected.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The placeholder row carrying the noresultmp3folferdefaukt text ignores taps.
				if(!imageAndTexts.get(position).getTitle().equals(activity.getString(R.string.noresultmp3folferdefaukt))){
					
					backmp3selected.setBackgroundColor(Color.parseColor("#eaeaea"));
					textNameFile.setBackgroundColor(Color.parseColor("#eaeaea"));
					textNameFile.setTextColor(Color.BLACK);
					
					textArtistUser.setBackgroundColor(Color.parseColor("#eaeaea"));
					textArtistUser.setTextColor(Color.BLACK);
					
					textAlbumUser.setBackgroundColor(Color.parseColor("#eaeaea"));
					textAlbumUser.setTextColor(Color.BLACK);
					
					textTrackUser.setBackgroundColor(Color.parseColor("#eaeaea"));
					textTrackUser.setTextColor(Color.BLACK);
					
					imagemp3contact.setImageDrawable(activity.getResources().getDrawable(R.drawable.music2));
					
					// Created inside the click on the UI thread, so the delayed reset runs on that
					// thread and can safely touch the row's views.
					final Handler handler = new Handler();
					
					// The metadata is stored before the service check, so it is set whether or not
					// a new player screen opens.
					global.setTitle(imageAndTexts.get(position).getTitle());
					global.setArtist(imageAndTexts.get(position).getArtist());
					global.setAlbum(imageAndTexts.get(position).getAlbum());
					// A missing or non-numeric length gives 0 ms, as in the display above.
					try{ global.setTrack_Length(Integer.valueOf(imageAndTexts.get(position).getTrack_Length()));
					}catch(NumberFormatException ex){ global.setTrack_Length(0); }
					
					
					// open the player only when the playback service is not running yet
		            if (!isMyServiceRunning(activity)){
		            	// This reset, the launch and the list clearing happen only when no
		            	// playback service is running.
		            	global.setEdited_track( 0);
						activity.startActivity(new Intent(activity,PlayerSounds.class));						
						global.reproductor_list.clear();						
						activity.finish();
		            }
					
		    		// Runs even after the activity has been finished above; it reverts to the look
		    		// set at the start of getView and switches back to the music icon.
		    		handler.postDelayed(new Runnable() {
		    			public void run() {
		    				backmp3selected.setBackgroundColor(Color.parseColor("#000000"));
		    				textNameFile.setBackgroundColor(Color.parseColor("#000000"));
		    				textNameFile.setTextColor(Color.parseColor("#ffffff"));
		    				
		    				textArtistUser.setBackgroundColor(Color.parseColor("#000000"));
		    				textArtistUser.setTextColor(Color.parseColor("#ffffff"));
		    				
		    				textAlbumUser.setBackgroundColor(Color.parseColor("#000000"));
		    				textAlbumUser.setTextColor(Color.parseColor("#ffffff"));
		    				
		    				textTrackUser.setBackgroundColor(Color.parseColor("#000000"));
		    				textTrackUser.setTextColor(Color.parseColor("#ffffff"));
		    				
		    				imagemp3contact.setImageDrawable(activity.getResources().getDrawable(R.drawable.music));
		    			}
		    		}, 500L);
				}

			}

			});

		return rowView;
	}
	
    /**
     * Scans the running services, with Integer.MAX_VALUE lifting the count limit. Returns true at
     * the first one whose class name equals ServicePlayMusic's fully qualified name, and false
     * when none matches.
     */
    private boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServicePlayMusic.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
		

}
