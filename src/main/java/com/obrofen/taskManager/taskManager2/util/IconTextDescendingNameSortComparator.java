package com.obrofen.taskManager.taskManager2.util;

import com.obrofen.taskManager.IconText;

import java.util.Comparator;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> IconTextDescendingNameSortComparator
 * <br>
 * <br>Sorts IconText entries by name in descending order
 */
public class IconTextDescendingNameSortComparator implements Comparator<IconText> {

	@Override
	public int compare(IconText left, IconText right) {
		 
		// Swapping the arguments reverses the order given by IconText.compareTo.
		return right.compareTo(left);
	}

}
