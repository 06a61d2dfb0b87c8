/*
 * Tests the player screen together with ServicePlayMusic, both in single-file mode, which steps
 * through a folder, and in playlist mode. The service's runner thread works on real time, so the
 * tests mix Robolectric clock steps (play, idle) with waitFor polling and Thread.sleep.
 * startedService() turns each recorded start intent into a created service that has received one
 * start command. destroy() joins the runner thread, then idles so the updates it posted are
 * delivered. Each test leaves and reopens screens, and the reopened screen and notification must
 * reflect state kept by the service and by global.
 */
package com.es.websalacarta.services;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.es.websalacarta.AppHost;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player screen and the playback service it starts. */
public class PlayerTest extends AppHost {

    /** Starts the service the way Android does when the player asks for it. */
    private ServiceController<ServicePlayMusic> startedService() {
        Intent start = shadowOf(global).getNextStartedService();
        assertEquals(ServicePlayMusic.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1 are the first start command that Android would deliver.
        ServiceController<ServicePlayMusic> service = Robolectric.buildService(ServicePlayMusic.class, start).create().startCommand(0, 1);
        // Records through AppHost that the service now runs, matching its real state after
        // startCommand.
        serviceRunning(true);
        return service;
    }

    /** Destroys the service as Android does, then runs the last ticks its ticker posts on the way out. */
    private static void destroy(ServiceController<ServicePlayMusic> service) throws InterruptedException {
        // The runner thread is taken before destroy so the test can wait for it to end afterwards.
        Thread ticker = service.get().runner;
        service.destroy();
        ticker.join();
        // Ticks that the runner posted before it ended wait on the paused main looper until this
        // idle delivers them.
        idle();
    }

    private DataSource playing(ServiceController<ServicePlayMusic> service) {
        // Reads the file loaded into the service's MediaPlayer, as recorded by its shadow.
        return shadowOf(service.get().mplayer).getDataSource();
    }

    private static void play(long ms) {
        // Advancing the main looper's clock also advances shadow MediaPlayer positions and
        // completion events, which follow Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String title(PlayerSounds player) {
        return ((TextView) player.findViewById(R.id.textTitleActyalPlay)).getText().toString();
    }

    /** Back while playing leaves a notification, and Android destroys the screen. */
    private static void leave(ActivityController<PlayerSounds> screen) {
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.destroy();
    }

    /** The player screen as its notification opens it. */
    private ActivityController<PlayerSounds> reopen() {
        List<Notification> shown = shadowOf((NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The screen is built from the intent saved in the first notification's content
        // PendingIntent, so it gets the same extras the service stored.
        ActivityController<PlayerSounds> screen = Robolectric.buildActivity(PlayerSounds.class, shadowOf(shown.get(0).contentIntent).getSavedIntent()).setup();
        idle();
        return screen;
    }

    @Test
    public void oneFilePlaysPausesAtASavedPositionAndStepsThroughItsFolder() throws Exception {
        String music = folder("Music");
        for (String name : asList("a.mp3", "b.mp3", "c.mp3")) {
            audio(music, name, "Ann", "First", 60000);
        }
        // The expected order is taken from names rather than assumed alphabetical, and the middle
        // entry is chosen so both next and previous have somewhere to go.
        List<String> order = names(music);
        global.setpathSD(music);
        global.setTitle(order.get(1));
        global.setTrack_Length(60000);

        PlayerSounds player = open(PlayerSounds.class);
        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> service = startedService();
        assertEquals(DataSource.toDataSource(music + "/" + order.get(1)), playing(service));
        assertTrue(service.get().mplayer.isPlaying());
        // A second start command must answer START_STICKY.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));

        play(3000);
        // The service writes its position into global from its own thread, so the test polls
        // instead of asserting right after the clock step.
        waitFor(() -> global.getEdited_track() >= 3000);
        player.findViewById(R.id.gonext).performClick();
        waitFor(() -> DataSource.toDataSource(music + "/" + order.get(2)).equals(playing(service)));
        assertEquals(order.get(2), title(player));
        // Moving to the next file starts it from 0, not from the 3000 ms reached in the previous
        // one.
        assertEquals(0, service.get().mplayer.getCurrentPosition());
        player.findViewById(R.id.gopast).performClick();
        waitFor(() -> DataSource.toDataSource(music + "/" + order.get(1)).equals(playing(service)));

        play(3000);
        waitFor(() -> global.getEdited_track() >= 3000);
        player.findViewById(R.id.pause).performClick();
        assertEquals(ServicePlayMusic.class.getName(), shadowOf(global).getNextStoppedService().getComponent().getClassName());
        destroy(service);
        serviceRunning(false);
        // After pause and destroy, the position reached is saved to a file named after the track
        // plus ".txt".
        assertEquals(String.valueOf(global.getEdited_track()), read(order.get(1) + ".txt")[0]);

        // With the service stopped, next and previous only change the title: from index 2, two
        // previous steps reach 0, and one next returns to 1.
        player.findViewById(R.id.gonext).performClick();
        assertEquals(order.get(2), title(player));
        player.findViewById(R.id.gopast).performClick();
        player.findViewById(R.id.gopast).performClick();
        assertEquals(order.get(0), title(player));
        player.findViewById(R.id.gonext).performClick();

        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> ended = startedService();
        int from = global.getEdited_track();
        play(1000);
        waitFor(() -> global.getEdited_track() > from);
        // 60000 ms passes the end of the track; in single-file mode the service then stops itself.
        play(60000);
        waitFor(() -> shadowOf(ended.get()).isStoppedBySelf());
        destroy(ended);
        serviceRunning(false);
        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> again = startedService();
        assertEquals(DataSource.toDataSource(music + "/" + order.get(1)), playing(again));
        // After a track has played to its end, pressing play starts it from 0 rather than from a
        // saved position.
        assertEquals(0, again.get().mplayer.getCurrentPosition());

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        List<Notification> shown = shadowOf((NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Back while playing posts exactly one notification, and it reopens PlayerSounds.
        assertEquals(1, shown.size());
        assertEquals(PlayerSounds.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void playlistListsItsTracksJumpsOnTapGoesOnAtTheEndAndStopsAfterTheLast() throws Exception {
        String music = folder("Music");
        audio(music, "a.mp3", "Ann", "First", 60000);
        // The last two tracks last 2000 ms each, so a 2500 ms clock step carries playback past
        // each one.
        audio(music, "b.mp3", "Bob", "Second", 2000);
        audio(music, "c.mp3", "Cid", "Third", 2000);
        SeveralClass db = new SeveralClass(global);
        db.setDataList_music("Road");
        db.insertAllSelectedSongs(music, new ArrayList<String>(asList("1###a.mp3", "1###b.mp3", "1###c.mp3")));

        ActivityController<PlayerSounds> screen = Robolectric.buildActivity(PlayerSounds.class, new Intent(global, PlayerSounds.class)
                .putExtra("titulo", "Road").putExtra("idPos", "1").putExtra("cantidad", "Songs: 3")).setup();
        idle();
        LinearLayout tracks = (LinearLayout) ((TableLayout) screen.get().findViewById(R.id.getPhone)).getChildAt(0);
        List<String> shown = new ArrayList<String>();
        // Each track takes three child views with its name first, so stepping by 3 collects the
        // names.
        for (int i = 0; i < tracks.getChildCount(); i += 3) {
            shown.add(((TextView) tracks.getChildAt(i)).getText().toString());
        }
        assertEquals(asList("a.mp3", "b.mp3", "c.mp3"), shown);
        screen.get().findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> first = startedService();
        assertEquals(DataSource.toDataSource(music + "/a.mp3"), playing(first));

        leave(screen);
        // The real-time sleeps give the runner thread time to post at least one update.
        Thread.sleep(1100);
        ActivityController<PlayerSounds> again = reopen();
        PlayerSounds player = again.get();
        SeekBar left = screen.get().findViewById(R.id.seekBar1);
        int at = left.getProgress();
        play(3000);
        waitFor(() -> global.getEdited_track() >= at + 2000);
        Thread.sleep(1100);
        idle();
        // The destroyed screen's seek bar keeps its old progress while playback moves at least
        // 2000 ms further, so updates reach only the live screen.
        assertEquals(at, left.getProgress());
        player.findViewById(R.id.pause).performClick();
        shadowOf(global).getNextStoppedService();
        destroy(first);
        serviceRunning(false);
        // Stopping while on the first track of list 1 leaves "0;1" in index.txt.
        assertEquals("0;1", read("index.txt")[0]);

        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> service = startedService();
        assertEquals(DataSource.toDataSource(music + "/a.mp3"), playing(service));
        tracks = (LinearLayout) ((TableLayout) player.findViewById(R.id.getPhone)).getChildAt(0);
        // Child 3 is the name view of the second track (1 × 3), and tapping it jumps straight to
        // b.mp3.
        tracks.getChildAt(3).performClick();
        waitFor(() -> DataSource.toDataSource(music + "/b.mp3").equals(playing(service)));
        assertEquals("b.mp3", title(player));

        play(2500);
        // b.mp3 ends within the 2500 ms, so playback moves on to c.mp3 by itself.
        waitFor(() -> DataSource.toDataSource(music + "/c.mp3").equals(playing(service)));
        leave(again);
        play(2500);
        waitFor(() -> global.getpos_Pista_actual() == 3);
        Thread.sleep(2100);
        idle();
        // After c.mp3 ends, the track position reads 3 and stays 3 through further time, so
        // nothing plays after the last track.
        assertEquals(3, global.getpos_Pista_actual());

        PlayerSounds last = reopen().get();
        Intent[] stopped = new Intent[1];
        // The stop request comes from the runner thread, so the test polls until one is recorded.
        waitFor(() -> (stopped[0] = shadowOf(global).getNextStoppedService()) != null);
        destroy(service);
        assertEquals(ServicePlayMusic.class.getName(), stopped[0].getComponent().getClassName());
        serviceRunning(false);
        last.findViewById(R.id.play).performClick();
        // Pressing play on the reopened screen starts the list again from a.mp3.
        assertEquals(DataSource.toDataSource(music + "/a.mp3"), playing(startedService()));
    }
}
