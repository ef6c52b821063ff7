/* Stand-in for the MobileCore SDK's offerwall callback. */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		OFFERWALL_BACK, OFFERWALL_ALREADY_SHOWING, OFFERWALL_NOT_READY, OFFERWALL_NO_CONNECTION, OFFERWALL_QUIT, OFFERWALL_SHOW_ERROR
	}

	void onConfirmation(TYPE type);
}
