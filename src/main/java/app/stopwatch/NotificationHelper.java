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

/**
 * Builds the app's notifications on three channel ids. Each builder is created with a channel id
 * and later given the same id again, so both must change together.
 */
public final class NotificationHelper {

    public static void createNotificationChannels(final Context paramContext) {
        // The manager is used only inside the O branch below.
        NotificationManager localNotificationManager = (NotificationManager) paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Below that, this method creates nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // "channel_2" is high importance with a green light and is used only by the timer
            // notification.
            NotificationChannel timerChannel = new NotificationChannel("channel_2", paramContext.getString(R.string.Timer), NotificationManager.IMPORTANCE_HIGH);
            timerChannel.enableLights(true);
            timerChannel.setLightColor(Color.GREEN);
            timerChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // A null sound keeps this high-importance channel silent. Once a channel exists on a
            // device, later changes to its sound or importance here are ignored by the platform,
            // so only new installs pick them up.
            timerChannel.setSound(null, null);
            timerChannel.setDescription(paramContext.getString(R.string.Timer));
            localNotificationManager.createNotificationChannel(timerChannel);

            // "channel_1" is low importance and is shared by the elapsed and timer alert
            // notifications.
            NotificationChannel elapsedChannel = new NotificationChannel("channel_1", paramContext.getString(R.string.status1), NotificationManager.IMPORTANCE_LOW);
            elapsedChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            elapsedChannel.setDescription(paramContext.getString(R.string.status1));
            localNotificationManager.createNotificationChannel(elapsedChannel);

            // "channel_3" is low importance with a blue light and is used only by the speech
            // notification.
            NotificationChannel speechChannel = new NotificationChannel("channel_3", paramContext.getString(R.string.SpeechM), NotificationManager.IMPORTANCE_LOW);
            speechChannel.enableLights(true);
            speechChannel.setLightColor(Color.BLUE);
            speechChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            speechChannel.setDescription(paramContext.getString(R.string.SpeechM));
            localNotificationManager.createNotificationChannel(speechChannel);
        }
    }

    /**
     * Timer notification on "channel_2". paramString1 is the content title and the big-text title,
     * and paramString2 is only the big text.
     */
    public static Notification buildTimerNotification(Context paramContext, String paramString1, String paramString2) {
        Log.d("通知", "ハングアップ");
        Intent intent = new Intent(paramContext,FourFpsStopwatchActivity.class);
        int r=FourFpsStopwatchActivity.speechLanguageState;
        int flags = 0;
        // From API 31 a PendingIntent must declare mutability or creation throws.
        // FLAG_UPDATE_CURRENT with request code 0 and the same intent, as every builder here uses,
        // reuses the PendingIntent, so a notification posted earlier still opens the screen.
        flags = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(paramContext,0, intent,flags );

        Notification build;

        // The two branches are identical except that the API 31+ one shows the notification at once
        // when a foreground service posts it.
        if(Build.VERSION.SDK_INT >= 31){

            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_2");
            localBuilder.setSmallIcon(R.drawable.ara2);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getApplicationContext().getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.Elapsed));
            localBuilder.setWhen(System.currentTimeMillis());
            localBuilder.setContentTitle(paramString1);
            localBuilder.setContentText(paramContext.getString(R.string.Elapsed));
            localBuilder.setAutoCancel(true);
            localBuilder.setChannelId("channel_2");
            localBuilder.setPriority(Notification.PRIORITY_HIGH);
            localBuilder.setCategory("alarm");
            localBuilder.setFullScreenIntent(contentIntent, true);
            localBuilder.setSilent(true);
            localBuilder.setOngoing(false);
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(paramString1);
            localBigTextStyle.bigText(paramString2);
            localBuilder.setStyle(localBigTextStyle);
            build = buildImmediate(paramContext, localBuilder);
        }else {
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_2");
            localBuilder.setSmallIcon(R.drawable.ara2);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getApplicationContext().getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.Elapsed));
            localBuilder.setWhen(System.currentTimeMillis());
            localBuilder.setContentTitle(paramString1);
            localBuilder.setContentText(paramContext.getString(R.string.Elapsed));
            localBuilder.setAutoCancel(true);
            localBuilder.setChannelId("channel_2");
            localBuilder.setPriority(Notification.PRIORITY_HIGH);
            localBuilder.setCategory("alarm");
            localBuilder.setFullScreenIntent(contentIntent, true);
            localBuilder.setSilent(true);
            localBuilder.setOngoing(false);
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(paramString1);
            localBigTextStyle.bigText(paramString2);
            localBuilder.setStyle(localBigTextStyle);
            build = localBuilder.build();
        }
        return build;
    }

    /**
     * Elapsed notification on "channel_1". It takes no caller text, and every string comes from
     * resources.
     */
    public static Notification buildElapsedNotification(Context paramContext) {
        Intent intent = new Intent(paramContext,FourFpsStopwatchActivity.class);
        int r=FourFpsStopwatchActivity.speechLanguageState;
        int flags = 0;
        flags = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(paramContext, 0, intent, flags);

        Notification build;

        // As in the other builders, only the API 31+ branch sets the foreground service behaviour.
        if(Build.VERSION.SDK_INT >= 31) {
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_1");
            localBuilder.setSmallIcon(R.drawable.ara2);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getApplicationContext().getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.Elapsed));
            localBuilder.setWhen(System.currentTimeMillis());
            localBuilder.setContentTitle(paramContext.getString(R.string.app_name));
            localBuilder.setContentText(paramContext.getString(R.string.Elapsed));
            localBuilder.setContentIntent(contentIntent);
            localBuilder.setAutoCancel(true);
            localBuilder.setOngoing(false);
            localBuilder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(paramContext.getString(R.string.app_name));
            localBigTextStyle.bigText(paramContext.getString(R.string.Elapsed));
            localBuilder.setStyle(localBigTextStyle);
            build = buildImmediate(paramContext, localBuilder);

        }else {
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_1");
            localBuilder.setSmallIcon(R.drawable.ara2);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getApplicationContext().getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.Elapsed));
            localBuilder.setWhen(System.currentTimeMillis());
            localBuilder.setContentTitle(paramContext.getString(R.string.app_name));
            localBuilder.setContentText(paramContext.getString(R.string.Elapsed));
            localBuilder.setContentIntent(contentIntent);
            localBuilder.setAutoCancel(true);
            localBuilder.setOngoing(false);
            localBuilder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(paramContext.getString(R.string.app_name));
            localBigTextStyle.bigText(paramContext.getString(R.string.Elapsed));
            localBuilder.setStyle(localBigTextStyle);
            build = localBuilder.build();
        }
        return build;
    }
    /**
     * Timer alert on "channel_1". The title and summary feed both the collapsed and the big-text
     * fields.
     */
    public static Notification buildTimerAlertNotification(Context paramContext, final String title, final String summary) {
        Intent intent = new Intent(paramContext,FourFpsStopwatchActivity.class);
        int r=FourFpsStopwatchActivity.speechLanguageState;
        int flags = 0;
        flags = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(paramContext, 0, intent, flags);

        Notification build;
        if(Build.VERSION.SDK_INT >= 31) {
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_1");
            localBuilder.setSmallIcon(R.drawable.ara2);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getApplicationContext().getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.Timer));
            localBuilder.setWhen(System.currentTimeMillis());
            localBuilder.setContentTitle(title);
            localBuilder.setContentText(summary);
            localBuilder.setContentIntent(contentIntent);
            // Unlike the elapsed notification, this passes false for FLAG_AUTO_CANCEL and true for
            // FLAG_ONGOING_EVENT.
            localBuilder.setAutoCancel(false);
            localBuilder.setOngoing(true);
            localBuilder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(title);
            localBigTextStyle.bigText(summary);
            localBuilder.setStyle(localBigTextStyle);
            build = buildImmediate(paramContext, localBuilder);
        }
        else{
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_1");
            localBuilder.setSmallIcon(R.drawable.ara2);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getApplicationContext().getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.Timer));
            localBuilder.setWhen(System.currentTimeMillis());
            localBuilder.setContentTitle(title);
            localBuilder.setContentText(summary);
            localBuilder.setContentIntent(contentIntent);
            localBuilder.setAutoCancel(false);
            localBuilder.setOngoing(true);
            localBuilder.setChannelId("channel_1");
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(title);
            localBigTextStyle.bigText(summary);
            localBuilder.setStyle(localBigTextStyle);
            build = localBuilder.build();
        }
        return build;

    }
    /**
     * Speech notification on "channel_3". Its PendingIntent flags come from
     * FourFpsStopwatchActivity.getPendingIntentFlags(), not the local computation, but it keeps
     * request code 0 like the others.
     */
    public static Notification buildSpeechNotification(Context paramContext,String status3) {
        Intent intent = new Intent(paramContext,FourFpsStopwatchActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(paramContext, 0, intent, FourFpsStopwatchActivity.getPendingIntentFlags());
        Notification build;
        if(Build.VERSION.SDK_INT >= 31) {

            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_3");
            // Uses a platform icon rather than an app drawable and sets no "when" timestamp,
            // unlike the other builders.
            localBuilder.setSmallIcon(android.R.drawable.sym_action_chat);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.sttsM1));
            localBuilder.setContentTitle(paramContext.getString(R.string.sttsM2));
            localBuilder.setContentText(status3);
            localBuilder.setContentIntent(contentIntent);
            localBuilder.setAutoCancel(false);
            localBuilder.setOngoing(true);
            localBuilder.setChannelId("channel_3");
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(paramContext.getString(R.string.sttsM2));
            localBigTextStyle.bigText(status3);
            localBuilder.setStyle(localBigTextStyle);
            build = buildImmediate(paramContext, localBuilder);
        }
        else{
            NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext, "channel_3");
            localBuilder.setSmallIcon(android.R.drawable.sym_action_chat);
            localBuilder.setLargeIcon(BitmapFactory.decodeResource(paramContext.getResources(), R.drawable.stopwatch));
            localBuilder.setTicker(paramContext.getString(R.string.sttsM1));
            localBuilder.setContentTitle(paramContext.getString(R.string.sttsM2));
            localBuilder.setContentText(status3);
            localBuilder.setContentIntent(contentIntent);
            localBuilder.setAutoCancel(false);
            localBuilder.setOngoing(true);
            localBuilder.setChannelId("channel_3");
            NotificationCompat.BigTextStyle localBigTextStyle = new NotificationCompat.BigTextStyle();
            localBigTextStyle.setBigContentTitle(paramContext.getString(R.string.sttsM2));
            localBigTextStyle.bigText(status3);
            localBuilder.setStyle(localBigTextStyle);
            build = localBuilder.build();
        }
        return build;
    }

    /**
     * Builds an API 31+ notification that a foreground service shows at once; AndroidX 1.6 has no
     * setter for this, so it is set on the platform builder.
     */
    private static Notification buildImmediate(Context paramContext, NotificationCompat.Builder localBuilder) {
        Notification.Builder platformBuilder = Notification.Builder.recoverBuilder(paramContext, localBuilder.build());
        NotificationApi29.setForegroundServiceBehavior(platformBuilder, Notification.FOREGROUND_SERVICE_IMMEDIATE);
        return platformBuilder.build();
    }
}
