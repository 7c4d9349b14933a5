package com.obrofen.taskManager;

/**
 * <p>
 * Holds an application's name and package name, ordered by name.
 * 
 */
public class ApplicationHolder implements Comparable<ApplicationHolder>
{

	public String	appName;
	public String	packageName;

	/**
	 * Throws NullPointerException when either appName is null; ordering is case-sensitive.
	 */
	public int compareTo(ApplicationHolder another)
	{
		return appName.compareTo(another.appName);
	}
}
