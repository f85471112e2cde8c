/*
 * Stand-in for the ad service's request: not the real ads SDK. It carries nothing, since the
 * stand-in AdView serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
