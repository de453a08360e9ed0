/*
 * Turns a settings reply into a tree of ConfigureModel nodes. resolve takes the settings array
 * from paramData, and parseConfigures turns each key of each element object into a node whose
 * value is the raw text. When that value is a non-empty array, the method recurses into it to
 * build the node's children. ConfigureModel is Parcelable, so a whole tree can be passed between
 * Android components.
 */
package com.calverel.library.model.bo2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSettingConfigureBO extends ParamBaseBO {

    private List<ConfigureModel> configureList = new ArrayList<>();

    /**
     * One node of the settings tree: a name, its value as text and an optional list of child
     * nodes.
     */
    public static class ConfigureModel implements Parcelable {
        private String name;
        private List<ConfigureModel> children;
        private String value;

        public ConfigureModel() {
        }


        public List<ConfigureModel> getChildren() {
            return children;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Refills an existing instance in the same order writeToParcel writes: name, value, then
         * children.
         */
        public void readFromParcel(Parcel source) {
            name = source.readString();
            value = source.readString();
            children = source.createTypedArrayList(CREATOR);
        }

        public void setChildren(List<ConfigureModel> children) {
            this.children = children;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order name, value, children must match both the Parcel constructor and
            // readFromParcel, or fields would be read into the wrong places.
            dest.writeString(this.name);
            dest.writeString(this.value);
            dest.writeTypedList(this.children);
        }

        protected ConfigureModel(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
            this.children = in.createTypedArrayList(CREATOR);
        }

        public static final Creator<ConfigureModel> CREATOR = new Creator<ConfigureModel>() {
            @Override
            public ConfigureModel createFromParcel(Parcel source) {
                return new ConfigureModel(source);
            }

            @Override
            public ConfigureModel[] newArray(int size) {
                return new ConfigureModel[size];
            }
        };
    }

    /**
     * Appends one node per key of every object in array; for example [{"a":"1","b":[{"c":"2"}]}]
     * yields node a with value 1, and node b whose value is the array text and whose one child c
     * has value 2. Each element must be a JSON object.
     */
    private void parseConfigures(JSONArray array, List<ConfigureModel> configureModels) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                ConfigureModel configureModel = new ConfigureModel();
                String objName = iterator.next();
                configureModel.setName(objName);
                // optString returns the text form even for nested arrays, so parent nodes also
                // carry the raw JSON of their children.
                String objValue = object.optString(objName);
                configureModel.setValue(objValue);
                JSONArray subArray = object.optJSONArray(objName);
                // Only non-empty arrays produce children; leaves and empty arrays keep children
                // null.
                if (subArray != null && subArray.length() > 0) {
                    List<ConfigureModel> subList = new ArrayList<>();
                    parseConfigures(subArray, subList);
                    configureModel.setChildren(subList);
                }
                configureModels.add(configureModel);
            }
        }
    }

    public List<ConfigureModel> getConfigureList() {
        return configureList;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        if (mParamData == null) {
            return;
        }

        JSONArray settings = mParamData.optJSONArray("settings");
        if (settings != null && settings.length() > 0) {
            // configureList starts empty and is only appended to, so it stays empty when settings
            // is missing, and a second resolve adds to the earlier nodes.
            parseConfigures(settings, configureList);
        }
    }

}
