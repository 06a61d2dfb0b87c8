/*
 * Renders each playlist as a row showing its title, song count and id, and lets the user mark
 * lists for deletion or open screens that add or remove songs. Marking works through the shared
 * GlobalVar list arr_elem_delete, which holds list ids. getView colors each row from that list,
 * and tapping a row adds or removes its id, so the marking survives rows being rebuilt. The add
 * and delete buttons pass the list id, and for delete also its title, as intent extras, then
 * finish the current activity.
 */
package com.es.websalacarta.listview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.easysoundplayer.DirDelFileList;
import com.es.websalacarta.easysoundplayer.DirectorySearcher;
import com.es.websalacarta.easysoundplayer.R;

import java.util.List;

public class AdapterListMusic extends ArrayAdapter<StructureListMusic> {

	/**
	 * Set from getContext on every getView call, so it is always the activity given to the
	 * constructor.
	 */
	Activity activity;
	
	GlobalVar global;

	/**
	 * The same list handed to ArrayAdapter; the position in getView indexes into it directly.
	 */
	List<StructureListMusic> imageAndTexts = null;

	public AdapterListMusic(Activity context, List<StructureListMusic> imageAndTexts) {
		super(context, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;

	}

		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The casts require the adapter's context to be an Activity and the application object to
		// be a GlobalVar.
		activity = (Activity) getContext();
		global =(GlobalVar)activity.getApplicationContext();
		
		// A new row is inflated on every call and convertView is not reused. Each row starts
		// black and white, or marked when its id is in arr_elem_delete.
		final View rowView = activity.getLayoutInflater().inflate(R.layout.grid_row_musics_groups, null);

		final TextView nameList = (TextView) rowView.findViewById(R.id.nameList);
		final TextView countfileslist = (TextView) rowView.findViewById(R.id.countfileslist);
		final TextView idelem = (TextView) rowView.findViewById(R.id.idelem);
		final Button botaddFiles = (Button) rowView.findViewById(R.id.botaddFiles);
		final Button botDelFiles = (Button) rowView.findViewById(R.id.botDelFiles);
		final ImageView imageDelete = (ImageView) rowView.findViewById(R.id.imageDelete);
		
		final LinearLayout bckselectedgroup  = (LinearLayout) rowView.findViewById(R.id.bckselectedgroup);
		
		nameList.setText(imageAndTexts.get(position).getTitle());
		countfileslist.setText(activity.getString(R.string.songsadded) + " " + imageAndTexts.get(position).getTotalSoundsAdded());
		idelem.setText(imageAndTexts.get(position).getId());
		
		bckselectedgroup.setBackgroundColor(Color.parseColor("#000000"));
		nameList.setTextColor(Color.WHITE);
		idelem.setBackgroundColor(Color.parseColor("#000000"));
		countfileslist.setTextColor(Color.WHITE);
		// The check uses the id text set just above, so it matches the ids the click handler below
		// stores.
		if(global.arr_elem_delete.contains(idelem.getText().toString())){
			bckselectedgroup.setBackgroundColor(Color.parseColor("#eaeaea"));
			nameList.setTextColor(Color.BLACK);
			idelem.setBackgroundColor(Color.parseColor("#eaeaea"));
			countfileslist.setTextColor(Color.BLACK);
			imageDelete.setImageDrawable(activity.getResources().getDrawable(R.drawable.listplaymenu2));
		}

		// The placeholder row that carries the noresult text stands for no real list, so it gets
		// no add or delete buttons.
		if(nameList.getText().toString().equals(activity.getString(R.string.noresult))){
			botaddFiles.setVisibility(View.GONE);
			botDelFiles.setVisibility(View.GONE);
		}
		
		// toggle the list's selection for deletion
		bckselectedgroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			
				boolean existe=false;
				int posicion=0;	
				

				// A linear search by string equality. existe and posicion record whether and where
				// the id sits, so the branch below either appends it or removes that exact index,
				// and each id appears at most once.
				for(int i=0;i<global.arr_elem_delete.size();i++){
					if(global.arr_elem_delete.get(i).equals(idelem.getText().toString())){
						existe=true;
						posicion=i;
						
						break;
					}
				}				
				
				if (!existe) {
					
					bckselectedgroup.setBackgroundColor(Color.parseColor("#eaeaea"));
					nameList.setTextColor(Color.BLACK);
					idelem.setBackgroundColor(Color.parseColor("#eaeaea"));
					countfileslist.setTextColor(Color.BLACK);
					imageDelete.setImageDrawable(activity.getResources().getDrawable(R.drawable.listplaymenu2));
					global.arr_elem_delete.add(idelem.getText().toString());				
				} else {
					
					bckselectedgroup.setBackgroundColor(Color.parseColor("#000000"));
					nameList.setTextColor(Color.WHITE);
					idelem.setBackgroundColor(Color.parseColor("#000000"));
					countfileslist.setTextColor(Color.WHITE);
					
					imageDelete.setImageDrawable(activity.getResources().getDrawable(R.drawable.listplaymenu));
					global.arr_elem_delete.remove(posicion);
				}
			}

		});
		
		botaddFiles.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// idList tells DirectorySearcher which list receives the chosen files.
				Intent newActivity= new Intent(activity, DirectorySearcher.class);
				newActivity.putExtra("idList", imageAndTexts.get(position).getId());
				activity.startActivity(newActivity);				
				activity.finish();
				
			}
		});
		
		botDelFiles.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// The song count must be a decimal integer string. A list with zero songs does
				// nothing on tap, so the delete screen only opens when there is something to
				// remove.
				if(Integer.valueOf(imageAndTexts.get(position).getTotalSoundsAdded()) > 0){
					Intent newActivity= new Intent(activity, DirDelFileList.class);
					newActivity.putExtra("idList", imageAndTexts.get(position).getId());
					newActivity.putExtra("NombreList", imageAndTexts.get(position).getTitle());
					activity.startActivity(newActivity);				
					activity.finish();
				}
				
			}
		});
		
		

		return rowView;
	}

}
