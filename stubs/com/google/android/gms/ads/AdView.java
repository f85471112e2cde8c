/*
 * Stand-in for the ad service's banner view: not the real ads SDK. It is a plain view that layouts
 * can hold; loadAd serves no ad, so the listener's onAdLoaded is never called and the view stays
 * as the layout left it (hidden).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The listener is never told of a loaded ad: loadAd serves none. */
	public void setAdListener(AdListener adListener) {
	}

	/** No ad service is reached here, so no ad ever loads. */
	public void loadAd(AdRequest adRequest) {
	}
}
