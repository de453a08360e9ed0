/*
 * Turns a channel capability reply into flags and string lists. resolve first lets the base class
 * extract paramData, then reads plain flags, the optional log and documentList arrays, the
 * per-view video quality lists and finally the allowed media operations. Some flags depend only on
 * a key being present, others on its value being 1. When the mediaOperations object is missing,
 * the mediaOperate array is read instead and most operations are then treated as allowed.
 */
package com.calverel.library.model.bo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelCapabilityBO extends SettingBO {

    /**
     * Starts at one channel, but a reply without channelNum sets it to 0 through optInt.
     */
    private int channelNum = 1;
    private boolean snap;
    private boolean timeline;
    private boolean documentList;
    private boolean videoQuality;
    private boolean disableSettings;
    private List<String> logs;
    private String previewType;
    private boolean networkSupported;

    /**
     * The three quality lists start empty rather than null so they can be iterated even when the
     * reply has no videoQuality data; resolve replaces a list only when its array has at least one
     * entry.
     */
    private List<String> timelinePlaybackList = new ArrayList<>();
    private List<String> documentPlaybackList = new ArrayList<>();
    private List<String> documentDownloadList = new ArrayList<>();

    /**
     * Stays null unless documentList is a non-empty array, and supportsAllVideos relies on that
     * null check.
     */
    private List<String> documentListItems;

    private boolean timelineDownload;
    private boolean hsr;
    private boolean delete;
    private boolean playback;
    private boolean documentDownload;
    private boolean documentDelete;

    public int getChannelNum() {
        return channelNum;
    }

    public List<String> getDocumentListItems() {
        return documentListItems;
    }

    public List<String> getDownloadList() {
        return documentDownloadList;
    }

    public List<String> getLogs() {
        return logs;
    }

    public String getPreviewType() {
        return previewType;
    }

    public List<String> getPlaybackDocumentList() {
        return documentPlaybackList;
    }

    public List<String> getTimelinePlaybackList() {
        return timelinePlaybackList;
    }

    public boolean isDeletable() {
        return delete;
    }

    public boolean isDocumentDeletable() {
        return documentDelete;
    }

    public boolean isDocumentDownloadable() {
        return documentDownload;
    }

    public boolean isTimelineDownloadable() {
        return timelineDownload;
    }

    public boolean isDisableSettings() {
        return disableSettings;
    }

    public boolean isDocumentListEnabled() {
        return documentList;
    }

    public boolean isNetworkSupported() {
        return networkSupported;
    }

    public boolean isHsrSupported() {
        return hsr;
    }

    public boolean isPlaybackSupported() {
        return playback;
    }

    public boolean isTimelineEnabled() {
        return timeline;
    }

    /**
     * 全部事件中包含全部视频类型
     *
     * @return 其值
     */
    public boolean supportsAllVideos() {
        // True when the document list names allVideos, allItems or loopVideos; a null list, from a
        // missing key or an empty array, gives false.
        return documentListItems != null && (documentListItems.contains("allVideos")
                || documentListItems.contains("allItems") || documentListItems.contains("loopVideos"));
    }

    public boolean isSnap() {
        return snap;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        if (mParamData == null) {
            return;
        }

        channelNum = mParamData.optInt("channelNum");
        previewType = mParamData.optString("previewType");
        snap = mParamData.optInt("snap") == 1;
        // timeline, documentList and videoQuality are presence checks, so a key whose value is
        // false or an empty array still turns the flag on.
        timeline = mParamData.has("timeline");
        documentList = mParamData.has("documentList");
        disableSettings = mParamData.optInt("disableSettings") == 1;
        videoQuality = mParamData.has("videoQuality");

        // logs stays null when the log array is missing or empty.
        JSONArray logsJsonArray = mParamData.optJSONArray("log");
        if (logsJsonArray != null && logsJsonArray.length() > 0) {
            logs = new ArrayList<String>();
            for (int i = 0; i < logsJsonArray.length(); i++) {
                logs.add(logsJsonArray.optString(i));
            }
        }

        JSONObject networkObj = mParamData.optJSONObject("network");
        if (networkObj != null) {
            // supported may arrive as a boolean or as the integer 1; the boolean is tried first
            // and the integer only when that gave false, so either form enables networking.
            networkSupported = networkObj.optBoolean("supported");
            if (!networkSupported) {
                networkSupported = networkObj.optInt("supported") == 1;
            }
        }

        if (documentList) {
            JSONArray documentListJsonArray = mParamData.optJSONArray("documentList");
            if (documentListJsonArray != null && documentListJsonArray.length() > 0) {
                documentListItems = new ArrayList<String>();
                for (int i = 0; i < documentListJsonArray.length(); i++) {
                    documentListItems.add(documentListJsonArray.optString(i));
                }
            }
        }

        if (videoQuality) {
            JSONObject videoQualityJsonObject = mParamData.optJSONObject("videoQuality");

            if (videoQualityJsonObject != null) {
                // Each list is read only when the nested object has the matching key; for example
                // {"timeline":{"playback":["HD","SD"]}} replaces timelinePlaybackList with [HD,
                // SD].
                if (videoQualityJsonObject.has("timeline") && videoQualityJsonObject.optJSONObject("timeline").has("playback")) {
                    JSONArray array = videoQualityJsonObject.optJSONObject("timeline").optJSONArray("playback");
                    if (array != null && array.length() > 0) {
                        timelinePlaybackList = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            timelinePlaybackList.add(array.optString(j));
                        }
                    }
                }
                if (videoQualityJsonObject.has("documentList") && videoQualityJsonObject.optJSONObject("documentList").has("playback")) {
                    JSONArray array = videoQualityJsonObject.optJSONObject("documentList").optJSONArray("playback");
                    if (array != null && array.length() > 0) {
                        documentPlaybackList = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            documentPlaybackList.add(array.optString(j));
                        }
                    }
                }
                if (videoQualityJsonObject.has("documentList") && videoQualityJsonObject.optJSONObject("documentList").has("download")) {
                    JSONArray array = videoQualityJsonObject.optJSONObject("documentList").optJSONArray("download");
                    if (array != null && array.length() > 0) {
                        documentDownloadList = new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            documentDownloadList.add(array.optString(j));
                        }
                    }
                }
            }
        }

        // Each entry in mediaOperations.timeline turns on one flag (download, playback, HSR or
        // delete); matching is case-sensitive, unknown entries are ignored, and no flag is set
        // back to false here.
        JSONObject mediaOperationsObject = mParamData.optJSONObject("mediaOperations");

        if (mediaOperationsObject != null) {
            JSONArray timelineJsonArray = mediaOperationsObject.optJSONArray("timeline");
            if (timelineJsonArray != null) {
                for (int i = 0; i < timelineJsonArray.length(); i++) {
                    if ("download".equals(timelineJsonArray.optString(i))) {
                        timelineDownload = true;
                    } else if ("playback".equals(timelineJsonArray.optString(i))) {
                        playback = true;
                    } else if ("HSR".equals(timelineJsonArray.optString(i))) {
                        hsr = true;
                    } else if ("delete".equals(timelineJsonArray.optString(i))) {
                        delete = true;
                    }
                }
            }

            // For documents, only download and delete entries change a flag.
            JSONArray documentListJsonArray = mediaOperationsObject.optJSONArray("documentList");
            if (documentListJsonArray != null) {
                for (int i = 0; i < documentListJsonArray.length(); i++) {
                    if ("download".equals(documentListJsonArray.optString(i))) {
                        documentDownload = true;
                    } else if ("playback".equals(documentListJsonArray.optString(i))) {
                    } else if ("delete".equals(documentListJsonArray.optString(i))) {
                        documentDelete = true;
                    }
                }
            }
        } else {
            // Used when there is no mediaOperations object: a delete entry in mediaOperate enables
            // deletion for both timeline and documents.
            JSONArray mediaOperationsJsonArray = mParamData.optJSONArray("mediaOperate");

            if (mediaOperationsJsonArray != null) {
                for (int i = 0; i < mediaOperationsJsonArray.length(); i++) {
                    if ("delete".equals(mediaOperationsJsonArray.optString(i))) {
                        delete = true;
                        documentDelete = true;
                    }
                }
            }

            // In this branch HSR, timeline download, playback and document download are turned on
            // whatever the array holds.
            hsr = true;
            timelineDownload = true;
            playback = true;
            documentDownload = true;

        }

    }
}
