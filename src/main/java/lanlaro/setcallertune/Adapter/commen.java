/*
 * Names the two copy folders under external storage and turns a folder's files into MyRing rows.
 * getTones reads every file's change time and inode in one pass and sorts the files by them. It
 * then reads each file's length through MediaMetadataRetriever and formats it as m:ss.
 */
package lanlaro.setcallertune.Adapter;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import lanlaro.setcallertune.modelclass.MyRing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The folders the bundled tones are copied to, and the listing of a folder's tones.
 */
public class commen {
    /**
     * Read once, when the class is first used. The names below are joined to it as new
     * File(storage, Ringtone), and the leading slash still resolves under storage.
     */
    public static File storage = Environment.getExternalStorageDirectory();
    public static String Ringtone = "/Ringtone";
    public static String gallary = "/gallary";

    /**
     * Lists the tones in folder, one MyRing per file with its path as title and url. Rows come in
     * the order the files were copied: by last change, then by inode number, which the file
     * system hands out in turn, since copies made within one step of the file clock share a time.
     */
    public static ArrayList<MyRing> getTones(File folder) {
        ArrayList<MyRing> tones = new ArrayList<>();
        File[] files = folder.listFiles();
        // Null for a missing or unreadable folder, which gives no rows.
        if (files == null) {
            return tones;
        }
        try {
            final Map<File, Map<String, Object>> copied = new HashMap<>();
            for (File file : files) {
                copied.put(file, Files.readAttributes(file.toPath(), "unix:lastModifiedTime,ino"));
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    int time = ((FileTime) copied.get(a).get("lastModifiedTime"))
                            .compareTo((FileTime) copied.get(b).get("lastModifiedTime"));
                    // Equal times fall back to inode: two files stamped alike with inodes 12 and
                    // 15 list the 12 first.
                    return time != 0 ? time : Long.compare((Long) copied.get(a).get("ino"), (Long) copied.get(b).get("ino"));
                }
            });
            for (File file : files) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // A null duration reads 0:00, and "61000" gives 61 s and "1:01". Minutes are not
                // wrapped, so 3725 s shows as 62:05.
                long seconds = ms == null ? 0 : Long.parseLong(ms) / 1000;
                tones.add(new MyRing(file.getAbsolutePath(), String.format("%d:%02d", seconds / 60, seconds % 60), file.getAbsolutePath()));
            }
        } catch (IOException e) {
            Log.e("error_list", "" + e);
        }
        return tones;
    }
}
