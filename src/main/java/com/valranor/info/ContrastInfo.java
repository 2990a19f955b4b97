/*
 * Mutable record pairing two counts with a name.
 */
package com.valranor.info;

public class ContrastInfo {

	public int my_num;
	public int other_num;

	/**
	 * Takes my_num, then other_num, then name. The fields are also public, so callers can change
	 * them without the setters.
	 */
	public ContrastInfo(int my_num, int other_num, String name) {
		super();
		this.my_num = my_num;
		this.other_num = other_num;
		this.name = name;
	}

	public int getMy_num() {
		return my_num;
	}

	public void setMy_num(int my_num) {
		this.my_num = my_num;
	}

	public int getOther_num() {
		return other_num;
	}

	public void setOther_num(int other_num) {
		this.other_num = other_num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String name;

}
