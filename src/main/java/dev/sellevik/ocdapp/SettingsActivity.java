/*
 * Shows and edits the app's settings, all stored in the "settings" SharedPreferences shared with
 * the workout screen. dbSector is the single read/write point: key 0 loads every stored value into
 * the views, and keys 1 to 4 each save one value. Each view's listener calls the matching key.
 * Leaving the screen, or changing the notifications switch, recreates MenuActivity.refresh.
 * reset_btn starts EatActivity, passing the chosen time and a method number.
 */
package dev.sellevik.ocdapp;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsActivity extends AppCompatActivity {

    private TextView timedefault;
    /**
     * Loaded from the "puasa" preference when the screen loads. Only reset_btn reads it here, and
     * it clears the flag after one use.
     */
    private boolean puasa;

    private Spinner jendela;
    private Switch notifications;
    private Switch sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The current second modulo 3 picks one of three banner unit ids.
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        final int rdmInteger = seconds % 3;

        LinearLayout adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getStringArray(R.array.ad_id_banner)[rdmInteger]);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adMobView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        final Toolbar appBar = findViewById(R.id.s_toolbar);

        timedefault = findViewById(R.id.breakfast_in_txt);
        jendela = findViewById(R.id.jendela_spn);
        notifications = findViewById(R.id.notifications_swt);
        sound = findViewById(R.id.sound_swt);

        //---- Menghandle Keluar Aplikasi -----//
        appBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This listener is registered before the stored values are loaded. The selection set
        // during loading can therefore save the same value back.
        jendela.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dbSector(2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Loading happens before the switch listeners are attached, so the setChecked calls here
        // do not trigger saves.
        dbSector(0);

        notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dbSector(3);
            }
        });

        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dbSector(4);
            }
        });
    }

    /**
     * Opens a time picker preset to the displayed "HH:mm" time, which is "11:00" when nothing has
     * been saved. The chosen time is written back to the view and then stored.
     */
    public void timePicker(View v) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(timedefault.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TimePickerDialog alarmTimePickerDialog = new TimePickerDialog(SettingsActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int currentHour, int currentMinute) {
                // The hour and minute are not zero-padded. 9:05 is stored as "9:5", which the
                // lenient "HH:mm" parse still reads as 9 and 5 next time.
                timedefault.setText(currentHour + ":" + currentMinute);
                dbSector(1);
            }
        }, date.getHours(), date.getMinutes(), DateFormat.is24HourFormat(this));

        alarmTimePickerDialog.show();
    }

    /**
     * Every key opens the editor and applies it. For key 0 nothing is written, so that apply has
     * no effect.
     */
    private void dbSector(int key) {
        final SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        if (key == 0) {
            puasa = prefs.getBoolean("puasa", false);
            timedefault.setText(prefs.getString("timedefault", "11:00"));
            jendela.setSelection(prefs.getInt("jendela", 1));
            notifications.setChecked(prefs.getBoolean("notification", true));
            sound.setChecked(prefs.getBoolean("sound", true));
        } else if (key == 1) {
            editor.putString("timedefault", timedefault.getText().toString());
        } else if (key == 2) {
            editor.putInt("jendela", (int) jendela.getSelectedItemId());
        } else if (key == 3) {
            editor.putBoolean("notification", notifications.isChecked());
            // Saving the notification flag also recreates MenuActivity.refresh right away.
            MenuActivity.refresh.recreate();
        } else if (key == 4) {
            editor.putBoolean("sound", sound.isChecked());
        }

        editor.apply();
    }

    /**
     * Starts EatActivity with "metode" set to 3 when puasa is set, otherwise 2, and "defaultjam"
     * set to the displayed time.
     */
    public void reset_btn(View v) {
        String defaultJam = timedefault.getText().toString();
        Intent eat = new Intent(this, EatActivity.class);

        if (puasa) {
            eat.putExtra("metode", 3);
            puasa = false;
        } else {
            eat.putExtra("metode", 2);
        }


        eat.putExtra("defaultjam", defaultJam);
        startActivity(eat);
    }

    @Override
    public void onBackPressed() {
        // MenuActivity.refresh is recreated before this screen closes, so it is rebuilt after any
        // settings changed here.
        MenuActivity.refresh.recreate();
        finish();
    }
}
