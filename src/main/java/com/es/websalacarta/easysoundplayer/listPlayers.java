/*
 * Shows the user's saved playlists and lets them add a playlist by name or delete the playlists
 * whose ids sit in the shared delete selection. On creation it starts get_list_saved, which reads
 * records through SeveralClass on a worker thread and fills the ListView on the UI thread. Saving
 * and deleting also run SeveralClass work in the background, and on success restart this activity
 * and finish the old one, so the list is reloaded from scratch. A banner ad is added only when the
 * billing file is absent from the app's private storage. The GlobalVar application object supplies
 * the ad unit id and the delete selection.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.es.websalacarta.classes.DialogWindow;
import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.listview.AdapterListMusic;
import com.es.websalacarta.listview.StructureListMusic;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class listPlayers extends Activity {

	/**
	 * Name of a file in the app's private files directory; only whether it exists is checked, and
	 * that alone decides whether the ad banner is shown.
	 */
	private static String BILLING = "AppBilling.txt";

	EditText addNewElement;
	Button butAddNewLister;
	Button butdeletePlaylist;
	ListView gridPlayerList;
	ImageView menubutton;

	/**
	 * Rows behind the adapter; get_list_saved only appends to it and nothing here empties it, so a
	 * fresh list comes from restarting the activity.
	 */
	ArrayList<StructureListMusic> rssStr;
	/**
	 * Scratch row that get_list_saved fills; after each add it is replaced by a new instance so
	 * list entries never share one object.
	 */
	StructureListMusic strAdap = new StructureListMusic();
	private AdapterListMusic _adapter;
	GlobalVar global;

	private AdView adView;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_list_players);

		// The application class must be GlobalVar or this cast throws ClassCastException.
		global = (GlobalVar) getApplicationContext();

		addNewElement = (EditText) findViewById(R.id.addNewElement);
		butAddNewLister = (Button) findViewById(R.id.butAddNewLister);
		butdeletePlaylist = (Button) findViewById(R.id.butdeletePlaylist);
		gridPlayerList = (ListView) findViewById(R.id.gridPlayerList);
		menubutton = (ImageView) findViewById(R.id.menubutton);
		// Focusing the menu button when the screen opens keeps the name field from holding the
		// initial focus.
		menubutton.setFocusableInTouchMode(true);
		menubutton.requestFocus();
		rssStr = new ArrayList<StructureListMusic>();

		// Billing info app
		File file_billing = getFileStreamPath(BILLING);
		// A missing billing file means ads are shown; an existing one collapses the ad container
		// with GONE so it takes no space.
		if (!file_billing.exists()) {
			// Advertisement
			adView = new AdView(this);
			adView.setAdUnitId(global.adMobCode);
			adView.setAdSize(AdSize.SMART_BANNER);
			LinearLayout layout = (LinearLayout) findViewById(R.id.advertisment);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			LinearLayout advertisment = (LinearLayout) findViewById(R.id.advertisment);
			advertisment.setVisibility(LinearLayout.GONE);
		}

		menubutton.setVisibility(View.VISIBLE);
		// The saved lists load asynchronously, so the ListView stays empty until onPostExecute
		// runs.
		new get_list_saved(listPlayers.this).execute();

		butAddNewLister.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Only an exactly empty name is rejected; a name made only of spaces is passed on
				// to be saved.
				if (!addNewElement.getText().toString().equals("")) {
					new set_list_forSave(v.getContext()).execute(addNewElement
							.getText().toString());
				} else
					Toast.makeText(v.getContext(),
							getString(R.string.notextName), Toast.LENGTH_LONG)
							.show();
			}
		});

		butdeletePlaylist.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The confirmation dialog appears only when some id has been selected; otherwise a
				// toast explains that nothing is selected.
				if (global.arr_elem_delete.size() > 0) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							v.getContext());
					dialog.setTitle(getString(R.string.delete));
					dialog.setMessage(getString(R.string.deleconf));
					dialog.setIcon(android.R.drawable.ic_input_delete);
					// Not cancelable, so the user must pick Yes or No.
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.exithansYes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									new set_list_delete(v.getContext())
											.execute();
									dialog.cancel();
								}
							});
					dialog.setNegativeButton(getString(R.string.exithansNo),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					dialog.show();
				} else {
					Toast toast = Toast.makeText(
							v.getContext(),
							v.getContext().getString(R.string.noselected),
							Toast.LENGTH_LONG);
					toast.show();
				}
			}
		});

		// Show the menu
		menubutton.setOnClickListener(new ImageView.OnClickListener() {

			public void onClick(View v) {
				openOptionsMenu();
			}
		});

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.secund, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every item handled here; unknown ids fall through to the default case and
		// take the superclass result.
		boolean resp = true;
		switch (item.getItemId()) {
		case R.id.about:
			String about = this.getResources().getString(R.string.about);
			DialogWindow window = new DialogWindow(this);
			window.AlertVindow(
					this.getResources().getString(R.string.aboutTitle), about);
			break;
			
		
		case R.id.donate:
            String url = "https://www.paypal.com/cgi-bin/webscr?";
            String cmd = "cmd=_donations&business=donations@mail.example&lc=ES&item_name=ExampleDonation&currency_code=EUR&bn=PP-DonationsBF:btn_donateCC_LG.gif:NonHosted";
            String postData = url+cmd;
            // ACTION_VIEW with an https Uri hands the page to whatever app handles web links,
            // usually a browser.
            Intent do_donation = new Intent(Intent.ACTION_VIEW);
            do_donation.setData(Uri.parse(postData));
            startActivity(do_donation);
		break;
				
		// Shows the disabled notice and then closes this screen, returning to whatever activity
		// lies beneath it in the back stack.
		case R.id.listplaymenu:
			Toast.makeText(this, getString(R.string.disabled), Toast.LENGTH_LONG).show();
			finish();
			break;
			
		case R.id.createplaylist:
			Toast.makeText(this, getString(R.string.disabled), Toast.LENGTH_LONG).show();
			break;
			
		// Opens the music list screen and finishes this one, so Back will not return here.
		case R.id.listMusic:
			startActivity(new Intent(this, PrincipalAlctivity.class));
			finish();
			break;

		default:
			resp = super.onOptionsItemSelected(item);
			break;
		}
		return resp;
	}

	// Fill the info in the variables
	public class get_list_saved extends AsyncTask<String, Void, Void> {
		Context context;
		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask runs the second only after
		 * the first has finished.
		 */
		ArrayList<String> resultado = new ArrayList<String>();
		ProgressDialog pd;

		get_list_saved(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate spinner with an empty title; it is dismissed at the end of
			// onPostExecute.
			pd = ProgressDialog.show(context, "",
					getString(R.string.pd_reading_lists), true);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			SeveralClass readListUsers = new SeveralClass(context);
			resultado = readListUsers.getDataList_music();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				// If the Activity is already started, I remove the information
				if (_adapter != null) {
					_adapter.clear();
					_adapter.notifyDataSetChanged();
				}

				// Fill the fields
				for (int i = 0; i < resultado.size(); i++) {
					// Each record is "id|title|count", e.g. "3|Road trip|12" gives id "3", title
					// "Road trip" and count "12"; a record with fewer than three fields throws,
					// and the catch below turns the exception into a row.
					String[] ListElem = resultado.get(i).split("\\|");
					strAdap.setTitle(ListElem[1]);
					strAdap.setTotalSoundAdded(ListElem[2]);
					strAdap.setId(ListElem[0]);
					rssStr.add(strAdap);
					strAdap = new StructureListMusic();
				}

				// With no saved lists a single placeholder row is shown, using the "unknown"
				// string for both the count and the id.
				if (resultado.size() == 0) {
					strAdap.setTitle(getString(R.string.noresult));
					strAdap.setTotalSoundAdded(getString(R.string.unknown));
					strAdap.setId(getString(R.string.unknown));
					rssStr.add(strAdap);
					strAdap = new StructureListMusic();
				}
				if (rssStr != null) {
					_adapter = new AdapterListMusic(listPlayers.this, rssStr);
					gridPlayerList.setAdapter(_adapter);
				}

			} catch (Exception e) {
				// On any failure while filling, the exception text becomes the title of an extra
				// row appended after any rows already added.
				strAdap.setTitle(e.toString());
				strAdap.setTotalSoundAdded(getString(R.string.unknown));
				strAdap.setId(getString(R.string.unknown));
				rssStr.add(strAdap);
				strAdap = new StructureListMusic();
				_adapter = new AdapterListMusic(listPlayers.this, rssStr);
				gridPlayerList.setAdapter(_adapter);
			}
			// Placed after try/catch so the progress dialog is dismissed on both the normal and
			// the exception path.
			pd.dismiss();
		}
	}

	// Save a new play list
	public class set_list_forSave extends AsyncTask<String, Void, Void> {
		Context context;
		String resultado = "";
		ProgressDialog pd;

		set_list_forSave(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(context, "",
					getString(R.string.save_list_element), true);

		}

		@Override
		protected Void doInBackground(String... arg0) {
			SeveralClass readListUsers = new SeveralClass(context);
			// arg0[0] is the typed name; the result is compared with "true" for success and
			// searched for "Error" on failure.
			resultado = readListUsers.setDataList_music(arg0[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On success the activity restarts itself; finish() removes the old instance so the
			// back stack holds only the refreshed one.
			if (resultado.equals("true")) {
				Toast toast = Toast.makeText(context,
						getString(R.string.saved_successfully),
						Toast.LENGTH_LONG);
				toast.show();
				pd.dismiss();
				// Refresh the Activity
				context.startActivity(new Intent(context, listPlayers.class));
				finish();
			} else if (resultado.contains("Error")) {
				Toast toast = Toast.makeText(context, resultado,
						Toast.LENGTH_LONG);
				toast.show();
				pd.dismiss();
			}

		}
	}

	// Delete the selected play lists
	public class set_list_delete extends AsyncTask<String, Void, Void> {
		Context context;
		String resultado = "";
		ProgressDialog pd;

		set_list_delete(Context c) {
			context = c;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(String... arg0) {
			SeveralClass readListUsers = new SeveralClass(context);
			// Passes the shared selection list itself; it is cleared only after a "true" result,
			// so a failed delete keeps the user's selection.
			resultado = readListUsers.deleteSelectedElements(global.arr_elem_delete);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (resultado.equals("true")) {
				Toast toast = Toast.makeText(context,
						getString(R.string.elemdeleted), Toast.LENGTH_LONG);
				toast.show();

				// Clear the selected IDs
				global.arr_elem_delete.clear();

				// Open the same activity to refresh the event
				context.startActivity(new Intent(context, listPlayers.class));
				finish();
			} else if (resultado.contains("Error")) {
				Toast toast = Toast.makeText(context, resultado,
						Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

	// Return the main menu on devices buttons
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacting only when the repeat count is 0 handles just the first press of a held Back
		// key; it goes to PrincipalMenu instead of the previous screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(this, PrincipalMenu.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
