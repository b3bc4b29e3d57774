package lanlaro.setcallertune.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import lanlaro.setcallertune.R;

import com.facebook.ads.InterstitialAd;

public class SetCallTuneActivity extends AppCompatActivity {
    ImageView imgback;

    Handler handler = new Handler();

    private InterstitialAd interstitialAdFB;



    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showFBInterstitial();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_call_tune);
        // Five seconds after creation, show the FB interstitial only if it has loaded by then. It
        // is requested in onResume, after onCreate.
        handler.postDelayed(runnable, 5000);

        imgback=findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves the same as the system back key.
                onBackPressed();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad object is requested on every resume, replacing the previous one.
        loadFBInterstitialAd();
    }

    /**
     * A simple method to fetch a FB interstitial ad
     */
    private void loadFBInterstitialAd() {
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
        // show is called only on a loaded ad, so an early runnable does nothing.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The five-second ad callback is dropped with the screen, so it neither keeps the
        // activity alive nor shows an ad after it is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
