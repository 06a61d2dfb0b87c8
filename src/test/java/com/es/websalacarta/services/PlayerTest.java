package com.es.websalacarta.services;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.es.websalacarta.AppHost;
import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 8: the player screen and the playback service it starts. */
public class PlayerTest extends AppHost {

    /** Starts the service the way Android does when the player asks for it. */
    private ServiceController<ServicePlayMusic> startedService() {
        Intent start = shadowOf(global).getNextStartedService();
        assertEquals(ServicePlayMusic.class.getName(), start.getComponent().getClassName());
        ServiceController<ServicePlayMusic> service = Robolectric.buildService(ServicePlayMusic.class, start).create().startCommand(0, 1);
        serviceRunning(true);
        return service;
    }

    private DataSource playing(ServiceController<ServicePlayMusic> service) {
        return shadowOf(service.get().mplayer).getDataSource();
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String title(PlayerSounds player) {
        return ((TextView) player.findViewById(R.id.textTitleActyalPlay)).getText().toString();
    }

    @Test
    public void oneFilePlaysPausesAtASavedPositionAndStepsThroughItsFolder() throws Exception {
        String music = folder("Music");
        for (String name : asList("a.mp3", "b.mp3", "c.mp3")) {
            audio(music, name, "Ann", "First", 60000);
        }
        List<String> order = names(music);
        global.setpathSD(music);
        global.setTitle(order.get(1));
        global.setTrack_Length(60000);

        PlayerSounds player = open(PlayerSounds.class);
        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> service = startedService();
        assertEquals(DataSource.toDataSource(music + "/" + order.get(1)), playing(service));
        assertTrue(service.get().mplayer.isPlaying());

        play(3000);
        waitFor(() -> global.getEdited_track() >= 3000);
        player.findViewById(R.id.gonext).performClick();
        waitFor(() -> DataSource.toDataSource(music + "/" + order.get(2)).equals(playing(service)));
        assertEquals(order.get(2), title(player));
        assertEquals(0, service.get().mplayer.getCurrentPosition());
        player.findViewById(R.id.gopast).performClick();
        waitFor(() -> DataSource.toDataSource(music + "/" + order.get(1)).equals(playing(service)));

        play(3000);
        waitFor(() -> global.getEdited_track() >= 3000);
        player.findViewById(R.id.pause).performClick();
        assertEquals(ServicePlayMusic.class.getName(), shadowOf(global).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        serviceRunning(false);
        assertEquals(String.valueOf(global.getEdited_track()), read(order.get(1) + ".txt")[0]);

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
        play(60000);
        waitFor(() -> shadowOf(ended.get()).isStoppedBySelf());
        ended.destroy();
        serviceRunning(false);
        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> again = startedService();
        assertEquals(DataSource.toDataSource(music + "/" + order.get(1)), playing(again));
        assertEquals(0, again.get().mplayer.getCurrentPosition());

        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        List<Notification> shown = shadowOf((NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(PlayerSounds.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void playlistListsItsTracksJumpsOnTapGoesOnAtTheEndAndStopsAfterTheLast() throws Exception {
        String music = folder("Music");
        audio(music, "a.mp3", "Ann", "First", 60000);
        audio(music, "b.mp3", "Bob", "Second", 2000);
        audio(music, "c.mp3", "Cid", "Third", 2000);
        SeveralClass db = new SeveralClass(global);
        db.setDataList_music("Road");
        db.insertAllSelectedSongs(music, new ArrayList<String>(asList("1###a.mp3", "1###b.mp3", "1###c.mp3")));

        PlayerSounds player = open(PlayerSounds.class, new Intent(global, PlayerSounds.class)
                .putExtra("titulo", "Road").putExtra("idPos", "1").putExtra("cantidad", "Songs: 3"));
        LinearLayout tracks = (LinearLayout) ((TableLayout) player.findViewById(R.id.getPhone)).getChildAt(0);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < tracks.getChildCount(); i += 3) {
            shown.add(((TextView) tracks.getChildAt(i)).getText().toString());
        }
        assertEquals(asList("a.mp3", "b.mp3", "c.mp3"), shown);

        player.findViewById(R.id.play).performClick();
        ServiceController<ServicePlayMusic> service = startedService();
        assertEquals(DataSource.toDataSource(music + "/a.mp3"), playing(service));

        tracks.getChildAt(3).performClick();
        waitFor(() -> DataSource.toDataSource(music + "/b.mp3").equals(playing(service)));
        assertEquals("b.mp3", title(player));

        play(2500);
        waitFor(() -> DataSource.toDataSource(music + "/c.mp3").equals(playing(service)));
        play(2500);
        Intent[] stopped = new Intent[1];
        waitFor(() -> (stopped[0] = shadowOf(global).getNextStoppedService()) != null);
        service.destroy();
        service.get().updater.run();
        assertEquals(ServicePlayMusic.class.getName(), stopped[0].getComponent().getClassName());
        serviceRunning(false);
        player.findViewById(R.id.play).performClick();
        assertEquals(DataSource.toDataSource(music + "/a.mp3"), playing(startedService()));
    }
}
