package com.valranor.info;

/** A named body-part (or count) value with its recent value and percent rank. */
public class Info {
	private final String name;
	private final int value;
	private final int recent;
	private final int percent;

	public Info(String name, int value, int recent, int percent) {
		this.name = name;
		this.value = value;
		this.recent = recent;
		this.percent = percent;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
