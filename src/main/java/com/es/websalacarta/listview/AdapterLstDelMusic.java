/*
 * Lists the songs of one playlist for removal, one row each with a checkbox, and offers a dialog
 * that moves a song to another position in the list. Selection is kept in two places that are
 * updated together. The GlobalVar list arr_sel_files_list holds the selected file ids, and each
 * StructureLstDelMusic item holds a check flag that getView restores on redraw. Tapping the row or
 * its checkbox runs the same toggle. The reorder button opens a dialog whose spinner offers target
 * positions from SeveralClass. Choosing one swaps two entries in the stored order, saves it, and
 * reopens DirDelFileList for the same list.
 */
package com.es.websalacarta.listview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.DirDelFileList;
import com.es.websalacarta.easysoundplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterLstDelMusic extends ArrayAdapter<StructureLstDelMusic> {

	Activity activity;
	
	GlobalVar global;
	
	List<StructureLstDelMusic> imageAndTexts = null;

	/**
	 * The only id the switch in onCreateDialog handles; any other id shows a dialog with no
	 * content set.
	 */
	static final int CUSTOM_DIALOG_ID= 1;

	public AdapterLstDelMusic(Activity context, List<StructureLstDelMusic> imageAndTexts) {
		super(context, 0, imageAndTexts);
		this.imageAndTexts = imageAndTexts;

	}

		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		activity = (Activity) getContext();
		global =(GlobalVar)activity.getApplicationContext();
		
		final View rowView = activity.getLayoutInflater().inflate(R.layout.grid_del_grp_files, null);

		final TextView nameFileLst = (TextView) rowView.findViewById(R.id.nameFileLst);
		final TextView idFileLst = (TextView) rowView.findViewById(R.id.idFileLst);
		final TextView idListaSelect = (TextView) rowView.findViewById(R.id.idListaSelect);
		final LinearLayout delete_item = (LinearLayout) rowView.findViewById(R.id.delete_item);
		final CheckBox selectedDelCheck = (CheckBox) rowView.findViewById(R.id.selectedDelCheck);
		final ImageButton reorderapp  = (ImageButton) rowView.findViewById(R.id.reorderapp);

		nameFileLst.setText(imageAndTexts.get(position).getTitle());
		idFileLst.setText(imageAndTexts.get(position).getidFile());
		// The checked state comes from the item rather than from arr_sel_files_list, so the
		// handlers below update both together.
		selectedDelCheck.setChecked(imageAndTexts.get(position).getCheck());
		idListaSelect.setText(imageAndTexts.get(position).getidList());
		
		// Captured here because the reorder dialog needs the list title to reopen DirDelFileList
		// with the same extras.
		final String NombreLista=imageAndTexts.get(position).getNombreLista();
				
		delete_item.setBackgroundColor(Color.parseColor("#000000"));
		nameFileLst.setTextColor(Color.WHITE);
		
		if(nameFileLst.getText().equals(activity.getString(R.string.noresult))){
			selectedDelCheck.setVisibility(View.GONE);
			reorderapp.setVisibility(View.GONE);
		}
		
		delete_item.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				boolean existe=false;
				int posicion=0;	
				
				// Looks up the file id. If it is absent, it is appended and the item checked;
				// otherwise that index is removed and the item unchecked, so each id appears at
				// most once.
				for(int i=0;i<global.arr_sel_files_list.size();i++){
					if(global.arr_sel_files_list.get(i).equals(idFileLst.getText().toString())){
						existe=true;
						posicion=i;
						break;
					}
				}				
				
				if (!existe) {
					
					global.arr_sel_files_list.add(idFileLst.getText().toString());
					selectedDelCheck.setChecked(true);
					imageAndTexts.get(position).setCheck(true);
					
				} else {
					
					global.arr_sel_files_list.remove(posicion);
					selectedDelCheck.setChecked(false);
					imageAndTexts.get(position).setCheck(false);
				}
			}

		});
		
		// A tap on the checkbox toggles its state before this runs. The handler then sets it
		// explicitly from list membership, so the box, the shared list and the item stay in
		// agreement.
		selectedDelCheck.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				boolean existe=false;
				int posicion=0;	
				
				for(int i=0;i<global.arr_sel_files_list.size();i++){
					if(global.arr_sel_files_list.get(i).equals(idFileLst.getText().toString())){
						existe=true;
						posicion=i;
						break;
					}
				}				
				
				if (!existe) {
					
					global.arr_sel_files_list.add(idFileLst.getText().toString());
					selectedDelCheck.setChecked(true);
					imageAndTexts.get(position).setCheck(true);
					
				} else {
					
					global.arr_sel_files_list.remove(posicion);
					selectedDelCheck.setChecked(false);
					imageAndTexts.get(position).setCheck(false);
				}
			}

		});
		
		reorderapp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {			
				// Passes the list id shown in the row, the song title and the list title; the song
				// title is what the position lookup uses to find the song.
				onCreateDialog(CUSTOM_DIALOG_ID,idListaSelect.getText().toString(),nameFileLst.getText().toString(),NombreLista);
			}
		});
		
		
		return rowView;
	}
	
	/**
	 * Builds and shows the reorder dialog. An exception while building or showing it is logged,
	 * and no dialog appears.
	 */
	protected void onCreateDialog(int id,final String idList,final String nameFileLst,final String NombreLista) {
		
		try {             
			
			final Dialog dialog=new Dialog(activity);
			
			switch (id) {
				case CUSTOM_DIALOG_ID:
						
					final SeveralClass getPositions = new SeveralClass(activity);
	
		            dialog.setContentView(R.layout.sel_reorder_el);
		            dialog.setTitle(activity.getString(R.string.reorderelements));
		            
		            final Spinner spinner1 = (Spinner) dialog.findViewById(R.id.spinner1);	    
		            final Button buttonReorder = (Button) dialog.findViewById(R.id.buttonReorder);
		            
		            // Each position entry becomes a spinner item after a leading "Select"
		            // placeholder. The click handler keeps the text before " - " and treats it as
		            // a 1-based position.
		            ArrayList<String> total = getPositions.getCountelements_for_changePos(idList);
		            
		            ArrayList<String> strings = new ArrayList<String>();
		            strings.add("Select");
		            for (int i = 0; i < total.size(); i++) {
		            	strings.add(total.get(i));
		            }
	
		            ArrayAdapter<String> adp1 = new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,strings);
		            adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            spinner1.setAdapter(adp1);
	
		            		
		            
		            buttonReorder.setOnClickListener(new View.OnClickListener() {
		            	
						
	            		public void onClick(View v) {
	            			//recibir el valor elegido para reordenar			    			
							final String[] separated = spinner1.getSelectedItem().toString().split("\\ - "); 
							// The pattern escapes the space, so it matches " - ". For an item such
							// as "3 - song", pos is "3".
							String pos = separated[0];	
										
							// Picking the placeholder changes nothing and leaves the dialog open.
							if(!pos.equals("Select")){
								//obtener posicion de dataBase
								int posicion_original = getPositions.getPositionintoDataBase(idList,nameFileLst);        	    
								//Obtener datos y lugar para el reordenado
								ArrayList<String> elemts = getPositions.getDataFile_ForReorderList(idList);
						                                        	
								// posicion_original is the song's 0-based index and pos is
								// 1-based. For a song at index 0, choosing "3" swaps entries 0 and
								// 2: the song moves to slot 3, the song that was there moves to
								// the first slot, and the other entries keep their places.
								if(elemts.size() > 0){
									//Obtener nuevo array organizado        	        	    
									Collections.swap(elemts, posicion_original, Integer.valueOf(pos)-1);

									//Guardar nuevo reordenado
									if(getPositions.Save_newReorderData(elemts,idList)){
										// Reached only after a successful save. The dialog closes
										// and DirDelFileList restarts for the same list, so it
										// shows the new order. If the save fails, the dialog stays
										// open.
										dialog.cancel();
										Intent newActivity= new Intent(activity, DirDelFileList.class);
										newActivity.putExtra("idList", idList);
										newActivity.putExtra("NombreList", NombreLista);
										activity.startActivity(newActivity);
										activity.finish();
									}
								}else{
									// With no stored entries for the list, the tap only logs.
									Log.e("Error", "No list");
								}							}

	            		}
	            	});
		            
		            
	                break;
	            default:
	            	break;
			}
			             
			dialog.show();
		}
		catch(Exception ex){
			Log.e("error", ex.toString());
		}
    }	

}
