/*
 * Parses one page of a file listing: a total count, an index and a list of ImageMatchModel, each
 * resolved from one element of "listing". The class only reads; it does not serialize.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.ImageMatchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileListInfo extends BaseResponseBO
{
    private int totalFileNum;
    private int index;
    
    private List<ImageMatchModel> files;

    public List<ImageMatchModel> getFiles()
    {
        return files;
    }

    public int getIndex()
    {
        return index;
    }

    public int getTotalFileNum()
    {
        return totalFileNum;
    }

    @Override
    public void resolve(JSONObject json)
    {
        JSONObject paramsJson = resolveParamObject(json);
        if (paramsJson != null)
        {
            totalFileNum = paramsJson.optInt("totalFileNum");
            index = paramsJson.optInt("index");
            JSONArray list = paramsJson.optJSONArray("listing");
            // Without a "listing" array, files keeps its earlier value (null on a fresh object),
            // while totalFileNum and index are already updated.
            if (list == null)
            {
                return;
            }
            // A fresh list replaces any earlier one. Non-object elements are skipped, so
            // files.size() can be smaller than list.length().
            files = new ArrayList<ImageMatchModel>();
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject jsonObject = list.optJSONObject(i);
                if (jsonObject == null)
                {
                    continue;
                }
                ImageMatchModel file = new ImageMatchModel();
                file.resolve(jsonObject);
                files.add(file);
            }
            
        }
    }
    
}
