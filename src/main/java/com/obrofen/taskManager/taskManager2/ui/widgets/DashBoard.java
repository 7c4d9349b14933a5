/*
 * Shows a two-column grid whose cells come from an ImageTextAdapter built on the given context.
 */
package com.obrofen.taskManager.taskManager2.ui.widgets;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageButton;

import com.obrofen.taskManager.taskManager2.ui.others.ImageTextAdapter;

import java.util.ArrayList;

/**<b><br> com.obrofen.taskManager.taskManager2.ui.widgets
 * <br> DashBoard
 */
public class DashBoard extends GridView {

	private ArrayList<ImageButton> buttons;
	private String title;
	
	public DashBoard(Context context, ArrayList<ImageButton> buttons) {
		super(context);
		// Items fill the grid left to right, two per row.
		this.setNumColumns(2);
		
		this.setAdapter(new ImageTextAdapter(context));
		
	}
	
}
