/*
 * Immutable record of a start point and a view size, all ints, set once in the constructor.
 */
package com.valranor.info;

public class TrainingLinerInfo {

	private final int startX;
	private final int startY;
	private final int viewHeight;
	private final int viewWidth;

	/**
	 * Width comes before height in the arguments, even though the fields are assigned height
	 * first.
	 */
	public TrainingLinerInfo(int startX, int startY, int width, int height) {
		super();
		this.startX = startX;
		this.startY = startY;
		this.viewHeight = height;
		this.viewWidth = width;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}


}
