/*
 * Reads a height and a weight, computes a body-mass index and shows a category label, coloured for
 * the ideal range on newer platform levels. onCreate loads a banner and an interstitial ad whose
 * unit IDs are picked by the current clock second. hitung_btn, bound by name from the layout, does
 * the calculation and then calls showInterestial, which displays the interstitial only once it has
 * loaded. The toolbar's navigation button finishes the activity.
 */
package dev.sellevik.ocdapp;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class BMIActivity extends AppCompatActivity {

    /**
     * Created and loaded in onCreate; showInterestial only shows it after isLoaded reports true,
     * so a tap before loading finishes shows nothing.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);

        // RANGE ID, 0-1-2
        int ID = Calendar.getInstance().get(Calendar.SECOND);
        // The clock second (0-59) modulo 3 picks index 0, 1 or 2, e.g. second 47 gives 2; both
        // ad-unit arrays must therefore hold at least three entries or the lookups below throw.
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

        // Toolbar
        Toolbar b_toolbar = findViewById(R.id.b_toolbar);
        b_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Click handler named in the layout. Unparsable input or a zero height returns before the ad
     * step, leaving the previous result untouched; empty input also leaves the result alone but
     * still reaches showInterestial at the end.
     */
    public void hitung_btn(View view){

        // GET TEXT
        EditText tinggi_etxt = findViewById(R.id.tinggi_etxt);
        EditText berat_etxt = findViewById(R.id.berat_etxt);

        // GET TEXTVIEW
        TextView hasil_text = findViewById(R.id.hasil_txt);

        //  GET TEXT from EDITTEXT
        String i_data_string = tinggi_etxt.getText().toString();
        String b_data_string = berat_etxt.getText().toString();

        // IF NOT EMPTY, DO THIS!
        if (i_data_string.length()>0 && b_data_string.length()>0) {

            // PARSING TO DOUBLE TYPE
            Double i_data_double, b_data_double;
            try {
                i_data_double = Double.parseDouble(i_data_string);
                b_data_double = Double.parseDouble(b_data_string);
            } catch (NumberFormatException e) {
                // A lone decimal point is no number, so like an empty field it changes nothing.
                return;
            }
            // A zero height gives no BMI, so it changes nothing either.
            if (i_data_double == 0) {
                return;
            }

            // CALCULATION
            Double hasil_double = b_data_double/((i_data_double/100)*(i_data_double/100));

            // Every category except IDEAL keeps this colour.
            int warna = R.color.colorAskBreakfast;

            // PENILAIAN BMI
            if (hasil_double > 40.0) {
                hasil_text.setText("SANGAT GEMUK");
            } else if (hasil_double > 27.0) {
                hasil_text.setText("KEGEMUKAN");
            } else if (hasil_double > 23.0) {
                hasil_text.setText("GEMUK");
            } else if (hasil_double > 18.0) {
                hasil_text.setText("IDEAL");
                warna = R.color.colorAskFasting;
            } else if (hasil_double > 15.0){
                hasil_text.setText("KURUS");
            } else {
                hasil_text.setText("TERLALU KURUS");
            }

            // WARNA FALUE SETTER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasil_text.setTextColor(getColor(warna));
            }

        }

        // Reached on empty input too, but not after the early returns above.
        showInterestial();
    }

    private void showInterestial(){
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
