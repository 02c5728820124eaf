/*
 * Turns durations into strings of number-and-unit pairs, such as an hour count followed by minutes
 * and seconds. Units come from string resources, or from fixed English words when the activity's
 * speechLanguageState is 2 or less. formatElapsed takes whole seconds, while formatTime takes
 * milliseconds plus a precision and a sign. Both methods reuse one StringBuilder, clear it at the
 * start of each call, and return a string built from it.
 */
package app.stopwatch;

import android.content.Context;

import com.alvetor.stopwatch.FourFpsStopwatchActivity;
import com.alvetor.stopwatch.R;

import java.math.BigDecimal;

public final class TimeFormatter {
	public String hourUnit;
	public String minuteUnit;
	public String secondUnit;
	public StringBuilder builder;
	public TimeFormatter(Context context) {
		secondUnit = context.getString(R.string.second);
		minuteUnit = context.getString(R.string.minute);
		hourUnit = context.getString(R.string.hour);
		builder = new StringBuilder();
		// While speechLanguageState is at most 2, the localized units are replaced by fixed English
		// words.
		if(FourFpsStopwatchActivity.speechLanguageState<=2){
			hourUnit = "hours";
			minuteUnit = "minutes";
			secondUnit = "seconds";
		}
	}
	/**
	 * Splits totalSeconds into hours, minutes and seconds and appends only the nonzero parts, or 0
	 * with the second unit when all are zero. For example, 3725 gives 1, 2 and 5, so all three
	 * parts appear; 3605 gives the hour and 5 seconds with no minute part.
	 */
	public final String formatElapsed(long totalSeconds) {
		builder.setLength(0);
		long hours;
		if((hours = totalSeconds / 3600) == 0){
			long minutes;
			if((minutes = totalSeconds % 3600 / 60) == 0){
				long seconds = totalSeconds % 60;
				if(seconds == 0){
					builder.append("0").append(secondUnit);
					return builder.toString();
				}else {
					builder.append(String.valueOf(seconds));
					builder.append(secondUnit);
					return builder.toString();
				}
			}else {
				long seconds = totalSeconds % 60;
				if (seconds == 0) {

					builder.append(String.valueOf(minutes));
					builder.append(minuteUnit);
					return builder.toString();
				} else {

					builder.append(String.valueOf(minutes));
					builder.append(minuteUnit);
					builder.append(String.valueOf(seconds));
					builder.append(secondUnit);
					return builder.toString();
				}
			}
		}

		// This point is reached only when hours is nonzero, so the hour part always leads what
		// follows.
		long minutes;
		if((minutes = (totalSeconds % 3600)/ 60) == 0){
			long seconds = totalSeconds % 60;
			if (seconds == 0) {
				builder.append(String.valueOf(hours));
				builder.append(hourUnit);
				return builder.toString();
			} else {
				builder.append(String.valueOf(hours));
				builder.append(hourUnit);
				builder.append(String.valueOf(seconds));
				builder.append(secondUnit);
				return builder.toString();
			}
		}else {
			long seconds = totalSeconds % 60;
			if (seconds == 0) {

				builder.append(String.valueOf(hours));
				builder.append(hourUnit);
				builder.append(String.valueOf(minutes));
				builder.append(minuteUnit);
				return builder.toString();
			} else {

				builder.append(String.valueOf(hours));
				builder.append(hourUnit);
				builder.append(String.valueOf(minutes));
				builder.append(minuteUnit);
				builder.append(String.valueOf(seconds));
				builder.append(secondUnit);
				return builder.toString();
			}
		}
	}
	/**
	 * elapsed is in milliseconds. Precision 0 shows three fractional digits, 1 shows two, 2 shows
	 * one, and 3 or any other value shows whole seconds. negativeSign is prefixed only when sign
	 * is below zero.
	 */
	public final String formatTime(long elapsed, long sign, int precision, final String decimalSeparator, String negativeSign) {
		builder.setLength(0);

		if(precision == 2) {
			// elapsed / 100 is integer division, so the BigDecimal already has no fraction and
			// both branches give 100 * (elapsed / 100). For example, 12345 becomes 12300.
			final BigDecimal bigDecimal = BigDecimal.valueOf(elapsed / 100);
			if(sign > 0)
				elapsed = 100 * bigDecimal.setScale(0, BigDecimal.ROUND_UP).longValue();
			else
				elapsed = 100 * bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).longValue();
		}
		else if(precision == 3) {
			// As above, both branches give 1000 * (elapsed / 1000). For example, 12345 becomes
			// 12000, which leaves millis at zero.
			BigDecimal bigDecimal = BigDecimal.valueOf(elapsed / 1000);
			if(sign > 0)
				elapsed = 1000 * bigDecimal.setScale(0, BigDecimal.ROUND_UP).longValue();
			else
				elapsed = 1000 * bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).longValue();
		}
		// Peels off whole hours, then minutes, then seconds. For example, 3723456 ms gives 1 hour
		// with 123456 left, then 2 minutes with 3456 left, then 3 seconds and 456 ms.
		long hours = (elapsed / 3600000);
		long rest = elapsed - (3600000 * hours);
		long min = (rest / 60000);
		rest -= (60000 * min);
		long sec = (rest / 1000);
		long millis = rest - (1000 * sec);
		String secondPart = null;
		switch(precision) {
			case 0: {
				builder.append(String.valueOf(sec));
				builder.append(decimalSeparator);
				builder.append(String.format("%03d", millis));
				builder.append(secondUnit);
				secondPart = builder.toString();
				builder.setLength(0);
				break;
			}
			case 1: {
				// Cuts milliseconds to hundredths, so 456 becomes 45, padded to two digits.
				millis = (long) (millis * 0.1);
				builder.append(String.valueOf(sec));
				builder.append(decimalSeparator);
				builder.append(String.format("%02d", millis));
				builder.append(secondUnit);
				secondPart = builder.toString();
				builder.setLength(0);
				break;
			}
			case 2: {
				// Cuts milliseconds to tenths, so 456 becomes 4, written as one digit.
				millis = (long) (millis * 0.01);
				builder.append(String.valueOf(sec));
				builder.append(decimalSeparator);
				builder.append(String.format("%01d", millis));
				builder.append(secondUnit);
				secondPart = builder.toString();
				builder.setLength(0);
				break;
			}
			case 3: {
				builder.append(String.valueOf(sec));
				builder.append(secondUnit);
				secondPart = builder.toString();
				builder.setLength(0);
				break;
			}
			// Any other precision prints whole seconds like case 3, but millis keeps its unscaled
			// value for the zero checks below.
			default: {
				builder.append(String.valueOf(sec));
				builder.append(secondUnit);
				secondPart = builder.toString();
				builder.setLength(0);
				break;
			}
		}
		String hourPart = null;

		String minutePart = null;
		hourPart = String.valueOf(hours);
		hourPart += hourUnit;
		minutePart = String.valueOf(min);
		minutePart += minuteUnit;
		if (hours == 0) {
			hourPart = "";
		}

		// A zero minute count is shown as 0 only between a nonzero hour and a nonzero seconds
		// part, as in 1 hour, 0 minutes and 5 seconds. In every other case it is dropped.
		if (min == 0) {
			if (hours == 0 || sec + millis == 0)
				minutePart = "";
			else
				minutePart = "0" + minuteUnit;
		}
		// With no fractional part, a total of zero still prints 0 with the second unit, while a
		// zero second count on a nonzero total is dropped. For example, exactly 60000 ms yields
		// just 1 and the minute unit.
		if(millis == 0) {
			if(elapsed == 0) {
				secondPart = "0" + secondUnit;
			}
			else {
				if(sec == 0) {
					secondPart = "";
				}
			}
		}

		if(sign < 0) {
			builder.append(negativeSign);
			builder.append(hourPart);
			builder.append(minutePart);
			builder.append(secondPart);
			return builder.toString();
		}
		else {
			builder.append(hourPart);
			builder.append(minutePart);
			builder.append(secondPart);
			return builder.toString();
		}
	}
}
