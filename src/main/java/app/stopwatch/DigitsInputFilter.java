/*
 * Input filter that keeps a numeric field within a range: 0 to 99 when rangeMode is 1, and 0 to 59
 * for any other mode. It builds the text the field would hold after the edit and accepts the typed
 * digits if that value is under the bound. Otherwise it rejects them and shows a toast, in
 * Japanese or English depending on the default locale.
 */
package app.stopwatch;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.Locale;

public final class DigitsInputFilter implements InputFilter {
	public Context context;
	public int rangeMode;

	public DigitsInputFilter(Activity context, int rangeMode) {
		this.context = context;
		this.rangeMode = rangeMode;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if(rangeMode == 1) {
			String before = dest.toString();
			// Splices source into dest's replaced span. For example, dest "6" with the cursor at
			// the end and source "5" gives "65": mode 1 accepts it because it is below 100, and
			// the other mode rejects it because it is not below 60.
			String after = before.substring(0, dstart) + source + before.substring(dend, before.length());
			if(source.toString().matches("^[0-9]+$")) {
				int afterValue = Integer.parseInt(after);
				if(afterValue < 100) {
					return source;
				}
				else {
					if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
						Toast.makeText(context, "0~99を入力して下さい。", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(context, "Please enter 0~99.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		else {
			String before = dest.toString();
			String after = before.substring(0, dstart) + source + before.substring(dend, before.length());
			if(source.toString().matches("^[0-9]+$")) {
				int afterValue = Integer.parseInt(after);
				if(afterValue < 60) {
					return source;
				}
				else {
					if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
						Toast.makeText(context, "0~59を入力して下さい。", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(context, "Please enter 0~59.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// Rejected values and non-digit sources end here. An empty source, as in a deletion, also
		// ends here, and returning an empty string then lets the deletion stand.
		return "";
	}
}
