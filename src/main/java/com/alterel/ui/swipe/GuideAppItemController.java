/*
 * Holds a red-dot flag fixed at construction and returns it from needShowRedDot; onClick does
 * nothing.
 */
package com.alterel.ui.swipe;

import com.alterel.ui.floatwindow.curlitemcontroller.AppItemController;

public class GuideAppItemController extends AppItemController{
	boolean mbShowRedDot = false;
	public GuideAppItemController(boolean bRedDot)
	{
		mbShowRedDot = bRedDot;
	}
	public void onClick() {
		
	}

	public boolean needShowRedDot()
	{
		return mbShowRedDot;
	}
}
