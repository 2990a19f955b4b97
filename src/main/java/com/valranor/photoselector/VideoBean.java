package com.valranor.photoselector;

/**
 * One phone video: its file path and the path of its saved snapshot ("" when none could be made).
 */
public class VideoBean {
	private String path;
	private String snapshot;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}
}
