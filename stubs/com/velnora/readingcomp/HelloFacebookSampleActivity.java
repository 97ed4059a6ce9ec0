package com.velnora.readingcomp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Facebook sign-in screen: sign-in is an outside service that isn't rebuilt
 * here, so this screen only says so.
 */
public class HelloFacebookSampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText("Facebook sign-in is not available in this build.");
		setContentView(text);
	}
}
