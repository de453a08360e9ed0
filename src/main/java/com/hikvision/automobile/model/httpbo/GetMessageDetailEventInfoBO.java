/*
 * Decodes the event attached to a message from its own JSON string. resolve parses the text and
 * copies the event fields; when a non-empty location string is present, it creates the inner
 * Location and lets it parse that string in turn. The class does not extend the envelope parser,
 * so it takes the bare object text. If parsing yields null, every field keeps its default.
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetMessageDetailEventInfoBO {
    /**
     * "eventId":123456,
     * "eventType":1,
     * "happenTime":1551874893,
     * "location":"{"address":"xxxxx","latitude":22.561783,"longitude":114.027819}"
     */
    private long mEventId;
    private int mEventType;
    private long mHappenTime;
    /**
     * Milliseconds derived from the utcTime seconds in the input; 0 when the key is missing.
     */
    private long utcTime;
    private Location mLocation;

    public long getEventId() {
        return mEventId;
    }

    public int getEventType() {
        return mEventType;
    }

    public long getHappenTime() {
        return mHappenTime;
    }

    public Location getLocation() {
        return mLocation;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public void resolve(String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if(jsonObject != null){
            mEventId = jsonObject.getLongValue("eventId");
            mEventType = jsonObject.getIntValue("eventType");
            mHappenTime = jsonObject.getLongValue("happenTime");
            // Seconds times 1000, e.g. 2 gives 2000.
            utcTime = jsonObject.getLongValue("utcTime") * 1000L;
            if(!TextUtils.isEmpty(jsonObject.getString("location"))){
                mLocation = new Location();
                mLocation.resolve(jsonObject.getString("location"));
            }
        }
    }

    /**
     * A non-static inner class, so each Location belongs to the event object whose resolve creates
     * it.
     */
    public class Location{
        /**
         * "address":"xxxxx",
         * "latitude":22.561783,
         * "longitude":114.027819
         */
        private String mAddress;
        private double mLatitude;
        private double mLongitude;

        public String getAddress() {
            return mAddress;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        /**
         * Package-private, so only code in this package, such as the enclosing resolve, can feed
         * it a location string. A missing latitude or longitude reads as 0.0 through
         * getDoubleValue.
         */
        void resolve(String data) {
            JSONObject jsonObject = JSON.parseObject(data);
            if(jsonObject != null){
                mAddress = jsonObject.getString("address");
                mLatitude = jsonObject.getDoubleValue("latitude");
                mLongitude = jsonObject.getDoubleValue("longitude");
            }
        }
    }
}
