/*
 * Serializable record of a book name and a start and end page index. All three are set by the
 * constructor and can be changed afterwards through setters.
 */
package com.valranor.info;

import java.io.Serializable;

public class BookEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int startindex;// 开始的page
	private int endindex;// 结束的page
	private String bookName;

	/**
	 * Arguments come name first, then start, then end, and nothing checks that start is at most
	 * end.
	 */
	public BookEntity(String bookName, int startindex, int endindex) {
		this.bookName = bookName;
		this.startindex = startindex;
		this.endindex = endindex;
	}

	public int getStartIndex() {
		return startindex;
	}

	public void setStartIndex(int startindex) {
		this.startindex = startindex;
	}

	public int getEndIndex() {
		return endindex;
	}

	public void setEndIndex(int endindex) {
		this.endindex = endindex;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
}
