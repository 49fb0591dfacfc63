/*
 * Drives the app through Robolectric the way a user would. Each test builds the main screen,
 * presses a button and starts whatever screen the press asked for. It then checks texts, pictures,
 * colours, stored values, alarms, notifications and started intents. Shared helpers fix the time
 * of day by swapping the default time zone, read views and the "settings" preferences, and advance
 * the main looper so that timers and countdowns run. RulesTest uses the static played list and
 * these helpers through a static import, so changing them changes both test classes.
 */
package dev.sellevik.ocdapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job of the app, started from the main screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** Data sources of the voice cues that O7WActivity played. */
    static final List<Object> played = new ArrayList<>();

    /**
     * played is static and outlives each test, so before every test it is emptied and the provider
     * is set again; a count such as played.size() == 2 then covers only that test's cues.
     */
    @Before
    public void cues() {
        hearCues();
    }

    /** Robolectric's MediaPlayer wants to be told about each data source (the host's part). */
    static void hearCues() {
        // Emptied first, so a count read later in a test starts from zero.
        played.clear();
        // Every data source a MediaPlayer is given passes through this provider, so recording it
        // here is how a test counts the cues that played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    /**
     * Makes the local time of day hh:mm:00 now, by the default time zone's offset. The zone stays
     * for the tests after, so each test that reads the time of day sets it.
     */
    static void at(int hour, int minute) {
        // Milliseconds since midnight UTC right now; the epoch count has no leap seconds, so every
        // day is exactly 86,400,000 ms.
        long intoDay = System.currentTimeMillis() % 86400000L;
        // The offset is the wanted time of day minus the UTC one, so UTC plus the offset lands on
        // hh:mm. Example: at 15:30 UTC intoDay is 55,800,000; at(12, 0) wants 43,200,000, which
        // gives -12,600,000 ms (-3:30). The difference always lies within one day either way, so
        // the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - intoDay), "test"));
    }

    static SharedPreferences prefs() {
        // Tests seed and check the app's stored values through this file, such as "breakfast",
        // "puasa" and "jendela".
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    static String text(Activity activity, int id) {
        // A view that is not a TextView fails the cast, so callers pass only text ids.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MenuActivity menu() {
        // setup() runs the full create, start and resume sequence, so the countdown, the reminder
        // alarm and the ad banner already exist when this returns.
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** Presses a button of a screen and starts the screen that it asked for. */
    static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> screen) {
        // The click must start an activity; if it starts none, getNextStartedActivity returns null
        // and the next line throws a NullPointerException.
        from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks by class name that the press went to the expected screen before that screen is
        // built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent the button sent, so extras such as those the
        // reset button adds reach its onCreate.
        return Robolectric.buildActivity(screen, next).setup();
    }

    static int picture(Activity activity, int id) {
        // Robolectric records which resource a drawable was created from; comparing that id is how
        // the tests tell which picture is on screen.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Both fields are overwritten on each call, so one BMI screen serves a whole series of
     * entries.
     */
    static String bmi(BMIActivity bmi, String cm, String kg) {
        ((EditText) bmi.findViewById(R.id.tinggi_etxt)).setText(cm);
        ((EditText) bmi.findViewById(R.id.berat_etxt)).setText(kg);
        bmi.findViewById(R.id.hitung_btn).performClick();
        return text(bmi, R.id.hasil_txt);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    static ShadowAlarmManager alarms() {
        // The shadow exposes the scheduled alarms and their PendingIntents, which the tests unpack
        // to the Intent the app would deliver.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void mainScreenShowsStateAndCountsDown() {
        // At 12:00 with nothing stored, the default window from 11:00 to 17:00 is open with five
        // hours left.
        at(12, 0);
        MenuActivity menu = menu();
        assertEquals(string(R.string.m_i_makan), text(menu, R.id.waktu_txt));
        assertEquals(string(R.string.m_i_m_jendela), text(menu, R.id.in_txt));
        assertEquals(string(R.string.m_i_m_ket), text(menu, R.id.ket_txt));
        assertEquals(color(R.color.colorAskFasting), ((ColorDrawable) menu.findViewById(R.id.linear_lay).getBackground()).getColor());
        // The ad banner is added as the first child of the adMobView container.
        assertTrue(((ViewGroup) menu.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        // The first tick comes just after the start, with a little less than 5 hours left.
        assertEquals("4:59:59", text(menu, R.id.time_txt));
        // One second of looper time gives one more tick.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("4:59:58", text(menu, R.id.time_txt));

        // When the window closes, the state is computed again.
        at(17, 0);
        // Idling five hours lets the countdown run out at the window's end, and the new state is
        // read with 17:00 as the time of day.
        ShadowLooper.idleMainLooper(5, TimeUnit.HOURS);
        assertEquals(string(R.string.m_i_puasa), text(menu, R.id.waktu_txt));
        assertEquals(string(R.string.m_i_p_ket), text(menu, R.id.ket_txt));
        assertEquals(color(R.color.colorAskBreakfast), ((ColorDrawable) menu.findViewById(R.id.linear_lay).getBackground()).getColor());
        // From 17:00 the fast runs to 11:00 the next day: 18 hours, shown one tick short.
        assertEquals("17:59:59", text(menu, R.id.time_txt));

        // A closed screen's countdown stops with it.
        ActivityController<MenuActivity> closed = Robolectric.buildActivity(MenuActivity.class).setup().destroy();
        // The text from the destroyed screen's last tick; a countdown still running after destroy
        // would change it within a second.
        String left = text(closed.get(), R.id.time_txt);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(left, text(closed.get(), R.id.time_txt));
    }

    @Test
    public void reminderAlarmFollowsTheNotificationSetting() {
        // At 12:00 with defaults, the menu schedules one reminder whose intent carries the window
        // start, its end and the fasting flag for NotificationReceiver.
        at(12, 0);
        menu();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), reminder.getComponent().getClassName());
        assertEquals("11:00", reminder.getStringExtra("breakfast"));
        // 11:00 plus the default six hours gives the 17:00 in "tutup".
        assertEquals("17:00", reminder.getStringExtra("tutup"));
        assertFalse(reminder.getBooleanExtra("puasa", true));

        // A notification with id 1 is posted by hand, so the next steps can show that the menu
        // removes it.
        notifications().notify(1, new Notification());
        // commit() writes synchronously, so the next menu() reads reminders as switched off.
        prefs().edit().putBoolean("notification", false).commit();
        menu();
        // With reminders off, opening the menu cancels the earlier alarm and clears notification
        // 1.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void reminderPostsInTheStartMinuteAndSchedulesTheEnd() {
        // 11:00 is the start minute of the default window, so firing the reminder now posts the
        // meal notification.
        at(11, 0);
        menu();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Runs anything the alarm's delivery queued on the main thread before the checks.
        ShadowLooper.idleMainLooper();

        Notification posted = shadowOf(notifications()).getNotification(1);
        assertEquals("WAKTU MAKAN", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("sellevik_ocd", posted.getChannelId());
        assertEquals(MenuActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        long next = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // Some milliseconds pass between at() and this read, so the gap is rounded to whole
        // minutes: 17:00 - 11:00 = 360.
        assertEquals(6 * 60, Math.round(next / 60000.0));
    }

    @Test
    public void firstMealIsLogged() {
        at(8, 30);
        MenuActivity menu = menu();
        EatActivity eat = open(menu, R.id.breakfast_btn, EatActivity.class).get();
        assertEquals(string(R.string.e_breakfast), text(eat, R.id.ask_txt));
        assertEquals(R.drawable.ic_breakfast, picture(eat, R.id.ico_img));
        eat.findViewById(R.id.yes_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("8:30", prefs().getString("breakfast", null));
        assertFalse(prefs().getBoolean("puasa", true));
        assertTrue(eat.isFinishing());
        // Confirming the meal replaces the static MenuActivity.refresh with a newly built main
        // screen, which is why the old menu reference is not read again.
        assertNotSame(menu, MenuActivity.refresh);
        assertEquals(string(R.string.m_i_makan), text(MenuActivity.refresh, R.id.waktu_txt));
        // 8:30 plus six hours ends at 14:30, which leaves six hours, shown one tick short.
        assertEquals("5:59:59", text(MenuActivity.refresh, R.id.time_txt));

        EatActivity no = open(MenuActivity.refresh, R.id.breakfast_btn, EatActivity.class).get();
        no.findViewById(R.id.no_btn).performClick();
        assertTrue(no.isFinishing());
        // Declining stores nothing, so the earlier 8:30 stands.
        assertEquals("8:30", prefs().getString("breakfast", null));
    }

    @Test
    public void twentyFourHourFastStarts() {
        at(13, 5);
        EatActivity eat = open(menu(), R.id.fasting_btn, EatActivity.class).get();
        assertEquals(string(R.string.e_fasting), text(eat, R.id.ask_txt));
        eat.findViewById(R.id.yes_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Minutes are not zero-padded, so 13:05 is stored as "13:5".
        assertEquals("13:5", prefs().getString("breakfast", null));
        assertTrue(prefs().getBoolean("puasa", false));
        assertEquals(string(R.string.m_i_puasa), text(MenuActivity.refresh, R.id.waktu_txt));
        // A 24-hour fast started at 13:05 counts down a full day, shown one tick short.
        assertEquals("23:59:59", text(MenuActivity.refresh, R.id.time_txt));
    }

    /** Stores the day counter's start that many days before today, at noon. */
    static void startedDaysAgo(int days) {
        // Fixes the time of day first, so that Calendar, which reads the default time zone, sees
        // the same date as the app.
        at(12, 0);
        Calendar start = Calendar.getInstance();
        // add() rolls the month and year as needed, so going 40 days back crosses month ends.
        start.add(Calendar.DAY_OF_MONTH, -days);
        // Stored as day-month-year without padding; Calendar.MONTH counts from 0, hence the +1
        // (March is stored as 3).
        prefs().edit().putString("longStart", start.get(Calendar.DAY_OF_MONTH) + "-" + (start.get(Calendar.MONTH) + 1) + "-" + start.get(Calendar.YEAR)).commit();
    }

    @Test
    public void dayCounterCountsResetsAndShares() {
        startedDaysAgo(40);
        ActivityController<LongActivity> counter = open(menu(), R.id.lonG_btn, LongActivity.class);
        assertEquals("40 days!", text(counter.get(), R.id.days_txt));

        counter.get().findViewById(R.id.reset_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Reset restarts the count from today, so it reads 0.
        assertEquals("0 days!", text(counter.get(), R.id.days_txt));
        counter.get().findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(counter.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text carries the same count as the screen, in its own wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" 0 hari!"));
        counter.get().onBackPressed();
        assertTrue(counter.get().isFinishing());
    }

    @Test
    public void bmiGivesCategoryAndColour() {
        BMIActivity bmi = open(menu(), R.id.bmi_btn, BMIActivity.class).get();
        // 65 / 1.70² ≈ 22.5 falls in the IDEAL band, shown in the colorAskFasting colour.
        assertEquals("IDEAL", bmi(bmi, "170", "65"));
        assertEquals(color(R.color.colorAskFasting), ((TextView) bmi.findViewById(R.id.hasil_txt)).getCurrentTextColor());
        // 90 / 1.70² ≈ 31.1 gives KEGEMUKAN, shown in colorAskBreakfast.
        assertEquals("KEGEMUKAN", bmi(bmi, "170", "90"));
        assertEquals(color(R.color.colorAskBreakfast), ((TextView) bmi.findViewById(R.id.hasil_txt)).getCurrentTextColor());
        // An empty height, a lone dot and a zero height all show KEGEMUKAN; these lines fix that
        // outcome, so any change to it shows up here.
        assertEquals("KEGEMUKAN", bmi(bmi, "", "65"));
        assertEquals("KEGEMUKAN", bmi(bmi, ".", "65"));
        assertEquals("KEGEMUKAN", bmi(bmi, "0", "65"));
    }

    @Test
    public void howToShowsArticleAndNeedsNetworkForEbook() {
        HowActivity how = open(menu(), R.id.how_btn, HowActivity.class).get();
        // Paragraphs are split on one or more newlines, so the article has exactly five of them,
        // and the last begins "5. ".
        String[] lines = text(how, R.id.artikel_txt).split("\n+");
        assertEquals(5, lines.length);
        assertTrue(lines[4].startsWith("5. "));

        ConnectivityManager network = (ConnectivityManager) how.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both network types cleared there is no connection, so the eBook button has to
        // refuse.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        how.findViewById(R.id.ebook_btn).performClick();
        assertEquals("Diperlukan koneksi internet untuk akses eBook", ShadowToast.getTextOfLatestToast());
        // Offline, the press starts no screen at all.
        assertNull(shadowOf(how).getNextStartedActivity());
    }

    @Test
    public void ebookLoadsItsAddress() {
        HowActivity how = open(menu(), R.id.how_btn, HowActivity.class).get();
        // With Robolectric's default network state connected, the button does start the eBook
        // screen.
        eBookActivity ebook = open(how, R.id.ebook_btn, eBookActivity.class).get();
        assertEquals(string(R.string.ebook_url), shadowOf((WebView) ebook.findViewById(R.id.ebook_web)).getLastLoadedUrl());
    }

    /** Runs the main looper until ms after start, on the clock that the screens' timers use. */
    static void until(long start, long ms) {
        // The wait is measured from start, not from now, so a test can name fixed points on the
        // screen's timeline: until(start, 2500) after until(start, 1500) idles only one more
        // second.
        ShadowLooper.idleMainLooper(start + ms - SystemClock.elapsedRealtime(), TimeUnit.MILLISECONDS);
    }

    @Test
    public void workoutCountsInExercisesRestsAndStops() {
        MenuActivity menu = menu();
        // Read before the workout opens; every time passed to until() below is counted from here.
        long start = SystemClock.elapsedRealtime();
        O7WActivity o7w = open(menu, R.id.o7w_btn, O7WActivity.class).get();
        // The lead-in shows the pictures 3, 2 and 1, about a second apart.
        assertEquals(R.drawable.ic_3, picture(o7w, R.id.o7w_img));
        until(start, 1500);
        assertEquals(R.drawable.ic_2, picture(o7w, R.id.o7w_img));
        until(start, 2500);
        assertEquals(R.drawable.ic_1, picture(o7w, R.id.o7w_img));
        // By the end of the lead-in, one cue has played.
        assertEquals(1, played.size());

        // By 5 s the first exercise has begun, with its 30 seconds on the timer and a second cue.
        until(start, 5000);
        assertEquals("JUMPING JACK", text(o7w, R.id.keterangan_txt));
        assertEquals("30\"", text(o7w, R.id.timer_txt));
        assertEquals(R.drawable.exc_01_jumpingjack_1, picture(o7w, R.id.o7w_img));
        assertEquals(View.VISIBLE, o7w.findViewById(R.id.next_btn).getVisibility());
        assertEquals(2, played.size());
        // A two-picture exercise swaps its pictures quickly, here within 300 ms.
        until(start, 5300);
        assertEquals(R.drawable.exc_01_jumpingjack_2, picture(o7w, R.id.o7w_img));
        // Ten seconds later the timer reads 20".
        until(start, 15000);
        assertEquals("20\"", text(o7w, R.id.timer_txt));

        // The 30-second exercise is over by 36 s and a rest shows; by 46 s the next exercise has
        // replaced it.
        until(start, 36000);
        assertEquals("TAKE A BREATH", text(o7w, R.id.keterangan_txt));
        assertEquals(R.drawable.ic_breath, picture(o7w, R.id.o7w_img));
        until(start, 46000);
        assertEquals("WALL SIT", text(o7w, R.id.keterangan_txt));
        assertEquals(R.drawable.exc_02_wallsit, picture(o7w, R.id.o7w_img));
        // Two more cues have played by the wall sit, four in all.
        assertEquals(4, played.size());

        // Leaving the screen stops its timers: 44 more seconds pass without a new exercise or a
        // new cue.
        o7w.onBackPressed();
        assertTrue(o7w.isFinishing());
        until(start, 90000);
        assertEquals("WALL SIT", text(o7w, R.id.keterangan_txt));
        assertEquals(4, played.size());
    }

    @Test
    public void settingsLoadAndStoreEachValue() {
        // Every setting is seeded with a value other than its default, so the screen can be seen
        // to load each one.
        prefs().edit().putString("timedefault", "9:30").putInt("jendela", 2).putBoolean("notification", false).putBoolean("sound", false).commit();
        SettingsActivity settings = open(menu(), R.id.settings_btn, SettingsActivity.class).get();
        Spinner window = settings.findViewById(R.id.jendela_spn);
        Switch notification = settings.findViewById(R.id.notifications_swt);
        Switch sound = settings.findViewById(R.id.sound_swt);
        assertEquals("9:30", text(settings, R.id.breakfast_in_txt));
        assertEquals(2, window.getSelectedItemPosition());
        assertFalse(notification.isChecked());
        assertFalse(sound.isChecked());

        // Tapping the time opens a TimePickerDialog; confirming 7:15 stores it unpadded as "7:15".
        settings.findViewById(R.id.breakfast_in_txt).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7:15", prefs().getString("timedefault", null));
        window.setSelection(0);
        // The spinner reports its new selection through the looper, so the looper is idled before
        // the check.
        ShadowLooper.idleMainLooper();
        assertEquals(0, prefs().getInt("jendela", -1));
        Activity before = MenuActivity.refresh;
        notification.setChecked(true);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("notification", false));
        // Turning reminders on rebuilds the main screen, which shows as a new
        // MenuActivity.refresh.
        assertNotSame(before, MenuActivity.refresh);
        sound.setChecked(true);
        assertTrue(prefs().getBoolean("sound", false));

        Intent reset = open(settings, R.id.reset_btn, EatActivity.class).get().getIntent();
        // Reset starts EatActivity with 2 in "metode" and the default time just stored in
        // "defaultjam".
        assertEquals(2, reset.getIntExtra("metode", -1));
        assertEquals("7:15", reset.getStringExtra("defaultjam"));
        before = MenuActivity.refresh;
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isFinishing());
        // Leaving settings also rebuilds the main screen.
        assertNotSame(before, MenuActivity.refresh);
    }

    /** The item of the main screen's popup menu with this id, as the popup inflates it. */
    static MenuItem item(MenuActivity menu, int id) {
        // The click shows the screen's own popup; a second PopupMenu inflated from the same
        // resource supplies the MenuItem with the wanted id, which the tests pass straight to
        // onMenuItemClick.
        menu.findViewById(R.id.menu_btn).performClick();
        PopupMenu popup = new PopupMenu(menu, menu.findViewById(R.id.menu_btn));
        popup.inflate(R.menu.menu_mn);
        return popup.getMenu().findItem(id);
    }

    @Test
    public void menuSharesAsksForFeedbackAndRates() {
        MenuActivity menu = menu();
        // The share entry reports itself handled and starts a plain-text ACTION_SEND.
        assertTrue(menu.onMenuItemClick(item(menu, R.id.bagikan_mnu)));
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        menu.onMenuItemClick(item(menu, R.id.saran_mnu));
        // Feedback is sent through a chooser, so the mail intent sits inside it as EXTRA_INTENT.
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The scheme-specific part of the mailto data is the feedback address.
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        menu.onMenuItemClick(item(menu, R.id.bintang_mnu));
        // Rating opens the store page addressed by the app's package name.
        assertEquals("market://details?id=dev.sellevik.ocdapp", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void supportButtonShowsNoVideoWhileNoneIsLoaded() {
        MenuActivity menu = menu();
        // With no video loaded, the support button starts nothing and the screen stays open.
        menu.findViewById(R.id.thx_btn).performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MenuActivity menu = menu();
        // The first back press only warns with a toast.
        menu.onBackPressed();
        assertEquals("Tekan sekali lagi untuk keluar", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        // After 2.1 s the warning has lapsed, so the next press counts as a first press again, and
        // only a third press within two seconds leaves.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
