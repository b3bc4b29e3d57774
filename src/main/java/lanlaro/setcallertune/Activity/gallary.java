/*
 * Lists a set of ringtones bundled with the app and lets the user set a chosen one as the phone's
 * ringtone, alarm or notification sound, showing interstitial ads along the way. On the first
 * launch, onCreate copies each raw resource into the commen.storage/commen.gallary folder and
 * registers it in the MediaStore; on every launch it then rescans that folder into copied_tones,
 * which feeds the gallar adapter. Tapping a row copies that file again into
 * /myRingtonsetFolder/Audio/, re-registers it, stores the new content Uri in newUri and shows the
 * send panel. The three set buttons pass newUri to ring(), alram() or notyfi(), so a row must be
 * tapped first. An ad is loaded in onResume and shown five seconds after onCreate and after each
 * action, but only once it has loaded.
 */
package lanlaro.setcallertune.Activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lanlaro.setcallertune.Adapter.commen;
import lanlaro.setcallertune.Adapter.gallar;
import lanlaro.setcallertune.R;
import lanlaro.setcallertune.modelclass.MyRing;
import lanlaro.setcallertune.modelclass.int_str;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import nl.changer.audiowife.AudioWife;

public class gallary extends AppCompatActivity {
    /**
     * Static and replaced in onCreate by the tones found on disk; the adapter gets this same list,
     * and onItemClicked indexes it with the adapter's position.
     */
    public static ArrayList<MyRing> copied_tones = new ArrayList<>();
    ImageView back;
    private gallar mAdapter;
    LinearLayout ring_info_alerm, ring_info_notifill, ring_info_phone, ring_info_faltu;
    RecyclerView myring_list;
    RelativeLayout send;
    /**
     * Static, so it outlives this activity. onCreate refills it with the 16 tones, so indexes 0 to
     * 15 map to ring1 to ring16.
     */
    public static ArrayList<int_str> raw_tones = new ArrayList<>();
    /**
     * Destination of the most recently tapped tone's copy; it is overwritten on each tap.
     */
    private File f;
    /**
     * Content Uri returned by the MediaStore insert for the last tapped tone. It stays null until
     * a row is tapped, and it is what all three setters write. With it still null,
     * newUri.toString() throws inside their try blocks, so they return false.
     */
    private Uri newUri;
    /**
     * Reassigned before each copy; each time it is this app's ContentResolver.
     */
    private ContentResolver mCr;
    private String filepath;
    String full_path;

    private InterstitialAd interstitialAdFB;

    /**
     * Created while the activity is built, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Fires once, five seconds after onCreate; it shows nothing if the ad has not finished loading
     * by then.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showFBInterstitial();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallary);

        handler.postDelayed(runnable,5000);

        // raw_tones is static, so without this clear a recreated activity would append a second
        // set of 16 and the indexes would no longer match ring1 to ring16.
        raw_tones.clear();
        raw_tones.add(new int_str(R.raw.ring1, "ring1"));
        raw_tones.add(new int_str(R.raw.ring2, "ring2"));
        raw_tones.add(new int_str(R.raw.ring3, "ring3"));
        raw_tones.add(new int_str(R.raw.ring4, "ring4"));
        raw_tones.add(new int_str(R.raw.ring5, "ring5"));
        raw_tones.add(new int_str(R.raw.ring6, "ring6"));
        raw_tones.add(new int_str(R.raw.ring7, "ring7"));
        raw_tones.add(new int_str(R.raw.ring8, "ring8"));
        raw_tones.add(new int_str(R.raw.ring9, "ring9"));
        raw_tones.add(new int_str(R.raw.ring10, "ring10"));
        raw_tones.add(new int_str(R.raw.ring11, "ring11"));
        raw_tones.add(new int_str(R.raw.ring12, "ring12"));
        raw_tones.add(new int_str(R.raw.ring13, "ring13"));
        raw_tones.add(new int_str(R.raw.ring14, "ring14"));
        raw_tones.add(new int_str(R.raw.ring15, "ring15"));
        raw_tones.add(new int_str(R.raw.ring16, "ring16"));

        // On first launch, copy the bundled ringtones to storage and register them with the media store
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as false, so a fresh install enters the copy. The flag is committed
        // synchronously before the loop starts, so the loop runs only while the key is absent.
        boolean firstRun = preferences.getBoolean("firstTime", false);
        if (!firstRun) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();

            for (int j = 0; j < raw_tones.size(); j++) {
                // Checked on every pass, but mkdirs only runs when the folder is missing, so in
                // practice only on the first pass.
                File file = new File(commen.storage, commen.gallary);
                if (!file.exists())
                    file.mkdirs();
                // This local shadows the full_path field. commen.gallary is appended straight onto
                // the storage path, and a trailing slash is added.
                String full_path = commen.storage.getAbsolutePath() + commen.gallary + "/";
                // The file name comes from the tone's name, so for j = 2 it is ring3.mp3.
                File destFile = new File(full_path, raw_tones.get(j).getString() + ".mp3");

                // An android.resource Uri with package, type and entry name resolves to the raw
                // resource itself, for example raw/ring3.
                Uri uri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + raw_tones.get(j).getString());
                mCr = this.getApplicationContext().getContentResolver();

                AssetFileDescriptor afd = null;
                try {
                    afd = mCr.openAssetFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {
                }
                try {
                    // The copy reads up to 1024 bytes at a time until read returns -1. It writes
                    // only the bytes actually read, so a 2500-byte tone is written as 1024, 1024
                    // and then 452 bytes, without padding the last chunk.
                    byte[] buffer = new byte[1024];
                    FileInputStream fis = afd.createInputStream();
                    FileOutputStream fos = new FileOutputStream(destFile);
                    int read = fis.read(buffer);

                    while (read != -1) {
                        fos.write(buffer, 0, read);
                        read = fis.read(buffer);
                    }
                    fos.close();
                    fis.close();
                } catch (IOException e) {
                }

                // All four IS_ flags are true, so the copied tone shows up in ringtone,
                // notification, alarm and music pickers.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, raw_tones.get(j).getString());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // Read after the copy, so it records the bytes actually written to disk.
                values.put(MediaStore.MediaColumns.SIZE, destFile.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                try {
                    // Picks the internal or external audio table according to where the path lies.
                    Uri uri2 = MediaStore.Audio.Media.getContentUriForPath(destFile.getAbsolutePath());
                    mCr.insert(uri2, values);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on every launch, not just the first, so the list always reflects the files
        // currently in the folder.
        copied_tones = commen.getTones(new File(commen.storage.getAbsolutePath() + commen.gallary));

        back = findViewById(R.id.back);
        send = findViewById(R.id.send);
        ring_info_phone = findViewById(R.id.ring_info_phone);
        ring_info_notifill = findViewById(R.id.ring_info_notifill);
        ring_info_alerm = findViewById(R.id.ring_info_alerm);
        ring_info_faltu = findViewById(R.id.ring_info_faltu);
        myring_list = findViewById(R.id.myring_list);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first press only hides the send panel. A later press stops any playback and
                // opens HomeActivity as a new screen, without finishing this one.
                if (send.getVisibility() == View.VISIBLE) {
                    send.setVisibility(View.GONE);
                } else {
                    if (mAdapter.play) {
                        AudioWife.getInstance().pause();
                        AudioWife.getInstance().release();
                    }
                    startActivity(new Intent(gallary.this, HomeActivity.class));
                }
            }
        });

        mAdapter = new gallar(getApplicationContext(), copied_tones, new gallar.OnItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                send.setVisibility(View.VISIBLE);
                // This second folder is fixed under external storage and is separate from the one
                // commen.storage and commen.gallary point to.
                File file = new File(Environment.getExternalStorageDirectory(), "/myRingtonsetFolder/Audio/");
                if (!file.exists())
                    file.mkdirs();
                String full_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonsetFolder/Audio/";
                // pos indexes copied_tones, the list shown, so the row's own copy is what is copied.
                File row = new File(copied_tones.get(pos).getUrl());
                // The copy keeps the source file's name, so tapping ring3.mp3 writes
                // myRingtonsetFolder/Audio/ring3.mp3.
                f = new File(full_path + "/", row.getName());


                Uri uri = Uri.fromFile(row);
                mCr = gallary.this.getApplicationContext().getContentResolver();
                AssetFileDescriptor afd = null;
                try {
                    afd = mCr.openAssetFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {
                }
                try {
                    byte[] buffer = new byte[1024];
                    FileInputStream fis = afd.createInputStream();
                    FileOutputStream fos = new FileOutputStream(f);
                    int read = fis.read(buffer);

                    while (read != -1) {
                        fos.write(buffer, 0, read);
                        read = fis.read(buffer);
                    }
                    fos.close();
                    fis.close();
                } catch (IOException e) {
                }

                // Unlike the first-run rows, this row has IS_MUSIC false and a fixed artist
                // string.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, f.length());
                values.put(MediaStore.Audio.Media.ARTIST, "tunesmith");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                try {
                    Uri uri2 = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
                    // Any existing row with the same DATA path is deleted before the insert.
                    // Tapping the same tone twice therefore leaves one row, and newUri points to
                    // the fresh one.
                    mCr.delete(uri2, MediaStore.MediaColumns.DATA + "=?", new String[]{f.getAbsolutePath()});
                    // The insert may return null, which leaves newUri null and makes the setters
                    // return false.
                    newUri = mCr.insert(uri2, values);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        myring_list.setLayoutManager(mLayoutManager);
        myring_list.setItemAnimator(new DefaultItemAnimator());
        myring_list.setAdapter(mAdapter);

        ring_info_phone.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Settings.System.canWrite needs API 23, hence the annotation. Without the
                // permission, this tap only opens the system screen for this package, and the user
                // must tap again after granting it.
                if (!Settings.System.canWrite(gallary.this.getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + gallary.this.getApplicationContext().getPackageName()));
                    startActivity(intent);
                } else {
                    // The ad is attempted whether or not the ringtone was set.
                    if (ring()) {
                        Toast.makeText(getApplicationContext(), "set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), "not_set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    }
                }
            }
        });
        // Same permission check and ad handling as the phone button, but it sets the alarm sound
        // through alram().
        ring_info_alerm.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (!Settings.System.canWrite(gallary.this.getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + gallary.this.getApplicationContext().getPackageName()));
                    startActivity(intent);
                } else {
                    if (alram()) {
                        Toast.makeText(getApplicationContext(), "set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), "not_set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    }
                }
            }
        });
        // Same pattern again, setting the notification sound through notyfi().
        ring_info_notifill.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                if (!Settings.System.canWrite(gallary.this.getApplicationContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + gallary.this.getApplicationContext().getPackageName()));
                    startActivity(intent);
                } else {
                    if (notyfi()) {
                        Toast.makeText(getApplicationContext(), "set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), "not_set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    }
                }
            }
        });
        ring_info_faltu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SetCallTuneActivity first, so the interstitial, if loaded, appears over it.
                startActivity(new Intent(gallary.this, SetCallTuneActivity.class));
                showFBInterstitial();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Mirrors the back button, except that the final step returns through super instead of
        // starting HomeActivity.
        if (send.getVisibility() == View.VISIBLE) {
            send.setVisibility(View.GONE);
        } else {
            // Playback is paused and the shared AudioWife player released only when the adapter
            // reports it is playing.
            if (mAdapter.play) {
                AudioWife.getInstance().pause();
                AudioWife.getInstance().release();
            }
            super.onBackPressed();
        }
    }
    /**
     * Writes newUri in two places: the RingtoneManager default and the Settings.System.RINGTONE
     * string. It returns true only if both succeed, and unlike alram and notyfi it logs the
     * exception before returning false.
     */
    public boolean ring() {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(
                    gallary.this.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);

            Settings.System.putString(
                    gallary.this.getApplicationContext().getContentResolver(),
                    Settings.System.RINGTONE, newUri.toString());
            return true;
        } catch (Exception e) {
            Log.e("error_found", "" + e);
            return false;
        }
    }

    /**
     * Same two writes for the alarm slot, but it catches any Throwable and returns false without
     * logging.
     */
    public boolean alram() {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(
                    gallary.this.getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);

            Settings.System.putString(
                    gallary.this.getApplicationContext().getContentResolver(),
                    Settings.System.ALARM_ALERT, newUri.toString());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same two writes for the notification slot, with the same silent Throwable catch as alram().
     */
    public boolean notyfi() {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(
                    gallary.this.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);

            Settings.System.putString(
                    gallary.this.getApplicationContext().getContentResolver(),
                    Settings.System.NOTIFICATION_SOUND, newUri.toString());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The five-second ad callback is dropped with the screen, so it neither keeps the
        // activity alive nor shows an ad after it is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh ad object is built and loaded on each resume, replacing the previous reference,
        // so returning from the settings screen or from SetCallTuneActivity requests a new ad.
        loadFBInterstitialAd();
    }


    private void loadFBInterstitialAd() {

        // The placement id comes from the fb_interstitial string resource.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // The listener only receives callbacks; showing is left to showFBInterstitial, which
        // checks isAdLoaded itself.
        interstitialAdFB.setAdListener(interstitialAdListener);

        interstitialAdFB.loadAd();
    }

    /**
     * Called from the timer and from every button. It does nothing before onResume has created the
     * ad, while the ad is still loading, or after a load error.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show(); // Show the ad
        }
    }

}
