/*
 * Adapts a list of IconText items to a list view, building each row as an IconifiedTextView for
 * the item at that position.
 */
package com.obrofen.taskManager.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrofen.taskManager.IconText;

import java.util.List;

/**<b><br> com.obrofen.taskManager.ui
 * <br> IconTextArrayAdapter
 * <br>
 */
public class IconTextArrayAdapter extends ArrayAdapter<IconText> {
	
	/**
	 * The given list becomes the adapter's backing data. Because getView is overridden, rows are
	 * built in code and the layout resource id is not used to inflate them.
	 */
	public IconTextArrayAdapter(Context context, int textViewResourceId, List<IconText> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
		IconText iconText = getItem(position);
        
        // Here's what you tell Android to do when you want to display the data
		View rowView = new IconifiedTextView(getContext(), iconText);
		
        if (rowView == null) {
            rowView = new IconifiedTextView(getContext(), iconText);          
        }
        else {		        
        	IconifiedTextView view = (IconifiedTextView) rowView;
        	view.reinitialize(iconText);
        }
        return rowView;
    }
}
