/*
 * Builds a live-preview RTSP URL from newline-separated reply text, where a line containing
 * Camera.Preview.RTSP.av supplies the stream suffix after its equals sign.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

public class OneedPreviewAddressBO extends OneedBaseBO {

	private String mPreviewAddress;

	public String getPreviewAddress() {
		return mPreviewAddress;
	}

	public void resolve(String result) {
		String[] lines;
		if (TextUtils.isEmpty(result)) {
			return;
		}
		lines = result.split("\n");
		for (String line : lines) {
			LogUtils.logInfo("jdoe", "OneedPreviewAddressBO "+line);
			if (line.contains("Camera.Preview.RTSP.av")) {
				mPreviewAddress = "rtsp://" + app.config.DeviceAddresses.host("192.168.1.1") + "/liveRTSP/av"
						+ line.substring(line.indexOf("=") + 1);
			}
		}
	}
}
