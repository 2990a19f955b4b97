/*
 * Mutable record of a name and four x/y float pairs: plain, big, text and other. Each value is
 * read and written through its own getter and setter.
 */
package com.valranor.info;

public class Dianinfo {

	/**
	 * Argument order differs from the field layout: name is the third argument, after x and y and
	 * before the big, text and other pairs. Every coordinate is a float, so a swapped position
	 * compiles and silently misplaces a point.
	 */
	public Dianinfo(float x, float y, String name, float bigx, float bigy,
			float textx, float texty, float otherx, float othery) {
		super();
		this.x = x;
		this.y = y;
		this.bigx = bigx;
		this.bigy = bigy;
		this.textx = textx;
		this.texty = texty;
		this.name = name;
		this.otherx = otherx;
		this.othery = othery;
	}

	/**
	 * Coordinate fields have package access, so classes in this package can read them without the
	 * getters.
	 */
	float x;
	float y;
	float bigx;
	float bigy;
	float otherx;
	float othery;

	public float getTextx() {
		return textx;
	}

	public void setTextx(float textx) {
		this.textx = textx;
	}

	public float getTexty() {
		return texty;
	}

	public void setTexty(float texty) {
		this.texty = texty;
	}

	float textx;
	float texty;

	public String name;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getBigx() {
		return bigx;
	}

	public void setBigx(float bigx) {
		this.bigx = bigx;
	}

	public float getBigy() {
		return bigy;
	}

	public void setBigy(float bigy) {
		this.bigy = bigy;
	}

	public float getOtherx() {
		return otherx;
	}

	public void setOtherx(float otherx) {
		this.otherx = otherx;
	}

	public float getOthery() {
		return othery;
	}

	public void setOthery(float othery) {
		this.othery = othery;
	}

}
