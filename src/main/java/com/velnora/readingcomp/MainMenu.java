/*
 * Builds the app's main menu screen and routes each button to another screen. Four menu buttons
 * share this activity as their click listener, and onClick tells them apart by view id. A spinner
 * lists the stored users, and picking one sets the global current user name and id in g. The store
 * string resource, together with g.isFree, decides whether the full-version and Facebook buttons
 * are shown. The admin button opens Configuration for a result, and any result reloads the user
 * list.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velnora.BobLib.UserDatabase;
import com.velnora.BobLib.Vec;
import com.velnora.BobLib.g;
import com.velnora.Users.UserArrayAdapter;

public class MainMenu extends Activity implements View.OnClickListener {

	Button inbox,  aboutus, user, config;
	Button facebookBtn, fullversion;
	/**
	 * Used as the Context for intents and string lookups, including inside the anonymous
	 * listeners.
	 */
	Context context = this;
	UserArrayAdapter dataAdapter;
	Spinner spinner;
	/**
	 * Filled from UserDatabase.getAllUsers() and given to the adapter; the selection listener
	 * reads names from it by spinner position.
	 */
	Vec users;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mainmenu);
		
		// Buttons
		aboutus = (Button)findViewById(R.menu.btAbout);
		// Every menu button registers this activity as its listener, so a new button also needs a
		// matching branch in onClick.
		aboutus.setOnClickListener(this);
		
		inbox = (Button)findViewById(R.menu.btInbox);
		inbox.setOnClickListener(this);
		
		user = (Button)findViewById(R.menu.btUser);
		user.setOnClickListener(this);

		config = (Button)findViewById(R.menu.btAdmin);
		config.setOnClickListener(this);

		// Title font
		TextView tvTitle = (TextView) findViewById(R.menu.tvTitle);
		
		// The typeface is created from the asset each time the activity is created and is applied
		// only to the title.
		Typeface face = Typeface.createFromAsset(getAssets(), "wds052801.ttf");
		tvTitle.setTypeface(face);
		tvTitle.setTextColor(Color.BLUE);
		
		// Users
		addUsersOnSpinner();
		
		String stores = context.getString(R.string.store);
		fullversion = (Button)findViewById(R.menu.btFull);
		
		// The upgrade button works only in the free build and when the store resource is not
		// "nook"; otherwise GONE removes it and it takes no layout space.
		if(g.isFree && !stores.equals("nook"))
		{
			fullversion.setOnClickListener(this);
		}
		else
			fullversion.setVisibility(Button.GONE);
		
		facebookBtn = (Button)findViewById(R.menu.btFacebook);
		// The Facebook button is wired up only when the store is "google"; for every other store
		// it is hidden.
		if(stores.equals("google"))
			facebookBtn.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	Intent facebookIntent = new Intent(context, HelloFacebookSampleActivity.class);
			    	startActivity(facebookIntent);
					
				}
			});
		else
			facebookBtn.setVisibility(Button.GONE);
		
		// Published after the UI is built, so global helpers that use g.ctx reach this activity.
		g.ctx = this;
	}

	private void addUsersOnSpinner() {
		
		spinner = (Spinner) findViewById(R.menu.spinner);
		
		// The list is read once here; after Configuration returns, onActivityResult refreshes the
		// adapter instead.
		users = UserDatabase.getAllUsers();
		Log.d("0000000", "333");
		
		dataAdapter = new UserArrayAdapter(this,android.R.layout.simple_spinner_item, users);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		Log.d("0000000", "666");
				
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> adapterView, View view, int position,
		      long id) {
		    	
		    	// Spinners also report their initial item when first laid out, so a non-empty list
		    	// sets a current user as soon as the menu opens.
		    	g.userName = users.get(position); 
		    	g.userID = UserDatabase.getUserID(g.userName);
		    	Toast.makeText(getBaseContext(), "You have selected : " + g.userName,  Toast.LENGTH_SHORT).show();
		    }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		      
		});
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.menu.btAbout)
		{
			Intent aboutIntent = new Intent(context, AboutUs.class);
			startActivity(aboutIntent);
		}
		else if(v.getId() == R.menu.btInbox)
		{
			// The other-apps list is opened only when g.isOnline() reports a connection; offline,
			// a toast is shown and nothing starts.
			if(g.isOnline())
			{
				Intent otherAppsIntent = new Intent(this, OtherAppList.class);
				startActivity(otherAppsIntent);
			}
			else
			{
				Toast.makeText(getBaseContext(), "You need Internet to browse the other apps", Toast.LENGTH_SHORT).show();
			}
		}		
		else if(v.getId() == R.menu.btUser)
		{
			Intent storyIntent = new Intent(context, StoryMenu.class);
			startActivity(storyIntent);
		}
		else if(v.getId() == R.menu.btAdmin)
		{
			Intent configIntent = new Intent(this, Configuration.class);
			// The request code is the ordinal of GA_Config, but onActivityResult does not check
			// it.
			g.gameAction = g.GameAction.GA_Config;
			startActivityForResult(configIntent, g.gameAction.ordinal());
		}
		else if(v.getId() == R.menu.btFull)
		{
			String stores = context.getString(R.string.store);
			String paidapp = context.getString(R.string.paid_app);
			
			if(stores.equals("amazon"))
			{
				Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.cm/gp/mas/dl/android?p=" + paidapp));
				startActivity(target);
			}
			else
			{
				try
				{
					Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+paidapp));
					startActivity(target);
				}
				catch (ActivityNotFoundException anfe)
				{
					Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+paidapp));
					startActivity(target);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
  		Log.d("Quinn", "CONFIGURATION refresh the listview");
  		// Runs whatever the request or result code is, so the spinner picks up any change to the
  		// stored users.
  		dataAdapter.reload();
	}

	
	@Override
	public void onBackPressed() {

        // Back kills the whole process instead of just finishing this activity, so nothing is kept
        // in memory between launches.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
}
