/*
 * Asks one yes/no question chosen by the integer extra "metode" and, on yes, records a breakfast
 * time and a fasting flag in the "settings" preferences. onCreate sets the icon and message for
 * that mode and loads a banner plus an interstitial whose close listener finishes the activity.
 * yes_btn writes the preferences, recreates the activity held in MenuActivity.refresh, then shows
 * the interstitial or finishes; no_btn just finishes.
 */
package dev.sellevik.ocdapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class EatActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat);

        // RANGE ID, 0-1-2
        int ID = Calendar.getInstance().get(Calendar.SECOND);
        // Seconds modulo 3 choose which of at least three banner and interstitial unit IDs to use;
        // second 31 gives index 1.
        switch (ID % 3) {
            case 0:
                ID=0;
                break;
            case 1:
                ID=1;
                break;
            case 2:
                ID=2;
                break;
        }

        // get Layout Activity
        LinearLayout adMobView = findViewById(R.id.adMobView);

        // Create AdView
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);

        // Get String Array of AdUnitID, assign to Banner
        Resources resources = this.getResources();
        final String[] adUnitId = resources.getStringArray(R.array.ad_id_banner);
        adView.setAdUnitId(adUnitId[ID]);

        // Request AdMob Ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Add the AdView to the view hierarchy.
        adMobView.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // AdMob Interstitial
        mInterstitialAd = new InterstitialAd(this);
        final String[] adUnitIdInterstitial = resources.getStringArray(R.array.ad_id_interstitial);
        mInterstitialAd.setAdUnitId(adUnitIdInterstitial[ID]);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the interstitial ends this activity.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });


        // Control icons/text ID
        ImageView ico_img = findViewById(R.id.ico_img);
        TextView ask_txt = findViewById(R.id.ask_txt);

        // Get method from MenuActivity
        Intent intent = getIntent();
        // A missing extra counts as mode 0.
        int metode = intent.getIntExtra("metode",0);

        // Get Method
        int pesan = R.string.e_breakfast;

        int ikon =  R.drawable.ic_breakfast;

        // Modes 1 and 3 use the 24-hour icon; mode 2 reuses the breakfast icon with a different
        // message.
        if(metode == 1){
            pesan = R.string.e_fasting;
            ikon = R.drawable.ic_24hours;
        }
        else if(metode == 2){
            pesan = R.string.r_breakfast;
            ikon =  R.drawable.ic_breakfast;
        }
        else if(metode == 3){
            pesan = R.string.r_fasting;
            ikon = R.drawable.ic_24hours;
        }

        // Set Text/icons
        ico_img.setImageDrawable(getResources().getDrawable(ikon));
        ask_txt.setText(pesan);

    }

    public void no_btn(View view){
        finish();
    }

    /**
     * Click handler named in the layout; the mode is read again from the same intent, so it
     * matches what onCreate displayed.
     */
    public void yes_btn(View view){

        Calendar calendar = Calendar.getInstance();

        // Get method from MenuActivity
        Intent intent = getIntent();
        int metode = intent.getIntExtra("metode", 0);

        // Hour and minute are not zero-padded, so 7:05 is stored as "7:5".
        String jam_sekarang = calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE);
        // Only modes 2 and 3 use this extra; it is null if the caller did not supply it.
        String defaultJam = getIntent().getStringExtra("defaultjam");

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Modes 0 and 1 stamp the current time and differ only in the fasting flag; modes 2 and 3
        // write the supplied default with the flag cleared. Any other mode writes nothing, though
        // apply still runs.
        if(metode==0){
            editor.putString("breakfast", jam_sekarang);
            editor.putBoolean("puasa", false);
        }
        else if(metode==1){
            editor.putString("breakfast", jam_sekarang);
            editor.putBoolean("puasa", true);
        }
        else if(metode==2){
            editor.putString("breakfast", defaultJam);
            editor.putBoolean("puasa", false);
        }
        else if(metode==3){
            editor.putString("breakfast", defaultJam);
            editor.putBoolean("puasa", false);
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // The next step recreates the activity held in the static MenuActivity.refresh, which must
        // be non-null or that call throws.
        editor.apply();

        // recreate the menu
        MenuActivity.refresh.recreate();

        showInterestial();

        finish();

    }

    /**
     * Shows the interstitial when loaded, leaving its close listener to finish later; otherwise
     * finishes at once.
     */
    private void showInterestial(){
        // Show the ad if it's ready. Otherwise close the activity.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }

    }
}
