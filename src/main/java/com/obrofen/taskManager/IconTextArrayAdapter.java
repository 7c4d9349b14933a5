/*
 * Supplies list rows for IconText items. It builds a new IconifiedTextView for a row or reuses a
 * recycled one through reinitialize; the resource id given to the constructor goes to ArrayAdapter
 * but getView never inflates it.
 */
package com.obrofen.taskManager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class IconTextArrayAdapter extends ArrayAdapter<IconText>{

	public IconTextArrayAdapter(Context context, int textViewResourceId,
			List<IconText> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconText iconText = getItem(position);

		if (null == convertView) {
			convertView = new IconifiedTextView(getContext(), iconText);
		} else {
			// The cast and reinitialize both assume the recycled view came from this adapter and
			// has the child layout its item's type expects.
			IconifiedTextView iter = (IconifiedTextView)convertView;
			iter.reinitialize(iconText);
		}
		return convertView;
	}
}
