package text;

public final class StringUtil {
	private StringUtil() {
	}

	/** Joins the parts with no separator. */
	public static String concat(String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
