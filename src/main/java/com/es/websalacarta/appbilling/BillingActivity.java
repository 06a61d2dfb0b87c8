package com.es.websalacarta.appbilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.easysoundplayer.PrincipalMenu;
import com.es.websalacarta.easysoundplayer.R;

/**
 * Buys the remove-ads item. Only a bought item writes AppBilling.txt, the file every screen
 * checks before it shows the banner. The main menu closed itself to open this screen, so it is
 * opened again in both cases.
 */
public class BillingActivity extends Activity {
	private static String BILLING = "AppBilling.txt";
	private static String ITEM_REMOVE_ADS = "remove_ads";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BillingService.purchase(this, ITEM_REMOVE_ADS)) {
			new ReadWriteFile(this).WriteList(new String[]{ITEM_REMOVE_ADS}, BILLING);
			Toast.makeText(this, getString(R.string.yuoarePremium), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.notbought), Toast.LENGTH_LONG).show();
		}
		startActivity(new Intent(this, PrincipalMenu.class));
		finish();
	}
}
