/*
 * Stand-in for the ad network, which cannot be had here: a banner is a plain empty view and no
 * interstitial is shown; the requests for one are only counted.
 */
package com.adnetwork;

import android.content.Context;
import android.view.View;

public final class AdNetwork {
	public static int interstitialRequests = 0;

	public static View banner(Context context, String unitId) {
		return new View(context);
	}

	public static void showInterstitial(Context context, String unitId) {
		interstitialRequests++;
	}
}
