/*
 * Lists ringtones bundled with the app and lets the user make a chosen one the default ringtone,
 * alarm or notification sound. On first launch, onCreate copies each raw resource in raw_tones
 * into the commen.storage Ringtone folder and registers each copy with MediaStore. It then reads
 * that folder into copied_tones and shows it in the RecyclerView. Clicking a row copies that file
 * into myRingtonsetFolder/Audio, registers the copy again and keeps its content Uri in newUri,
 * which ring(), alram() and notyfi() then write into the system settings. Interstitial ads are
 * loaded on create and resume, and shown after five seconds and after each settings action.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lanlaro.setcallertune.Adapter.commen;
import lanlaro.setcallertune.Adapter.list_image_adepter;
import lanlaro.setcallertune.R;
import lanlaro.setcallertune.modelclass.MyRing;
import lanlaro.setcallertune.modelclass.int_str;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class RingtoneListActivity extends AppCompatActivity {
    /**
     * Static, so it outlives the activity; onCreate clears and refills it each time. Each entry
     * pairs a raw resource id with the name used both in the resource Uri and as the MediaStore
     * title.
     */
    public static ArrayList<int_str> raw_tones = new ArrayList<>();
    /**
     * Replaced in onCreate by whatever commen.getTones returns for the Ringtone folder; the
     * adapter and the row click both read it by position.
     */
    public static ArrayList<MyRing> copied_tones = new ArrayList<>();
    /**
     * Content Uri of the last row copied into the Audio folder and inserted into MediaStore; null
     * until a row has been clicked and that insert succeeded.
     */
    private Uri newUri;
    /**
     * Set by the second MediaStore insert in the row click.
     */
    private Uri alet_newUri;
    ImageView back;
    RecyclerView myring_list;
    RelativeLayout send;
    /**
     * Assigned in the first-run loop and on every row click; ring(), alram() and notyfi() pass it
     * to Settings.System.putString.
     */
    private ContentResolver mCr;
    LinearLayout ring_info_phone, ring_info_notifill, ring_info_alerm, ring_info_faltu;
    private list_image_adepter mAdapter;
    private File f;


    Handler handler = new Handler();

    private InterstitialAd mInterstitialAdMob;
    private com.facebook.ads.InterstitialAd interstitialAdFB;


    /**
     * Posted once from onCreate; it shows the com.facebook.ads interstitial only if it has
     * finished loading by then, and nothing retries it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showFBInterstitial();
        }
    };
    /**
     * Builds the AdMob interstitial with its unit id and a listener that requests a fresh ad
     * whenever one is closed. It neither loads nor shows the ad, so the caller must call
     * loadAdmobAd afterwards.
     */
    private InterstitialAd showAdmobFullAd() {
        final InterstitialAd admobAd = new InterstitialAd(this);
        admobAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Load the next ad once this one is dismissed
                loadAdmobAd();
            }
        });
        return admobAd;
    }

    /**
     * A simple method to fetch an Admob interstitial ad
     */
    private void loadAdmobAd() {
        // Needs mInterstitialAdMob to have been set by showAdmobFullAd first, which is why
        // onCreate calls the two in that order.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Method to show Admob interstitial ad
     */
    private void showAdmobInterstitial() {
        // Before the request completes isLoaded() is false, so an early call shows nothing and is
        // not queued.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_list);
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        // onResume, which starts the com.facebook.ads load, runs after onCreate, so the runnable
        // shows an ad only if that load finishes within these five seconds.
        handler.postDelayed(runnable, 5000);

        // Without the clear, every re-creation of the activity would append the 23 entries again
        // to the static list.
        raw_tones.clear();
        raw_tones.add(new int_str(R.raw.ringtone_1, "ringtone_1"));
        raw_tones.add(new int_str(R.raw.ringtone_5, "ringtone_5"));
        raw_tones.add(new int_str(R.raw.ringtone_7, "ringtone_7"));
        raw_tones.add(new int_str(R.raw.ringtone_8, "ringtone_8"));
        raw_tones.add(new int_str(R.raw.ringtone_9, "ringtone_9"));
        raw_tones.add(new int_str(R.raw.ringtone_10, "ringtone_10"));
        raw_tones.add(new int_str(R.raw.ringtone_11, "ringtone_11"));
        raw_tones.add(new int_str(R.raw.ringtone_12, "ringtone_12"));
        raw_tones.add(new int_str(R.raw.ringtone_13, "ringtone_13"));
        raw_tones.add(new int_str(R.raw.ringtone_14, "ringtone_14"));
        raw_tones.add(new int_str(R.raw.ringtone_15, "ringtone_15"));
        raw_tones.add(new int_str(R.raw.ringtone_16, "ringtone_16"));
        raw_tones.add(new int_str(R.raw.ringtone_17, "ringtone_17"));
        raw_tones.add(new int_str(R.raw.ringtone_19, "ringtone_19"));
        raw_tones.add(new int_str(R.raw.ringtone_21, "ringtone_21"));
        raw_tones.add(new int_str(R.raw.ringtone_24, "ringtone_24"));
        raw_tones.add(new int_str(R.raw.ringtone_25, "ringtone_25"));
        raw_tones.add(new int_str(R.raw.ringtone_26, "ringtone_26"));
        raw_tones.add(new int_str(R.raw.ringtone_27, "ringtone_27"));
        raw_tones.add(new int_str(R.raw.ringtone_28, "ringtone_28"));
        raw_tones.add(new int_str(R.raw.ringtone_29, "ringtone_29"));
        raw_tones.add(new int_str(R.raw.ringtone_30, "ringtone_30"));
        raw_tones.add(new int_str(R.raw.ringtone_32, "ringtone_32"));

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Setting the flag and committing it before the loop means the copy runs at most once per
        // install, even if it stops partway.
        if (!prefs.getBoolean("first", false)) {
            // run your one time code
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first", true);
            editor.commit();
            for (int i = 0; i < raw_tones.size(); i++) {
                // Checked on each pass; mkdirs creates any missing parent folders as well.
                File root = new File(commen.storage, commen.Ringtone);
                if (!root.exists()) {
                    root.mkdirs();
                }
                String filePath2 = commen.storage.getAbsolutePath() + commen.Ringtone;
                Random rand = new Random();
                // This gives a value from 1 to 998, so nextInt returning 41 names the copy
                // get_set42.mp3. A name already taken is drawn again, so no copy overwrites
                // another.
                File f;
                do {
                    int n = rand.nextInt(998) + 1;
                    f = new File(filePath2 + "/", "get_set" + (n) + ".mp3");
                } while (f.exists());
                // An android.resource Uri of the form package/raw/name finds the resource by its
                // name, which is why each int_str carries the name string; the int id is not used
                // here.
                Uri uri = Uri
                        .parse("android.resource://"
                                + getApplicationContext().getPackageName()
                                + "/raw/" + raw_tones.get(i).getString());
                mCr = getApplicationContext().getContentResolver();
                AssetFileDescriptor soundFile = null;
                try {
                    soundFile = mCr.openAssetFileDescriptor(uri, "r");
                } catch (FileNotFoundException e1) {
                }
                try {
                    // Each pass writes exactly the i1 bytes read, so a 2500-byte tone is written
                    // as 1024, 1024 and 452 bytes with no padding.
                    byte[] readData = new byte[1024];
                    FileInputStream fi = soundFile.createInputStream();
                    FileOutputStream fo = new FileOutputStream(f);
                    int i1 = fi.read(readData);
                    while (i1 != -1) {
                        fo.write(readData, 0, i1);
                        i1 = fi.read(readData);
                    }
                    fo.close();
                    fi.close();
                } catch (IOException io) {
                }
                // SIZE is taken from f.length() after the copy, so it records the bytes actually
                // written.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, raw_tones.get(i).getString());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, f.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                // These four flags list the copy in the ringtone, notification, alarm and music
                // pickers.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                try {
                    // getContentUriForPath chooses the external audio table for paths under
                    // external storage and the internal one otherwise.
                    Uri newUri_seting = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
                    mCr.insert(newUri_seting, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }

        // Read after the first-run copy so the list includes the files just written.
        copied_tones = commen.getTones(new File(commen.storage.getAbsolutePath() + commen.Ringtone));

        back = findViewById(R.id.back);
        send = findViewById(R.id.send);

        ring_info_phone = findViewById(R.id.ring_info_phone);
        ring_info_notifill = findViewById(R.id.ring_info_notifill);
        ring_info_alerm = findViewById(R.id.ring_info_alerm);
        ring_info_faltu = findViewById(R.id.ring_info_faltu);

        myring_list = findViewById(R.id.myring_list);


        // A first press only hides the send panel; a second press stops any playback and starts
        // HomeActivity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (send.getVisibility() == View.VISIBLE) {
                    send.setVisibility(View.GONE);

                } else {


                    // mAdapter is assigned later in onCreate, but clicks are only handled after
                    // onCreate returns, so by then it is set.
                    if (mAdapter.play) {
                        mAdapter.audioWife.getInstance().pause();
                        mAdapter.audioWife.getInstance().release();
                    }
                    startActivity(new Intent(RingtoneListActivity.this, HomeActivity.class));
                }
            }
        });

        mAdapter = new list_image_adepter(getApplicationContext(), copied_tones, new list_image_adepter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {


                // Showing send is what makes back and onBackPressed hide it on their next press
                // instead of leaving.
                send.setVisibility(View.VISIBLE);

                File root = new File(Environment.getExternalStorageDirectory(), "/myRingtonsetFolder/Audio/");
                if (!root.exists()) {
                    root.mkdirs();
                }

                // Same folder as root, built as a string so the destination File can be made from
                // it.
                String filePath2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonsetFolder/Audio/";


                // The click position indexes copied_tones, the list shown, so the row's own copy
                // in the Ringtone folder is what is copied, whatever files that folder holds.
                File row = new File(copied_tones.get(position).getUrl());
                // The copy keeps the row's file name, so clicking get_set42.mp3 writes
                // myRingtonsetFolder/Audio/get_set42.mp3, and clicking it again overwrites that
                // same file.
                File f = new File(filePath2 + "/", row.getName());
                // A file Uri, which openAssetFileDescriptor accepts, so the copy loop below is the
                // same as the first-run one.
                Uri uri = Uri.fromFile(row);


                mCr = getApplicationContext().getContentResolver();
                AssetFileDescriptor soundFile = null;
                try {
                    soundFile = mCr.openAssetFileDescriptor(uri, "r");
                } catch (FileNotFoundException e1) {
                }
                try {
                    byte[] readData = new byte[1024];
                    FileInputStream fi = soundFile.createInputStream();
                    FileOutputStream fo = new FileOutputStream(f);
                    int i1 = fi.read(readData);
                    while (i1 != -1) {
                        fo.write(readData, 0, i1);
                        i1 = fi.read(readData);
                    }
                    fo.close();
                    fi.close();
                } catch (IOException io) {
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, row.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, f.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                // Unlike the first-run registration, this copy is not marked as music.
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                try {
                    Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());

                    // Deleting any row with the same DATA path first keeps repeated clicks on one
                    // tone from leaving duplicate MediaStore rows; the insert's returned Uri
                    // becomes newUri.
                    getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=\"" + f.getAbsolutePath() + "\"", null);
                    newUri = mCr.insert(contentUri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Uri ringurls = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                File f2 = new File(String.valueOf(ringurls));


                try {
                    //  set alerm
                    Uri newUri = MediaStore.Audio.Media.getContentUriForPath(f2.getAbsolutePath());
                    getContentResolver().delete(newUri, MediaStore.MediaColumns.DATA + "=\"" + f2.getAbsolutePath() + "\"", null);
                    // The same values, still pointing at the copied file in the Audio folder, are
                    // inserted a second time and the returned Uri kept in alet_newUri.
                    alet_newUri = mCr.insert(newUri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        myring_list.setLayoutManager(mLayoutManager);
        myring_list.setItemAnimator(new DefaultItemAnimator());
        myring_list.setAdapter(mAdapter);


        ring_info_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                // Settings.System.canWrite exists from API 23, hence the RequiresApi annotation.
                // Without the permission the system settings screen for this package opens and
                // nothing is set, so the user must tap again after granting it.
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } else {

                    boolean is_set = ring();
                    if (is_set) {
                        Toast.makeText(getApplicationContext(), "set", Toast.LENGTH_SHORT).show();
                        // The ad is attempted whether setting the tone succeeded or not.
                        showFBInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), "not_set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    }
                }
            }
        });
        ring_info_alerm.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {

                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } else {
                    // Same flow as the phone button, with the alarm setting as the target.
                    boolean is_set = alram();
                    if (is_set) {
                        Toast.makeText(getApplicationContext(), "set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), "not_set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    }
                }

            }
        });ring_info_notifill.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onClick(View v) {
                if (!Settings.System.canWrite(getApplicationContext())) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } else {
                    // Same flow as the phone button, with the notification sound as the target.
                    boolean is_set = notyfi();
                    if (is_set) {
                        Toast.makeText(getApplicationContext(), "set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(), "not_set", Toast.LENGTH_SHORT).show();
                        showFBInterstitial();
                    }

                }

            }
        });ring_info_faltu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The caller-tune screen is started first, then the ad is shown if one is loaded.
                startActivity(new Intent(RingtoneListActivity.this, SetCallTuneActivity.class));
                showFBInterstitial();

            }
        });

    }




    @Override
    public void onBackPressed() {
        // Follows the back button's first step; the second step ends the activity through super
        // instead of starting HomeActivity.
        if (send.getVisibility() == View.VISIBLE) {

            send.setVisibility(View.GONE);

        } else {


            // Playback is paused and released only while the adapter's play flag is set.
            if (mAdapter.play) {
                mAdapter.audioWife.getInstance().pause();
                mAdapter.audioWife.getInstance().release();
            }

            super.onBackPressed();

        }

    }

    /**
     * Sets newUri through RingtoneManager and also writes its string to Settings.System.RINGTONE.
     * Any Throwable, such as a null newUri before a row is clicked or a denied settings write, is
     * caught and turned into false.
     */
    public boolean ring() {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            Settings.System.putString(mCr, Settings.System.RINGTONE, newUri.toString());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same pattern as ring(), with TYPE_ALARM and ALARM_ALERT, and also uses newUri.
     */
    public boolean alram() {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
            Settings.System.putString(mCr, Settings.System.ALARM_ALERT, newUri.toString());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Same pattern with TYPE_NOTIFICATION and NOTIFICATION_SOUND, except that on failure it also
     * stops any playback before returning false.
     */
    public boolean notyfi() {
        try {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
            Settings.System.putString(mCr, Settings.System.NOTIFICATION_SOUND, newUri.toString());
            return true;
        } catch (Throwable t) {

            if (mAdapter.play) {
                mAdapter.audioWife.getInstance().pause();
                mAdapter.audioWife.getInstance().release();
            }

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
        // A new ad object is created and loaded on every resume, so returning from the settings
        // screen or another activity starts a fresh request.
        loadFBInterstitialAd();
    }

    /**
     * A simple method to fetch a FB interstitial ad
     */
    private void loadFBInterstitialAd() {
        // Replaces interstitialAdFB each call, so showFBInterstitial always checks the most
        // recently requested ad.
        interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Method to show FB interstitial ad
     */
    private void showFBInterstitial() {
        // The null check covers a call before the first onResume; isAdLoaded() keeps show() from
        // running while the request is still pending.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
