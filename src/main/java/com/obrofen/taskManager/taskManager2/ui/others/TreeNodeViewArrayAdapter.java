/*
 * Adapts a list of IconText rows for a list view, building a TreeNodeIconifiedTextView from the
 * row at each position.
 */
package com.obrofen.taskManager.taskManager2.ui.others;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrofen.taskManager.IconText;

import java.util.List;

/**<b><br> com.obrofen.taskManager.taskManager2.ui.others
 * <br> TreeNodeViewArrayAdapter
 * <br>
 * <br>Shows each item as a TreeNodeIconifiedTextView
 */
public class TreeNodeViewArrayAdapter extends ArrayAdapter<IconText> {

	public TreeNodeViewArrayAdapter(Context context, int textViewResourceId, List<IconText> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new view; the resource id passed to
		// the constructor only reaches ArrayAdapter and is not used here.
		return new TreeNodeIconifiedTextView(getContext(), getItem(position));
	}
}
