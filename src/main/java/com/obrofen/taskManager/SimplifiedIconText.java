/*
 * Keeps only a package name and its excluded flag in a Serializable object, so the pair can be
 * serialized, for example into a Bundle or an Intent extra.
 */
package com.obrofen.taskManager;

import java.io.Serializable;

public class SimplifiedIconText implements Serializable{
	public String packageName;
	public boolean isExcluded;

	public SimplifiedIconText(String packageName, boolean isExcluded) {
		super();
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
