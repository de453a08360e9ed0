/*
 * Describes what one assist function supports, rather than its current values. resolve reads the
 * type, tells whether the enable and volume-enable switches exist, and builds min/max range models
 * for the numeric settings. It also turns the array of allowed sensitivity level codes into
 * description strings and builds capability models for snapshot and clip. The class has no setters
 * and no JSON writer, so it is only filled from device JSON.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.enums.IntelligentCapability.SensitivityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdasTypeInfoModel implements Serializable {

	private static final long			serialVersionUID	= 1234567890123L;

	/**
	 * Records only whether the key exists; its value is never read.
	 */
	private boolean						hasEnable;									// 使能开关
	private boolean						hasVolumeEnable;							// 音量使能开关
	private MaxAndMinModel				mVolume;									// 音量
	private MaxAndMinModel				mSpeed;										// 速度
	private MaxAndMinModel				mSensitivity;								// 敏感度
	private List<String>				mSensitivityList;

	private MaxAndMinModel				mConfidence;								// 可信度
	private MaxAndMinModel				mTtc;										// LDW 即将越线判断时间参数
	private AdasType					mType;
	private SnapshotModel				mSnapshot;									// 截屏
	private ClipModel					mClip;										// 视频片段

	public ClipModel getClip( ) {
		return mClip;
	}

	public MaxAndMinModel getConfidence( ) {
		return mConfidence;
	}

	public MaxAndMinModel getSensitivity( ) {
		return mSensitivity;
	}

	public List<String> getSensitivityList( ) {
		return mSensitivityList;
	}

	public SnapshotModel getSnapshot( ) {
		return mSnapshot;
	}

	public MaxAndMinModel getSpeed( ) {
		return mSpeed;
	}

	public MaxAndMinModel getTtc( ) {
		return mTtc;
	}

	public AdasType getType( ) {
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
	 * Returns this after filling fields. Each range, snapshot and clip is built only when its key
	 * holds a JSON object, so an absent setting stays null and callers must null-check the
	 * getters. The type goes through AdasType.getValue on optInt, so a missing "type" is looked up
	 * as code 0.
	 */
	public AdasTypeInfoModel resolve(JSONObject dataObject) {
		mType = AdasType.getValue(dataObject.optInt("type"));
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

		// The list is created only when "sensitivityLevel" is an array. An empty array gives an
		// empty list, while a missing key leaves the field null.
		JSONArray array = dataObject.optJSONArray("sensitivityLevel");
		if (array != null) {
			mSensitivityList = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				// Keeps the array order. Each entry is stored as the string from
				// SensitivityType.getDescriptionByType instead of the code, and optInt turns a
				// non-numeric entry into 0 before the lookup.
				mSensitivityList.add(SensitivityType.getDescriptionByType(array.optInt(i)));
			}
		}

		if (null != dataObject.optJSONObject("confidence")) {
			mConfidence = new MaxAndMinModel().resolve(dataObject.optJSONObject("confidence"));
		}
		if (null != dataObject.optJSONObject("ttc")) {
			mTtc = new MaxAndMinModel().resolve(dataObject.optJSONObject("ttc"));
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
