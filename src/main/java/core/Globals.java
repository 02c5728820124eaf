/*
 * Holds one static int, flags, in a class that cannot be instantiated.
 */
package core;

public final class Globals {
	public static int flags;

	private Globals() {
	}
}
