/*
 * Holds one set of current parameter values for a single detection function, including areas and
 * an angle. resolve fills it from JSON and toJSONObject writes the same keys back. Snapshot, clip
 * and each area delegate to their own models, and setters allow editing between the two calls.
 */
package com.calverel.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BsdParamInfoModel implements Serializable {

	private static final long			serialVersionUID	= 7164079609570987163L;

	private boolean						isEnable;									// 使能开关
	private boolean						isVolumeEnable;								// 音量使能开关
	private int							mVolume;									// 音量
	private int							mSpeed;										// 速度
	private int							mSensitivity;								// 敏感度
	private int							mType;
	private SnapshotParamModel			mSnapshot;									// 截屏
	private ClipParamModel				mClip;										// 视频片段
	/**
	 * Each area is an ordered list of points, read from one inner array of the "area" array.
	 */
	private List<AreaModel>				mAreas;
	private int							mAngle;

	public int getAngle( ) {
		return mAngle;
	}

	public List<AreaModel> getAreas( ) {
		return mAreas;
	}

	public ClipParamModel getClip( ) {
		return mClip;
	}

	public int getSensitivity( ) {
		return mSensitivity;
	}

	public SnapshotParamModel getSnapshot( ) {
		return mSnapshot;
	}

	public int getSpeed( ) {
		return mSpeed;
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
	 * Returns this. The integer fields default to 0 when absent, and each flag is true only for
	 * the value 1. Snapshot, clip and areas are replaced only when present, so a reused instance
	 * keeps their earlier values if the key is missing.
	 */
	public BsdParamInfoModel resolve(JSONObject dataObject) {
		mType = dataObject.optInt("type");
		isEnable = dataObject.optInt("enable") == 1;
		isVolumeEnable = dataObject.optInt("volumeEnable") == 1;
		mVolume = dataObject.optInt("volume");
		mSpeed = dataObject.optInt("speed");
		mSensitivity = dataObject.optInt("sensitivity");
		if (null != dataObject.optJSONObject("snapshot")) {
			mSnapshot = new SnapshotParamModel().resolve(dataObject.optJSONObject("snapshot"));
		}
		if (null != dataObject.optJSONObject("clip")) {
			mClip = new ClipParamModel().resolve(dataObject.optJSONObject("clip"));
		}
		// "area" is an array of arrays; for example [[p1,p2,p3],[p4,p5]] becomes two AreaModel
		// entries holding three and two points.
		JSONArray areaArray = dataObject.optJSONArray("area");
		if (null != areaArray) {
			mAreas = new ArrayList<>();
			for (int i = 0; i < areaArray.length(); i++) {
				// optJSONArray returns null for an element that is not an array, and that null is
				// passed straight to AreaModel.resolve.
				mAreas.add(new AreaModel().resolve(areaArray.optJSONArray(i)));
			}
		}
		mAngle = dataObject.optInt("angle");

		return this;
	}

	public void setAngle(int mAngle) {
		this.mAngle = mAngle;
	}

	public void setAreas(List<AreaModel> areas) {
		this.mAreas = areas;
	}

	public void setClip(ClipParamModel mClip) {
		this.mClip = mClip;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}

	public void setSensitivity(int mSensitivity) {
		this.mSensitivity = mSensitivity;
	}

	public void setSnapshot(SnapshotParamModel mSnapshot) {
		this.mSnapshot = mSnapshot;
	}

	public void setSpeed(int mSpeed) {
		this.mSpeed = mSpeed;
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
	 * Mirrors resolve key for key, writing the flags as 1 or 0 and leaving out null nested values.
	 * Areas are written back as an array of point arrays in list order.
	 */
	public JSONObject toJSONObject(){
		JSONObject object = new JSONObject();
		try {
			object.put("type", mType);
			object.put("enable", isEnable ? 1 : 0);
			object.put("volumeEnable", isVolumeEnable ? 1 : 0);
			object.put("volume", mVolume);
			object.put("speed", mSpeed);
			object.put("sensitivity", mSensitivity);
			if (null != mSnapshot) {
				object.put("snapshot", mSnapshot.toJSONObject());
			}
			if (null != mClip) {
				object.put("clip", mClip.toJSONObject());
			}
			if (null != mAreas) {
				JSONArray areaArray = new JSONArray();
				for (int i = 0; i < mAreas.size(); i++) {
					areaArray.put(i, mAreas.get(i).toJSONArray());
				}
				object.put("area", areaArray);
			}
			object.put("angle", mAngle);
		} catch (JSONException e) {
			// A JSONException during any put discards the whole object, and the caller receives
			// null.
			return null;
		}

		return object;
	}
}
