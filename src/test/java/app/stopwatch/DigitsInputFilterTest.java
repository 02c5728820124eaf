/*
 * Checks DigitsInputFilter through a real EditText under Robolectric. Range mode 1 caps the whole
 * value at 99 and mode 0 at 59. An edit that would pass the cap leaves the text as it was and
 * shows a range toast. Non-digits are dropped silently, and deletions go through.
 */
package app.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DigitsInputFilterTest {
	/**
	 * Each call builds its own activity, which the filter needs as the Context for its toasts. The
	 * filter is the field's only one, so every append, insert and delete passes through it.
	 */
	private EditText field(int rangeMode) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText edit = new EditText(activity);
		edit.setFilters(new InputFilter[] {new DigitsInputFilter(activity, rangeMode)});
		return edit;
	}

	@Test
	public void hoursFieldTakesUpTo99AndRejectsMoreWithAToast() {
		EditText edit = field(1);
		edit.append("9");
		edit.append("9");
		assertEquals("99", edit.getText().toString());
		assertNull(ShadowToast.getLatestToast());
		// A third digit would make 991, past 99, so the filter drops it and toasts the 0~99 range.
		edit.append("1");
		assertEquals("99", edit.getText().toString());
		assertEquals("Please enter 0~99.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void minutesFieldChecksTheWholeResultAgainst59() {
		EditText edit = field(0);
		edit.append("5");
		edit.append("9");
		assertEquals("59", edit.getText().toString());
		// Inserting in front gives 659, which is out of range.
		edit.getText().insert(0, "6");
		assertEquals("59", edit.getText().toString());
		assertEquals("Please enter 0~59.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nonDigitsAreDroppedWithoutAToastAndDeletionPasses() {
		EditText edit = field(0);
		edit.append("4");
		// A letter and a minus sign are stripped without a toast, leaving the value at 4.
		edit.append("a");
		edit.append("-");
		assertEquals("4", edit.getText().toString());
		assertNull(ShadowToast.getLatestToast());
		// Deleting the only digit is let through even though it leaves the field empty.
		edit.getText().delete(0, 1);
		assertEquals("", edit.getText().toString());
	}
}
