/*
 * Reads two rear status values from newline-separated key=value text in which the same key appears
 * twice: the first matching line fills the current value and any later ones fill the total.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

public class OneedRearStatusBO extends OneedBaseBO {

	private String mRearStatusNow;

	private String mRearStatusTotal;

	public String getRearStatusNow() {
		return mRearStatusNow;
	}

	public String getRearStatusTotal() {
		return mRearStatusTotal;
	}

	public void resolve(String result) {
		String[] lines;
		if (TextUtils.isEmpty(result)) {
			return;
		}
		lines = result.split("\n");
		for (String line : lines) {
			LogUtils.logInfo("jdoe", "OneedRearStatusBO "+line);
			if (line.contains("Camera.Menu.RearStarus=")) {
				// Order decides meaning: a third match overwrites the total, and an empty first
				// value sends the next match to the current slot again.
				if (TextUtils.isEmpty(mRearStatusNow)) {
					mRearStatusNow = line.substring(line.indexOf("=") + 1);
				} else {
					mRearStatusTotal = line.substring(line.indexOf("=") + 1);
				}
			}
		}
	}

}
