package dev.sellevik.ocdapp;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reschedules itself on every broadcast and posts a reminder when the current minute equals the
 * window start or end.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private Date date1;
    private Date date2;
    static final int ALARM_REQUEST_CODE = 231;

    @Override
    public void onReceive(Context context, Intent intent) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String puasa = intent.getStringExtra("puasa");

        try {
            date1 = format.parse(intent.getStringExtra("breakfast"));
            date2 = format.parse(intent.getStringExtra("tutup"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent newIntent = new Intent( context, NotificationReceiver.class);
        PendingIntent newPendingIntent= PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, newIntent,0);

        int startHour = date1.getHours();
        int startMinute = date1.getMinutes();

        int endHour = date2.getHours();
        int endMinute = date2.getMinutes();

        Calendar date = Calendar.getInstance();
        Calendar calStart = (Calendar) date.clone();
        Calendar calEnd = (Calendar) date.clone();
        // calStart is today at the start time and calEnd today at the end time, while date
        // stays at now. The other two are copies of that one reading, so seconds and milliseconds
        // agree and the differences below come out in whole minutes.
        calStart.set(Calendar.HOUR_OF_DAY, startHour);
        calStart.set(Calendar.MINUTE, startMinute);
        calEnd.set(Calendar.HOUR_OF_DAY, endHour);
        calEnd.set(Calendar.MINUTE, endMinute);

        long timeS = calStart.getTimeInMillis();
        long timeI = date.getTimeInMillis();
        long timeU = calEnd.getTimeInMillis();
        // Zero or positive once the start time today has been reached; likewise for the end time
        // on the next line.
        long sampaitimeS = timeI - timeS;
        long sampaitimeU = timeI - timeU;

        // Pick the time at which this receiver fires next
        Calendar calendar = calStart;
        // Same-day window: past both start and end, it fires at tomorrow's start. Past only the
        // start, it fires at today's end. Before the start, it fires at today's start.
        if (timeU > timeS){
            if(sampaitimeS >= 0){
                if (sampaitimeU >= 0){
                    calStart.add(Calendar.DAY_OF_MONTH, 1);
                }else {
                    calendar = calEnd;
                }
            }
        }else if(timeU < timeS) {
            // Over midnight: past both start and end today, it fires at tomorrow's end.
            if(sampaitimeS >= 0 && sampaitimeU >= 0){
                calEnd.add(Calendar.DAY_OF_MONTH, 1);
                calendar = calEnd;
            }else if(sampaitimeU < 0){
                calendar = calEnd;
            }
        }else{
            // Start equal to end: date is still now, so it fires again at once.
            calendar = date;
        }

        AlarmManager alarmManagerAdd = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exact, idle-allowed alarms need API 23; setExact needs API 19; older devices use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManagerAdd.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    newPendingIntent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManagerAdd.setExact(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    newPendingIntent);
        }
        else {
            alarmManagerAdd.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    newPendingIntent);
        }

        // Notifies only in the exact start or end minute; true titles the notification as meal
        // time, false as fasting time.
        if(!Boolean.parseBoolean(puasa) && sampaitimeS == 0){
            sendNotification(context, true);
        }else if(!Boolean.parseBoolean(puasa) && sampaitimeU == 0){
            sendNotification(context, false);
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void sendNotification(Context context, Boolean mealTime) {
        String title = "WAKTU PUASA";
        if(mealTime) title = "WAKTU MAKAN";

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntentItem = PendingIntent.getActivity(context, 0,
                new Intent(context, MenuActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        String NOTIFICATION_CHANNEL_ID = "sellevik_ocd";
        // Channels exist only from API 26. Creating an existing channel id again does not change
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "sellevik_ocd_app", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentText("Tap untuk masuk Aplikasi");
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntentItem);
        Notification notification = builder.build();
        // Fixed id 1, so each reminder replaces the previous one.
        manager.notify(1, notification);
    }
}
