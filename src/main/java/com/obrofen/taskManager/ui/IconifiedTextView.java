package com.obrofen.taskManager.ui;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.util.PixelConverter;

/**<b><br> com.obrofen.taskManager.ui
 * <br> IconifiedTextView
 * <br>
 * <br>A base class view that encapsulates an icon, a description, and optionally a checkbox (on the left if there is one), as well as optional additional text in the form of memory in the right most side 
 * The way this presentation is to be interpreted, varies from activity to activity
 */
public class IconifiedTextView extends LinearLayout {
    
	// used for grouped listviews
	private static String IMPORT_BACKGROUND = String.valueOf(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
	/**
	 * The importance constants as decimal strings, compared with mem for rows whose mem holds a
	 * process importance instead of memory.
	 */
	private static String IMPORT_EMPTY = String.valueOf(RunningAppProcessInfo.IMPORTANCE_EMPTY);
	private static String IMPORT_FOREGROUND = String.valueOf(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	private static String IMPORT_SERVICE = String.valueOf(RunningAppProcessInfo.IMPORTANCE_SERVICE);
	private static String IMPORT_VISIBLE = String.valueOf(RunningAppProcessInfo.IMPORTANCE_VISIBLE);
	
	private static String TEXT_BACKGROUND = "BackG";
	private static String TEXT_IDLE = "Idle";
	private static String TEXT_FOREGROUND = "ForeG";
	private static String TEXT_ACTIVE = "Active";
	private static String TEXT_SERVICE = "Service";
	private static String K = "K";
    
	protected Resources resources = getResources();
	protected Drawable excludeDrawable = resources.getDrawable(R.drawable.exclude);
	protected Drawable checkedDrawable = resources.getDrawable(R.drawable.checked2);
	protected Drawable uncheckedDrawable = resources.getDrawable(R.drawable.uncheck2);

	// the item shown by this view
    protected IconText iconText;

    protected ImageView mIcon;
    protected TextView mText;
    
	/**
	 * Adds no children; reinitialize, setText and setIcon expect the children built by the other
	 * constructor.
	 */
	public IconifiedTextView(Context context) {
		super(context);
	}
	
	public IconifiedTextView(Context context, IconText it) {
		
		super(context);
		this.setOrientation(HORIZONTAL);
		
		iconText = it;
		IconText _iconText = it; // local alias so that we dont have to type iconText over
		
		// first is checkbox
		if (_iconText.type != 2) 
		{
    		ImageView checkBoxArea = new ImageView(context);

    		Drawable drawable = getCheckBoxImage();
    		checkBoxArea.setImageDrawable(drawable);
    		
    		checkBoxArea.setPadding(5, 0, 5, 0);
    		
			checkBoxArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Taps on excluded items are ignored, and the exclude image stays.
					if (!iconText.isExcluded) {
						ImageView image = (ImageView) v;
						
						iconText.isChecked = !iconText.isChecked;
						Drawable drawable = getCheckBoxImage();
						
			    		image.setImageDrawable(drawable);
					}
				}
				
			});
			 
			int pixel = PixelConverter.convertDipsToPixels(context, 35);
			
			addView(checkBoxArea, pixel, pixel);
		}

		// init icon
		if (_iconText.mIcon != null)
		{
	        mIcon = new ImageView(context);
	        mIcon.setImageDrawable(_iconText.mIcon);
	        mIcon.setPadding(5, 0, 5, 0);
	        
	        int pixel = PixelConverter.convertDipsToPixels(context, 35);
	        
	        addView(mIcon, pixel, pixel);
		}
		
		
        // item name
        mText = new TextView(context);
        mText.setText(iconText.mText);   
        mText.setTextSize(15);
        mText.setPadding(1, 5, 1, 1);
        
        addView(mText);          
      
        // for memory
        if (_iconText.mem != null) {
        	TextView memText = new TextView(context);
        	setMemText(memText);
        	       	
        	memText.setGravity(Gravity.RIGHT);
        	memText.setPadding(0, 0, 10, 0);
        	addView(memText, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
        
        // for size text
        if (_iconText.size != -1L) {
        	TextView sizeText = new TextView(context);
        	sizeText.setText(Formatter.formatFileSize(context, _iconText.size));
        	sizeText.setTextSize(15);
        	       	
        	sizeText.setGravity(Gravity.RIGHT);
        	sizeText.setPadding(0, 0, 10, 0);
        	addView(sizeText, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        }
    } 
	 
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: some methods need to access this view so we allow a public access
	 * <br> param iconText to set
	 */
	
	public void setIconText(IconText iconText) {
		// Only the item changes; the children keep showing the old values until reinitialize runs.
		this.iconText = iconText;
	}

	public void reinitialize(IconText it)
    {
    	TextView memText;
    	
    	iconText = it;
    	
    	// The child indices mirror the constructor's order. Type 2 expects icon, name and memory,
    	// which requires mIcon and mem to have been non-null when the view was built.
    	if (it.type == 2) {
    		ImageView appIcon = (ImageView) getChildAt(0);
    		appIcon.setImageDrawable(it.mIcon);
    		
    		// get app name
    		TextView applicationNameText = (TextView) getChildAt(1);
    		applicationNameText.setText(it.mText);
    		
    		memText = (TextView) getChildAt(2);
    		setMemText(memText);
    	} else if (it.type == -1) {
    		
    		ImageView checkBoxArea = (ImageView) getChildAt(0);
    		Drawable drawable = getCheckBoxImage();
    		checkBoxArea.setImageDrawable(drawable);
    		
            // now the icon
    		ImageView appIcon = (ImageView) getChildAt(1);
    		appIcon.setImageDrawable(it.mIcon);
    		
    		// and the text
    		TextView applicationNameText = (TextView) getChildAt(2);
    		applicationNameText.setText(it.mText);
    		
    	}else if (it.type == 5) {
    		ImageView checkBoxArea = (ImageView) getChildAt(0);
    		Drawable drawable = getCheckBoxImage();
    		checkBoxArea.setImageDrawable(drawable);
    		
            // now the icon
    		ImageView appIcon = (ImageView) getChildAt(1);
    		appIcon.setImageDrawable(it.mIcon);
    		
    		// and the text
    		TextView applicationNameText = (TextView) getChildAt(2);
    		applicationNameText.setText(it.mText);
    		
    		TextView sizeText = (TextView) getChildAt(3);
    		sizeText.setText(Formatter.formatFileSize(this.getContext(), it.size));
    	} else {
    		
    		// just refresh each of the child views
    		
    		int i = 0;
    		
    		// if checkbox exists
    		View view;
    		
    		// Child 0 is expected to be an ImageView. getChildAt returns null only when the view
    		// has no children.
    		ImageView checkBoxArea = (ImageView) getChildAt(i);
    		if (checkBoxArea != null) 
    		{
        		Drawable drawable = getCheckBoxImage();
        		checkBoxArea.setImageDrawable(drawable);
        		i += 1;
    		}
    		
    		// if icon exists
    		view = getChildAt(i);
    		if (view instanceof ImageView)
    		{
    			ImageView appIcon = (ImageView) view;
    			        		
    			if (appIcon != null) {
        				appIcon.setImageDrawable(it.mIcon);
    				i += 1;
    			}
    		}
    		
    		// just rewrite the name
    		view = getChildAt(i);
        	if (view instanceof TextView)
        	{
        		TextView applicationNameText = (TextView) view;
        		
        		if (applicationNameText != null) {
        			applicationNameText.setText(it.mText);
        			i += 1;
        		}
        	}
        	
        	// if memory exists
        	memText = (TextView) getChildAt(i);
        	// getChildAt returns null once i is past the last child, so rows without a memory view
        	// are left alone.
        	if (memText != null)
                setMemText(memText);
        	
    	}

    }
    	
	public void setMemText(TextView memText)
	{
    	String mem = iconText.mem;
		    		
    	if (mem != null)
    	{
    		// Types 2 and 0 treat mem as an integer and divide it by 1000 with integer division.
    		// For example, "52999" is shown as "52K".
    		if (iconText.type == 2 || iconText.type == 0)        			        		
    		{
    			StringBuffer value = new StringBuffer();
    			
    			// Try to see if we can convert memory to used kb
    			String usedMemKbText;
    			try
				{
					// A non-numeric mem throws before the cpu is appended, so the row shows empty
					// text and no cpu.
					int memKbValue = (Integer.parseInt(mem)) / 1000;
					usedMemKbText = String.valueOf(memKbValue)+K;
					
					// get cpu
					if (iconText.cpu != null)
					{
						value.append(iconText.cpu);
						// A length of 2 means a single-digit value such as "7K", which gets six
						// spaces after the cpu instead of four.
						if (usedMemKbText.length() == 2)
							value.append("      ");
						else
							value.append("    ");
					}
				} catch (NumberFormatException e)
				{
					usedMemKbText = "";
				}
				// down here either gets appended to nothing or the previous text must convert to a int and placed into kb order
				value.append(usedMemKbText);
				
				
				memText.setText(value.toString());
    		} else if (iconText.type == 4) {
    			memText.setText(mem);
    			memText.setTextSize(15);
    		} else
    		{
    			// Any other type treats mem as a process importance. A value matching none of the
    			// constants leaves procStateName null.
    			String procStateName = null; 
    			if (mem.equals(IMPORT_BACKGROUND)) {
    				procStateName = TEXT_BACKGROUND;
    			} else if (mem.equals(IMPORT_EMPTY)) {
    				procStateName = TEXT_IDLE;
    			}
    			else if (mem.equals(IMPORT_FOREGROUND)) {
    				procStateName = TEXT_FOREGROUND;
    			}
    			else if (mem.equals(IMPORT_SERVICE)) {
    				procStateName = TEXT_SERVICE;
    			}
    			else if (mem.equals(IMPORT_VISIBLE)) {
    				procStateName = TEXT_ACTIVE;
    			}
    			int pixel = PixelConverter.convertDipsToPixels(getContext(), 12);
    			memText.setText(procStateName);
    			// The size is already in pixels, so it is not scaled again.
    			memText.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixel);
    		}
    	}
	}
	
    public void setText(String words)
    {
        mText.setText(words);
    }
    
    public void setIcon(Drawable bullet)
    {
        // mIcon is set only when the item had an icon at construction.
        mIcon.setImageDrawable(bullet);
    }
    
    public Drawable getCheckBoxImage() 
    {
    	// Exclusion takes precedence over the checked state.
    	return iconText.isExcluded ? excludeDrawable : (iconText.isChecked ? checkedDrawable : uncheckedDrawable);
    }
}
