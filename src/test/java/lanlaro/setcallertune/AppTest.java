/*
 * Base for the screen tests, run under Robolectric. Before every test it clears the static tone
 * lists, frees the shared AudioWife and deletes both copy folders. It also gives every media
 * player a fixed length and records each player made. Helpers open a screen as a launcher tap
 * would, reach a view inside a list row, and read a raw resource's bytes to compare with copies.
 */
package lanlaro.setcallertune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import lanlaro.setcallertune.Activity.HomeActivity;
import lanlaro.setcallertune.Activity.RingtoneListActivity;
import lanlaro.setcallertune.Activity.gallary;
import lanlaro.setcallertune.Adapter.commen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.changer.audiowife.AudioWife;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as the host does, from a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Each media player the app makes, newest last. */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void freshInstall() {
        // Statics and commen.storage outlive a test here; a fresh install starts with neither.
        gallary.raw_tones.clear();
        RingtoneListActivity.raw_tones.clear();
        // release() clears the shared instance, so the next getInstance() makes a new one.
        AudioWife.getInstance().release();
        delete(new File(commen.storage, commen.gallary));
        // With no folders left, each screen copies its tones again, as on a first launch.
        delete(new File(commen.storage, commen.Ringtone));
        // As a device reads each file's length from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        // players is an instance field, so each test starts with an empty list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Taps a button of the launcher screen and opens the screen it starts. */
    protected static <T extends Activity> T open(int button, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // Takes the intent the tap started; open fails if it names another screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Scrolls the row into view, a bit at a time as a finger does, and finds its view. */
    protected static View row(Activity screen, int position, int view) {
        RecyclerView list = screen.findViewById(R.id.myring_list);
        // Scrolls up when the row lies above the first visible child, else down; position must be
        // within the adapter's count.
        int step = position < list.getChildAdapterPosition(list.getChildAt(0)) ? -50 : 50;
        while (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollBy(0, step);
        }
        // The view is searched only inside that row's item view.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    protected static byte[] raw(String name) throws IOException {
        // An unknown name gives id 0, for which openRawResource throws.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", "lanlaro.setcallertune");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void delete(File file) {
        // Children go first because File.delete removes only an empty folder; listFiles is null
        // for a plain or missing file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
