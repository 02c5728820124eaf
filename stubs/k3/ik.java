// Stand-in for one of the ad SDK's feature flags: every flag is off.
package k3;

public final class ik {
	public Boolean d() {
		return Boolean.FALSE;
	}
}
