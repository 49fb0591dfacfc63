/*
 * Counts whole days since a start date kept under "longStart" in the "settings" preferences and
 * shows the count as "a day!" or "N days!". onCreate builds today's date string into sekarang and
 * computes jarak. reset_btn saves sekarang as the new start and recreates the activity, which then
 * recounts to 0. share_btn sends a plain-text message containing jarak. Back presses go through
 * showInterestial, which either shows the loaded interstitial, whose close listener finishes, or
 * finishes directly.
 */
package dev.sellevik.ocdapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LongActivity extends AppCompatActivity {

    /**
     * Days since the start, set in onCreate and read by share_btn.
     */
    int jarak;
    /**
     * Today as day-month-year without padding, e.g. day 5 of month 3 gives "5-3-" followed by the
     * year; the dd-MM-yyyy parser below accepts unpadded fields.
     */
    private String sekarang;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long);

        // RANGE ID, 0-1-2
        int ID = Calendar.getInstance().get(Calendar.SECOND);
        // Seconds modulo 3 choose index 0-2 into both ad-unit arrays.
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
        // Closing the interstitial finishes the activity, completing a back press started in
        // onBackPressed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });


        // This just about day calculator
        Calendar calendar = Calendar.getInstance();
        sekarang = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.YEAR);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // When no start has been saved yet, a fixed default start date is used.
        String mulai = settings.getString("longStart", "1-1-2019");

        Date tanggal_sekarang = null, tanggal_dulu = null;

        // Both strings go through the same pattern, so both dates fall at midnight in the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        try {
            tanggal_sekarang = sdf.parse(sekarang);
            tanggal_dulu = sdf.parse(mulai);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Difference in whole days, rounded so that a daylight-saving hour between the two
        // midnights does not lose a day
        long selisih = tanggal_sekarang.getTime() - tanggal_dulu.getTime();
        // Example: a start three days earlier gives 259,200,000 ms, exactly 3.0 days; a span
        // shortened by one hour would give about 2.958, which still rounds to 3.
        jarak = (int) Math.round(selisih / (24.0 * 60 * 60 * 1000));

        String days;

        // INSERT 1 DAY! or DAYS!
        if (jarak == 1){
            days = "a day!";
        } else
            days = jarak + " days!";

        // Display TEXT!
        TextView days_text = findViewById(R.id.days_txt);
        days_text.setText(days);

    }

    /**
     * Click handler from the layout. sekarang was set in onCreate, so the new start is today and
     * the recreated activity counts 0 days.
     */
    public void reset_btn(View view){

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("longStart", sekarang);
        editor.apply();

        // recreate the activity
        recreate();

    }

    public void share_btn(View view){
        String web = "Get the OCD App here https://app-download.example";
        // The message embeds jarak as computed in onCreate; a reset changes it only after recreate
        // reruns onCreate.
        String teks_apps = "Saya sudah ber-OCD App " + jarak + " hari! Luar biasa! " + web;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_TEXT, teks_apps);

        intent.setType("text/plain");
        // ACTION_SEND with type text/plain lets the system pick among apps that accept shared
        // text.
        startActivity(intent);
    }

    private void showInterestial(){
        // Show the ad if it's ready. Otherwise close the activity.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        showInterestial();
    }
}
