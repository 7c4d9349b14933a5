/*
 * Holds the data for one list row: label, icon, process id, memory and CPU strings, package name,
 * and the checked and excluded flags. It offers three orderings: the natural order by label text,
 * compareSize by size and compareMem by memory. The fields are public and also have getters and
 * setters, so both routes read and write the same state.
 */
package com.obrofen.taskManager;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * <p>
 * The data of a ListView item.
 * </p>
 * <p>
 * It holds the running Process and/or Application icon and information.
 * </p>
 * 
 */
public class IconText implements Comparable<IconText>
{
	public String			mText				= "";
	public Drawable			mIcon;
	public boolean			mSelectable			= true;

	public String				mem;
	public int					pid;
	public int					type;
	public int					importance;
	public ComponentName		origComponentName;
	public String				componentName;
	public String				packageName;
	public String				cpu;
	public boolean				isChecked			= false;
	public boolean				isExcluded			= false;
	public boolean				isOpened 			= false;
	/**
	 * Starts at -1, so under compareSize a row whose size was never set sorts before any size of
	 * zero or more.
	 */
	public long					size 				= -1;
	public String				activeSince;

	public IconText()
	{
	}

	/**
	 * @param mem
	 *            memory taken
	 * @param componentName
	 *            the package name
	 */
	public IconText(String text, Drawable icon, final int pid, final String mem, final String componentName, int type)
	{
		mIcon = icon;
		mText = text;
		this.mem = mem;
		this.pid = pid;
		// The componentName argument is stored as packageName; the componentName field is left
		// unset here.
		this.packageName = componentName;
		this.activeSince = null;
		this.type = type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public Drawable getIcon()
	{
		return mIcon;
	}

	public String getText()
	{
		return mText;
	}

	public String getMem()
	{
		return mem;
	}

	public String getCpu()
	{
		return cpu;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

	public boolean isExcluded()
	{
		return isExcluded;
	}

	public void setExcluded(boolean isExcluded)
	{
		this.isExcluded = isExcluded;
	}

	public int compareTo(IconText another)
	{
		if (this != null && another != null)
		{ // sort by name
			return this.mText.compareTo(another.mText);
		}
		return 0;
	}
	public int compareSize(IconText another)
	{
		if (this != null && another != null)
		{
			return Long.valueOf(this.size).compareTo(Long.valueOf(another.size));
		}
		
		return 0;
	}
	
	public int compareMem(IconText another) {
        if (this != null && another != null) {
            
            // Returns -1 when either mem is null, whichever side the null is on.
            if (this.mem == null || another.mem == null) {
                return -1;
            }
            
            // Compares the values as numbers, not as text: "2048" against "512" gives a positive
            // result, while string order would put "2048" first. A mem that is not a whole decimal
            // number makes Long.valueOf throw NumberFormatException.
            return Long.valueOf(this.mem).compareTo(Long.valueOf(another.mem));
        }

        return 0;
    }
}
