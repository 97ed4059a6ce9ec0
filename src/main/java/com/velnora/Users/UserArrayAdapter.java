/*
 * Shows user names, each with that user's avatar, in both the list and the drop-down rows, built
 * from the storymenu_list layout and StoryMenu.ViewHolder. Each row's text comes from the names
 * Vec at that position. Its image is the drawable named "f" plus the avatar that UserDatabase
 * returns for that name. reload refills the adapter from UserDatabase.getAllUsers and then signals
 * the change.
 */
package com.velnora.Users;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.BobLib.UserDatabase;
import com.velnora.BobLib.Vec;
import com.velnora.BobLib.Globals;
import com.velnora.readingcomp.R;
import com.velnora.readingcomp.StoryMenu;

public class UserArrayAdapter extends ArrayAdapter<String> {

	private final Activity context;
	/**
	 * getView and getDropDownView read row labels from this field rather than through getItem.
	 */
	private final Vec names;
	public UserArrayAdapter(Activity c, int resource, Vec names)
	{
		super(c, resource, names);
		this.context = c;
		this.names = names;
	}

	/**
	 * Shows the users as the database now holds them.
	 */
	public void reload()
	{
		// Clear, add each user, then notify, so listeners see one change after the whole list is
		// rebuilt.
		clear();
		Vec au = UserDatabase.getAllUsers();
		for(int i = 0; i < au.size(); i++)
			add(au.get(i));
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder stored in the tag lets a recycled row skip findViewById.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.storymenu_list, null);
			// configure view holder
			StoryMenu.ViewHolder viewHolder = new StoryMenu.ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.menu.tvTitle);
			viewHolder.image = (ImageView) rowView.findViewById(R.menu.thumb);
			rowView.setTag(viewHolder);
		}

		// fill data
		StoryMenu.ViewHolder holder = (StoryMenu.ViewHolder) rowView.getTag();
		holder.text.setText(names.get(position));
		
		// A user with avatar 3 gives "f3", and a missing drawable gives id 0, which leaves the
		// image empty.
		String drawableName = "f"+UserDatabase.getUserAvatar(names.get(position));
		int resID = Globals.ctx.getResources().getIdentifier(drawableName , "drawable", Globals.ctx.getPackageName());

		holder.image.setImageResource(resID);

		return rowView;
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.storymenu_list, null);
			// configure view holder
			StoryMenu.ViewHolder viewHolder = new StoryMenu.ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.menu.tvTitle);
			viewHolder.image = (ImageView) rowView.findViewById(R.menu.thumb);
			rowView.setTag(viewHolder);
		}

		// fill data
		StoryMenu.ViewHolder holder = (StoryMenu.ViewHolder) rowView.getTag();
		holder.text.setText(names.get(position));
		// Built the same way as in getView, so the list and the drop-down show the same avatar for
		// a user.
		String drawableName = "f"+UserDatabase.getUserAvatar(names.get(position));
		int resID = Globals.ctx.getResources().getIdentifier(drawableName , "drawable", Globals.ctx.getPackageName());
		holder.image.setImageResource(resID);
		return rowView;
	}

}
