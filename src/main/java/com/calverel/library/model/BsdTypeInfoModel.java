/*
 * Describes the detection settings a device supports. resolve records whether the enable and
 * volume-enable switches exist, and builds min/max ranges for volume, speed, sensitivity and
 * angle. It reads "area" as a single integer and builds capability models for snapshot and clip.
 * The class has no setters and no JSON output.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.BsdType;

import java.io.Serializable;

import org.json.JSONObject;

public class BsdTypeInfoModel implements Serializable {

	private static final long	serialVersionUID	= 5535674427205832929L;

	private boolean				hasEnable;										// 使能开关
	private boolean				hasVolumeEnable;								// 音量使能开关
	private MaxAndMinModel		mVolume;										// 音量
	private MaxAndMinModel		mSpeed;											// 速度
	private MaxAndMinModel		mSensitivity;									// 敏感度
	private BsdType				mType;
	private SnapshotModel		mSnapshot;										// 截屏
	/**
	 * Read as a plain integer here, while the parameter model reads "area" as an array of point
	 * arrays.
	 */
	private int					mArea;
	private MaxAndMinModel		mAngle;
	private ClipModel			mClip;											// 视频片段

	public MaxAndMinModel getAngle( ) {
		return mAngle;
	}

	public int getArea( ) {
		return mArea;
	}

	public ClipModel getClip( ) {
		return mClip;
	}

	public MaxAndMinModel getSensitivity( ) {
		return mSensitivity;
	}

	public SnapshotModel getSnapshot( ) {
		return mSnapshot;
	}

	public MaxAndMinModel getSpeed( ) {
		return mSpeed;
	}

	public BsdType getType( ) {
		return mType;
	}

	public MaxAndMinModel getVolume( ) {
		return mVolume;
	}

	public boolean hasEnable( ) {
		return hasEnable;
	}

	public boolean hasVolumeEnable( ) {
		return hasVolumeEnable;
	}

	/**
	 * Returns this. The has checks record only whether a key exists, whatever its value. Each
	 * range and nested model is set only when its key holds a JSON object, and otherwise stays
	 * null. A missing "type" or "area" is read by optInt as 0.
	 */
	public BsdTypeInfoModel resolve(JSONObject dataObject) {
		mType = BsdType.getValue(dataObject.optInt("type"));
		hasEnable = dataObject.has("enable");
		hasVolumeEnable = dataObject.has("volumeEnable");
		if (null != dataObject.optJSONObject("volume")) {
			mVolume = new MaxAndMinModel().resolve(dataObject.optJSONObject("volume"));
		}
		if (null != dataObject.optJSONObject("speed")) {
			mSpeed = new MaxAndMinModel().resolve(dataObject.optJSONObject("speed"));
		}
		if (null != dataObject.optJSONObject("sensitivity")) {
			mSensitivity = new MaxAndMinModel().resolve(dataObject.optJSONObject("sensitivity"));
		}
		mArea = dataObject.optInt("area");
		// Unlike the parameter model, which stores a single angle value, this stores a min/max
		// range for the angle.
		if (null != dataObject.optJSONObject("angle")) {
			mAngle = new MaxAndMinModel().resolve(dataObject.optJSONObject("angle"));
		}
		if (null != dataObject.optJSONObject("snapshot")) {
			mSnapshot = new SnapshotModel().resolve(dataObject.optJSONObject("snapshot"));
		}
		if (null != dataObject.optJSONObject("clip")) {
			mClip = new ClipModel().resolve(dataObject.optJSONObject("clip"));
		}
		return this;
	}
}
