/*
 * Wraps the ordered list of points that make up one area. It reads the points from a JSON array of
 * point objects and writes them back to an array in the same order. Each element goes through
 * PointModel's own resolve and toJSONObject.
 */
package com.calverel.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AreaModel implements Serializable {

	private static final long		serialVersionUID	= -5202270569796157883L;

	private List<PointModel>		mPoints;

	public List<PointModel> getPoints( ) {
		return mPoints;
	}

	/**
	 * Replaces any earlier list on each call; an empty array gives an empty, non-null list.
	 */
	public AreaModel resolve(JSONArray jsonObject) {
		mPoints = new ArrayList<>();
		for (int i = 0; i < jsonObject.length(); i++) {
			mPoints.add(new PointModel().resolve(jsonObject.optJSONObject(i)));
		}

		return this;
	}

	public void setPoints(List<PointModel> points) {
		this.mPoints = points;
	}

	/**
	 * Needs mPoints to be non-null, which means resolve or setPoints must be called first. A
	 * JSONException returns null instead of a partial array.
	 */
	public JSONArray toJSONArray(){
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < mPoints.size(); i++) {
				jsonArray.put(i, mPoints.get(i).toJSONObject());
			}
		} catch (JSONException e) {
			return null;
		}

		return jsonArray;
	}
}
