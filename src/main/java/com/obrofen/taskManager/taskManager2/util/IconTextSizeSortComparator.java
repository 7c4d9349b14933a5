package com.obrofen.taskManager.taskManager2.util;

import com.obrofen.taskManager.IconText;

import java.util.Comparator;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> IconTextSizeSortComparator
 * <br>
 * <br>Comparator used to sort IconText List by size in ascending order.
 */
public class IconTextSizeSortComparator implements Comparator<IconText> {

	@Override
	public int compare(IconText left, IconText right) {
		// Order as defined by IconText.compareSize; the descending comparator swaps these
		// arguments.
		return left.compareSize(right);
	}

}
