/*
 * Reports the result of the hide-model request confirmed in AVMSettingActivity: success shows the
 * replacing set-parameter toast on that activity, and failure shows the device error text mapped
 * from the response's result code.
 */
package com.hikvision.automobile.activity;

import com.calverel.library.model.bean.BaseResponseBO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

class HideModelCallback implements ResultCallback<BaseResponseBO> {

    final AVMSettingActivity settingActivity;

    HideModelCallback(AVMSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onSuccess(BaseResponseBO result) {
        settingActivity.showToastReplaced(settingActivity, settingActivity.getString(R.string.toast_success_set_param));
    }

    @Override
    public void onFailure(BaseResponseBO result) {
        settingActivity.showToast(settingActivity, ErrorMessages.getDeviceError(result.getResult()));
    }
}
