/*
 * Builds one list row in code as a horizontal LinearLayout: an optional checkbox image, an
 * optional app icon, the item's text, and an optional right-aligned column. That column shows
 * either memory, with CPU, or a process-importance label. The row keeps a reference to its
 * IconText, and clicking the checkbox flips that item's checked flag, so lists that read the flags
 * see the change. reinitialize reuses a row for another item by fetching child views by position,
 * so it depends on the child order the constructor sets up.
 */
package com.obrofen.taskManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout{
	/**
	 * Importance constants are held as strings because setMemText compares them with the item's
	 * mem string; the TEXT_ values below are the labels shown for them.
	 */
	private static  String IMPORT_BACKGROUND = String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
	private static String IMPORT_EMPTY = String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY);
	private static String IMPORT_FOREGROUND = String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	private static String IMPORT_SERVICE =  String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
	private static String IMPORT_VISIBLE = String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
	
	private static String TEXT_BACKGROUND = "BackG";
	private static String TEXT_IDLE = "Idle";
	private static String TEXT_FOREGROUND = "ForeG";
	private static String TEXT_ACTIVE = "Active";
	private static String TEXT_SERVICE = "Service";
	private static String K = "K";


	private IconText iconText; 
	private TextView mText;
	private ImageView mIcon; 
	private Resources resources;
	private Drawable excludeDrawable;
	private Drawable checkedDrawable;
	private Drawable uncheckedDrawable;


	public IconifiedTextView(Context context, IconText item) {
		super(context);
		resources = this.getResources();
		// All three checkbox images are loaded once per row, so getCheckBoxImage can swap them on
		// each click without reloading.
		excludeDrawable = resources.getDrawable(R.drawable.exclude);
		checkedDrawable = resources.getDrawable(R.drawable.checked_orig);
		uncheckedDrawable = resources.getDrawable(R.drawable.uncheck_orig);
		this.setOrientation(HORIZONTAL);

		iconText = item;
		IconText current = item;
		// Rows of type -1 and 2 have no checkbox
		if (current.getType() != -1 && current.getType() != 2){
			ImageView checkbox = new ImageView(context);
			checkbox.setImageDrawable(getCheckBoxImage());
			checkbox.setPadding(5, 0, 5, 0);

			checkbox.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Excluded items cannot be toggled, so their box keeps the exclude image.
					if (!iconText.isExcluded()) {
						ImageView view = (ImageView)v; 
						iconText.setChecked(!iconText.isChecked());
						view.setImageDrawable(getCheckBoxImage());
					}
				}
			});
			// Checkbox and icon are both 35 by 35 and are added before the text, giving the child
			// order reinitialize relies on.
			this.addView(checkbox, 35, 35);
		}

		if (current.getIcon() != null) {
			mIcon = new ImageView(context);
			mIcon.setImageDrawable(current.getIcon());
			mIcon.setPadding(5, 0, 5, 0);
			this.addView(mIcon, 35, 35);
		}

		mText = new TextView(context);
		mText.setText(iconText.getText());
		mText.setTextSize(14);
		mText.setPadding(1, 5, 1, 1);
		this.addView(mText);
		if(current.getMem()!=null){
			TextView memTextView = new TextView(context);
			setMemText(memTextView);
			memTextView.setGravity(Gravity.RIGHT);
			memTextView.setPadding(0, 0, 10, 0);
			this.addView(memTextView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setIconText(IconText iconText) {
		this.iconText = iconText;
	}

	public void reinitialize(IconText item){
		this.iconText = item;
		// Types 2 and -1 have no checkbox, so the icon is child 0. Every other type starts with
		// the checkbox, which moves the icon, text and memory column along by one. The row must
		// have been built with an icon for these casts to hold.
		if(item.getType() == 2){
			ImageView appIcon = (ImageView) this.getChildAt(0);
			appIcon.setImageDrawable(item.getIcon());
			TextView applicationNameText = (TextView) this.getChildAt(1);
			applicationNameText.setText(item.getText());
			TextView memText = (TextView) this.getChildAt(2);
			setMemText(memText);
		}
		else if(item.getType() == -1){
			// Type -1 refreshes only the icon and text and leaves any memory column as it was.
			ImageView appIcon = (ImageView) this.getChildAt(0);
			appIcon.setImageDrawable(item.getIcon());
			TextView applicationNameText = (TextView) this.getChildAt(1);
			applicationNameText.setText(item.getText());
		}
		else{
			ImageView checkbox = (ImageView) this.getChildAt(0);
			checkbox.setImageDrawable(getCheckBoxImage());
			ImageView appIcon = (ImageView) this.getChildAt(1);
			appIcon.setImageDrawable(item.getIcon());
			TextView applicationNameText = (TextView) this.getChildAt(2);
			applicationNameText.setText(item.getText());
			TextView memText = (TextView) this.getChildAt(3);
			setMemText(memText);

		}
	}

	public void setMemText(TextView memTextView) {
		IconText current = iconText;
		String mem = current.getMem();
		if(mem != null){
			// Types 2 and 0 carry a memory value, the others an importance level
			if(current.getType() == 2 || iconText.getType() == 0){
				// Integer division drops the remainder, so for example "52340" becomes "52K".
				String memText = (Integer.parseInt(mem)/1000)+K; 
				StringBuffer value = new StringBuffer();
				if(current.getCpu() != null){
					value.append(current.getCpu());
					// A length of 2 means one digit plus K, as in "7K"; it gets six spaces after
					// the CPU value instead of four so the short figure lines up better.
					if(memText.length() == 2)
						value.append("      ");
					else 
						value.append("    ");
				}
				value.append(memText);
				memTextView.setText(value.toString());
			}
			else{
				String memText = null;
				// An importance string that matches none of the constants leaves memText null, and
				// that is what the view is given.
				if(mem.equals(IMPORT_BACKGROUND))	memText = TEXT_BACKGROUND;
				else if (mem.equals(IMPORT_EMPTY))	memText = TEXT_IDLE;
				else if (mem.equals(IMPORT_FOREGROUND))	memText = TEXT_FOREGROUND;
				else if (mem.equals(IMPORT_SERVICE))	memText = TEXT_SERVICE;
				else if (mem.equals(IMPORT_VISIBLE))	memText = TEXT_ACTIVE;
				memTextView.setText(memText);
				memTextView.setTextSize(12);
			}
		}
	}

	public void setText(String words) {
		mText.setText(words);
	}

	/**
	 * mIcon exists only when the row was built for an item with an icon, so this needs such a row.
	 */
	public void setIcon(Drawable bullet) {
		mIcon.setImageDrawable(bullet);
	}


	/**
	 * Exclusion wins over the checked flag, so an excluded item shows the exclude image whatever
	 * its checked state.
	 */
	private Drawable getCheckBoxImage(){
		return (iconText.isExcluded()) ? excludeDrawable : ((iconText.isChecked()) ? checkedDrawable: uncheckedDrawable);
	}

}
