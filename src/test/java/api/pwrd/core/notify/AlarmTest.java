/*
 * Schedules two alarms through Alarm, fires their pending intents by hand and drains the main
 * looper so the notifications they post exist, then cancels one alarm and clears every
 * notification. Each notification is looked up by the same id its alarm was given, so ids 1 and 2
 * tie the scheduling half to the posting half.
 */
package api.pwrd.core.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import api.pwrd.Game;
import api.pwrd.core.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    @Test
    public void alarmsFireIntoNotificationsThatOpenTheGameThenCancelAndClear() throws Exception {
        MainActivity game = Game.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
        // One minute ahead keeps the trigger in the future, and both alarms share it so the loop
        // can check every scheduled alarm against one value.
        long at = System.currentTimeMillis() + 60000;
        Alarm.SetAlarmNotification(1, at, 0, "Energy", "full");
        Alarm.SetAlarmNotification(2, at, 3600000, "Daily", "reward");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(alarm.triggerAtTime, at);
            // Sending each PendingIntent delivers the alarm at once instead of waiting for the
            // clock; the notifications appear only after the looper idles below.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Notification energy = notifications.getNotification(1);
        assertEquals("Energy", shadowOf(energy).getContentTitle());
        assertEquals("Daily", shadowOf(notifications.getNotification(2)).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(energy.contentIntent).getSavedIntent().getComponent().getClassName());

        Alarm.CancelAlarmNotification(2, "Daily", "reward");
        scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The remaining alarm has interval 0, so it is the one-shot id 1 alarm and not the hourly
        // id 2 one that was cancelled.
        assertEquals(0, scheduled.get(0).interval);
        Alarm.ClearAlarmNotification();
        assertEquals(0, notifications.size());
    }
}
