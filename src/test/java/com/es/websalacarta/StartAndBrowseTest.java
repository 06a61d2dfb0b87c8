/*
 * Drives the splash screen and the folder browser under Robolectric. It asserts which screen the
 * splash opens for each stored state, and how the browser enters folders, goes up, opens typed
 * paths and saves a path on long press. routed() builds a fresh splash each time, steps the main
 * looper across the two-second mark, and keeps the launched intent in started so the player can be
 * opened with the same extras. Steps within a test depend on order, because each routed() call
 * sees every file and database row written before it.
 */
package com.es.websalacarta;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.DirectorySearcher;
import com.es.websalacarta.easysoundplayer.InsPrincipalActivity;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.PrincipalMenu;
import com.es.websalacarta.easysoundplayer.R;
import com.es.websalacarta.services.ServicePlayMusic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash's routing and the folder browser. */
public class StartAndBrowseTest extends AppHost {
    private Intent started;

    /** The screen the splash opens once its two seconds have passed. */
    private String routed() {
        Activity splash = Robolectric.buildActivity(InsPrincipalActivity.class).setup().get();
        // Idling 1900 ms and asserting that nothing has started pins the lower bound: a launch
        // before two seconds fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The remaining 100 ms makes 2000 ms in total, so the launch must have happened by now; if
        // it has not, the null intent makes the following line throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (started = shadowOf(splash).getNextStartedActivity()).getComponent().getClassName();
    }

    @Test
    public void splashRoutesByWhatIsRememberedAndDropsRowsOfGoneFiles() throws Exception {
        // With nothing stored the splash opens the browser, and a firsTime.txt without a folder
        // line still leads there.
        assertEquals(DirectorySearcher.class.getName(), routed());
        write("firsTime.txt");
        assertEquals(DirectorySearcher.class.getName(), routed());

        String music = folder("Music");
        audio(music, "a.mp3", "Ann", "First", 60000);
        write("firsTime.txt", music);
        SeveralClass db = new SeveralClass(global);
        db.setDataList_music("Road");
        // One existing and one missing file go into the list as "id###name" entries, so the
        // splash's cleanup has something to drop.
        db.insertAllSelectedSongs(music, new ArrayList<String>(asList("1###a.mp3", "1###gone.mp3")));
        assertEquals(PrincipalMenu.class.getName(), routed());
        // Only the row for the existing file survives, in "id|folder/name" form; the gone.mp3 row
        // was removed during routing.
        assertEquals(asList("1|" + music + "/a.mp3"), db.getDataFile_FromList("1"));

        // A position file for the current title, holding 4200, is what turns the route from the
        // menu to the player.
        write("a.mp3.txt", "4200");
        assertEquals(PlayerSounds.class.getName(), routed());
        PlayerSounds player = open(PlayerSounds.class, started);
        View screen = player.getWindow().getDecorView();
        assertEquals("a.mp3", text(screen, R.id.textTitleActyalPlay));
        // 4200 ms shows as whole seconds, "00:04", and the seek bar sits at 4000: the position is
        // cut to whole seconds before both are set.
        assertEquals("00:04", text(screen, R.id.timer));
        assertEquals(4000, ((SeekBar) player.findViewById(R.id.seekBar1)).getProgress());
        LinearLayout details = (LinearLayout) ((TableLayout) player.findViewById(R.id.getPhone)).getChildAt(0);
        assertEquals("Artist: Ann", ((TextView) details.getChildAt(0)).getText().toString());
        assertEquals("Album: First", ((TextView) details.getChildAt(1)).getText().toString());
        // The 60000 ms length shows as minutes and seconds with no padding: 60000 gives 1 minute
        // and 0 seconds, printed "1:0".
        assertEquals("Time: 1:0", ((TextView) details.getChildAt(2)).getText().toString());
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The listener captures every MediaPlayer created from here on, including the one inside
        // the service, which the test cannot reach any other way.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
        player.findViewById(R.id.play).performClick();
        // Robolectric records started services but does not run them, so the service is built from
        // the intent that the play click sent.
        Robolectric.buildService(ServicePlayMusic.class, shadowOf(global).getNextStartedService()).create();
        assertEquals(DataSource.toDataSource(music + "/a.mp3"), shadowOf(players.get(0)).getDataSource());
        // Playback resumes at the saved 4200 ms rather than at the 4000 shown on the bar.
        assertEquals(4200, players.get(0).getCurrentPosition());

        // The title is cleared and the position file rewritten so the menu path starts from the
        // same stored state; the first grid row's image button then opens the player on a.mp3.
        global.setTitle("");
        write("a.mp3.txt", "4200");
        PrincipalMenu menu = open(PrincipalMenu.class);
        row((GridView) menu.findViewById(R.id.gridView1), 0).findViewById(R.id.imageButton).performClick();
        assertEquals("a.mp3", text(next(menu, PlayerSounds.class).getWindow().getDecorView(), R.id.textTitleActyalPlay));

        global.deleteFile("a.mp3.txt");
        // With the position file gone but the service reported as running, the splash still routes
        // to the player.
        serviceRunning(true);
        assertEquals(PlayerSounds.class.getName(), routed());
    }

    @Test
    public void browserEntersGoesUpOpensTypedPathAndRemembersOnLongPress() throws Exception {
        // Root of the shadow storage card, used to build the expected paths below.
        String root = card.getRoot().getAbsolutePath();
        String music = folder("Music", "Live");
        audio(music, "a.mp3", "Ann", "First", 60000);
        folder("Podcasts", "2026");

        DirectorySearcher browser = open(DirectorySearcher.class);
        ListView list = browser.findViewById(R.id.gridMenuPrin);
        // The names are sorted first, because the browser's listing order is not part of what is
        // checked.
        assertEquals(asList("Music", "Podcasts"), sorted(column(list, R.id.textNameUser)));
        row(list, column(list, R.id.textNameUser).indexOf("Music")).findViewById(R.id.backselected).performClick();

        DirectorySearcher inMusic = next(browser, DirectorySearcher.class);
        // Plain browsing hides addToReplayList; it only appears when an idList extra is passed, as
        // in the last block.
        assertEquals(View.GONE, inMusic.findViewById(R.id.addToReplayList).getVisibility());
        assertEquals(View.VISIBLE, inMusic.findViewById(R.id.textinputalert).getVisibility());
        assertEquals(music, text(inMusic.getWindow().getDecorView(), R.id.pathdefault));
        assertEquals(asList("Live"), column(inMusic.findViewById(R.id.gridMenuPrin), R.id.textNameUser));
        inMusic.findViewById(R.id.upbuttongo).performClick();

        DirectorySearcher up = next(inMusic, DirectorySearcher.class);
        // Going up from Music shows the root with a trailing slash.
        assertEquals(root + "/", text(up.getWindow().getDecorView(), R.id.pathdefault));
        assertEquals(asList("Music", "Podcasts"), sorted(column(up.findViewById(R.id.gridMenuPrin), R.id.textNameUser)));
        ((EditText) up.findViewById(R.id.pathdefault)).setText(root + "/Podcasts");
        up.findViewById(R.id.buttongo).performClick();

        DirectorySearcher typed = next(up, DirectorySearcher.class);
        ListView podcasts = typed.findViewById(R.id.gridMenuPrin);
        assertEquals(asList("2026"), column(podcasts, R.id.textNameUser));
        View held = row(podcasts, 0).findViewById(R.id.backselected);
        long down = SystemClock.uptimeMillis();
        // A long press is simulated with raw touches: down, then an idle past the system
        // long-press timeout with a 100 ms margin so the long-press callback fires, then up.
        held.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        held.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Compared as File objects so a trailing-slash difference in the saved line does not
        // matter.
        assertEquals(new File(root, "Podcasts/2026"), new File(read("firsTime.txt")[0]));
        assertEquals(typed.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        next(typed, PrincipalMenu.class);
        // Saving opens the menu exactly once; a second start would show up here.
        assertNull(shadowOf(typed).getNextStartedActivity());

        DirectorySearcher again = open(DirectorySearcher.class);
        // Once a path is remembered, menubutton shows and Back leads to the menu.
        assertEquals(View.VISIBLE, again.findViewById(R.id.menubutton).getVisibility());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(again, PrincipalMenu.class);

        global.setpathSD(root);
        // The idList extra puts the browser in list-picking mode, starting from the root set just
        // above.
        DirectorySearcher picker = open(DirectorySearcher.class, new Intent(global, DirectorySearcher.class).putExtra("idList", "1"));
        row(picker.findViewById(R.id.gridMenuPrin), 0).findViewById(R.id.backselected).performClick();
        assertEquals(View.VISIBLE, next(picker, DirectorySearcher.class).findViewById(R.id.addToReplayList).getVisibility());
    }

    @Test
    public void missingOrReadOnlyStorageShowsAMessageAndDisablesGo() {
        // An unmounted card shows the prefixed not-found message and disables buttongo, so no path
        // can be opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DirectorySearcher missing = open(DirectorySearcher.class);
        TextView alert = missing.findViewById(R.id.alertNoSD);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Error:: " + missing.getString(R.string.sdCardNotFound), alert.getText().toString());
        assertFalse(missing.findViewById(R.id.buttongo).isEnabled());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        DirectorySearcher readOnly = open(DirectorySearcher.class);
        // The read-only message is a fixed text rather than a string resource.
        assertEquals("Error:: SDCard readOnly", ((TextView) readOnly.findViewById(R.id.alertNoSD)).getText().toString());
        assertFalse(readOnly.findViewById(R.id.buttongo).isEnabled());
    }
}
