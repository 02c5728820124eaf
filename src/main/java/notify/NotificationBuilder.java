/*
 * Mutable notification state filled through setters and turned into a Notification by build, which
 * hands this builder to NotificationAssembler. Text setters pass their values through truncate.
 * Flag, sound and ticker setters write straight into the held Notification object, and setStyle
 * links a style back to this builder.
 */
package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import com.alvetor.stopwatch.R;

import java.util.ArrayList;

public final class NotificationBuilder {
	public ArrayList<NotificationAction> actions = new ArrayList<>();
	public String category;
	public String channelId;
	public Context context;
	public CharSequence contentTitle;
	public CharSequence contentText;
	public PendingIntent contentIntent;
	public PendingIntent fullScreenIntent;
	public int color = 0;
	@Deprecated
	public ArrayList<String> peopleList;
	public Bitmap largeIcon;
	public boolean localOnly = false;
	public Notification notification;
	public int priority;
	public Bundle extras;
	public boolean showWhen=true;
	public Style style;
	public boolean allowSystemGeneratedContextualActions;
	public ArrayList<NotificationPerson>persons = new ArrayList<>();
	public ArrayList<NotificationAction>wearActions = new ArrayList<>();
	/**
	 * The held notification starts stamped with the current time and the default audio stream, and
	 * priority starts at 0.
	 */
	public NotificationBuilder(Context context, String channelId) {
		notification = new Notification();
		this.context = context;
		this.channelId = channelId;
		notification.when = System.currentTimeMillis();
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		priority = 0;
		peopleList = new ArrayList<>();
		allowSystemGeneratedContextualActions = true;
	}
	/**
	 * Caps text at 5120 characters and passes null through unchanged. For example, a
	 * 6000-character string keeps its first 5120 characters.
	 */
	public static CharSequence truncate(CharSequence cs) {
		if (cs == null)return cs;
		if(cs.length()>5120){
			return cs.subSequence(0,5120);
		}
		return cs;
	}
	public final Notification build(){
		return new NotificationAssembler(this).build();
	}
	public final void setContentTitle(CharSequence title){
		contentTitle=truncate(title);
	}
	public final void setContentText(CharSequence text){
		contentText=truncate(text);
	}
	/**
	 * Sets or clears the mask bits in notification.flags. For example, flags 0b0101 with mask
	 * 0b0100 and false leaves 0b0001.
	 */
	public final void setFlag(int mask,boolean value){
		if(value){
			notification.flags|=mask;
			return;
		}
		notification.flags&=~mask;
	}
	public final void setLargeIcon(Bitmap icon){
		// Below O_MR1, an icon larger than the dimension limits is scaled down to fit while
		// keeping its aspect ratio. Null icons and newer SDK levels pass through unchanged.
		if(icon!=null&&Build.VERSION.SDK_INT<Build.VERSION_CODES.O_MR1){
			Resources resources=context.getResources();
			int maxWidth=resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
			int maxHeight=resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
			if(icon.getWidth()>maxWidth||icon.getHeight()>maxHeight){
				// The smaller ratio decides the scale. For example, a 400x200 icon against 100x100
				// limits gives min(0.25, 0.5) = 0.25 and a 100x50 bitmap. Math.max(1, ...) avoids
				// dividing by a zero size.
				double scale=Math.min((double)maxWidth/Math.max(1,icon.getWidth()),(double)maxHeight/Math.max(1,icon.getHeight()));
				icon=Bitmap.createScaledBitmap(icon,(int)Math.ceil(icon.getWidth()*scale),(int)Math.ceil(icon.getHeight()*scale),true);
			}
		}
		largeIcon=icon;
	}
	/**
	 * Clears the sound and routes playback to the notification stream. From Lollipop on, it also
	 * sets matching sonification audio attributes.
	 */
	public final void setSilent(){
		notification.sound=null;
		notification.audioStreamType=AudioManager.STREAM_NOTIFICATION;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			notification.audioAttributes=new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
				.build();
		}
	}
	public final void setStyle(BigContentStyle s){
		// The recursive call finds style already equal to s and returns, so linking both
		// directions takes exactly one extra call.
		if(style!=s){
			style=s;
			if(s.builder != this){
				s.builder = this;
				setStyle(s);
			}
		}
	}
	public final void setTicker(CharSequence tickerText){
		notification.tickerText=truncate(tickerText);
	}
}
