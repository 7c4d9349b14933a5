package com.obrofen.taskManager.taskManager2.util;

import android.content.Context;

/**<b><br> com.obrofen.taskManager.taskManager2.util
 * <br> PixelConverter
 * <br>
 * <br>Converts density independent pixels to the device's pixels
 */
public class PixelConverter {

	public static int convertDipsToPixels(Context context, int dips) {
		// Rounded to the nearest pixel.
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
