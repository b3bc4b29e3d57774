package lanlaro.setcallertune.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import lanlaro.setcallertune.AppTest;
import lanlaro.setcallertune.R;
import lanlaro.setcallertune.Adapter.commen;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class RingtoneListActivityTest extends AppTest {
    @Test
    public void firstLaunchCopiesTheTwentyThreeTonesAndListsThemAsCallerTunes() throws Exception {
        RingtoneListActivity screen = open(R.id.btn_ringtone_list, RingtoneListActivity.class);

        String[] copies = new File(commen.storage, commen.Ringtone).list();
        assertEquals(23, copies.length);
        assertEquals(23, shadowOf(screen.getContentResolver()).getInsertStatements().size());
        assertEquals(23, RingtoneListActivity.seting.size());
        for (int k = 0; k < 23; k++) {
            File copy = new File(RingtoneListActivity.seting.get(k).getUrl());
            assertTrue(copy.getName().matches("get_set\\d+\\.mp3"));
            assertArrayEquals(raw(RingtoneListActivity.IMAGEALLARY.get(k).getString()), Files.readAllBytes(copy.toPath()));
        }
        assertEquals("Coller Tune0", ((TextView) row(screen, 0, R.id.myring_list_name)).getText().toString());
        assertEquals("Coller Tune1", ((TextView) row(screen, 1, R.id.myring_list_name)).getText().toString());
    }

    @Test
    public void settingIconCopiesTheRowsToneAndShowsTheSendPanel() throws Exception {
        RingtoneListActivity screen = open(R.id.btn_ringtone_list, RingtoneListActivity.class);

        row(screen, 2, R.id.myring_list_setting).performClick();
        File picked = new File(Environment.getExternalStorageDirectory(), "myRingtonsetFolder/Audio/ringtone_7.mp3");
        assertArrayEquals(Files.readAllBytes(new File(RingtoneListActivity.seting.get(2).getUrl()).toPath()),
                Files.readAllBytes(picked.toPath()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.send).getVisibility());
    }

    @Test
    public void noAdShowsAndNothingFails() {
        ActivityController<RingtoneListActivity> controller = Robolectric.buildActivity(RingtoneListActivity.class).setup();
        controller.pause().resume();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        controller.get().findViewById(R.id.ring_info_phone).performClick();

        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
