/*
 * Builds one horizontal row of a tree list: a checkbox image, then for the root node an open/close
 * image or otherwise a blank spacer ahead of the checkbox, then an optional app icon, the label
 * and, when size is not -1, a right-aligned formatted size. Clicking the checkbox toggles
 * isChecked on the bound IconText unless it is excluded, and clicking the open/close image toggles
 * isOpened; each swaps its drawable to match. reinitialize rebinds a reused row by walking its
 * children in that same order, so the new item must have the shape the row was built for.
 */
package com.obrofen.taskManager.taskManager2.ui.others;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.util.PixelConverter;
import com.obrofen.taskManager.ui.IconifiedTextView;

public class TreeNodeIconifiedTextView extends IconifiedTextView{
    private Drawable openedDrawable;
    private Drawable closedDrawable;
    /**
     * packageName value marking the root node, the only row that gets the open/close image; every
     * other row gets a spacer instead.
     */
    public static final String ROOT_NODE = "rootTreeNode";


    /** @param context
     * @param item The icontext with info to display on this view */
    public TreeNodeIconifiedTextView(Context context, IconText item) {
        super(context);
        
        // getOpenCloseImage returns the first drawable when isOpened is true and the second
        // otherwise.
        openedDrawable = resources.getDrawable(R.drawable.open_plus_icon);
        closedDrawable = resources.getDrawable(R.drawable.close_minus_icon);

        
        this.setOrientation(HORIZONTAL);
        iconText = item;
        
        int iconSize;

        
        ImageView checkbox = new ImageView(context);
        checkbox.setImageDrawable(getCheckBoxImage());
        checkbox.setPadding(3, 1, 3, 1);
        
        // Computed once and used as both width and height of each square child of the row.
        iconSize = PixelConverter.convertDipsToPixels(context, 27);
        
        checkbox.setOnClickListener(
        	new OnClickListener(){
        		public void onClick(View v) {
        			// Excluded items ignore clicks and keep their checked state.
        			if (!iconText.isExcluded) {
        				ImageView checkbox = (ImageView)v;
        				// The listener reads the iconText field at click time, so after
        				// reinitialize it toggles the newly bound item.
        				iconText.isChecked = !iconText.isChecked;
        				checkbox.setImageDrawable(getCheckBoxImage());
        			}	
                }
        	}
        );                
        
        
        // The child order chosen here is what reinitialize indexes into.
        if (item.packageName.equals(ROOT_NODE)){
        	
            this.addView(checkbox, iconSize, iconSize);

            ImageView plusSignImage = new ImageView(context);
            plusSignImage.setImageDrawable(getOpenCloseImage());
            plusSignImage.setPadding(3, 1, 3, 1);
            
            plusSignImage.setOnClickListener(
                    new OnClickListener(){
                        public void onClick(View v) {
                       		ImageView openCloseImage = (ImageView)v;
                       		iconText.isOpened = !iconText.isOpened;
                       		openCloseImage.setImageDrawable(getOpenCloseImage());
                        }
                    }
                );
             this.addView(plusSignImage, iconSize, iconSize);

         }
        else{
           // The spacer takes one icon-width slot, shifting non-root checkboxes right of the
           // root's and indenting them.
           TextView blankView = new TextView(context);
           this.addView(blankView, iconSize, iconSize);
            
           this.addView(checkbox, iconSize, iconSize);
        }
        
        
        
        
        // Set the icon to a specified dimension and 
        // add it to the left of the Text
        if (item.mIcon != null) {
	        mIcon = new ImageView(context);
	        mIcon.setImageDrawable(item.mIcon);
	        
	        mIcon.setPadding(2, 1, 2, 1);
	
	        this.addView(mIcon, iconSize, iconSize);
        }
        
        mText = new TextView(context);
        mText.setText(iconText.mText);
        mText.setTextSize(15);
        mText.setPadding(1, 2, 1, 1);
        this.addView(mText);
        
        // -1 means no size, and then the row has no size view at all.
        if (item.size != -1){
            TextView sizeText = new TextView(context);
            sizeText.setText(Formatter.formatFileSize(context, item.size));
            sizeText.setTextSize(15);
            sizeText.setGravity(Gravity.RIGHT);
            sizeText.setPadding(0, 0, 5, 0);
            // Filling the remaining width is what lets the right gravity push the size to the
            // row's right edge.
            this.addView(sizeText, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

        }
    }
    

    @Override
    public void setIconText(IconText iconText){
    	// Only rebinds the item; the child views keep showing the previous values until
    	// reinitialize runs.
    	this.iconText = iconText;
    }
    
    @Override
    public void reinitialize(IconText item) {
    	this.iconText = item;
		// The checkbox is element 0 of the root node; other nodes have a blank view ahead of it.
		int count = item.packageName.equals(ROOT_NODE) ? 0 : 1;
		
		// Example: for a non-root item the checkbox is child 1, icon 2, label 3, size 4; for the
		// root the checkbox is 0, open/close 1, icon 2, label 3, size 4.
		ImageView checkbox =(ImageView)this.getChildAt(count);
		checkbox.setImageDrawable(getCheckBoxImage());
		
		count++;
        if (item.packageName.equals(ROOT_NODE)){
        	//the root node has an open/close image after the checkbox
			ImageView plusSignImage =(ImageView)this.getChildAt(count);
			plusSignImage.setImageDrawable(getOpenCloseImage());
			count++;
        }
		
		// Requires a row built with a non-null icon, since otherwise this index holds the label
		// TextView.
		ImageView appIcon =(ImageView)this.getChildAt(count);
		appIcon.setImageDrawable(item.mIcon);
		count++;

        //next is the text
		TextView applicationNameText =(TextView)this.getChildAt(count);
		applicationNameText.setText(item.mText);
		count++;

        //next is the size, which a view built for a size of -1 lacks
		TextView sizeText =(TextView)this.getChildAt(count);
		// getChildAt returns null past the last child, so a row built without a size view is left
		// alone.
		if (sizeText != null) {
			sizeText.setText(Formatter.formatFileSize(getContext(), item.size));
		}
		count++;
	}
    
    private Drawable getOpenCloseImage(){
    	// Opened maps to openedDrawable; a closed node, including a new one with isOpened false,
    	// gets closedDrawable.
    	if (iconText.isOpened){
    		return openedDrawable;
    	}else{
    		return closedDrawable;
    	}
    }
    
}
