/*
 * Tests the main menu's six grid entries, the banner, and the remove-ads purchase, with the
 * billing result switched between bought and not bought. Every purchase attempt goes through
 * BillingActivity, which reopens the menu, so the test follows that chain with next.
 */
package com.es.websalacarta;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.vending.billing.BillingService;
import com.es.websalacarta.appbilling.BillingActivity;
import com.es.websalacarta.easysoundplayer.PrincipalAlctivity;
import com.es.websalacarta.easysoundplayer.PrincipalMenu;
import com.es.websalacarta.easysoundplayer.R;
import com.es.websalacarta.easysoundplayer.listPlayers;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu's entries, the banner and the remove-ads purchase. */
public class MainMenuTest extends AppHost {

    /**
     * The purchased flag is static and outlives a single test, so it is reset after each one.
     */
    @After
    public void unpaid() {
        BillingService.setPurchasedForTest(false);
    }

    /** Taps entry i of the menu's grid. */
    private static void tap(Activity menu, int i) {
        // Draws row i and clicks its button, then idles so that toasts, dialogs and started
        // screens are in place before the checks.
        row((GridView) menu.findViewById(R.id.gridView1), i).findViewById(R.id.imageButton).performClick();
        idle();
    }

    @Test
    public void eachOfTheSixEntriesLeadsWhereItShould() {
        // Stores the Music folder path in firsTime.txt before the menu opens.
        write("firsTime.txt", folder("Music"));
        PrincipalMenu menu = open(PrincipalMenu.class);
        GridView grid = menu.findViewById(R.id.gridView1);
        assertEquals(asList("Folder music", "Playlists", "Play a playlist", "About", "Donate", "Remove ads"), column(grid, R.id.textitle));

        tap(menu, 0);
        next(menu, PrincipalAlctivity.class);
        tap(menu, 1);
        next(menu, listPlayers.class);

        tap(menu, 2);
        // With no playlists in the database, entry 2 only shows a toast.
        assertEquals(menu.getString(R.string.noresult), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        tap(menu, 3);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.aboutTitle), shadowOf(about).getTitle().toString());
        assertEquals(menu.getString(R.string.about), shadowOf(about).getMessage().toString());

        tap(menu, 4);
        // Entry 4 opens the donation page through a view intent instead of one of the app's own
        // screens.
        Intent donate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertTrue(donate.getDataString().startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_donations"));

        tap(menu, 5);
        next(menu, BillingActivity.class);
    }

    @Test
    public void bannerShowsUntilRemoveAdsIsBought() {
        PrincipalMenu menu = open(PrincipalMenu.class);
        // On an unpaid install, an AdView is the first child of the banner layout.
        assertTrue(((LinearLayout) menu.findViewById(R.id.advertisment)).getChildAt(0) instanceof AdView);

        tap(menu, 5);
        BillingActivity unpaid = next(menu, BillingActivity.class);
        // A refused purchase writes no AppBilling.txt.
        assertFalse(exists("AppBilling.txt"));
        assertEquals(unpaid.getString(R.string.notbought), ShadowToast.getTextOfLatestToast());
        PrincipalMenu stillFree = next(unpaid, PrincipalMenu.class);

        BillingService.setPurchasedForTest(true);
        tap(stillFree, 5);
        BillingActivity paid = next(stillFree, BillingActivity.class);
        assertTrue(exists("AppBilling.txt"));
        assertEquals(paid.getString(R.string.yuoarePremium), ShadowToast.getTextOfLatestToast());
        PrincipalMenu premium = next(paid, PrincipalMenu.class);
        // Once AppBilling.txt exists, the reopened menu hides the banner layout.
        assertEquals(View.GONE, premium.findViewById(R.id.advertisment).getVisibility());

        // Cleared so that the toast checked below can only come from this tap.
        ShadowToast.reset();
        tap(premium, 5);
        assertEquals(premium.getString(R.string.yuoarePremium), ShadowToast.getTextOfLatestToast());
        // When the item is already bought, entry 5 only shows the premium toast and starts no
        // purchase.
        assertNull(shadowOf(premium).getNextStartedActivity());
    }
}
