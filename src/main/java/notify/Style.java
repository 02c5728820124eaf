/*
 * Base for notification styles, holding a back-reference to its builder and a summary text.
 */
package notify;

public abstract class Style{
	public NotificationBuilder builder;
	public CharSequence summaryText;
}
