/*
 * Stand-in for the Google+ +1 button: a plain button labelled "+1" that, clicked, hands its
 * listener an intent to +1 the url it was initialized with.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

	public static final int ANNOTATION_INLINE = 2;

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	/** The stand-in has one plain look, whatever the annotation. */
	public void setAnnotation(int annotation) {
	}

	public void initialize(final String url, final OnPlusOneClickListener listener) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlusOneClick(new Intent("com.google.android.gms.plus.action.PLUS_ONE", Uri.parse(url)));
			}
		});
	}
}
