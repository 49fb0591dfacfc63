/*
 * Runs a timed, guided workout of twelve exercises. A three-second countdown comes first, then
 * each exercise gets a 30-second timer, then a 10-second rest, until the last one ends on a
 * completion screen. The exercise timer's 300 ms ticks switch between the two pictures of an
 * exercise to animate it. The next and previous buttons, and the end of each rest, move the shared
 * position fields through tombol. tombol then refreshes the label and plays the voice cue for that
 * step. Banner and interstitial ads are loaded on creation, and the interstitial is shown when
 * stepping onto certain exercises.
 */
package dev.sellevik.ocdapp;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class O7WActivity extends AppCompatActivity {

    /**
     * ket is the exercise number (0 to 11), used to index R.array.gerak and raw_sound. nilai is
     * the index in ico_gerakan of that exercise's first picture. pindahan is the picture currently
     * on screen.
     */
    private int nilai = 0, ket = 0, pindahan;
    private boolean isPlay = false;
    CountDownTimer mulai, istirahat;
    private CountDownTimer countDownTimer;
    private MediaPlayer mediaPlayer;

    /**
     * Start indices in ico_gerakan of the exercises that have two pictures. Every other exercise
     * has exactly one.
     */
    private final int[] plus2 = new int[]{0, 3, 5, 7, 9, 11, 14, 16, 18};
    /**
     * Picture indices whose preceding exercise has a single picture. Stepping back from these
     * moves by one instead of two.
     */
    private final int[] min2 = new int[]{3, 14};

    /**
     * Pictures in exercise order. A two-picture exercise takes two consecutive slots, so there are
     * 21 entries for 12 exercises.
     */
    private final int[] ico_gerakan = new int[]{R.drawable.exc_01_jumpingjack_1, R.drawable.exc_01_jumpingjack_2,
            R.drawable.exc_02_wallsit, R.drawable.exc_03_pushup_1, R.drawable.exc_03_pushup_2,
            R.drawable.exc_04_abdominal_1, R.drawable.exc_04_abdominal_2, R.drawable.exc_05_stepchair_1,
            R.drawable.exc_05_stepchair_2, R.drawable.exc_06_squat_1, R.drawable.exc_06_squat_2,
            R.drawable.exc_07_tricepschair_1, R.drawable.exc_07_tricepschair_2, R.drawable.exc_08_plank,
            R.drawable.exc_09_highrun_1, R.drawable.exc_09_highrun_2, R.drawable.exc_10_lunge_1,
            R.drawable.exc_10_lunge_2, R.drawable.exc_11_pushrotate_1, R.drawable.exc_11_pushrotate_2,
            R.drawable.exc_12_sideplank};

    /**
     * Entries 0 to 11 follow the exercise order and are played as playAudio(ket). Entry 12 is the
     * rest cue and entry 13 is the get-ready cue.
     */
    private final int[] raw_sound = new int[]{R.raw.o2_jumping_jack_converted, R.raw.o3_wall_sit_converted, R.raw.o4_push_up_converted, R.raw.o5_abdominal_converted,
            R.raw.o6_step_up_converted, R.raw.o7_squat_converted, R.raw.o8_tricep_converted, R.raw.o9_plank_converted,
            R.raw.o10_high_converted, R.raw.o11_lunge_converted, R.raw.o12_push_up_and_converted, R.raw.o13_side_plank_converted, R.raw.o14_take_a_breath_converted, R.raw.o1_get_ready_converted};

    private final int[] ico_indek = new int[]{R.drawable.ic_1, R.drawable.ic_2, R.drawable.ic_3};

    private InterstitialAd mInterstitialAd;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o7_w);

        // The current second modulo 3 gives 0, 1 or 2. The same index picks both the banner and
        // the interstitial unit id, so each of those arrays needs at least three entries.
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        final int rdmInteger = seconds % 3;

        final LinearLayout adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getStringArray(R.array.ad_id_banner)[rdmInteger]);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adMobView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getStringArray(R.array.ad_id_interstitial)[rdmInteger]);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        final Toolbar appBar = findViewById(R.id.o_tlb);
        final FloatingActionButton next = findViewById(R.id.next_btn);
        final FloatingActionButton pref = findViewById(R.id.pref_btn);
        final Button finish = findViewById(R.id.finish_btn);
        // Both step buttons stay hidden until the countdown ends, so the user cannot move before
        // the first exercise starts.
        pref.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);

        // Rest period between exercises. Its onFinish clicks next, so leaving a rest goes through
        // exactly the same path as a manual step forward.
        istirahat = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ImageView icon = findViewById(R.id.o7w_img);
                TextView textViewKet = findViewById(R.id.keterangan_txt);
                TextView countText = findViewById(R.id.timer_txt);
                countText.setText((millisUntilFinished / 1000) + "\"");
                textViewKet.setText("TAKE A BREATH");
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_breath));
            }

            @Override
            public void onFinish() {
                next.performClick();
            }
        };

        // 31 seconds lets the first displayed value read 30. The 300 ms interval exists to drive
        // the picture animation, not the seconds display.
        countDownTimer = new CountDownTimer(31000, 300) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                TextView countText = findViewById(R.id.timer_txt);
                countText.setText((millisUntilFinished / 1000) + "\"");

                // The loop only acts when the current exercise has two pictures. For squat (nilai
                // 9), pindahan switches 9→10→9 on each tick. For wall sit (nilai 2), no entry
                // matches, so the picture never changes.
                for (int i = 0; i <= 8; i++) {
                    if (nilai == plus2[i]) {
                        if (pindahan == nilai) {
                            pindahan++;
                        }else{
                            pindahan--;
                        }
                        break;
                    }
                }

                ImageView icon = findViewById(R.id.o7w_img);
                icon.setImageDrawable(getResources().getDrawable(ico_gerakan[pindahan]));
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // After any exercise but the last, the rest starts with its cue. After the last
                // one, the completion screen and the finish button are shown instead.
                if (ket != 11) {
                    istirahat.cancel();
                    istirahat.start();
                    playAudio(12);
                }else{
                    pref.setVisibility(View.INVISIBLE);
                    TextView textView = findViewById(R.id.timer_txt);
                    textView.setVisibility(View.INVISIBLE);

                    TextView textViewKet = findViewById(R.id.keterangan_txt);
                    textViewKet.setText("SELAMAT TELAH MENYELESAIKAN O7W");

                    ImageView icon = findViewById(R.id.o7w_img);
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_winner));

                    finish.setVisibility(View.VISIBLE);
                }
            }
        };
        // The get-ready cue starts together with the countdown timer.
        playAudio(13);
        mulai = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining whole seconds minus one pick the digit picture. With 3 seconds
                // left, ico_indek[2] is shown; with 1 second left, ico_indek[0]. Any other count
                // is skipped by the range check.
                int count = (int) millisUntilFinished / 1000;
                count = count - 1;
                if (count >= 0 && count < ico_indek.length) {
                    ImageView icon = findViewById(R.id.o7w_img);
                    icon.setImageDrawable(getResources().getDrawable(ico_indek[count]));
                }
            }

            @Override
            public void onFinish() {
                // The first exercise starts with ket and nilai still at 0. The label and the cue
                // are set here because tombol is not called for it.
                countDownTimer.start();
                TextView textView = findViewById(R.id.keterangan_txt);
                textView.setText(getResources().getStringArray(R.array.gerak)[ket]);
                next.setVisibility(View.VISIBLE);
                playAudio(0);
            }
        };
        mulai.start();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ket has to change before tombol runs, because tombol reads ket to pick the label
                // and the audio.
                ket++;
                tombol(0);

                istirahat.cancel();
                countDownTimer.cancel();
                countDownTimer.start();

                // ket 11 is the last exercise, so next is hidden there. Reaching exercise 6 going
                // forward, or 7 going back, triggers the interstitial, but only if it has finished
                // loading.
                if (ket == 11) {
                    next.setVisibility(View.INVISIBLE);
                } else if (ket == 6) {
                    showInterestial();
                } else {
                    if (ket != 0) {
                        pref.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        pref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the rest and restarting the exercise timer means a step always begins
                // a fresh 30 seconds, even if it happens during a rest.
                ket--;
                tombol(1);

                istirahat.cancel();
                countDownTimer.cancel();
                countDownTimer.start();

                if (ket == 0) {
                    pref.setVisibility(View.INVISIBLE);
                } else if (ket == 7) {
                    showInterestial();
                } else {
                    if (ket != 11) {
                        next.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //---- Menghandle Keluar Aplikasi -----//
        appBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Moves nilai to the first picture of the neighbouring exercise. For key 0, a start index from
     * plus2 advances by 2 and any other index by 1. For key 1, an index from min2 goes back by 1
     * and any other by 2. For example, forward from 2 gives 3, back from 5 gives 3, and back from
     * 14 gives 13.
     */
    private void tombol(int key) {
        int[] batas = new int[]{8, 1};
        for (int i = 0; i <= batas[key]; i++) {
            if (key == 0) {
                if (nilai == plus2[i]) {
                    nilai = nilai + 2;
                    break;
                }
                if (i == 8) {
                    nilai = nilai + 1;
                }
            } else if (key == 1) {
                if (nilai == min2[i]) {
                    nilai = nilai - 1;
                    break;
                }
                if (i == 1) {
                    nilai = nilai - 2;
                }
            }
        }

        // Resetting pindahan makes the animation restart on the new exercise's first picture.
        pindahan = nilai;
        TextView textView = findViewById(R.id.keterangan_txt);
        textView.setText(getResources().getStringArray(R.array.gerak)[ket]);
        playAudio(ket);
    }

    /**
     * Ends the activity. Its (View) parameter matches the form Android uses for click handlers
     * named in layouts.
     */
    public void finish_btn(View v) {
        finish();
    }

    private void showInterestial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Plays the cue only when the "sound" setting is on; it counts as on if it was never saved.
     * The previous player is released before a new one replaces it, so cues never overlap.
     */
    private void playAudio(int i) {
        final SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        boolean sound = prefs.getBoolean("sound", true);

        if (sound) {
            if (isPlay) {
                mediaPlayer.release();
            }

            mediaPlayer = MediaPlayer.create(this, raw_sound[i]);
            mediaPlayer.start();
            isPlay = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Stopping the audio and cancelling all three timers keeps their callbacks from running
        // after the activity is closed.
        finish();
        if (isPlay) {
            mediaPlayer.stop();
        }
        mulai.cancel();
        countDownTimer.cancel();
        istirahat.cancel();
    }
}
