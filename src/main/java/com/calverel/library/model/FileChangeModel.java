/*
 * Reports a change to one file category: the file count and whether files were added, modified or
 * deleted, parsed from JSON by resolve.
 */
package com.calverel.library.model;

import org.json.JSONObject;

/**
 * 文件变化模型
 */
public class FileChangeModel {

    private int type;          // 文件分类类型

    private int count;          // 文件个数

    private boolean add;        // 新增加文件, true表示新增加文件, false表示没有增加文件

    private boolean modify;     // 修改文件, true表示文件被修改了, false表示文件没有被修改

    private boolean delete;     // 删除文件, true表示文件被删除了, false表示文件没有被删除

    public FileChangeModel() {
        super();
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public boolean isAdd() {
        return add;
    }

    public boolean isDeleted() {
        return delete;
    }

    public boolean isModified() {
        return modify;
    }

    public FileChangeModel resolve(JSONObject jsonObject) {
        // Returns null instead of throwing on null input, so callers must check the result.
        if (jsonObject == null) {
            return null;
        }
        type = jsonObject.optInt("type");
        count = jsonObject.optInt("count");
        // The JSON keys are add, mod and del, and only a value of 1 sets a flag, so {"mod":1}
        // gives isModified true and the other two false.
        add = jsonObject.optInt("add") == 1;
        modify = jsonObject.optInt("mod") == 1;
        delete = jsonObject.optInt("del") == 1;
        return this;
    }

}
