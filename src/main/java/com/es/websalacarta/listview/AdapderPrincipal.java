/*
 * Builds rows for a folder browser in which each StructurePrincipal is either a directory (type
 * "dir") or a file that can be added to a playlist. For a file row, the checkbox starts from the
 * stored flag; when the playlist read through SeveralClass has songs, it is set by whether the
 * row's name matches the last path segment of any saved song. Tapping a file row or its checkbox
 * toggles an "id###name" entry in the shared GlobalVar selection list and the row's stored flag.
 * Tapping a directory appends it to the global path and opens DirectorySearcher. A long press on a
 * directory stores that path in a private file and in GlobalVar, then returns to PrincipalMenu
 * after one second.
 */
package com.es.websalacarta.listview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.DirectorySearcher;
import com.es.websalacarta.easysoundplayer.PrincipalMenu;
import com.es.websalacarta.easysoundplayer.R;

import java.util.ArrayList;
import java.util.List;

public class AdapderPrincipal extends ArrayAdapter<StructurePrincipal> {

	/**
	 * Private file that a long press on a folder overwrites with the chosen path through
	 * ReadWriteFile.
	 */
	private static String REMEMBER_FILE = "firsTime.txt";
	
	/**
	 * The same list the superclass holds, so the check flags set below persist when rows are
	 * redrawn.
	 */
	List<StructurePrincipal> imageAndTexts = null;
	Activity activity;
	GlobalVar global;
	/**
	 * Path built by the most recent long press on a folder.
	 */
	String urlPath;

	public AdapderPrincipal(Activity activity,
			List<StructurePrincipal> imageAndTexts) {
		super(activity, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getContext() is the Activity passed to the constructor, so this cast holds.
		activity = (Activity) getContext();
		global = (GlobalVar) activity.getApplicationContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call and convertView is not reused, so the listeners
		// below close over this row's own views and position.
		View rowView = inflater.inflate(R.layout.grid_rowchannels, null);
		final TextView textContact = (TextView) rowView.findViewById(R.id.textNameUser);
		final TextView idList = (TextView) rowView.findViewById(R.id.idList);
		final TextView TypeFolder = (TextView) rowView.findViewById(R.id.TypeFolder);
		final LinearLayout backselected = (LinearLayout) rowView.findViewById(R.id.backselected);
		ImageView imagecontact = (ImageView) rowView.findViewById(R.id.imagecontact);
		final CheckBox selectedCheck = (CheckBox) rowView.findViewById(R.id.selectedCheck);
		
		textContact.setText(imageAndTexts.get(position).getFolderName());
		idList.setText(imageAndTexts.get(position).getIdList());
		TypeFolder.setText(imageAndTexts.get(position).getTypeFolder());
		// The stored flag is only the starting value; for file rows whose playlist has saved
		// songs, the loop below overwrites it.
		selectedCheck.setChecked(imageAndTexts.get(position).getCheck());
		
		backselected.setBackgroundColor(Color.parseColor("#000000"));
		textContact.setBackgroundColor(Color.parseColor("#000000"));
		textContact.setTextColor(Color.parseColor("#ffffff"));

		if(!TypeFolder.getText().toString().equals("dir")){
			imagecontact.setImageDrawable(activity.getResources().getDrawable(R.drawable.listplaymenu));
			selectedCheck.setVisibility(View.VISIBLE);
			SeveralClass getAlreadySaves = new SeveralClass(activity);
			// Saved songs are records whose second field is a path, e.g. "/sdcard/Music/song.mp3"
			// has the last segment "song.mp3", which checks a row titled "song.mp3"; the loop
			// stops at the first match, and an empty playlist leaves the stored flag unchanged.
			ArrayList<String> arr_songs = getAlreadySaves.getDataFile_FromList(idList.getText().toString());
			for (int i = 0; i < arr_songs.size(); i++) {
				String[] elem = arr_songs.get(i).split("\\|");
				String[] pathParts = elem[1].split("\\/");
				if(textContact.getText().toString().equals(pathParts[pathParts.length - 1])){
					selectedCheck.setChecked(true);
					imageAndTexts.get(position).setCheck(true);
					break;
				}else{
					selectedCheck.setChecked(false);
					imageAndTexts.get(position).setCheck(false);
				}
			}
		}

		// Long click on folder for select
		backselected.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View arg0) {
				if(TypeFolder.getText().toString().equals("dir")){
					backselected.setBackgroundColor(Color.parseColor("#eaeaea"));
					textContact.setBackgroundColor(Color.parseColor("#eaeaea"));
					textContact.setTextColor(Color.parseColor("#000000"));
					
					// Selected the folder and save the current path
					urlPath = global.getpathSD()+"/"+textContact.getText().toString();
					String[] arr_save = { urlPath };
					ReadWriteFile write = new ReadWriteFile(activity);
					write.WriteList(arr_save, REMEMBER_FILE);
					global.setpathSD(urlPath);
					
					// delay time and submit a simple task
					final Handler handler = new Handler();
					// The one-second delay keeps the highlight visible before switching to
					// PrincipalMenu and finishing this screen.
					handler.postDelayed(new Runnable() {
						public void run() {
							backselected.setBackgroundColor(Color.parseColor("#000000"));
							textContact.setBackgroundColor(Color.parseColor("#000000"));
							textContact.setTextColor(Color.parseColor("#ffffff"));
							activity.startActivity(new Intent(activity, PrincipalMenu.class));
							Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_LONG).show();
							activity.finish();
						}
					}, 1000);
					// A handled long press on a folder consumes the event, so releasing the press
					// does not also run the click listener below.
					return true;
				}
				// File rows do not consume the long press.
				return false;
			}
		});
		
		
		// If click on folder, take me to the floder. If click on mp3 name, add to selection grid
		backselected.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if(!TypeFolder.getText().toString().equals("dir")){
					boolean exist = false;
					int delete_id = 0;
					// Entries are split on the literal "###" (an escaped # followed by two more)
					// and matched on the name alone, so an entry from another list id with the
					// same file name counts as already selected.
					for (int i = 0; i < global.arr_sel_ids_list.size(); i++) {
						String[] elem = global.arr_sel_ids_list.get(i).split("\\###");
						if(elem[1].equals(textContact.getText().toString())){
							exist = true;
							delete_id = i;
							break;
						}
					}
					if (!exist) {
						// The entry keeps the list id and the file name, e.g. "7###song.mp3".
						String elem = idList.getText() + "###"	+ textContact.getText();
						global.arr_sel_ids_list.add(elem);
						selectedCheck.setChecked(true);
						imageAndTexts.get(position).setCheck(true);
					}else {
						global.arr_sel_ids_list.remove(delete_id);
						selectedCheck.setChecked(false);
						imageAndTexts.get(position).setCheck(false);
					}
				}else{
					backselected.setBackgroundColor(Color.parseColor("#eaeaea"));
					textContact.setBackgroundColor(Color.parseColor("#eaeaea"));
					textContact.setTextColor(Color.parseColor("#000000"));
					// Each tap on a folder descends one level, and the playlist id travels to
					// DirectorySearcher as the "idList" extra.
					global.setpathSD(global.getpathSD()+"/"+textContact.getText().toString());
					Intent call = new Intent(activity,
							DirectorySearcher.class);
					call.putExtra("idList", idList.getText().toString());
					activity.startActivity(call);
					activity.finish();
				}
			}
		});

		// If click on folder, take me to the floder. If click on mp3 name, add to selection grid
		selectedCheck.setOnClickListener(new View.OnClickListener() {
			// Repeats the row-tap logic so that toggling through the checkbox keeps the global
			// selection and the stored flag in step, just as tapping the row does.
			public void onClick(final View v) {
				if(!TypeFolder.getText().toString().equals("dir")){
					boolean exist = false;
					int delete_id = 0;
					for (int i = 0; i < global.arr_sel_ids_list.size(); i++) {
						String[] elem = global.arr_sel_ids_list.get(i).split("\\###");
						if(elem[1].equals(textContact.getText().toString())){
							exist = true;
							delete_id = i;
							break;
						}
					}
					if (!exist) {
						String elem = idList.getText() + "###"	+ textContact.getText();
						global.arr_sel_ids_list.add(elem);
						selectedCheck.setChecked(true);
						imageAndTexts.get(position).setCheck(true);
					}else {
						global.arr_sel_ids_list.remove(delete_id);
						selectedCheck.setChecked(false);
						imageAndTexts.get(position).setCheck(false);
					}
				}else{
					backselected.setBackgroundColor(Color.parseColor("#eaeaea"));
					textContact.setBackgroundColor(Color.parseColor("#eaeaea"));
					textContact.setTextColor(Color.parseColor("#000000"));
					global.setpathSD(global.getpathSD()+"/"+textContact.getText().toString());
					Intent call = new Intent(activity,
							DirectorySearcher.class);
					call.putExtra("idList", idList.getText().toString());
					activity.startActivity(call);
					activity.finish();
				}
			}
		});
		
		
		
		
		return rowView;

	}
}
