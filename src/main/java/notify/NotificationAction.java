/*
 * Notification action with a title and a PendingIntent, whose icon is built from a fixed resource
 * id. The title is cut to 5120 characters. Both remote input arrays are null, the semantic action
 * is 0, and extras start as an empty Bundle.
 */
package notify;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction{
	public PendingIntent actionIntent;
	public boolean allowGeneratedReplies = true;
	public final ActionRemoteInput[]dataOnlyRemoteInputs;
	@Deprecated
	public int iconResId;
	public boolean isAuthenticationRequired;
	public final boolean isContextual;
	public final Bundle mExtras;
	public IconCompat icon;
	public final ActionRemoteInput[]mRemoteInputs;
	public final int mSemanticAction;
	public boolean mShowsUserInterface;
	public CharSequence title;
	public NotificationAction(String title, PendingIntent intent){
		IconCompat resourceIcon = IconCompat.createWithResource(null, "", 2131230823);
		Bundle bundle = new Bundle();
		this.icon=resourceIcon;
		// iconResId is recorded only for resource-type icons, which is what lets getIcon rebuild
		// the icon later.
		if(resourceIcon.getType()==IconCompat.TYPE_RESOURCE)iconResId=resourceIcon.getResId();
		this.title=NotificationBuilder.truncate(title);
		this.actionIntent=intent;
		mExtras=bundle;
		mRemoteInputs=null;
		dataOnlyRemoteInputs=null;
		mShowsUserInterface=true;
		mSemanticAction=0;
		allowGeneratedReplies=true;
		isContextual=false;
		isAuthenticationRequired=false;
	}
	/**
	 * Rebuilds the icon lazily when icon has become null and a nonzero resource id remains;
	 * otherwise it returns icon as it is, possibly null.
	 */
	public final IconCompat getIcon(){
		if(icon==null){
			if(iconResId!=0)icon=IconCompat.createWithResource(null, "", iconResId);
		}
		return icon;
	}
}
