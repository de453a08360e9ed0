/*
 * Parses a sectioned settings reply: paramData.data is an array of sections, and each section has
 * a name and a settings array that parseConfigures turns into a tree of ConfigureModel nodes.
 * parseConfigures recurses into any key whose value is a non-empty array to build child nodes, and
 * every node also keeps its value as text. SectionBO pairs a section name with its tree.
 */
package com.calverel.library.model.bo2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestSettingConfigureTableBO extends ParamBaseBO {

    private List<SectionBO> sections = new ArrayList<>();

    /**
     * Parcelable settings node with the same layout as the one in RequestSettingConfigureBO, but a
     * separate type, so instances of the two cannot be used in place of each other.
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
         * Refills this instance in the order writeToParcel uses: name, value, children.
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
            // Field order here must match the Parcel constructor and readFromParcel, or values
            // would be read into the wrong fields.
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
     * Depth first: each key of each object becomes a node, and a key holding a non-empty array is
     * parsed recursively into that node's children before the node is added to the list.
     */
    private void parseConfigures(JSONArray array, List<ConfigureModel> configureModels) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                ConfigureModel configureModel = new ConfigureModel();
                String objName = iterator.next();
                configureModel.setName(objName);
                // The value is always text, so for "mode":[{"auto":"1"}] the node keeps the
                // array's JSON text as its value and gets one child named auto with value 1.
                String objValue = object.optString(objName);
                configureModel.setValue(objValue);
                JSONArray subArray = object.optJSONArray(objName);
                if (subArray != null && subArray.length() > 0) {
                    List<ConfigureModel> subList = new ArrayList<>();
                    parseConfigures(subArray, subList);
                    configureModel.setChildren(subList);
                }
                configureModels.add(configureModel);
            }
        }
    }

    /**
     * An inner, non-static class, so each SectionBO is tied to an instance of the enclosing BO.
     */
    public class SectionBO {
        private String sectionName;
        /**
         * Stays null when the section's settings array is missing or empty.
         */
        private List<ConfigureModel> settings;

        public List<ConfigureModel> getSettings() {
            return settings;
        }

        public String getSectionName() {
            return sectionName;
        }

        public void setSettings(List<ConfigureModel> settings) {
            this.settings = settings;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }
    }

    public List<SectionBO> getSections() {
        return sections;
    }

    @Override
    public void resolve(JSONObject data) {
        super.resolve(data);
        if (mParamData == null) {
            return;
        }

        JSONArray sectionsJsonArray = mParamData.optJSONArray("data");
        if (sectionsJsonArray != null && sectionsJsonArray.length() > 0) {
            // A new list replaces the earlier one, so a repeated resolve with data does not
            // append; a reply without data leaves the previous sections in place.
            sections = new ArrayList<>();
            for (int i = 0; i < sectionsJsonArray.length(); i++) {
                JSONObject object = sectionsJsonArray.optJSONObject(i);
                SectionBO sectionBO = new SectionBO();
                // Each element is expected to be an object; a missing sectionName gives an empty
                // string.
                String sectionName = object.optString("sectionName");
                sectionBO.setSectionName(sectionName);
                JSONArray settings = object.optJSONArray("settings");
                if (settings != null && settings.length() > 0) {
                    List<ConfigureModel> configureList = new ArrayList<>();
                    parseConfigures(settings, configureList);
                    sectionBO.setSettings(configureList);
                }
                sections.add(sectionBO);
            }
        }
    }

}
