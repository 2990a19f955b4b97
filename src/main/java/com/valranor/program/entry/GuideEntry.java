package com.valranor.program.entry;

import android.view.View;

/**
 * One first-use guide: the view it points at, where its text goes and how it looks.
 */
public class GuideEntry {
	public View view;
	public GuideEnum direction;
	public int length;
	public int textwidth;
	public int textalign;
	public int viewBGColor;
	public String guideText;
}
