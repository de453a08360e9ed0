/*
 * Callback passed with the factory-reset request from SettingOneedFragment.onResetDialogClick; it
 * keeps the fragment it was built for, and neither handler acts on the device's reply.
 */
package com.hikvision.automobile.fragment;

import com.hikvision.automobile.model.oneedbo.OneedBaseBO;

import callback.ResultCallback2;

class FactoryResetCallback implements ResultCallback2<OneedBaseBO> {

    final SettingOneedFragment fragment;

    FactoryResetCallback(SettingOneedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OneedBaseBO bo) {
    }

    @Override
    public void onFailure(OneedBaseBO bo) {
    }
    
}
