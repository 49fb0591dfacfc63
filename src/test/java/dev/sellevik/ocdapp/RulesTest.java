/*
 * Fixes the rules behind the main screen's state, the reminder receiver, the BMI bands, the day
 * counter's wording, the workout's stepping and the settings reset, with cases on either side of
 * each boundary. It reuses JobsTest's helpers through a static import: at() sets the time of day,
 * prefs() seeds stored values, and menu() and open() build screens. state() and nextAlarm() each
 * reduce a stored window and a time of day to one short result, so each case fits on one line.
 */
package dev.sellevik.ocdapp;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static dev.sellevik.ocdapp.JobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * played is static and shared with JobsTest, so it is emptied here too; the workout test below
     * checks that it stays empty.
     */
    @Before
    public void cues() {
        hearCues();
    }

    /**
     * The main screen at hh:mm for a stored first meal, window index and fasting flag: "makan" or
     * "puasa", then the countdown, whose first tick comes a few milliseconds after its start.
     */
    private static String state(String breakfast, int jendela, boolean puasa, int hour, int minute) {
        // The values are committed before menu() builds the screen that reads them.
        prefs().edit().putString("breakfast", breakfast).putInt("jendela", jendela).putBoolean("puasa", puasa).commit();
        at(hour, minute);
        MenuActivity menu = menu();
        // One word tells the two states apart, and the countdown adds how long the current state
        // has left.
        return (text(menu, R.id.waktu_txt).equals(string(R.string.m_i_puasa)) ? "puasa " : "makan ") + text(menu, R.id.time_txt);
    }

    @Test
    public void windowInsideOneDay() {
        // Breakfast 11:00 with index 1 gives a six-hour window to 17:00. At 9:00 the fast has 2 h
        // left, at 11:00 the window has 6 h, and at 17:00 the fast has 18 h to the next 11:00.
        assertEquals("puasa 1:59:59", state("11:00", 1, false, 9, 0));
        assertEquals("makan 5:59:59", state("11:00", 1, false, 11, 0));
        assertEquals("puasa 17:59:59", state("11:00", 1, false, 17, 0));
    }

    @Test
    public void windowOverMidnight() {
        // 20:00 plus 6 h ends at 2:00 the next day. At 21:00 5 h are left, 1:00 still falls inside
        // with 1 h left, and 2:00 starts an 18-hour fast to 20:00.
        assertEquals("makan 4:59:59", state("20:00", 1, false, 21, 0));
        assertEquals("makan 0:59:59", state("20:00", 1, false, 1, 0));
        assertEquals("puasa 17:59:59", state("20:00", 1, false, 2, 0));
    }

    @Test
    public void windowLengthFromItsIndex() {
        // At 12:00, an hour into an 11:00 window, index 0 leaves 3 h and index 2 leaves 7 h, so
        // indexes 0, 1 and 2 give 4-, 6- and 8-hour windows.
        assertEquals("makan 2:59:59", state("11:00", 0, false, 12, 0));
        assertEquals("makan 6:59:59", state("11:00", 2, false, 12, 0));
    }

    @Test
    public void fastRunsToTheNextWindowStartAndEndsBeforeIt() {
        // With the fasting flag set, the count runs to the window start a day later: from 12:00 to
        // the next 11:00 is 23 h, and the flag stays set.
        assertEquals("puasa 22:59:59", state("11:00", 1, true, 12, 0));
        assertTrue(prefs().getBoolean("puasa", false));
        assertEquals("puasa 22:59:59", state("20:00", 1, true, 21, 0));
        // From 1:00 the count to 20:00 is 19 h, and the flag still holds.
        assertEquals("puasa 18:59:59", state("20:00", 1, true, 1, 0));
        assertTrue(prefs().getBoolean("puasa", false));
        // At 9:00 and at 10:00, before that day's start, the count runs only to today's start and
        // the flag is cleared.
        assertEquals("puasa 1:59:59", state("11:00", 1, true, 9, 0));
        assertFalse(prefs().getBoolean("puasa", true));
        assertEquals("puasa 9:59:59", state("20:00", 1, true, 10, 0));
        assertFalse(prefs().getBoolean("puasa", true));
    }

    /** Minutes from now to the alarm that the receiver sets when it runs at hh:mm. */
    private static long nextAlarm(String start, String end, int hour, int minute) {
        // The receiver is called directly with the extras the menu puts on its alarm, so its
        // branches can be tried at any time. Notifications are cleared first, so title() reports
        // only what this call posted.
        at(hour, minute);
        notifications().cancelAll();
        Intent alarm = new Intent().putExtra("puasa", false).putExtra("breakfast", start).putExtra("tutup", end);
        new NotificationReceiver().onReceive(RuntimeEnvironment.getApplication(), alarm);
        // Rounded to whole minutes, because the clock moves on between at() and this read.
        return Math.round((alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 60000.0);
    }

    private static String title() {
        Notification posted = shadowOf(notifications()).getNotification(1);
        // null when the call posted nothing.
        return posted == null ? null : posted.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void reminderNextAlarmAndTitle() {
        // For 11:00 to 17:00, before the start the next alarm is the start, 120 min from 9:00;
        // inside the window it is the end, 300 min from 12:00; neither time posts a notification.
        assertEquals(120, nextAlarm("11:00", "17:00", 9, 0));
        assertNull(title());
        assertEquals(300, nextAlarm("11:00", "17:00", 12, 0));
        assertNull(title());
        // At the end minute the receiver posts the fasting title and aims at 11:00 the next day,
        // 18 h on.
        assertEquals(18 * 60, nextAlarm("11:00", "17:00", 17, 0));
        assertEquals("WAKTU PUASA", title());

        // For 20:00 to 2:00 over midnight: the start posts the meal title and aims at 2:00 (6 h);
        // at 1:00 the end is 60 min away; 2:00 posts the fasting title and aims 18 h on at 20:00;
        // at 10:00 the start is 600 min away.
        assertEquals(6 * 60, nextAlarm("20:00", "2:00", 20, 0));
        assertEquals("WAKTU MAKAN", title());
        assertEquals(60, nextAlarm("20:00", "2:00", 1, 0));
        assertNull(title());
        assertEquals(18 * 60, nextAlarm("20:00", "2:00", 2, 0));
        assertEquals("WAKTU PUASA", title());
        assertEquals(600, nextAlarm("20:00", "2:00", 10, 0));

        // When the start equals the end, the next alarm comes out 0 minutes away.
        assertEquals(0, nextAlarm("11:00", "11:00", 12, 0));
    }

    @Test
    public void bmiCategoriesAtTheirBounds() {
        BMIActivity bmi = open(menu(), R.id.bmi_btn, BMIActivity.class).get();
        // At 100 cm the BMI equals the weight in kg, so each weight is the BMI itself: 40 is still
        // KEGEMUKAN and 40.1 is SANGAT GEMUK.
        assertEquals("SANGAT GEMUK", bmi(bmi, "100", "40.1"));
        assertEquals("KEGEMUKAN", bmi(bmi, "100", "40"));
        assertEquals("GEMUK", bmi(bmi, "100", "27"));
        assertEquals("IDEAL", bmi(bmi, "100", "23"));
        assertEquals("KURUS", bmi(bmi, "100", "18"));
        assertEquals("TERLALU KURUS", bmi(bmi, "100", "15"));
        // An empty weight falls in the lowest band.
        assertEquals("TERLALU KURUS", bmi(bmi, "100", ""));
    }

    @Test
    public void dayCounterSaysADayForOne() {
        startedDaysAgo(1);
        // One day reads "a day!", not "1 days!".
        assertEquals("a day!", text(open(menu(), R.id.lonG_btn, LongActivity.class).get(), R.id.days_txt));
    }

    @Test
    public void workoutStepsOverOneAndTwoPictureExercisesToTheEnd() {
        // Sound is off, so no cue should play anywhere in this walk through the workout.
        prefs().edit().putBoolean("sound", false).commit();
        O7WActivity o7w = open(menu(), R.id.o7w_btn, O7WActivity.class).get();
        // Four seconds clear the lead-in countdown.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        String[] names = o7w.getResources().getStringArray(R.array.gerak);
        // The picture that each exercise shows on its first tick: the second of a pair, or its only one.
        int[] shown = {R.drawable.exc_01_jumpingjack_2, R.drawable.exc_02_wallsit, R.drawable.exc_03_pushup_2,
                R.drawable.exc_04_abdominal_2, R.drawable.exc_05_stepchair_2, R.drawable.exc_06_squat_2,
                R.drawable.exc_07_tricepschair_2, R.drawable.exc_08_plank, R.drawable.exc_09_highrun_2,
                R.drawable.exc_10_lunge_2, R.drawable.exc_11_pushrotate_2, R.drawable.exc_12_sideplank};
        // Each press of next shows the name at index ket of R.array.gerak, with that exercise's
        // picture.
        for (int ket = 1; ket <= 11; ket++) {
            o7w.findViewById(R.id.next_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(names[ket], text(o7w, R.id.keterangan_txt));
            assertEquals(shown[ket], picture(o7w, R.id.o7w_img));
        }
        // At the last exercise, index 11, the next button is hidden.
        assertEquals(View.INVISIBLE, o7w.findViewById(R.id.next_btn).getVisibility());
        for (int ket = 10; ket >= 0; ket--) {
            o7w.findViewById(R.id.pref_btn).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(names[ket], text(o7w, R.id.keterangan_txt));
            assertEquals(shown[ket], picture(o7w, R.id.o7w_img));
        }
        // Back at index 0, the previous button is hidden.
        assertEquals(View.INVISIBLE, o7w.findViewById(R.id.pref_btn).getVisibility());
        assertTrue(played.isEmpty());

        // Eleven presses jump straight to the last exercise; its 30 s run out within 31 s, and the
        // finish screen follows.
        for (int ket = 1; ket <= 11; ket++) {
            o7w.findViewById(R.id.next_btn).performClick();
        }
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("SELAMAT TELAH MENYELESAIKAN O7W", text(o7w, R.id.keterangan_txt));
        assertEquals(R.drawable.ic_winner, picture(o7w, R.id.o7w_img));
        assertEquals(View.VISIBLE, o7w.findViewById(R.id.finish_btn).getVisibility());
        o7w.findViewById(R.id.finish_btn).performClick();
        assertTrue(o7w.isFinishing());
    }

    @Test
    public void settingsResetAsksAfterA24HourFastOnce() {
        // "10:0" is the unpadded form of 10:00.
        prefs().edit().putBoolean("puasa", true).putString("timedefault", "10:0").commit();
        at(12, 0);
        SettingsActivity settings = open(menu(), R.id.settings_btn, SettingsActivity.class).get();
        // With the fasting flag set, reset asks the after-fast question and shows the 24-hour
        // icon.
        EatActivity eat = open(settings, R.id.reset_btn, EatActivity.class).get();
        assertEquals(string(R.string.r_fasting), text(eat, R.id.ask_txt));
        assertEquals(R.drawable.ic_24hours, picture(eat, R.id.ico_img));
        // Yes copies the default time into "breakfast" and clears the flag.
        eat.findViewById(R.id.yes_btn).performClick();
        assertEquals("10:0", prefs().getString("breakfast", null));
        assertFalse(prefs().getBoolean("puasa", true));

        // With the flag now clear, a second reset asks the plain first-meal question.
        eat = open(settings, R.id.reset_btn, EatActivity.class).get();
        assertEquals(string(R.string.r_breakfast), text(eat, R.id.ask_txt));
    }

    @Test
    public void rateFallsBackToTheWebThenToAToast() {
        // checkActivities(true) makes starting an intent that no activity resolves fail, as on a
        // device that can handle neither link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MenuActivity menu = menu();
        // Neither the store link nor the web page resolves, so the menu shows a toast instead.
        menu.onMenuItemClick(item(menu, R.id.bintang_mnu));
        assertEquals("Tidak bisa membuka Google Play Store.", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dev.sellevik.ocdapp"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        // Registering a browser for the web details page lets the fallback start.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu.onMenuItemClick(item(menu, R.id.bintang_mnu));
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }
}
