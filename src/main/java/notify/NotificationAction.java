package notify;

import android.app.PendingIntent;
import android.os.Build;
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
	public NotificationAction(String title, PendingIntent ip){
		// Every action gets the same fixed resource icon; only the title and the intent vary per
		// instance.
		IconCompat ix = IconCompat.b("", 2131230823);
		Bundle bundle = new Bundle();
		this.icon=ix;
		int type=ix.a;
		// type 2 is a resource icon
		if((type==-1&&Build.VERSION.SDK_INT>=23?IconCompat.a_2.c(ix.b):type)==2)iconResId=ix.c();
		this.title=NotificationBuilder.truncate(title);
		this.actionIntent=ip;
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
	 * Rebuilds the icon from iconResId when it is null; it stays null if iconResId is 0.
	 */
	public final IconCompat getIcon(){
		if(icon==null){
			if(iconResId!=0)icon=IconCompat.b("", iconResId);
		}
		return icon;
	}
}
