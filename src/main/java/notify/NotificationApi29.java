/*
 * Static wrapper that forwards a foreground service behavior value to a platform
 * Notification.Builder.
 */
package notify;

import android.app.Notification;

public final class NotificationApi29{
	public static void setForegroundServiceBehavior(Notification.Builder builder, int behavior) {
		builder.setForegroundServiceBehavior(behavior);
	}
}
