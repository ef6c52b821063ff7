/*
 * Shows a web page with two buttons, finding its layout and view ids by name in the app's package.
 * Links with the market scheme leave the web view for a store app and fall back to the store web
 * page if none is found. The rate button opens this app's store entry, and the no button closes
 * the screen.
 */
package com.talvovex.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class AIStudioAdViewActivity extends Activity implements View.OnClickListener{
	private Button rateusbutton,nobutton;
	private int rateusID,noID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutID = getResources().getIdentifier("aistudioadlayout", "layout", getPackageName());
		setContentView(layoutID);
		int webviewID = getResources().getIdentifier("aistudioadview", "id", getPackageName());
		WebView webview = (WebView)findViewById(webviewID);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        boolean override = false;
		        // Links with any other scheme return false, so the web view loads them itself.
		        if (Uri.parse(url).getScheme().equals("market")) {
		            try {
		                Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse(url));
		                Activity host = (Activity) view.getContext();
		                host.startActivity(intent);
		                override = true;
		            } catch (ActivityNotFoundException anfe) {
		                //Google Market is not Installed, open url in browser
		            	Uri uri = Uri.parse(url);
		                view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
		            }

		        }

		        return override;
		    }
		});
		webview.loadUrl("http://203.0.113.10/ads/ai.html");
		// The ids are kept in fields because onClick compares each clicked view's id against them.
		rateusID= getResources().getIdentifier("aistudioadviewrateus", "id", getPackageName());
		rateusbutton = (Button)findViewById(rateusID);
		rateusbutton.setOnClickListener(this);
		
		noID = getResources().getIdentifier("aistudioadviewno", "id", getPackageName());
		nobutton = (Button)findViewById(noID);
		nobutton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == rateusID)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String url = "market://details?id="+getPackageName();
			Log.d("GameCenter", url);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
		else if(v.getId() == noID)
			finish();
	}

}
