package com.valranor.info;

/** An emoticon: its word and its drawable id. */
public class Emoticon {
	private final String name;
	private final int id;

	public Emoticon(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
