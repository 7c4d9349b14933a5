/*
 * Orders ApplicationInfo entries by the label the given PackageManager reports for each app, so a
 * sort lists apps by their shown names.
 */
package com.obrofen.taskManager.taskManager2.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> ApplicationInfoSortComparator
 * <br>
 * <br>Comparator used to sort ApplicationInfo List in alphabetical order
 */

public class ApplicationInfoSortComparator implements Comparator<ApplicationInfo> {

	private PackageManager pManager;
	
	public ApplicationInfoSortComparator(PackageManager pManager) {
		this.pManager = pManager;
	}
	
	@Override
	public int compare(ApplicationInfo left, ApplicationInfo right) {
		String leftName = pManager.getApplicationLabel(left).toString();
		String rightName = pManager.getApplicationLabel(right).toString();
		
		// String.compareTo compares character codes, so the order is case-sensitive: "Zoo" sorts
		// before "apple" because uppercase letters have lower codes.
		return leftName.compareTo(rightName);
	}

}
