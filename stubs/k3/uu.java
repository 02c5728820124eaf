// Stand-in for the ad SDK's mediation adapter source: there are no adapters.
package k3;

public final class uu {
}
