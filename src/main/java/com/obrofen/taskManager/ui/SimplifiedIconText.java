/*
 * A serializable pair of a package name and its exclusion flag. The fields are public, so the
 * getters and direct field access read the same values.
 */
package com.obrofen.taskManager.ui;

import java.io.Serializable;

public class SimplifiedIconText implements Serializable {

	public boolean isExcluded;
	public String packageName; 
	
	public SimplifiedIconText(String packageName, boolean isExcluded) {
		this.packageName = packageName;
		this.isExcluded = isExcluded;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isExcluded() {
		return isExcluded;
	}
}
