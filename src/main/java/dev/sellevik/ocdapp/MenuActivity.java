/*
 * Shows the main screen of an eating-window timer. It reads the window start, length index and a
 * fasting flag from the "settings" preferences, and works out whether the current time of day is
 * eating or fasting time. It then counts down to the next switch and sets the screen's texts and
 * color. When the countdown ends, it recomputes and chains a new countdown, then shows an
 * interstitial ad if one is loaded; closing that ad finishes the activity. Each computation also
 * passes the window to NotificationReceiver through an alarm, or cancels it. Banner and rewarded
 * ads load in onCreate, and the buttons open the other screens.
 */
package dev.sellevik.ocdapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MenuActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Milliseconds the next countdown runs for; waktuSector sets it and callTimer then reads it.
     */
    private long runTimer;
    private LinearLayout layout;
    /**
     * Hours, minutes and seconds still remaining, rewritten on every tick.
     */
    private int tJam, tMenit, tDetik;
    private CountDownTimer countDownTimer;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    @SuppressLint("StaticFieldLeak")
    public static Activity refresh;
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Animation anim = AnimationUtils.loadAnimation(MenuActivity.this, R.anim.tobig);
        layout = findViewById(R.id.linear_lay);
        layout.startAnimation(anim);

        @SuppressLint("SimpleDateFormat")
        int keyad = Calendar.getInstance().get(Calendar.SECOND) % 3;
        LinearLayout adlay = findViewById(R.id.adMobView);
        AdView adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getResources().getStringArray(R.array.ad_id_banner)[keyad]);
        adview.loadAd(new AdRequest.Builder().build());
        adlay.addView(adview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getStringArray(R.array.ad_id_interstitial)[keyad]);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the interstitial finishes this activity; the ad is shown only from the
        // countdown's onFinish.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                finish();
            }
        });

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedVideoAd();

        refresh = this;
        // Must run after layout is assigned, because it sets that view's background color.
        waktuSector();
    }

    /**
     * All three times are parsed with the HH:mm pattern, so they fall on one reference day and
     * comparing their millis compares times of day. The result sets runTimer, the texts and the
     * color, starts the countdown and reschedules the notification alarm. It may also clear the
     * stored fasting flag.
     */
    private void waktuSector(){

        //Pre Function Waktu
        String cl = "";
        TextView waktuTxt = findViewById(R.id.waktu_txt);
        TextView inTxt = findViewById(R.id.in_txt);
        TextView ketTxt = findViewById(R.id.ket_txt);

        SharedPreferences data = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A separate editor; any change to "puasa" is saved only by apply at the end.
        SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        boolean puasa = data.getBoolean("puasa",false);
        String jm = data.getString("breakfast","11:00");
        int nj = data.getInt("jendela",1);
        boolean notificationOn = data.getBoolean("notification",true);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        Calendar cal = Calendar.getInstance();
        // Fields are not zero-padded, e.g. "9:5"; the lenient parse with HH:mm still reads it as
        // 09:05.
        String hour = cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);

        Date date1 = null, date2 = null, date3 = null;
        try {
            date2 = format.parse(jm);
            date3 = format.parse(hour);
            long windowHours;
            // Index 0, 1 and 2 map to 4, 6 and 8 hours. Any other index gives 0, so start equals
            // end and no branch below changes runTimer.
            if(nj == 0){      //4 Jam
                windowHours = 4;
            }else if(nj == 1) {   //6 Jam
                windowHours = 6;
            }else if(nj == 2) {  //8 Jam
                windowHours = 8;
            }else{
                windowHours = 0;
            }
            // Window end is the start plus windowHours hours, e.g. "11:00" with nj 1 gives 17:00.
            // Formatting back to HH:mm drops the day, so 20:00 plus 6 hours becomes "02:00" and
            // timeS ends up below timeI.
            long duration = date2.getTime() + (windowHours*60*60*1000);
            cl = DateFormat.format("HH:mm", new Date(duration)).toString();
            date1 = format.parse(cl);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        long timeI = date2.getTime();
        long timeS = date1.getTime();
        long timeN = date3.getTime();

        boolean showFasting = false;

        //PUASA;

        if (!puasa) {
            // Same-day window, e.g. 11:00 to 17:00. At 20:00 the timer runs 24h - (20 - 11) = 15h
            // to tomorrow's 11:00. At 09:00 it runs 2h to today's start.
            if (timeI < timeS) {
                // Inside the window the timer counts to its end, e.g. 13:30 leaves 3.5h.
                if (timeN >= timeI && timeN < timeS) {
                    //SAAT INI MAKAN
                    //SELAMA INI
                    runTimer = timeS - timeN;
                } else if (timeN >= timeS) {
                    //SELESAI MAKAN
                    //SAAT INI PUASA
                    runTimer = 86400000 - (timeN - timeI);
                    showFasting = true;
                } else if (timeN < timeI) {
                    //BELUM MAKAN
                    //MULAI MAKAN
                    runTimer = timeI - timeN;
                    showFasting = true;
                }
            } else if (timeI > timeS) {
                if (timeN >= timeI) {
                    //SAAT INI SLS MAKAN
                    //SELESAI MAKAN
                    runTimer = 86400000 - (timeN - timeS);
                } else if (timeN < timeS) {
                    //SAAT INI MAKAN
                    //SELAMA INI
                    runTimer = timeS - timeN;
                } else if (timeN >= timeS && timeN < timeI) {
                    //SULUR PUASA
                    //SAAT INI PUASA
                    runTimer = timeI - timeN;
                    showFasting = true;
                }
            }
        } else {

            // Fasting flag set: the countdown always runs to the next window start and showFasting
            // stays true.
            if (timeI < timeS) {
                // Past today's start, the timer counts to tomorrow's start, e.g. start 11:00 at
                // 15:00 gives 24h - 4h = 20h.
                if (timeN >= timeI) {
                    //SLS PUASA
                    //SAAT INI MAKAN
                    runTimer = 86400000 - (timeN - timeI);
                    showFasting = true;
                } else if (timeN < timeI) {
                    //SULUR MAKAN
                    //SAAT INI PUASA
                    runTimer = timeI - timeN;
                    // Clearing the flag means the computation after this countdown follows the
                    // normal window rules again.
                    editor.putBoolean("puasa", false);
                    showFasting = true;
                }
            } else if (timeI > timeS) {
                if (timeN >= timeI) {
                    //SLS MAKAN
                    //SAAT INI PUASA
                    runTimer = 86400000 - (timeN - timeI);
                    showFasting = true;
                } else if (timeN < timeS) {
                    //MAKAN
                    //SAAT INI PUASA
                    runTimer = timeI - timeN;
                    showFasting = true;
                } else if (timeN >= timeS) {
                    //SLS PUASA
                    //SAAT INI MAKAN
                    runTimer = timeI - timeN;
                    editor.putBoolean("puasa", false);
                    showFasting = true;
                }
            }
        }
        // Defaults describe fasting; they are replaced below when showFasting is false.
        int puasain = R.string.m_i_puasa, jendelain = R.string.m_i_p_jendela, kets = R.string.m_i_p_ket, warna = R.color.colorAskBreakfast;

        // Eating mode swaps in the eating texts and the other color.
        if(!showFasting){
            puasain = R.string.m_i_makan;
            jendelain = R.string.m_i_m_jendela;
            kets = R.string.m_i_m_ket;
            warna = R.color.colorAskFasting;
        }
        waktuTxt.setText(puasain);
        inTxt.setText(jendelain);
        ketTxt.setText(kets);
        // getColor(int) needs API 23, so on older devices the background stays as the layout
        // defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout.setBackgroundColor(getColor(warna));
        }

        // Must follow the branches above, since the timer takes runTimer when it is built.
        callTimer();

        notification(notificationOn, showFasting, jm, cl);

        // apply writes asynchronously; this is the only place the cleared fasting flag is saved.
        editor.apply();
    }

    private void callTimer() {
        // Ticks every 1000 ms for runTimer ms; onFinish calls waktuSector again, which builds the
        // next timer and stores it in the field.
        countDownTimer = new CountDownTimer(runTimer, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                TextView timeTxt = findViewById(R.id.time_txt);
                // For 5025000 ms left: 5025 s gives 1 h, 23 min and 45 s, so "1:23:45". Fields are
                // not padded, so 3605 s shows "1:0:5".
                long seconds = millisUntilFinished / 1000;
                tJam = (int) seconds / 3600;
                tMenit = (int) (seconds % 3600) / 60;
                tDetik = (int) seconds % 60;
                timeTxt.setText(tJam + ":" + tMenit + ":" + tDetik);
            }
            @Override
            public void onFinish() {
                waktuSector();
                if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }
        };
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown with its screen, so it cannot tick, recompute or show an ad after it.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public void lonG_btn(View view) {
        Intent longIntent = new Intent(this, LongActivity.class);
        // "metode" is 0 here, while fasting_btn sends 1 to the same screen.
        longIntent.putExtra("metode",0);
        startActivity(longIntent);
    }

    public void breakfast_btn(View view) {
        Intent eatIntent = new Intent(this, EatActivity.class);
        eatIntent.putExtra("metode",0);
        startActivity(eatIntent);
    }

    public void fasting_btn(View view) {
        Intent eatIntent = new Intent(this, EatActivity.class);
        eatIntent.putExtra("metode",1);
        startActivity(eatIntent);
    }

    public void o7w_btn(View view) {
        startActivity(new Intent(this, O7WActivity.class));
    }

    public void bmi_btn(View view) {
        startActivity(new Intent(this, BMIActivity.class));
    }

    public void how_btn(View view) {
        startActivity(new Intent(this, HowActivity.class));
    }

    public void settings_btn(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
        // Stops this screen's countdown; in this class only waktuSector starts a new one.
        countDownTimer.cancel();
    }

    /**
     * When check is true, an alarm at the current time makes NotificationReceiver run almost at
     * once, and it then schedules its own next alarm. Otherwise the pending alarm is cancelled and
     * the posted notification is removed. The extras carry the fasting state and the window start
     * and end as HH:mm text.
     */
    private void notification(boolean check, boolean waktu, String startString, String endString) {
        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.putExtra("puasa",waktu);
        intent.putExtra("breakfast",startString);
        intent.putExtra("tutup",endString);
        // The request code and the receiver class must match NotificationReceiver's own alarm so
        // both refer to one PendingIntent. FLAG_UPDATE_CURRENT replaces the extras on each call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, NotificationReceiver.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (check) {
            Calendar calendar = Calendar.getInstance();
            // Adding 0 seconds leaves the calendar at the current time.
            calendar.add(Calendar.SECOND, 0);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }else{
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 1 is the id NotificationReceiver uses when it posts its notification.
            notificationManager.cancel(1);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag for 2000 ms. A second press within that
        // time falls through to the default back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }

    public void menu_btn(View view) {
        PopupMenu menu = new PopupMenu(this,view);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.menu_mn);
        menu.show();
    }

    /**
     * Returns false instead of throwing when no app can handle the intent, so the caller can try a
     * fallback.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){

            case R.id.bagikan_mnu:
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT,"Aplikasi paling rekomendasi untuk menurunkan berat badan, saya terus menggunakan OCD App, silahkan download di https://share.example/app Ini Sangat Rekomendasi!");
                whatsappIntent.setType("text/plain");
                startActivity(whatsappIntent);
                return true;

            case R.id.saran_mnu:
                Intent msgIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","feedback@mail.example", null));
                msgIntent.putExtra(Intent.EXTRA_SUBJECT, "Masukan OCD App");
                startActivity(Intent.createChooser(msgIntent, "Choose an Email client :"));
                return true;

            // Tries the store app's market scheme first, then the web page, and shows a toast only
            // if neither can be opened.
            case R.id.bintang_mnu:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=dev.sellevik.ocdapp"));
                if (!MyStartActivity(rateIntent)) {
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=dev.sellevik.ocdapp"));
                    if (!MyStartActivity(rateIntent)) {
                        Toast.makeText(this, "Tidak bisa membuka Google Play Store.", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
        }
        // Any item not handled above is reported as unconsumed.
        return false;
    }

    private void loadRewardedVideoAd() {
        // Loaded once, from onCreate.
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    public void thx_mn(View view) {
        // If the rewarded ad has not loaded yet, the tap does nothing.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

}
