/* Stand-in for the MobileCore SDK's slider widget text properties. */
package com.ironsource.mobilcore;

public enum MCEWidgetTextProperties {
	MAIN_TEXT, SECONDARY_TEXT, BADGE_TEXT
}
