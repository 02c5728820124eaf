// Stand-in for the ad SDK's load error: the only error there is, no ad service.
package com.google.android.gms.ads;

public final class LoadAdError {
}
