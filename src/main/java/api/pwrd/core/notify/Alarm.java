/*
 * Schedules, cancels and shows local notifications through the system alarm service.
 * SetAlarmNotification packs title, message and id into a broadcast intent and registers it with
 * AlarmManager. When the alarm fires, onReceive builds a notification from those extras and posts
 * it with a tap action that opens MainActivity. The static methods all reach the system through
 * MainActivity.currentActivity, so they need a live activity, and every failure there, including a
 * null activity, is logged rather than thrown.
 */
package api.pwrd.core.notify;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

public class Alarm extends BroadcastReceiver {

    private static String TAG = "com.freejoy.ff.alarm";

    public static void SetAlarmNotification(int id, long timestamp, long period, String title, String message) {
        try
        {
            Log.i(TAG, "SetAlarmNotification:" + id + ", " + timestamp + ", " + period + ", "+ title + ", " + message);
            Activity activity = MainActivity.currentActivity;
            Intent notifyIntent = new Intent("api.pwrd.core.notify.Alarm");
            notifyIntent.putExtra("title", title);
            notifyIntent.putExtra("message", message);
            notifyIntent.putExtra("id", id);
            // Pending-intent matching uses the request code and the intent's action but ignores
            // extras, so each id owns one alarm slot. FLAG_UPDATE_CURRENT puts the new title and
            // message into that slot if it already exists.
            PendingIntent pending = PendingIntent.getBroadcast(activity, id, notifyIntent ,PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first clears any earlier alarm for this id, so calling again with a new
            // time reschedules instead of adding a second alarm.
            am.cancel(pending);

            // timestamp is wall-clock milliseconds and RTC_WAKEUP wakes the device. A period of 0
            // fires once, and any other value repeats every period milliseconds, e.g. 86400000 for
            // daily.
            if (period == 0)
                am.set(AlarmManager.RTC_WAKEUP, timestamp, pending);
            else
                am.setRepeating(AlarmManager.RTC_WAKEUP, timestamp, period, pending);
        }
        catch(Throwable throwable)
        {
            Log.e(TAG, "Cannot set alarm", throwable);
        }
    }

    public static void CancelAlarmNotification(int id, String title, String message) {
        try {
            Log.i(TAG, "CancelAlarmNotification:" + id + "," + title + ", " + message);
            Activity activity = MainActivity.currentActivity;
            Intent notifyIntent = new Intent("api.pwrd.core.notify.Alarm");
            notifyIntent.putExtra("title", title);
            notifyIntent.putExtra("message", message);
            notifyIntent.putExtra("id", id);
            // Extras play no part in matching, so cancelling with id 3 removes the alarm set with
            // id 3 whatever title and message are passed here.
            PendingIntent pending = PendingIntent.getBroadcast(activity, id, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
        } catch (Throwable throwable) {
            Log.e(TAG, "Cannot set alarm", throwable);
        }
    }

    public static void ClearAlarmNotification() {
        try
        {
            Log.i(TAG, "ClearAlarmNotification");
            // This removes notifications the app has already posted; alarms still scheduled will
            // post again later.
            NotificationManager mNotificationManager = (NotificationManager)MainActivity.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        }
        catch(Throwable throwable)
        {
            Log.e("Alarm", "Cannot clear alarm", throwable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Receive notification " + intent);
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        notificationBuilder.setSmallIcon(R.drawable.notify_icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"));

        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setClass(context, MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every notification one shared tap intent,
        // which launches MainActivity the way the launcher icon does and brings an existing task
        // forward.
        PendingIntent pi = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pi);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the alarm's id, so alarms with different ids keep their own notifications.
        notificationManager.notify(intent.getIntExtra("id", 0), notificationBuilder.build());
    }
}
