/*
 * Pins down the text TimeFormatter builds from a millisecond count (formatTime) and from a
 * whole-second count (formatElapsed). The tests cover decimals per precision, the separator passed
 * in, which zero parts are dropped, and the sign.
 */
package app.stopwatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
	// Until the speech engine reports the language (speechLanguageState 3), the units are plain English.
	private final TimeFormatter formatter = new TimeFormatter(RuntimeEnvironment.getApplication());

	@Test
	public void precisionSetsTheDecimalsAndTheSeparatorIsTheOneGiven() {
		// 3723456 ms is 1 h, 2 min and 3.456 s. Precision 0 to 3 keeps 3, 2, 1 and 0 decimals, cut
		// rather than rounded: 3.456 shows as 3.45 and 3.4, not 3.46 and 3.5.
		assertEquals("1hours2minutes3.456seconds", formatter.formatTime(3723456L, 1, 0, ".", "-"));
		assertEquals("1hours2minutes3,45seconds", formatter.formatTime(3723456L, 1, 1, ",", "-"));
		assertEquals("1hours2minutes3.4seconds", formatter.formatTime(3723456L, 1, 2, ".", "-"));
		assertEquals("1hours2minutes3seconds", formatter.formatTime(3723456L, 1, 3, ".", "-"));
	}

	@Test
	public void zeroPartsAreDroppedExceptAMinuteBetweenHoursAndSeconds() {
		assertEquals("1minutes", formatter.formatTime(60000L, 1, 3, ".", "-"));
		// 3605000 ms is 1 h, 0 min and 5 s; the zero minute stays between hours and seconds, while
		// 60000 ms drops its zero seconds.
		assertEquals("1hours0minutes5seconds", formatter.formatTime(3605000L, 1, 3, ".", "-"));
		assertEquals("0seconds", formatter.formatTime(0L, 1, 3, ".", "-"));
		// With -1 as the sign the text gets a leading minus; precision 2 keeps one decimal of 2.5
		// s.
		assertEquals("-2.5seconds", formatter.formatTime(2500L, -1, 2, ".", "-"));
	}

	@Test
	public void elapsedSecondsNameOnlyTheNonZeroParts() {
		assertEquals("0seconds", formatter.formatElapsed(0L));
		// Unlike formatTime, formatElapsed drops a zero minute even between hours and seconds:
		// 3605 s gives 1 h and 5 s only.
		assertEquals("1hours5seconds", formatter.formatElapsed(3605L));
		assertEquals("2minutes", formatter.formatElapsed(120L));
		assertEquals("1hours1minutes1seconds", formatter.formatElapsed(3661L));
	}
}
