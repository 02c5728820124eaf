// Stand-in for the ad SDK's banner listener: the stand-in banner raises no event.
package b2;

public abstract class c_2 {
	public void d() {
	}
}
