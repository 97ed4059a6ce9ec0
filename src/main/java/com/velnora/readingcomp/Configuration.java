/*
 * Edits the user list and two app settings from one screen. onCreate fills the avatar spinner with
 * the numbers 0-3 and the user spinner from UserDatabase. It then hooks the three buttons to
 * onClick and the two checkboxes to listeners that write at once: test mode into the static
 * g.appMode, music into the default shared preferences. onClick reads both spinners, runs the
 * chosen UserDatabase change and reloads the user adapter, so the spinner shows the result.
 */
package com.velnora.readingcomp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.velnora.BobLib.UserDatabase;
import com.velnora.BobLib.g;
import com.velnora.Users.AvatarAdaptor;
import com.velnora.Users.UserArrayAdapter;

import java.util.ArrayList;

/**
 * Users and settings: adds a user with a name and the picked avatar, gives the picked existing
 * user that avatar or deletes that user, and sets test mode and the splash music. MainMenu
 * rebuilds its user spinner when this screen returns.
 */
public class Configuration extends Activity implements View.OnClickListener {

	EditText name;
	Spinner avatarSpinner, userSpinner;
	UserArrayAdapter userAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration);

		name = (EditText) findViewById(R.id.etName);

		// avatars 0-3, shown by AvatarAdaptor as drawables ff0-ff3
		ArrayList<Integer> avatars = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++)
			avatars.add(i);
		avatarSpinner = (Spinner) findViewById(R.id.spAvatar);
		avatarSpinner.setAdapter(new AvatarAdaptor(this, R.layout.spinner_avatar, avatars));

		userSpinner = (Spinner) findViewById(R.id.spUsers);
		userAdapter = new UserArrayAdapter(this, android.R.layout.simple_spinner_item, UserDatabase.getAllUsers());
		userSpinner.setAdapter(userAdapter);

		findViewById(R.id.btAddUser).setOnClickListener(this);
		findViewById(R.id.btChangeAvatar).setOnClickListener(this);
		findViewById(R.id.btDeleteUser).setOnClickListener(this);

		CheckBox testMode = (CheckBox) findViewById(R.id.cbTestMode);
		testMode.setChecked(g.appMode == g.AppMode.TestMode);
		testMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Written straight into the shared static, with no save step, so it takes effect
				// for whatever reads g.appMode next.
				g.appMode = isChecked ? g.AppMode.TestMode : g.AppMode.PracticeMode;
			}
		});

		// Splash reads the same preference to decide whether its music plays.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		CheckBox music = (CheckBox) findViewById(R.id.cbMusic);
		// An unset preference means on, so the music plays until the box is first cleared.
		music.setChecked(prefs.getBoolean("checkbox", true));
		music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("checkbox", isChecked).commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The avatar is the spinner position: the list holds 0-3 in order, so position 2 is avatar
		// 2.
		int avatar = avatarSpinner.getSelectedItemPosition();
		// Read before the branch even for Add, where it goes unused; it is null when the adapter
		// is empty.
		String user = (String) userSpinner.getSelectedItem();

		if (v.getId() == R.id.btAddUser) {
			String newName = name.getText().toString().trim();
			// Names are trimmed first, so a name of only spaces counts as empty and adds nothing.
			if (newName.length() == 0) {
				Toast.makeText(getBaseContext(), "Please enter a name", Toast.LENGTH_SHORT).show();
				return;
			}
			UserDatabase.addUser(newName, avatar);
			name.setText("");
		}
		else if (v.getId() == R.id.btChangeAvatar) {
			UserDatabase.updateAvatar(user, avatar);
		}
		else if (v.getId() == R.id.btDeleteUser) {
			// deleteUser refuses the Guest account (ID 1)
			int userID = UserDatabase.getUserID(user);
			// The check is below 2, so besides Guest's 1, any lower ID returned for the name is
			// also kept from deleteUser.
			if (userID < 2) {
				Toast.makeText(getBaseContext(), "The Guest user can't be deleted", Toast.LENGTH_SHORT).show();
				return;
			}
			UserDatabase.deleteUser(userID);
		}

		// Runs after every change that went through; the early returns above leave the list as it
		// was.
		userAdapter.reload();
	}
}
