package com.valranor.program.entry;

/**
 * One option of a program filter panel (a city, purpose, difficulty or body part).
 */
public class ProgramFilterInfo {
	public String name;
	public boolean isChoose;
}
