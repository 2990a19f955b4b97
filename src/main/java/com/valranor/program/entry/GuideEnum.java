package com.valranor.program.entry;

/**
 * Where a first-use guide's text stands from the view it points at.
 */
public enum GuideEnum {
	ABOVE, BELOW, LEFT
}
