/*
 * Shows a fixed, HTML-formatted article under a banner ad. It also offers a button that opens
 * eBookActivity only when a mobile or Wi-Fi network reports connected. onCreate loads the banner,
 * whose unit ID is picked by the current clock second, fills the article text and wires the
 * toolbar's navigation button to finish(); ebook_btn is the click handler named in the layout.
 */
package dev.sellevik.ocdapp;

import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class HowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);

        // RANGE ID, 0-1-2
        int ID = Calendar.getInstance().get(Calendar.SECOND);
        // Seconds modulo 3 give index 0-2 into the banner array, which must hold at least three
        // entries.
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


        TextView artikel_txt = findViewById(R.id.artikel_txt);

        // Article text, formatted as HTML
        String artikel = "1. TIDAK SARAPAN minimal 3-4 jam setelah bangun<br><br>" +
                "2. Jendela Makan 8/6/4 jam per hari, di luar jam itu hanya boleh minum air putih atau teh tanpa gula, ini akan menaikkan kadar HGH<br><br>" +
                "3. Bila terbiasa dengan pola puasa 4 jam per hari, coba puasa 24 jam (makan sehari sekali) dengan maksimal 3 kali seminggu<br><br>" +
                "4. Olahraga angkat beban dan O7W bukan cardio<br><br>" +
                "5. Informasi lebih lanjut baca di eBook" ;
        // Html.fromHtml turns each <br> into a line break, so the numbered points come out as
        // separate paragraphs.
        artikel_txt.setText(Html.fromHtml(artikel));

        // Toolbar
        Toolbar h_toolbar = findViewById(R.id.h_toolbar);
        h_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only the mobile and Wi-Fi types are checked, so a device connected through another network
     * type gets the toast instead of the eBook.
     */
    public void ebook_btn(View view){

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Either network type may be missing on the device
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Each side checks for null before reading its state, and either connection alone is
        // enough.
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            //we are connected to a network
            startActivity(new Intent(this, eBookActivity.class));

        } else {
            // The toast says an internet connection is needed to open the eBook.
            Toast.makeText(this, "Diperlukan koneksi internet untuk akses eBook", Toast.LENGTH_SHORT).show();
        }
    }
}
