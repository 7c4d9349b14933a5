package com.obrofen.taskManager.taskManager2.util;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> ActivitiesUtil
 * <br>
 */
public class ActivitiesUtil {

	
	
}
