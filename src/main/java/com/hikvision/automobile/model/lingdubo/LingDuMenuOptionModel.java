/*
 * Holds one option of a menu item: a string id and an integer index, both filled from the
 * menu-list XML.
 */
package com.hikvision.automobile.model.lingdubo;

/**
 * 菜单选项
 */
public class LingDuMenuOptionModel {

    private String mId;
    private int mIndex;

    public String getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }
}
