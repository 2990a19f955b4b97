/*
 * A PopupWindow showing a given view at a fixed width and height; showAsDropDown only delegates to
 * the base class.
 */
package com.valranor.program.view;

import android.view.View;
import android.widget.PopupWindow;

public class HomeTopSettingPop extends PopupWindow {
	
	public HomeTopSettingPop(View v,int width,int height){
		super(v,width,height);
	
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}
 
}
