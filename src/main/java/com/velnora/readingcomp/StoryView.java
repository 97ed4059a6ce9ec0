/*
 * Displays the HTML body of one story, chosen by the "index" extra (default 0), in a WebView with
 * JavaScript and zoom enabled. It asserts that Sql and StoryDB are initialized before it reads the
 * story, so both must be set up first.
 */
package com.velnora.readingcomp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.velnora.BobLib.Sql;
import com.velnora.BobLib.StoryDB;
import com.velnora.BobLib.g;

public class StoryView extends Activity
{
	WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scrollingviewmain);
		int index = getIntent().getIntExtra("index", 0);

	    wv = (WebView) findViewById(R.id.webView1);
	        
	    g.Assert(Sql.initialized);
	    g.Assert(StoryDB.initialized);
	    
	    String html1 = StoryDB.getHtmlBody(index);
	    wv.loadDataWithBaseURL("", html1, "text/html", "UTF-8", "");
	    
	    wv.getSettings().setJavaScriptEnabled(true);
	    wv.getSettings().setSupportZoom(true);
		wv.requestFocus(View.FOCUS_DOWN);

	}
	
    
}
