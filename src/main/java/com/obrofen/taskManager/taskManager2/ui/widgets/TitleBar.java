/*
 * Builds a horizontal blue bar: first a text view with the title, then each given image button in
 * list order, all added in the constructor. setTitle and setButtons only store new values in the
 * fields; they add no child views and change none.
 */
package com.obrofen.taskManager.taskManager2.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrofen.taskManager.taskManager2.util.PixelConverter;

import java.util.ArrayList;

/**<b><br> com.obrofen.taskManager.taskManager2.ui.widgets
 * <br> TitleBar
 */
public class TitleBar extends LinearLayout {
	
	private String title;
	private ArrayList<ImageButton> buttons;
	
	public TitleBar(Context context, String title, ArrayList<ImageButton> buttonList) {
		super(context);
		this.setOrientation(HORIZONTAL);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, PixelConverter.convertDipsToPixels(context, 100));
		params.setMargins(0, 0, 0, 0);

		this.setBackgroundColor(Color.BLUE);
		
		this.title = title;
		this.buttons = buttonList;
		
		TextView titleText = new TextView(context); 
		titleText.setText(title);
		this.addView(titleText);
		
		// All buttons share this one LayoutParams: width wraps each button, height fills the bar,
		// and gravity asks for right alignment.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.RIGHT;
		params.setMargins(0, 0, 0, 0);
		
		// An empty list leaves only the title; a null list throws here.
		for (int i = 0; i < buttonList.size(); i++) {
			this.addView(buttonList.get(i), params);
		}
	}
	
	public void setButtons(ArrayList<ImageButton> buttonList) {
		buttons = buttonList;
	}
	
	public void setTitle(String s) {
		title = s;
	}
}
