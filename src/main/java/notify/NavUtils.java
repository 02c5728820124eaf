/*
 * Resolves an activity's parent activity and builds an Intent to reach it. getParentActivityName
 * reads the parent from the manifest's activity info, and the two intent methods wrap that name in
 * an Intent. ActivityHelper forwards directly to the platform's Activity methods. A parent that
 * declares no parent of its own gets a main-activity Intent; one that does gets a plain component
 * Intent.
 */
package notify;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public final class NavUtils{
	/**
	 * Returns null when the component declares no parent. A component unknown to the package
	 * manager throws NameNotFoundException to the caller.
	 */
	public static Intent getParentIntentForComponent(Context context,ComponentName componentName) throws PackageManager.NameNotFoundException{
		String parentName=getParentActivityName(context,componentName);
		if(parentName==null)return null;
		ComponentName parent=new ComponentName(componentName.getPackageName(),parentName);
		// The parent's own parent is looked up only to choose which form of Intent to build.
		return NavUtils.getParentActivityName(context,parent)==null
			?Intent.makeMainActivity(parent)
			:new Intent().setComponent(parent);
	}
	public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException{
		PackageManager packageManager = context.getPackageManager();
		// The flags widen with the SDK level. Before N, GET_DISABLED_COMPONENTS is used; from N
		// on, disabled, direct-boot-aware and direct-boot-unaware components match; from Q on,
		// MATCH_DIRECT_BOOT_AUTO is added. GET_META_DATA is set in every branch so the fallback
		// below can read meta-data.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				? PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS
						| PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
						| PackageManager.MATCH_DIRECT_BOOT_AUTO
				: ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						? PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS
								| PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
						: PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_COMPONENTS);
		ActivityInfo info = packageManager.getActivityInfo(componentName, flags);
		// The manifest's parentActivityName attribute takes priority over the meta-data entry.
		if(info.parentActivityName!=null){
			return info.parentActivityName;
		}
		if(info.metaData==null)return null;
		String parent=info.metaData.getString("android.support.PARENT_ACTIVITY");
		if(parent == null)return null;
		// a leading dot means the name is relative to this package
		if(parent.charAt(0)=='.'){
			// The prefix comes from context, not from componentName's package. For example,
			// ".Settings" read with context package a.b becomes "a.b.Settings".
			return context.getPackageName() + parent;
		}
		return parent;
	}
	/**
	 * Tries the platform's getParentActivityIntent first, then falls back to the manifest lookup.
	 * A missing entry for this activity throws IllegalArgumentException, while an unresolvable
	 * parent name is logged and gives null.
	 */
	public static Intent getParentIntent(Activity activity){
		Intent intent = ActivityHelper.getParentActivityIntent(activity);
		if(intent!=null)return intent;
		String parentName;
		try {
			parentName = getParentActivityName(activity,activity.getComponentName());
		}
		catch (PackageManager.NameNotFoundException e){
			throw new IllegalArgumentException(e);
		}
		if(parentName==null)return null;
		ComponentName parent = new ComponentName(activity,parentName);
		try {
			return NavUtils.getParentActivityName(activity,parent)==null
					?Intent.makeMainActivity(parent)
					:new Intent().setComponent(parent);
		}
		catch (PackageManager.NameNotFoundException e){
			Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentName + "' in manifest");
			return null;
		}
	}
	public static final class ActivityHelper{
		public static Intent getParentActivityIntent(Activity activity){
			return activity.getParentActivityIntent();
		}
		public static boolean navigateUpTo(Activity activity, Intent intent){
			return activity.navigateUpTo(intent);
		}
		public static boolean shouldUpRecreateTask(Activity activity, Intent intent){
			return activity.shouldUpRecreateTask(intent);
		}
	}
}
