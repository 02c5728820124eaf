package localization;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Switches the app's resources to a chosen language. */
public final class AppLocalizer {
	private static final AppLocalizer INSTANCE = new AppLocalizer();

	private AppLocalizer() {
	}

	public static AppLocalizer getInstance() {
		return INSTANCE;
	}

	public void applyLocale(Activity activity, String languageCode, String countryCode) {
		Locale locale = new Locale(languageCode, countryCode);
		Locale.setDefault(locale);
		Resources resources = activity.getResources();
		update(resources, locale);
		// The application context may hold its own Resources; it gets the same locale.
		Resources appResources = activity.getApplicationContext().getResources();
		if (appResources != resources) {
			update(appResources, locale);
		}
	}

	private static void update(Resources resources, Locale locale) {
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
