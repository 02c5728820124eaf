package dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertBuilders {
	private AlertBuilders() {
	}

	/** A builder with the title and message already set. */
	public static AlertDialog.Builder newBuilder(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
	}
}
