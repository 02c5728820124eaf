/*
 * Creates the app's three notification channels and builds, without posting, the notifications
 * that go on them. Every notification opens FourFpsStopwatchActivity through a PendingIntent with
 * request code 0. Each builder first makes that PendingIntent, then fills a
 * NotificationCompat.Builder, and on API 31 and later hands it to buildImmediate, which rebuilds
 * it on the platform builder to set foreground service behaviour. The channel ids "channel_1",
 * "channel_2" and "channel_3" tie builders to channels. On API 26 and later,
 * createNotificationChannels must have run before any notification built here is posted, or the
 * system will not show it.
 */
package app.stopwatch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alvetor.stopwatch.FourFpsStopwatchActivity;
import com.alvetor.stopwatch.R;

import androidx.core.app.NotificationCompat;

import notify.NotificationApi29;

public final class NotificationHelper {

    /**
     * Registers channel_2 with high importance for the timer, and channel_1 and channel_3 with low
     * importance. Below API 26 it does nothing, because channels do not exist there. Calling it
     * again with the same ids does not fail, but the system keeps the importance, lights and sound
     * that were first set for an existing channel; after creation only the name and description
     * change. So editing those settings here has no effect where the channel already exists.
     */
    public static void createNotificationChannels(final Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel timerChannel = new NotificationChannel("channel_2", context.getString(R.string.Timer), NotificationManager.IMPORTANCE_HIGH);
            timerChannel.enableLights(true);
            timerChannel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its
            // text.
            timerChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // A null sound lets this high-importance channel pop up as a heads-up without playing
            // a tone.
            timerChannel.setSound(null, null);
            timerChannel.setDescription(context.getString(R.string.Timer));
            notificationManager.createNotificationChannel(timerChannel);

            // channel_1 is shared by buildElapsedNotification and buildTimerAlertNotification; low
            // importance means no sound and no heads-up.
            NotificationChannel elapsedChannel = new NotificationChannel("channel_1", context.getString(R.string.status1), NotificationManager.IMPORTANCE_LOW);
            elapsedChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            elapsedChannel.setDescription(context.getString(R.string.status1));
            notificationManager.createNotificationChannel(elapsedChannel);

            // channel_3 carries only the notification from buildSpeechNotification.
            NotificationChannel speechChannel = new NotificationChannel("channel_3", context.getString(R.string.SpeechM), NotificationManager.IMPORTANCE_LOW);
            speechChannel.enableLights(true);
            speechChannel.setLightColor(Color.BLUE);
            speechChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            speechChannel.setDescription(context.getString(R.string.SpeechM));
            notificationManager.createNotificationChannel(speechChannel);
        }
    }

    /**
     * Timer notification on "channel_2". title is the content title and the big-text title,
     * and bigText is only the big text.
     */
    public static Notification buildTimerNotification(Context context, String title, String bigText) {
        // Writes the same fixed debug log entry on every call.
        Log.d("通知", "ハングアップ");
        Intent intent = new Intent(context,FourFpsStopwatchActivity.class);
        // From API 31 a PendingIntent must declare mutability or creation throws.
        // FLAG_UPDATE_CURRENT with request code 0 and the same intent, as every builder here uses,
        // reuses the PendingIntent, so a notification posted earlier still opens the screen.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context,0, intent,flags );

        Notification notification;

        // The two branches are identical except that the API 31+ one shows the notification at once
        // when a foreground service posts it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_2");
            builder.setSmallIcon(R.drawable.ara2);
            // The large icon is decoded from resources on every call, so each built notification
            // costs one bitmap decode.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.Elapsed));
            // The shown time is the moment this notification is built.
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(context.getString(R.string.Elapsed));
            // Auto-cancel and not ongoing, so a tap dismisses it and the user can swipe it away.
            builder.setAutoCancel(true);
            builder.setChannelId("channel_2");
            // On API 26 to 30 the channel's importance decides heads-up display and this priority
            // is ignored; it only takes effect below API 26.
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
            // The PendingIntent is set only as the full-screen intent, with the high-priority
            // flag, so on a locked or idle device the system may launch the activity directly
            // instead of only showing a heads-up.
            builder.setFullScreenIntent(contentIntent, true);
            // setSilent keeps the alert quiet even though the channel and priority are high, in
            // line with the channel's null sound.
            builder.setSilent(true);
            builder.setOngoing(false);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(bigText);
            builder.setStyle(bigTextStyle);
            // The finished compat builder is passed to buildImmediate, which builds it once more
            // on the platform side.
            notification = buildImmediate(context, builder);
        }else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_2");
            builder.setSmallIcon(R.drawable.ara2);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.Elapsed));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(context.getString(R.string.Elapsed));
            builder.setAutoCancel(true);
            builder.setChannelId("channel_2");
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_ALARM);
            builder.setFullScreenIntent(contentIntent, true);
            builder.setSilent(true);
            builder.setOngoing(false);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(bigText);
            builder.setStyle(bigTextStyle);
            // Below API 31 the compat builder's own result is returned unchanged.
            notification = builder.build();
        }
        return notification;
    }

    /**
     * Builds the low-importance notification on channel_1 with fixed texts: the app name is the
     * title, and the Elapsed string is both the content text and the big text. Unlike the timer
     * notification, it opens the activity through a normal content intent on tap.
     */
    public static Notification buildElapsedNotification(Context context) {
        Intent intent = new Intent(context,FourFpsStopwatchActivity.class);
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);

        Notification notification;

        // As in the other builders, only the API 31+ branch sets the foreground service behaviour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1");
            builder.setSmallIcon(R.drawable.ara2);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.Elapsed));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(context.getString(R.string.Elapsed));
            // Tapping opens the stopwatch screen, and setAutoCancel(true) then removes the
            // notification.
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            builder.setOngoing(false);
            builder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
            bigTextStyle.bigText(context.getString(R.string.Elapsed));
            builder.setStyle(bigTextStyle);
            // As in the timer builder, only this branch goes through buildImmediate.
            notification = buildImmediate(context, builder);

        }else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1");
            builder.setSmallIcon(R.drawable.ara2);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.Elapsed));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(context.getString(R.string.Elapsed));
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            builder.setOngoing(false);
            builder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(context.getString(R.string.app_name));
            bigTextStyle.bigText(context.getString(R.string.Elapsed));
            builder.setStyle(bigTextStyle);
            notification = builder.build();
        }
        return notification;
    }
    /**
     * Builds an ongoing notification on channel_1 whose title and text come from the caller.
     * summary is used both as the collapsed text and as the big text, and the ticker is the fixed
     * Timer string.
     */
    public static Notification buildTimerAlertNotification(Context context, final String title, final String summary) {
        Intent intent = new Intent(context,FourFpsStopwatchActivity.class);
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);

        Notification notification;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1");
            builder.setSmallIcon(R.drawable.ara2);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.Timer));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(summary);
            builder.setContentIntent(contentIntent);
            // Ongoing and not auto-cancelled, so neither a tap nor a swipe removes it. It stays
            // until it is cancelled through NotificationManager or, when it belongs to a
            // foreground service, until that service removes it.
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(summary);
            builder.setStyle(bigTextStyle);
            notification = buildImmediate(context, builder);
        }
        else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_1");
            builder.setSmallIcon(R.drawable.ara2);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.Timer));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentTitle(title);
            builder.setContentText(summary);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(summary);
            builder.setStyle(bigTextStyle);
            notification = builder.build();
        }
        return notification;

    }
    /**
     * Builds the ongoing notification on channel_3 with status as its text. The PendingIntent
     * flags come from FourFpsStopwatchActivity.getPendingIntentFlags() instead of the inline
     * version check the other builders use.
     */
    public static Notification buildSpeechNotification(Context context,String status) {
        Intent intent = new Intent(context,FourFpsStopwatchActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, FourFpsStopwatchActivity.getPendingIntentFlags());
        Notification notification;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_3");
            // Uses the platform chat icon as the small icon, unlike the other builders, which use
            // the app drawable.
            builder.setSmallIcon(android.R.drawable.sym_action_chat);
            // Here the bitmap is decoded with the caller's context resources, not the application
            // context's.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.sttsM1));
            // There is no setWhen call here, so the shown time is the builder's default rather
            // than a value set in this method.
            builder.setContentTitle(context.getString(R.string.sttsM2));
            builder.setContentText(status);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(false);
            // Ongoing and not auto-cancelled: the notification stays while status updates are
            // posted and must be cancelled in code.
            builder.setOngoing(true);
            builder.setChannelId("channel_3");
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(context.getString(R.string.sttsM2));
            bigTextStyle.bigText(status);
            builder.setStyle(bigTextStyle);
            notification = buildImmediate(context, builder);
        }
        else{
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_3");
            builder.setSmallIcon(android.R.drawable.sym_action_chat);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.stopwatch));
            builder.setTicker(context.getString(R.string.sttsM1));
            builder.setContentTitle(context.getString(R.string.sttsM2));
            builder.setContentText(status);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setChannelId("channel_3");
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(context.getString(R.string.sttsM2));
            bigTextStyle.bigText(status);
            builder.setStyle(bigTextStyle);
            notification = builder.build();
        }
        return notification;
    }

    /**
     * Builds an API 31+ notification that a foreground service shows at once; AndroidX 1.6 has no
     * setter for this, so it is set on the platform builder.
     */
    private static Notification buildImmediate(Context context, NotificationCompat.Builder builder) {
        // recoverBuilder rebuilds a platform Notification.Builder from the notification built by
        // the compat builder, so its content, channel and style carry over into the platform
        // builder.
        Notification.Builder platformBuilder = Notification.Builder.recoverBuilder(context, builder.build());
        // FOREGROUND_SERVICE_IMMEDIATE stops the system from holding back a foreground service's
        // notification for up to ten seconds on API 31 and later.
        NotificationApi29.setForegroundServiceBehavior(platformBuilder, Notification.FOREGROUND_SERVICE_IMMEDIATE);
        // A second build runs here, so the returned Notification is a new object and not the one
        // the compat builder produced.
        return platformBuilder.build();
    }
}
