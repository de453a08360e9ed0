/*
 * Holds one set of current parameter values for a single assist function. resolve copies them from
 * a JSON object into this instance, and toJSONObject writes them back out under the same keys. The
 * snapshot and clip settings are nested objects that delegate to their own resolve and
 * toJSONObject. Setters let a caller edit the values between reading and writing.
 */
package com.calverel.library.model;

import com.calverel.library.enums.IntelligentCapability.SensitivityType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdasParamInfoModel implements Serializable {

	private static final long	serialVersionUID	= 1144872548978686897L;

	private boolean				isEnable;									// 使能开关
	private boolean				isVolumeEnable;								// 音量使能开关
	private int					mVolume;									// 音量
	private int					mSpeed;										// 速度
	private int					mSensitivity;								// 敏感度
	/**
	 * Kept as an enum constant and written out as its integer code through getType.
	 */
	private SensitivityType		mSensitivityLevel;

	private int					mConfidence;								// 可信度
	private int					mTtc;										// LDW 即将越线判断时间参数
	private int					mType;
	private SnapshotParamModel	mSnapshot;									// 截屏
	private ClipParamModel		mClip;										// 视频片段

	public ClipParamModel getClip( ) {
		return mClip;
	}

	public int getConfidence( ) {
		return mConfidence;
	}

	public int getSensitivity( ) {
		return mSensitivity;
	}

	public SensitivityType getSensitivityLevel( ) {
		return mSensitivityLevel;
	}

	public SnapshotParamModel getSnapshot( ) {
		return mSnapshot;
	}

	public int getSpeed( ) {
		return mSpeed;
	}

	public int getTtc( ) {
		return mTtc;
	}

	public int getType( ) {
		return mType;
	}

	public int getVolume( ) {
		return mVolume;
	}

	public boolean isEnable( ) {
		return isEnable;
	}

	public boolean isVolumeEnable( ) {
		return isVolumeEnable;
	}

	/**
	 * Mutates this instance and returns it for chaining. Each optInt field becomes 0 when its key
	 * is absent, and "enable" counts as true only when its value is exactly 1, so 2 reads as
	 * false. The sensitivity level, snapshot and clip are assigned only when present, so on a
	 * reused instance they keep their earlier values if the key is missing.
	 */
	public AdasParamInfoModel resolve(JSONObject dataObject) {
		mType = dataObject.optInt("type");
		isEnable = dataObject.optInt("enable") == 1;
		isVolumeEnable = dataObject.optInt("volumeEnable") == 1;
		mVolume = dataObject.optInt("volume");
		mSpeed = dataObject.optInt("speed");
		mSensitivity = dataObject.optInt("sensitivity");
		// The has check stops a missing key from becoming the lookup of code 0.
		if (dataObject.has("sensitivityLevel")) {
			mSensitivityLevel = SensitivityType.getValue(dataObject.optInt("sensitivityLevel"));
		}
		mConfidence = dataObject.optInt("confidence");
		mTtc = dataObject.optInt("ttc");
		// optJSONObject returns null both when the key is missing and when the value is not an
		// object, so either case skips the nested model.
		if (null != dataObject.optJSONObject("snapshot")) {
			mSnapshot = new SnapshotParamModel().resolve(dataObject.optJSONObject("snapshot"));
		}
		if (null != dataObject.optJSONObject("clip")) {
			mClip = new ClipParamModel().resolve(dataObject.optJSONObject("clip"));
		}
		return this;
	}

	public void setClip(ClipParamModel mClip) {
		this.mClip = mClip;
	}

	public void setConfidence(int mConfidence) {
		this.mConfidence = mConfidence;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	public void setSensitivity(int mSensitivity) {
		this.mSensitivity = mSensitivity;
	}

	public void setSensitivityLevel(SensitivityType mSensitivityLevel) {
		this.mSensitivityLevel = mSensitivityLevel;
	}

	public void setSnapshot(SnapshotParamModel mSnapshot) {
		this.mSnapshot = mSnapshot;
	}

	public void setSpeed(int mSpeed) {
		this.mSpeed = mSpeed;
	}

	public void setTtc(int mTtc) {
		this.mTtc = mTtc;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public void setVolume(int mVolume) {
		this.mVolume = mVolume;
	}

	public void setVolumeEnable(boolean volumeEnable) {
		isVolumeEnable = volumeEnable;
	}

	/**
	 * Writes the same keys that resolve reads, turning the two flags back into 1 or 0. Null nested
	 * values and a null level are left out, so resolve on the output restores the same fields.
	 */
	public JSONObject toJSONObject( ) {

		JSONObject object = new JSONObject();
		try {
			object.put("type", mType);
			object.put("enable", isEnable ? 1 : 0);
			object.put("volumeEnable", isVolumeEnable ? 1 : 0);
			object.put("volume", mVolume);
			object.put("speed", mSpeed);
			object.put("sensitivity", mSensitivity);
			if (null != mSensitivityLevel) {
				object.put("sensitivityLevel", mSensitivityLevel.getType());
			}
			object.put("confidence", mConfidence);
			object.put("ttc", mTtc);
			if (null != mSnapshot) {
				object.put("snapshot", mSnapshot.toJSONObject());
			}
			if (null != mClip) {
				object.put("clip", mClip.toJSONObject());
			}
		} catch (JSONException e) {
			// Any JSONException discards the partly built object, so callers must handle a null
			// result.
			return null;
		}
		return object;
	}
}
