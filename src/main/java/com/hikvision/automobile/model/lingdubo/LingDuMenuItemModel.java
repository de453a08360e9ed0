/*
 * Holds one menu entry as read from the device's menu list: its name, its command code and the
 * list of options it offers. The menu-list parser sets each of these separately.
 */
package com.hikvision.automobile.model.lingdubo;

import java.util.List;

/**
 * 菜单项
 */
public class LingDuMenuItemModel {

    // 菜单选项数组
    private List<LingDuMenuOptionModel> mMenuOptionList;
    private String mName;
    private int mCmd;

    public int getCmd() {
        return mCmd;
    }

    public List<LingDuMenuOptionModel> getMenuOptionList() {
        return mMenuOptionList;
    }

    public String getName() {
        return mName;
    }

    public void setCmd(int cmd) {
        this.mCmd = cmd;
    }

    public void setMenuOptionList(List<LingDuMenuOptionModel> menuOptionList) {
        this.mMenuOptionList = menuOptionList;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
