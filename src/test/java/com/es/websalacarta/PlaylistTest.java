/*
 * Tests the playlist screen: creating lists, refusing an empty name, deleting a marked list, and
 * adding ticked songs or a whole folder through the browser. It also tests reordering and deleting
 * files in the edit screen. Most actions restart their own screen, so each step goes through next
 * to reach the new instance before checking it. Rows are found by the text of their name view.
 */
package com.es.websalacarta;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.es.websalacarta.classes.SeveralClass;
import com.es.websalacarta.easysoundplayer.DirDelFileList;
import com.es.websalacarta.easysoundplayer.DirectorySearcher;
import com.es.websalacarta.easysoundplayer.R;
import com.es.websalacarta.easysoundplayer.listPlayers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The playlists, adding songs to one and editing one. */
public class PlaylistTest extends AppHost {

    /**
     * Presses the positive button of the latest confirmation alert, then idles so its action and
     * any screen it starts have run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Finds the row whose nameId text equals name and clicks that row's viewId view.
     */
    private static void tap(ListView list, String name, int nameId, int viewId) {
        row(list, column(list, nameId).indexOf(name)).findViewById(viewId).performClick();
    }

    @Test
    public void createsListsRefusesAnEmptyNameAndDeletesAMarkedListAfterConfirming() {
        listPlayers screen = open(listPlayers.class);
        // Pressing add while the name box is empty shows a toast and stores no list.
        screen.findViewById(R.id.butAddNewLister).performClick();
        assertEquals(screen.getString(R.string.notextName), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new SeveralClass(global).getDataList_music().size());

        for (String name : asList("Road", "Rock")) {
            ((EditText) screen.findViewById(R.id.addNewElement)).setText(name);
            screen.findViewById(R.id.butAddNewLister).performClick();
            idle();
            // Each add restarts the screen, so the loop continues with the new instance.
            screen = next(screen, listPlayers.class);
        }
        ListView lists = screen.findViewById(R.id.gridPlayerList);
        // Lists show newest first, and Rock was added after Road.
        assertEquals(asList("Rock", "Road"), column(lists, R.id.nameList));
        assertEquals(asList("Songs: 0", "Songs: 0"), column(lists, R.id.countfileslist));

        tap(lists, "Road", R.id.nameList, R.id.bckselectedgroup);
        // Row 1 is Road. Redrawing it from the adapter shows the background of a marked list.
        View redrawn = lists.getAdapter().getView(1, null, lists);
        assertEquals(Color.parseColor("#eaeaea"), ((ColorDrawable) redrawn.findViewById(R.id.bckselectedgroup).getBackground()).getColor());
        screen.findViewById(R.id.butdeletePlaylist).performClick();
        confirm();
        // After the confirmation, the screen restarts without the marked list.
        listPlayers after = next(screen, listPlayers.class);
        assertEquals(asList("Rock"), column(after.findViewById(R.id.gridPlayerList), R.id.nameList));
    }

    @Test
    public void addsTheTickedSongsOrAllOfAFolderToAList() throws Exception {
        String music = folder("Music", "Live");
        for (String name : asList("a.mp3", "b.mp3", "c.ogg")) {
            audio(music, name, "Ann", "First", 60000);
        }
        global.setpathSD(music);
        new SeveralClass(global).setDataList_music("Road");

        listPlayers lists = open(listPlayers.class);
        row(lists.findViewById(R.id.gridPlayerList), 0).findViewById(R.id.botaddFiles).performClick();
        DirectorySearcher picker = next(lists, DirectorySearcher.class);
        ListView files = picker.findViewById(R.id.gridMenuPrin);
        // Sorted because the folder order is not fixed. Opened from a playlist, the browser shows
        // the audio files beside the sub-folder.
        assertEquals(asList("Live", "a.mp3", "b.mp3", "c.ogg"), sorted(column(files, R.id.textNameUser)));
        tap(files, "a.mp3", R.id.textNameUser, R.id.backselected);
        tap(files, "c.ogg", R.id.textNameUser, R.id.backselected);
        // Adds only the ticked files, a.mp3 and c.ogg, to Road.
        picker.findViewById(R.id.addToReplayList).performClick();
        idle();

        listPlayers added = next(picker, listPlayers.class);
        ListView addedLists = added.findViewById(R.id.gridPlayerList);
        assertEquals("Songs: 2", text(row(addedLists, 0), R.id.countfileslist));
        row(addedLists, 0).findViewById(R.id.botaddFiles).performClick();
        DirectorySearcher again = next(added, DirectorySearcher.class);
        ListView ticked = again.findViewById(R.id.gridMenuPrin);
        List<String> names = column(ticked, R.id.textNameUser);
        // Reopening the browser ticks the files the list already holds.
        assertTrue(((CheckBox) row(ticked, names.indexOf("a.mp3")).findViewById(R.id.selectedCheck)).isChecked());
        assertFalse(((CheckBox) row(ticked, names.indexOf("b.mp3")).findViewById(R.id.selectedCheck)).isChecked());

        again.findViewById(R.id.addToReplayAll).performClick();
        idle();
        listPlayers all = next(again, listPlayers.class);
        // Adding all three folder files to a list of two gives 5, so files already in the list are
        // added again, not skipped.
        assertEquals("Songs: 5", text(row(all.findViewById(R.id.gridPlayerList), 0), R.id.countfileslist));
    }

    @Test
    public void editReordersBySwapAndDeletesATickedFileAfterConfirming() throws Exception {
        String music = folder("Music");
        SeveralClass db = new SeveralClass(global);
        db.setDataList_music("Road");
        // Road has id 1 in a fresh database, and the files keep the order of their row ids.
        db.insertAllSelectedSongs(music, new ArrayList<String>(asList("1###a.mp3", "1###b.mp3", "1###c.mp3")));

        listPlayers lists = open(listPlayers.class);
        row(lists.findViewById(R.id.gridPlayerList), 0).findViewById(R.id.botDelFiles).performClick();
        DirDelFileList edit = next(lists, DirDelFileList.class);
        ListView files = edit.findViewById(R.id.gridDeleteList);
        assertEquals(asList("a.mp3", "b.mp3", "c.mp3"), column(files, R.id.nameFileLst));

        tap(files, "a.mp3", R.id.nameFileLst, R.id.reorderapp);
        Dialog reorder = ShadowDialog.getLatestDialog();
        ((Spinner) reorder.findViewById(R.id.spinner1)).setSelection(3);
        // Choosing spinner entry 3 for a.mp3 swaps it with c.mp3 and leaves b.mp3 in the middle. A
        // move would have given b, c, a instead.
        reorder.findViewById(R.id.buttonReorder).performClick();
        DirDelFileList reordered = next(edit, DirDelFileList.class);
        ListView swapped = reordered.findViewById(R.id.gridDeleteList);
        assertEquals(asList("c.mp3", "b.mp3", "a.mp3"), column(swapped, R.id.nameFileLst));

        tap(swapped, "b.mp3", R.id.nameFileLst, R.id.delete_item);
        // Removes only the ticked b.mp3 once confirmed, and keeps the swapped order of the
        // remaining files.
        reordered.findViewById(R.id.butdeleteFilePlayList).performClick();
        confirm();
        DirDelFileList after = next(reordered, DirDelFileList.class);
        assertEquals(asList("c.mp3", "a.mp3"), column(after.findViewById(R.id.gridDeleteList), R.id.nameFileLst));

        // The back key leaves the edit screen and starts the playlist screen.
        after.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(after, listPlayers.class);
    }
}
