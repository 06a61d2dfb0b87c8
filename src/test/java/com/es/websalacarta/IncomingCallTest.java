/*
 * Tests that a ringing phone stops the playback service only while that service runs. When it
 * does, the track's position and the list index are saved to files, and the player reads them back
 * when it opens with nothing in memory.
 */
package com.es.websalacarta;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.R;
import com.es.websalacarta.services.ServicePlayMusic;

import org.junit.Test;

import java.util.ArrayList;

/** A ringing phone stops playback and saves where it was, and the player restores it. */
public class IncomingCallTest extends AppHost {

    /**
     * Broadcasts a phone-state change, then idles the main looper so the app's receivers have run
     * before the test checks.
     */
    private void phone(String state) {
        global.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "600000000"));
        idle();
    }

    @Test
    public void ringingStopsTheRunningPlayerAndSavesTrackAndIndexForThePlayer() throws Exception {
        String music = folder("Music");
        audio(music, "a.mp3", "Ann", "First", 60000);
        audio(music, "b.mp3", "Bob", "Second", 60000);
        SeveralClass db = new SeveralClass(global);
        db.setDataList_music("Rock");
        db.setDataList_music("Road");
        db.insertAllSelectedSongs(music, new ArrayList<String>(asList("2###a.mp3", "2###b.mp3")));
        // Road is list 2 in a fresh database, and index 1 of its files is b.mp3.
        global.reproductor_list = db.getDataFile_FromList("2");
        global.setActualSelectList("2");
        global.setpos_Pista_actual(1);
        global.setTitle("b.mp3");
        global.setEdited_track(4200);

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // With the service reported as not running, ringing saves nothing and flags no call.
        assertFalse(exists("b.mp3.txt") || exists("index.txt") || global.getCallIncoming());
        assertNull(shadowOf(global).getNextStoppedService());
        phone(TelephonyManager.EXTRA_STATE_IDLE);

        serviceRunning(true);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(ServicePlayMusic.class.getName(), shadowOf(global).getNextStoppedService().getComponent().getClassName());
        assertTrue(global.getCallIncoming());
        // The file is named after the title plus ".txt" and holds the edited position in ms.
        assertArrayEquals(new String[]{"4200"}, read("b.mp3.txt"));
        // Holds the track index 1 and the list id 2, joined by a semicolon.
        assertArrayEquals(new String[]{"1;2"}, read("index.txt"));

        serviceRunning(false);
        // Clearing the in-memory state forces the player to take its title and position from the
        // saved files.
        global.reproductor_list.clear();
        global.setTitle("");
        global.setEdited_track(0);
        PlayerSounds player = open(PlayerSounds.class);
        assertEquals("b.mp3", ((TextView) player.findViewById(R.id.textTitleActyalPlay)).getText().toString());
        assertEquals("00:04", ((TextView) player.findViewById(R.id.timer)).getText().toString());
        // 4200 ms shows as 00:04 and puts the seek bar at 4000, both counted in whole seconds.
        assertEquals(4000, ((SeekBar) player.findViewById(R.id.seekBar1)).getProgress());
    }
}
