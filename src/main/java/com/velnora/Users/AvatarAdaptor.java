/*
 * Backs an avatar spinner whose rows show a drawable picked by row position alone, not by the
 * Integer values in the list. Row n shows the drawable named "ff" plus n, looked up by name in the
 * app package. Both the closed view and the drop-down rows inflate spinner_avatar and keep the
 * ImageView in the row's tag.
 */
package com.velnora.Users;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.velnora.BobLib.Globals;
import com.velnora.readingcomp.R;

import java.util.ArrayList;

public class AvatarAdaptor  extends ArrayAdapter<Integer>{

	ArrayList<Integer> avatars;
	Activity context;

	/**
	 * ctx must be an Activity because it is cast to get a layout inflater, and resource is passed
	 * to super as both the layout and the text view id.
	 */
	public AvatarAdaptor(Context ctx, int resource,ArrayList<Integer> objects) {
		super(ctx, resource, resource, objects);
		avatars = objects;
		this.context = (Activity)ctx;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call, and convertView is not reused here.
		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.spinner_avatar, null);
		// configure view holder
		ImageView imageView = (ImageView) rowView.findViewById(R.id.avatar);

		rowView.setTag(imageView);

		// fill data
		ImageView holder = (ImageView) rowView.getTag();
		holder.setImageResource(0);
		String imageName = "ff"+position;
		// Position 2 gives "ff2", and a name with no drawable gives id 0, which leaves the image
		// empty.
		int resID = Globals.ctx.getResources().getIdentifier(imageName, "drawable", Globals.ctx.getPackageName());
		holder.setImageResource(resID);

		return rowView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		// Reuses a recycled row when one is given and reads its ImageView back from the tag.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.spinner_avatar, null);
			// configure view holder
			ImageView imageView = (ImageView) rowView.findViewById(R.id.avatar);
			rowView.setTag(imageView);
		}

		// fill data
		ImageView holder = (ImageView) rowView.getTag();
		String imageName = "ff"+position;
		int resID = Globals.ctx.getResources().getIdentifier(imageName, "drawable", Globals.ctx.getPackageName());
		holder.setImageResource(resID);
		return rowView;
	}
}
