/*
 * Tests the folder screen's music list on a card folder holding tagged files, an untagged file, or
 * no audio at all. Also tests the playlist dialogs reached from that screen's menu and from the
 * main menu. Rows are matched by name rather than position, because the folder's listing order is
 * not fixed.
 */
package com.es.websalacarta;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.DirectorySearcher;
import com.es.websalacarta.easysoundplayer.PlayerSounds;
import com.es.websalacarta.easysoundplayer.PrincipalAlctivity;
import com.es.websalacarta.easysoundplayer.PrincipalMenu;
import com.es.websalacarta.easysoundplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The music of the chosen folder, and the dialogs that open a playlist from there. */
public class FolderMusicTest extends AppHost {

    @Test
    public void listsEachAudioFileWithItsTagsAndOpensThePlayerOnTap() throws Exception {
        String music = folder("Music", "Live");
        // 185000 ms is 3 min 5 s, which the row shows as "Time: 3:5", with no zero padding.
        audio(music, "a.mp3", "Ann", "First", 185000);
        audio(music, "b.wav", "Bob", "Second", 61000);
        // Created without metadata, so its row falls back to "Time: 0:0".
        new File(music, "c.mp3").createNewFile();
        global.setpathSD(music);

        PrincipalAlctivity screen = open(PrincipalAlctivity.class);
        ListView list = screen.findViewById(R.id.gridMusicMp3);
        List<String> titles = column(list, R.id.textNameFile);
        // The titles are copied before sorting so that titles keeps the list's own order for
        // indexOf below. The sub-folder Live gets no row here.
        assertEquals(asList("a.mp3", "b.wav", "c.mp3"), sorted(new ArrayList<String>(titles)));
        View a = row(list, titles.indexOf("a.mp3"));
        assertEquals(asList("Artist: Ann", "Album: First", "Time: 3:5"),
                asList(text(a, R.id.textArtistUser), text(a, R.id.textAlbumUser), text(a, R.id.textTrackUser)));

        View c = row(list, titles.indexOf("c.mp3"));
        assertEquals("Time: 0:0", text(c, R.id.textTrackUser));
        c.findViewById(R.id.backmp3selected).performClick();
        PlayerSounds unknown = next(screen, PlayerSounds.class);
        assertEquals("c.mp3", text(unknown.getWindow().getDecorView(), R.id.textTitleActyalPlay));
        unknown.findViewById(R.id.play).performClick();
        // Gives the player's once-a-second ticker time to run once while the untagged file plays.
        // The check after it expects no service to have been stopped.
        Thread.sleep(1100);
        idle();
        assertNull(shadowOf(global).getNextStoppedService());
        a.findViewById(R.id.backmp3selected).performClick();
        PlayerSounds player = next(screen, PlayerSounds.class);
        assertEquals("a.mp3", text(player.getWindow().getDecorView(), R.id.textTitleActyalPlay));

        // Opened directly, with no intent extras, the browser lists only the sub-folder Live and
        // none of the audio files.
        DirectorySearcher browser = open(DirectorySearcher.class);
        assertEquals(asList("Live"), column(browser.findViewById(R.id.gridMenuPrin), R.id.textNameUser));
    }

    @Test
    public void folderWithoutAudioShowsTheNoAudioRow() {
        global.setpathSD(folder("Empty"));
        PrincipalAlctivity screen = open(PrincipalAlctivity.class);
        assertEquals(asList(screen.getString(R.string.noresultmp3folferdefaukt)),
                column(screen.findViewById(R.id.gridMusicMp3), R.id.textNameFile));
    }

    @Test
    public void playlistDialogsOpenOnlyListsThatHaveSongs() throws Exception {
        String music = folder("Music");
        SeveralClass db = new SeveralClass(global);
        // A fresh database numbers the lists from 1 through AUTOINCREMENT, so Ten gets id 1 and
        // Empty gets id 2.
        db.setDataList_music("Ten");
        db.setDataList_music("Empty");
        ArrayList<String> ten = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            // Each entry is the list id 1, then "###", then the file name, with the folder path
            // and its slash cut off.
            ten.add("1###" + audio(music, "s" + i + ".mp3", "Ann", "First", 60000).substring(music.length() + 1));
        }
        db.insertAllSelectedSongs(music, ten);
        global.setpathSD(music);

        PrincipalAlctivity screen = open(PrincipalAlctivity.class);
        shadowOf(screen).clickMenuItem(R.id.listplaymenu);
        ListView lists = ShadowDialog.getLatestDialog().findViewById(R.id.getLists);
        int row = column(lists, R.id.titulo).indexOf("Ten");
        assertEquals("Songs: 10", text(row(lists, row), R.id.cantidad));
        lists.performItemClick(row(lists, row), row, row);
        // Picking the row starts a screen that carries the list's id as the idPos extra.
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("idPos"));

        PrincipalMenu menu = open(PrincipalMenu.class);
        // Entry 2 of the main menu's grid, "Play a playlist", opens the same dialog.
        row((GridView) menu.findViewById(R.id.gridView1), 2).findViewById(R.id.imageButton).performClick();
        ListView fromMenu = ShadowDialog.getLatestDialog().findViewById(R.id.getLists);
        int empty = column(fromMenu, R.id.titulo).indexOf("Empty");
        fromMenu.performItemClick(row(fromMenu, empty), empty, empty);
        // Picking the list with no songs starts no screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
