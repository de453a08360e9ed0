/*
 * Converts one page of a device's media file listing between JSON and MediaFileModel2 objects. The
 * parameter object carries a total file count, an index and a "listing" array; resolve maps each
 * element's keys onto a model, and toJSONString writes every model back under the same keys, so a
 * parsed page round-trips. The optional "type" key is translated to and from VideoType only when
 * present.
 */
package com.calverel.library.model.bean;

import com.calverel.library.DeviceClient;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.MediaFileModel2;
import com.calverel.library.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListParam extends BaseResponseBO {
    private int totalFileNum;
    private int index;
    private List<MediaFileModel2> listing;

    public List<MediaFileModel2> getListing() {
        return listing;
    }

    public int getIndex() {
        return index;
    }

    public int getTotalFileNum() {
        return totalFileNum;
    }

    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramJson = resolveParamObject(jsonObject);
        if (paramJson != null) {
            totalFileNum = paramJson.optInt("totalFileNum");
            index = paramJson.optInt("index");
            JSONArray listingArray = paramJson.optJSONArray("listing");
            // Without a "listing" array, totalFileNum and index are already set, but listing keeps
            // its previous value, null on a fresh instance.
            if (listingArray == null) {
                return;
            } else {
                listing = new ArrayList<>();
                for (int i = 0; i < listingArray.length(); i++) {
                    JSONObject fileObject = listingArray.optJSONObject(i);
                    // Elements that are not objects are skipped, so listing can hold fewer entries
                    // than the array.
                    if (fileObject != null) {
                        MediaFileModel2 mediaFileModel = new MediaFileModel2();
                        mediaFileModel.setName(fileObject.optString("name"));
                        mediaFileModel.setThumbnail(fileObject.optString("thumbnail"));
                        mediaFileModel.setGps(fileObject.optString("gps"));
                        mediaFileModel.setStartTime(fileObject.optString("startTime"));
                        mediaFileModel.setDuration(fileObject.optInt("duration"));
                        mediaFileModel.setFileSize(fileObject.optInt("fileSize"));
                        // Only the integer 1 marks a file as locked; 0, a missing key or any other
                        // number gives false.
                        mediaFileModel.setLocked(fileObject.optInt("locked") == 1);
                        mediaFileModel.setChannel(fileObject.optInt("chanNo"));
                        // The "startLon" and "startLat" values are read as longs into the create
                        // and update time fields and written back under those same keys below;
                        // missing keys give 0.
                        mediaFileModel.setCreateTime(fileObject.optLong("startLon"));
                        mediaFileModel.setUpdateTime(fileObject.optLong("startLat"));
                        // The has check keeps the video type null when the key is absent instead
                        // of passing optInt's 0 default to VideoType.getValue.
                        if (fileObject.has("type")) {
                            mediaFileModel.setVideoType(VideoType.getValue(fileObject.optInt("type")));
                        }
                        listing.add(mediaFileModel);
                    }
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("totalFileNum", totalFileNum);
            paramJson.put("index", index);
            JSONArray listConfigJsonArray = new JSONArray();
            // A null or empty list writes "listing" as an empty array, so the key is always
            // present.
            if (listing != null && listing.size() > 0) {
                for (int i = 0; i < listing.size(); i++) {
                    JSONObject listingJson = new JSONObject();
                    listingJson.put("name", listing.get(i).getName());
                    listingJson.put("thumbnail", listing.get(i).getThumbnail());
                    listingJson.put("gps", listing.get(i).getGps());
                    listingJson.put("startTime", listing.get(i).getStartTime());
                    listingJson.put("duration", listing.get(i).getDuration());
                    listingJson.put("fileSize", listing.get(i).getFileSize());
                    // locked goes out as the string "1" or "0"; optInt in resolve accepts such
                    // numeric strings, so the flag reads back unchanged.
                    listingJson.put("locked", listing.get(i).isLocked() ? "1" : "0");
                    listingJson.put("chanNo", listing.get(i).getChannel());
                    listingJson.put("startLon", listing.get(i).getCreateTime());
                    listingJson.put("startLat", listing.get(i).getUpdateTime());
                    // A null video type leaves "type" out, matching the has check in resolve.
                    if (listing.get(i).getVideoType() != null) {
                        listingJson.put("type", listing.get(i).getVideoType().getType());
                    }
                    listConfigJsonArray.put(i, listingJson);
                }
            }
            paramJson.put("listing", listConfigJsonArray);
            addParamObject(jsonObject, paramJson);
        } catch (JSONException e) {
            AppLog.e(DeviceClient.TAG, e.getMessage());
            return "";
        }
        return jsonObject.toString();
    }
}
