/*
 * Orders IconText items by left.compareMem(right), the order that
 * IconTextDescendingMemSortComparator reverses.
 */
package com.obrofen.taskManager.taskManager2.util;

import com.obrofen.taskManager.IconText;

import java.util.Comparator;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> IconTextMemSortComparator
 * <br>
 */
public class IconTextMemSortComparator implements Comparator<IconText> {

	@Override
	public int compare(IconText left, IconText right) {
		 
		return left.compareMem(right);
	}

}
