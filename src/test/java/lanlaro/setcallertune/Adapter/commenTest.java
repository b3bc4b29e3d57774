/*
 * Builds four files in a temporary folder and checks the order and duration getTones gives them.
 */
package lanlaro.setcallertune.Adapter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import lanlaro.setcallertune.modelclass.MyRing;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class commenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowsComeInCopyOrderEvenWhenFilesShareATime() throws Exception {
        File late = folder.newFile("get_set5.mp3");
        // The names sort in creation order neither as text nor as numbers (900, 12, 300), so only
        // the inode tie-break yields first, second, third.
        File first = folder.newFile("get_set900.mp3");
        File second = folder.newFile("get_set12.mp3");
        File third = folder.newFile("get_set300.mp3");
        for (File file : new File[]{first, second, third}) {
            file.setLastModified(1000000000000L);
        }
        // Made first but stamped 1000 ms later, so its time, not its creation, puts it last.
        late.setLastModified(1000000001000L);

        ArrayList<MyRing> rows = commen.getTones(folder.getRoot());
        assertEquals(first.getAbsolutePath(), rows.get(0).getUrl());
        assertEquals(second.getAbsolutePath(), rows.get(1).getUrl());
        assertEquals(third.getAbsolutePath(), rows.get(2).getUrl());
        assertEquals(late.getAbsolutePath(), rows.get(3).getUrl());
        // No duration is registered for these files, so the retriever gives none and the row reads
        // 0:00.
        assertEquals("0:00", rows.get(0).getDuration());
    }
}
