/*
 * Activity that only inflates the aboutus layout, which holds the about text.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the about text.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
	}
}
