/*
 * Puts the ad network's banner into a layout and shows interstitials, both for the activity given
 * at construction.
 */
package com.obbevel.common.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adnetwork.AdNetwork;

/**
 * The banner and interstitial ads, asked for from the ad network.
 */
public class AdHelper {
	private final Activity activity;
	private final String bannerUnitId;
	private String interstitialId;

	public AdHelper(Activity activity, String bannerUnitId) {
		this.activity = activity;
		this.bannerUnitId = bannerUnitId;
	}

	public void setInterstitialId(String interstitialId) {
		this.interstitialId = interstitialId;
	}

	public void attachBanner(RelativeLayout layout) {
		layout.addView(AdNetwork.banner(activity, bannerUnitId));
	}

	public void showInterstitial() {
		// interstitialId stays null until setInterstitialId has been called, and it is passed on
		// as it stands.
		AdNetwork.showInterstitial(activity, interstitialId);
	}
}
