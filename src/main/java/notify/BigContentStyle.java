/*
 * Style holding a big content title and a summary text, both cut to the builder's 5120-character
 * limit when they are set.
 */
package notify;

public final class BigContentStyle extends Style{
	public CharSequence bigContentTitle;
	public final void setBigContentTitle(CharSequence title) {
		this.bigContentTitle = NotificationBuilder.truncate(title);
	}
	public final void setSummaryText(CharSequence text) {
		this.summaryText = NotificationBuilder.truncate(text);
	}
}
