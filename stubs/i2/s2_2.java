// Stand-in for the ad SDK's initialization listener that the settings service would call back;
// the stand-in service never does.
package i2;

public final class s2_2 {
	public s2_2(t2_2 manager) {
	}
}
