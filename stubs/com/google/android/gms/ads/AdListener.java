/*
 * Stand-in for the ad service's listener: not the real ads SDK. The stand-in AdView never loads
 * an ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
