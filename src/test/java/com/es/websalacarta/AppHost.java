package com.es.websalacarta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.es.websalacarta.classes.GlobalVar;
import com.es.websalacarta.classes.ReadWriteFile;
import com.es.websalacarta.services.ServicePlayMusic;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone the tests drive the app on: a temporary folder as its mounted storage card, audio
 * files whose metadata and playback the host's media shadows answer, and the screens the app
 * starts, opened in turn as Android would open them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    protected GlobalVar global;

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageDirectory(card.getRoot().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        global = (GlobalVar) RuntimeEnvironment.getApplication();
    }

    /** A folder of the card, made with the given sub-folders. */
    protected String folder(String name, String... subfolders) {
        File dir = new File(card.getRoot(), name);
        for (String sub : subfolders) {
            new File(dir, sub).mkdirs();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** An audio file that the host's retriever and player know, lasting the given ms. */
    protected String audio(String dir, String name, String artist, String album, int ms) throws IOException {
        String path = dir + "/" + name;
        new File(path).createNewFile();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return path;
    }

    /** The names of a folder in the order the app reads them. */
    protected List<String> names(String dir) {
        List<String> names = new ArrayList<String>();
        for (File f : new File(dir).listFiles()) {
            names.add(f.getName());
        }
        return names;
    }

    protected void write(String file, String... lines) {
        new ReadWriteFile(global).WriteList(lines, file);
    }

    protected String[] read(String file) {
        return new ReadWriteFile(global).ReadFile(file);
    }

    protected boolean exists(String file) {
        return global.getFileStreamPath(file).exists();
    }

    /** What the host answers when asked whether the playback service runs. */
    protected void serviceRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<ActivityManager.RunningServiceInfo>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(global, ServicePlayMusic.class);
            services.add(info);
        }
        shadowOf((ActivityManager) global.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(global, screen));
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last, checking it is the expected one. */
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's once-a-second tickers run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 100) {
                throw new AssertionError("condition not reached in 5 s");
            }
            Thread.sleep(50);
            idle();
        }
    }

    /** Row i of a list as it shows on the screen, or as its adapter draws it when not laid out. */
    protected static View row(AdapterView<?> list, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View shown = list.getChildAt(i - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(i, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, in the given view's id. */
    protected static List<String> column(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    protected static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }
}
