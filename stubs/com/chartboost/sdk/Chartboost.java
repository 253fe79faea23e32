/* Stand-in for the Chartboost SDK's start call, which cannot be had here: it does nothing. */
package com.chartboost.sdk;

import android.content.Context;

public final class Chartboost {
	public static void startWithAppId(Context context, String appId, String appSignature) {
	}
}
