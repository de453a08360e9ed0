/*
 * Plain mutable record of one listed file: its name, its integer size and its time text, filled in
 * by the file list parser.
 */
package com.hikvision.automobile.model.oneedbo;

public class OneedFileModel {

	private String mName;

	private int mSize;

	private String mTime;

	public String getName() {
		return mName;
	}

	public int getSize() {
		return mSize;
	}

	public String getTime() {
		return mTime;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setSize(int size) {
		mSize = size;
	}

	public void setTime(String time) {
		mTime = time;
	}

}
