/*
 * Shared string constants: the name of the preferences file, the preference keys, the task
 * manager's own package name and an action string.
 */
package com.obrofen.taskManager;

public class ConstantsUtil {

	public static final String PREF_NAME = "com.obrofen.taskManager_preferences";
	/**
	 * Joined with a version string to form a per-version flag key, so each version's change log
	 * flag is stored separately.
	 */
	public static final String KEY_SHOWONCE = "key_showChangeDialog";
	public static final String KEY_SERVICE_END_FREQ = "key_serviceEndFrequency";
	
	public static final String KEY_PREFERENCES = "key_preferences";
	
	public static final String KEY_SHOW_SYSTEMS_TAB = "key_showSystemsTab";
	public static final String KEY_SHOW_PROCESS_TAB = "key_showProcessTab";
	public static final String KEY_SHOW_UNINSTALL_TAB = "key_uninstallTab";
	
	public static final String KEY_SHOW_CPU_AND_MEM = "key_show_cpu_and_mem";
	public static final String KEY_SHOW_MEM_ONLY = "key_show_mem_only";
	
	public static final String KEY_WIDET_CONFIRMATION = "key_widgetConfirmation";
	
	public static final String APPWIDGET_IDS = "appWidgetIds";
	
	/**
	 * Compared with each row's package name so the End buttons end the task manager's own process
	 * after all the others.
	 */
	public static final String TM_PACKAGENAME = "com.obrofen.taskManager";
	public static final String ACTION_END_ALL = "com.obrofen.taskManager.END_ALL";
}
