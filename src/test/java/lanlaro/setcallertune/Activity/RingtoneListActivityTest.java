/*
 * Checks the caller-tune list from a fresh install: on disk, in the MediaStore inserts Robolectric
 * records, and in RingtoneListActivity's static lists. The first launch must copy 23 raw tones
 * byte for byte. The setting icon must copy a row's tone into the picked-tone folder and open the
 * send panel. No ad may appear, and each screen must drop its pending ad callback when destroyed.
 */
package lanlaro.setcallertune.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import lanlaro.setcallertune.AppTest;
import lanlaro.setcallertune.R;
import lanlaro.setcallertune.Adapter.commen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

public class RingtoneListActivityTest extends AppTest {
    @Test
    public void firstLaunchCopiesTheTwentyThreeTonesAndListsThemAsCallerTunes() throws Exception {
        RingtoneListActivity screen = open(R.id.btn_ringtone_list, RingtoneListActivity.class);

        String[] copies = new File(commen.storage, commen.Ringtone).list();
        assertEquals(23, copies.length);
        assertEquals(23, shadowOf(screen.getContentResolver()).getInsertStatements().size());
        assertEquals(23, RingtoneListActivity.copied_tones.size());
        for (int k = 0; k < 23; k++) {
            File copy = new File(RingtoneListActivity.copied_tones.get(k).getUrl());
            // Only the pattern is fixed, so any numbering of the copies passes.
            assertTrue(copy.getName().matches("get_set\\d+\\.mp3"));
            // Pairing copied_tones.get(k) with raw_tones.get(k) requires the list order to be the
            // copy order, which getTones keeps by sorting on time and inode.
            assertArrayEquals(raw(RingtoneListActivity.raw_tones.get(k).getString()), Files.readAllBytes(copy.toPath()));
        }
        // Rows show a numbered label, not the file name.
        assertEquals("Coller Tune0", ((TextView) row(screen, 0, R.id.myring_list_name)).getText().toString());
        assertEquals("Coller Tune1", ((TextView) row(screen, 1, R.id.myring_list_name)).getText().toString());
    }

    @Test
    public void settingIconCopiesTheRowsToneAndShowsTheSendPanel() throws Exception {
        RingtoneListActivity screen = open(R.id.btn_ringtone_list, RingtoneListActivity.class);

        row(screen, 2, R.id.myring_list_setting).performClick();
        assertPicked(screen, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send).getVisibility());

        // Clearing the app's data keeps its copies, so the next launch lists 46.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().clear().commit();
        // The relaunch copies 23 more, so rows 23 to 45 are the second batch and row 40 is its
        // eighteenth tone; row() scrolls down to reach it.
        screen = open(R.id.btn_ringtone_list, RingtoneListActivity.class);
        row(screen, 40, R.id.myring_list_setting).performClick();
        assertPicked(screen, 40);
    }

    /** The picked copy, the one the last MediaStore row names, holds the row's tone. */
    private static void assertPicked(RingtoneListActivity screen, int row) throws Exception {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // The DATA column of the newest insert holds the path of the copy just made.
        String picked = inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DATA);
        // Only the folder is checked, so the copy's name may vary.
        assertTrue(picked.startsWith(new File(Environment.getExternalStorageDirectory(), "myRingtonsetFolder/Audio").getPath()));
        assertArrayEquals(Files.readAllBytes(new File(RingtoneListActivity.copied_tones.get(row).getUrl()).toPath()),
                Files.readAllBytes(new File(picked).toPath()));
    }

    @Test
    public void noAdShowsAndNothingFails() {
        // setup() runs create, start and resume; the extra pause and resume send the screen
        // through onPause and onResume once more.
        ActivityController<RingtoneListActivity> controller = Robolectric.buildActivity(RingtoneListActivity.class).setup();
        controller.pause().resume();
        // Six seconds runs anything posted with the five-second delay named below.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        controller.get().findViewById(R.id.ring_info_phone).performClick();

        assertFalse(controller.get().isFinishing());
        // The ad classes in this build never report a loaded ad, so no screen is started and this
        // one stays open.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A screen left within five seconds leaves no ad callback behind.
        gallary tones = Robolectric.buildActivity(gallary.class).setup().destroy().get();
        // handler and runnable are read directly, so they must stay visible to this package.
        assertFalse(tones.handler.hasCallbacks(tones.runnable));
        RingtoneListActivity tunes = Robolectric.buildActivity(RingtoneListActivity.class).setup().destroy().get();
        assertFalse(tunes.handler.hasCallbacks(tunes.runnable));
        SetCallTuneActivity callTune = Robolectric.buildActivity(SetCallTuneActivity.class).setup().destroy().get();
        assertFalse(callTune.handler.hasCallbacks(callTune.runnable));
    }
}
