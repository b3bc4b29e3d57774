/*
 * Exercises the gallery screen from a fresh install. It covers copying and listing the sixteen raw
 * tones once, and playing and switching tones through the row icons. It also covers setting the
 * picked tone as ringtone, alarm and notification sound, the write-settings and no-pick cases, the
 * caller-tune screen, and the order in which back closes things. Results are read from files under
 * external storage, the shadowed content resolver, Settings.System, toasts and the media players
 * AppTest records.
 */
package lanlaro.setcallertune.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class gallaryTest extends AppTest {
    /**
     * The folder gallary copies its raw tones into.
     */
    private final File folder = new File(commen.storage, commen.gallary);

    @Test
    public void firstLaunchCopiesAndListsTheSixteenTonesOnce() throws Exception {
        for (int i = 1; i <= 16; i++) {
            // Registered before launch, since the list reads lengths while it opens: ring1 gets
            // 61000 ms, listed as 1:01, and ring2 gets 62000 ms, listed as 1:02.
            ShadowMediaMetadataRetriever.addMetadata(new File(folder, "ring" + i + ".mp3").getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "" + (60000 + i * 1000));
        }
        gallary screen = open(R.id.btn_gallary, gallary.class);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        assertEquals(16, gallary.copied_tones.size());
        // One insert per copied tone.
        assertEquals(16, shadowOf(resolver).getInsertStatements().size());
        for (int i = 1; i <= 16; i++) {
            assertArrayEquals(raw("ring" + i), Files.readAllBytes(new File(folder, "ring" + i + ".mp3").toPath()));
            // Row i-1 holds ringi, so rows follow the copy order rather than a sort by name, which
            // would put ring10 before ring2.
            assertEquals(new File(folder, "ring" + i + ".mp3").getAbsolutePath(), gallary.copied_tones.get(i - 1).getUrl());
        }
        assertEquals("ring1.mp3", ((TextView) row(screen, 0, R.id.myring_list_name)).getText().toString());
        assertEquals("1:01", ((TextView) row(screen, 0, R.id.myring_list_time)).getText().toString());
        assertEquals("1:02", ((TextView) row(screen, 1, R.id.myring_list_time)).getText().toString());

        new File(folder, "ring1.mp3").delete();
        // The second launch copies nothing: ring1 stays gone and the insert count stays at 16,
        // leaving 15 rows.
        screen = open(R.id.btn_gallary, gallary.class);
        assertFalse(new File(folder, "ring1.mp3").exists());
        assertEquals(16, shadowOf(resolver).getInsertStatements().size());
        // The first row now lists ring2, and picking it picks ring2.
        row(screen, 0, R.id.myring_list_setting).performClick();
        // The picked copy keeps the listed file's name.
        assertArrayEquals(raw("ring2"), Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "myRingtonsetFolder/Audio/ring2.mp3").toPath()));
    }

    @Test
    public void playIconPlaysStopsAndSwitchesTheRowsTone() {
        gallary screen = open(R.id.btn_gallary, gallary.class);

        row(screen, 0, R.id.myring_list_play).performClick();
        // Players are kept newest last, so this is the player the tap just made.
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(gallary.copied_tones.get(0).getUrl()), first.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
        assertEquals(View.VISIBLE, row(screen, 0, R.id.pausevie).getVisibility());
        assertNotNull(row(screen, 0, R.id.iv_l).getAnimation());
        // Every player reports 61000 ms from the media info set in AppTest, so the total shows
        // 1:01 whatever the file.
        assertEquals("1:01", ((TextView) row(screen, 0, R.id.t_text)).getText().toString());
        // Moving the main looper clock three seconds runs AudioWife's 500 ms updates and advances
        // the shadow player's position.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("0:02", ((TextView) row(screen, 0, R.id.text)).getText().toString());
        int progress = ((SeekBar) row(screen, 0, R.id.seekBar)).getProgress();
        // Progress is in milliseconds like the runtime text, so a reading of 0:02 means 2000 to
        // 2999.
        assertTrue(progress >= 2000 && progress < 3000);

        row(screen, 1, R.id.myring_list_play).performClick();
        ShadowMediaPlayer second = players.get(players.size() - 1);
        // END means the first player was released, not paused, when another row started.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(DataSource.toDataSource(gallary.copied_tones.get(1).getUrl()), second.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, second.getState());
        // The first row's animation is cleared once it stops.
        assertNull(row(screen, 0, R.id.iv_l).getAnimation());

        row(screen, 1, R.id.myring_list_play).performClick();
        // Tapping the playing row again releases its player rather than pausing it.
        assertEquals(ShadowMediaPlayer.State.END, second.getState());
        assertNull(row(screen, 1, R.id.iv_l).getAnimation());
    }

    @Test
    public void optionsMakeThePickedToneTheDefaultOfTheirType() throws Exception {
        gallary screen = open(R.id.btn_gallary, gallary.class);
        ContentResolver resolver = screen.getContentResolver();

        row(screen, 2, R.id.myring_list_setting).performClick();
        File picked = new File(Environment.getExternalStorageDirectory(), "myRingtonsetFolder/Audio/ring3.mp3");
        assertArrayEquals(raw("ring3"), Files.readAllBytes(picked.toPath()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(picked.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // The expected uri is the insert uri with the running insert count appended, which is the
        // id this resolver is expected to give that insert.
        String uri = insert.getUri() + "/" + inserts.size();

        screen.findViewById(R.id.ring_info_phone).performClick();
        // Each option confirms with a "set" toast.
        assertEquals("set", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ring_info_alerm).performClick();
        screen.findViewById(R.id.ring_info_notifill).performClick();
        // All three system settings must name the same media row.
        assertEquals(uri, Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals(uri, Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
        assertEquals(uri, Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        assertEquals("set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsNeedWriteAccessAndAPickedTone() {
        gallary screen = open(R.id.btn_gallary, gallary.class);

        screen.findViewById(R.id.ring_info_alerm).performClick();
        // Before any row is picked, the option refuses with "not_set".
        assertEquals("not_set", ShadowToast.getTextOfLatestToast());

        // Denies this app the write-settings op, so the next option has to ask for access.
        shadowOf((AppOpsManager) screen.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        screen.findViewById(R.id.ring_info_phone).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // The request names this package, so the settings screen opens on this app.
        assertEquals("package:lanlaro.setcallertune", intent.getDataString());
    }

    @Test
    public void callerTuneOptionOpensItsScreenWhoseBackIconClosesIt() {
        gallary screen = open(R.id.btn_gallary, gallary.class);

        row(screen, 0, R.id.myring_list_setting).performClick();
        // ring_info_faltu is the caller-tune option.
        screen.findViewById(R.id.ring_info_faltu).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetCallTuneActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is handed on, so the screen gets whatever the gallery put in it.
        SetCallTuneActivity callTune = Robolectric.buildActivity(SetCallTuneActivity.class, intent).setup().get();
        callTune.findViewById(R.id.imgback).performClick();
        assertTrue(callTune.isFinishing());
    }

    @Test
    public void backClosesTheSendPanelFirstThenStopsPlaybackAndLeaves() {
        gallary screen = open(R.id.btn_gallary, gallary.class);
        row(screen, 0, R.id.myring_list_setting).performClick();
        // Leaves the send panel open and row 1 playing, so back has two things to undo.
        row(screen, 1, R.id.myring_list_play).performClick();

        // The first back only closes the panel.
        pressBack(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.send).getVisibility());
        assertFalse(screen.isFinishing());

        // The back icon stops the player and starts the launcher screen.
        screen.findViewById(R.id.back).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With the panel closed, back finishes the screen.
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    private static void pressBack(Activity screen) {
        // Both key events are sent because Activity handles back on key up, and only for a press
        // whose key down it saw.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
