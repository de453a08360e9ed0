/*
 * Parses a key=value text reply and turns the Camera.Menu.SDInfo value into a readable SD card
 * status, which stays null if no such line arrives.
 */
package com.hikvision.automobile.model.oneedbo;

import android.text.TextUtils;

import com.hikvision.automobile.utils.LogUtils;

public class OneedSDInfoBO extends OneedBaseBO {

    //SD卡当前状态
    private String mSDStatus;

    public String getSDStatus() {
        return mSDStatus;
    }

    public void resolve(String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        String[] lines = result.split("\n");
        for (String line : lines) {
            LogUtils.logInfo("ouli", "OneedSDInfoBO " + line);
            if (line.contains("Camera.Menu.SDInfo=")) { //sd状态
                String sdStatus = line.substring(line.indexOf("=") + 1);
                // OFF means no card and ERROR a card error; any other value, including an empty
                // one, is reported as normal.
                if(sdStatus.equals("OFF")){
                    mSDStatus = "no card";
                }else if(sdStatus.equals("ERROR")){
                    mSDStatus = "card error";
                }else {
                    mSDStatus = "normal";
                }
            }
        }
    }
}
