/*
 * Parses a list of geofences from paramData.data into ElectricFenceBO items, each filled by its
 * own parseJson. Coordinates arrive as plain numbers plus a hemisphere letter and are stored
 * signed, so south latitudes and west longitudes become negative. ElectricFenceBO is Parcelable,
 * so the list can be passed between Android components.
 */
package com.calverel.library.model.bo2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSettingElectricFenceBO extends ParamBaseBO {
    /**
     * Starts empty so getFences does not return null; it is replaced by a new list only when data
     * is a non-empty array.
     */
    private List<ElectricFenceBO> fences = new ArrayList<>();

    public static class ElectricFenceBO implements Parcelable {
        private int index;
        private long longitude; // 经度
        private long latitude; // 纬度
        private int radius; // 电子围栏半径
        private boolean enable; // 是否有效
        private String name; // 电子围栏名称
        private String alarmType; // 告警类型
        /**
         * Hemisphere letters as received; the signs of longitude and latitude already reflect
         * them.
         */
        private String divisionEW;
        private String divisionNS;

        public ElectricFenceBO() {
        }

        public String getAlarmType() {
            return alarmType;
        }

        public String getDivisionEW() {
            return divisionEW;
        }

        public String getDivisionNS() {
            return divisionNS;
        }

        public int getIndex() {
            return index;
        }

        public long getLatitude() {
            return latitude;
        }

        public long getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public int getRadius() {
            return radius;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * Reads in the same order as writeToParcel: index, longitude, latitude, radius, enable as
         * a byte, name, alarmType.
         */
        public void readFromParcel(Parcel source) {
            index = source.readInt();
            longitude = source.readLong();
            latitude = source.readLong();
            radius = source.readInt();
            enable = source.readByte() != 0;
            name = source.readString();
            alarmType = source.readString();
        }

        /**
         * Coordinates are read with optLong, so fractional values are truncated and missing ones
         * become 0; latitude 2250 with divisionNS "s" becomes -2250 because the letter comparison
         * ignores case, while any other letter or none keeps the value positive.
         */
        public void parseJson(JSONObject data) {
            index = data.optInt("index");
            latitude = data.optLong("latitude");
            divisionNS = data.optString("divisionNS");
            if ("S".equalsIgnoreCase(divisionNS)) {
                latitude = -latitude;
            }
            longitude = data.optLong("longitude");
            divisionEW = data.optString("divisionEW");
            if ("W".equalsIgnoreCase(divisionEW)) {
                longitude = -longitude;
            }
            radius = data.optInt("radius");
            // Only an integer 1 enables the fence.
            enable = data.optInt("enable") == 1;
            name = data.optString("name");
            alarmType = data.optString("alarmType");
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.index);
            dest.writeLong(this.longitude);
            dest.writeLong(this.latitude);
            dest.writeInt(this.radius);
            // enable travels as one byte, 1 for true and 0 for false, and readByte() != 0 turns it
            // back on the reading side.
            dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
            dest.writeString(this.alarmType);
        }

        /**
         * Mirrors writeToParcel field by field, so a change in order on either side must be made
         * on both.
         */
        protected ElectricFenceBO(Parcel in) {
            this.index = in.readInt();
            this.longitude = in.readLong();
            this.latitude = in.readLong();
            this.radius = in.readInt();
            this.enable = in.readByte() != 0;
            this.name = in.readString();
            this.alarmType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ElectricFenceBO> CREATOR = new Creator<ElectricFenceBO>() {
            @Override
            public ElectricFenceBO createFromParcel(Parcel source) {
                return new ElectricFenceBO(source);
            }

            @Override
            public ElectricFenceBO[] newArray(int size) {
                return new ElectricFenceBO[size];
            }
        };
    }
    public List<ElectricFenceBO> getFences() {
        return fences;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        if (mParamData == null) {
            return;
        }

        JSONArray fencesJsonArray = mParamData.optJSONArray("data");
        if (fencesJsonArray != null && fencesJsonArray.length() > 0) {
            fences = new ArrayList<>();
            for (int i = 0; i < fencesJsonArray.length(); i++) {
                // Each array element is expected to be an object; index comes from the JSON, not
                // from the element's position in the array.
                JSONObject object = fencesJsonArray.optJSONObject(i);
                ElectricFenceBO fenceBO = new ElectricFenceBO();
                fenceBO.parseJson(object);
                fences.add(fenceBO);
            }
        }
    }
}
