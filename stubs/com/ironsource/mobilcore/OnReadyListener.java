/* Stand-in for the MobileCore SDK's ready listener. */
package com.ironsource.mobilcore;

public interface OnReadyListener {

	void onReady(MobileCore.AD_UNITS adUnit);
}
