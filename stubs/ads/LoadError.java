// Stand-in for the ad SDK's load error: the only error there is, no ad service.
package ads;

public final class LoadError {
}
