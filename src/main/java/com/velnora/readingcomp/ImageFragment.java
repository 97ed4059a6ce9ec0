/*
 * Fragment page holding a single ImageView built in code, showing the drawable id passed as the
 * int argument "resourceId"; callers must set that argument, since getArguments is read unchecked.
 */
package com.velnora.readingcomp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A page that shows one drawable, whose id is the "resourceId" argument.
 */
public class ImageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setImageResource(getArguments().getInt("resourceId"));
		return image;
	}
}
