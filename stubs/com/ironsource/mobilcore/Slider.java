/*
 * Stand-in for the MobileCore SDK's slider menu. It lays out the game's layout in the activity and
 * keeps the widget texts and the menu's open state; it draws no menu of its own.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class Slider {

	private final Map<String, String> widgetTexts = new HashMap<String, String>();
	private boolean menuOpen;

	public void setContentViewWithSlider(Activity activity, int layoutId) {
		activity.setContentView(layoutId);
	}

	public void setContentViewWithSlider(Activity activity, int layoutId, int staticJsonRawId) {
		activity.setContentView(layoutId);
	}

	public void setWidgetTextProperty(String widgetId, MCEWidgetTextProperties property, String text) {
		widgetTexts.put(widgetId + "/" + property, text);
	}

	/** The text set for the widget's property, "" when none was set. */
	public String getWidgetTextProperty(String widgetId, MCEWidgetTextProperties property) {
		String text = widgetTexts.get(widgetId + "/" + property);
		return text == null ? "" : text;
	}

	public void setWidgetIconResource(String widgetId, int resId) {
	}

	public void openSliderMenu(boolean animate) {
		menuOpen = true;
	}

	public void closeSliderMenu(boolean animate) {
		menuOpen = false;
	}

	public void toggleSliderMenu(boolean animate) {
		menuOpen = !menuOpen;
	}

	public boolean isSliderMenuOpen() {
		return menuOpen;
	}

	public void showWidget(String widgetId) {
	}

	public void hideWidget(String widgetId) {
	}

	public void setEmphasizedWidget(String widgetId) {
	}
}
