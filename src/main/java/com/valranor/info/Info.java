package com.valranor.info;

/** A named value (a body part's score, a count) shown in the stat lists; recent and percent are not kept. */
public class Info {
	private final String name;
	private final int value;

	public Info(String name, int value, int recent, int percent) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}
}
