package com.obrofen.taskManager.taskManager2.util;

import com.obrofen.taskManager.IconText;

import java.util.Comparator;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> IconTextDescendingMemSortComparator
 * <br>
 * <br>The reverse order of IconTextMemSortComparator
 */
public class IconTextDescendingMemSortComparator implements Comparator<IconText> {

	@Override
	public int compare(IconText left, IconText right) {
		 
		// Swapping the arguments reverses the order given by IconText.compareMem.
		return right.compareMem(left);
	}

}
