package com.valranor.info;

/** A device level name and how many users stand at it. */
public class LevelInfo {
	private final String level;
	private final String num;

	public LevelInfo(String level, String num) {
		this.level = level;
		this.num = num;
	}

	public String getLevel() {
		return level;
	}

	public String getNum() {
		return num;
	}
}
