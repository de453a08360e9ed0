/*
 * Reads an activation flag from newline-separated key=value text: any line containing
 * activationStatus sets the flag to whether its value is exactly 1.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

/**
 * activationStatus 为 1 表示激活过
 */
public class OneedActivationBO extends OneedBaseBO {

	/**
	 * Defaults to true, so empty input or a reply with no matching line reports activated; if
	 * several lines match, the last one decides.
	 */
	private boolean activation = true;

	public boolean isActivation() {
		return activation;
	}

	public void resolve(String result) {
		String[] lines;
		if (TextUtils.isEmpty(result)) {
			return;
		}
		lines = result.split("\n");
		for (String line : lines) {
			LogUtils.logInfo("jdoe", "OneedDeviceUUIDBO "+line);
			if (line.contains("activationStatus")) {
				activation = "1".equals(line.substring(line.indexOf("=") + 1));
			}
		}
	}

	public void setActivation(boolean activation) {
		this.activation = activation;
	}

}
