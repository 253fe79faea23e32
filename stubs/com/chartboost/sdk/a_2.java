/* Stand-in for the ad SDK's start call, which cannot be had here: it does nothing. */
package com.chartboost.sdk;

import android.content.Context;

public final class a_2 {
	public static void a(Context context, String appId, String appSignature) {
	}
}
