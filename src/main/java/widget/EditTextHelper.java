package widget;

import android.widget.EditText;

public final class EditTextHelper {
	private EditTextHelper() {
	}

	/** Puts the cursor after the last character. */
	public static void moveCursorToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
