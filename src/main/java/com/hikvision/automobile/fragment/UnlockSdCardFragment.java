/*
 * Takes a six-character password inside ParamMultiInputActivity and then either unlocks the SD
 * card, when operation is 0, or returns the encoded password for formatting, for any other
 * operation. setParams must supply the expected password and the operation before the user
 * commits. When DeviceClient has no AES key set, the input is checked against expectedPassword,
 * the unlock is sent as a status command through CameraClient, and completion arrives later as
 * event 102 through postMessage and the handler. With a key set, the local check is skipped and
 * StorageCommands sends the encoded password itself. Both unlock paths end in
 * finishWithInputResult.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.StringListParam;
import com.calverel.library.model.dto.SdCardResetRequest;
import com.hikvision.automobile.activity.ParamMultiInputActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.StorageCommands;

import callback.MessageCallback;

import net.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * SD卡输入密码
 */
public class UnlockSdCardFragment extends BaseFragment implements ParamMultiInputActivity.CommitCallback, MessageCallback, WeakReferenceHandler.HandlerCallback {

    private EditText passwordEditText;
    private String expectedPassword;
    /**
     * True only when the text is exactly six characters, and it drives whether the host's commit
     * button is enabled.
     */
    private boolean passwordComplete;
    /**
     * 0 selects the unlock path in onCommit, and any other value selects the format path.
     */
    private int operation;
    /**
     * postMessage passes each device event through this handler to handleMessage.
     */
    private final WeakReferenceHandler<UnlockSdCardFragment> handler = new WeakReferenceHandler<>(this);

    /**
     * Registers this fragment under TAG for event code 102 only, and events arrive through
     * postMessage.
     */
    private void requestUnlockStatus() {
        List<Integer> requestList = new ArrayList<>();
        requestList.add(102);
        CameraClient.getInstance().registerListener(TAG, requestList, this);
    }

    /**
     * 格式化立即返回
     */
    private void returnPasswordResult() {
        String inputPassword = passwordEditText.getText().toString();
        String psdStr = ParamTextUtils.convertNumberToCode(inputPassword);
        // With an AES key set, the comparison is skipped and any six-character input is accepted.
        if (DeviceClient.getInstance().hasAesKeySet() || psdStr.equals(expectedPassword)) {
            Intent data = new Intent();
            data.putExtra("param_type", "format_sd");
            String convertInputStr = ParamTextUtils.convertNumberToCode(inputPassword);
            data.putExtra("param_param", convertInputStr);
            // Returns the type "format_sd" with the encoded password under "param_param", then
            // closes the host activity.
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        } else {
            showToast(mActivity, getString(R.string.psd_error_hint_2));
        }
    }

    private void bindPasswordInput(View root) {
        passwordEditText = root.findViewById(R.id.et_sd_password);
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "12345" gives false and "123456" gives true. A seventh character sets
                // it back to false.
                passwordComplete = s.length() == 6;
                // The cast is done only after the class check, because other hosts do not have
                // setCommitEnabled.
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(passwordComplete);
                }
            }
        });
        // Registration here and unregistration in onDestroyView both depend on hasAesKeySet, so the two
        // conditions must stay matched.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            requestUnlockStatus();
        }
    }

    private void unlockSdCard(String password) {
        SdCardResetRequest request = new SdCardResetRequest();
        request.setSdStatus("unlocked");
        // reset false asks the device to change the card status only.
        request.setReset(false);
        request.setSdPasswd(password);
        StorageCommands.sendSdCardRequest(request, new ResultCallback<StringListParam>() {
            @Override
            public void onFailure(BaseResponseBO error) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(error.getResult()));
            }

            @Override
            public void onSuccess(StringListParam result) {
                // Success ends the same way as event 102 arriving on the path without a key.
                finishWithInputResult();
            }
        });
    }

    private void finishWithInputResult() {
        dismissLoading();
        Intent data = new Intent();
        data.putExtra("param_type", "input_sd_psd");
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    private void verifyAndUnlock() {
        String inputPassword = passwordEditText.getText().toString();
        String psdStr = ParamTextUtils.convertNumberToCode(inputPassword);
        if (DeviceClient.getInstance().hasAesKeySet() || psdStr.equals(expectedPassword)) {
            // The loading indicator starts before either path, and finishWithInputResult or the
            // failure callback dismisses it.
            startLoadingWithOptions(getString(R.string.sd_unlocking), 15000, false, getString(R.string.sd_unlock_failed));
            if (DeviceClient.getInstance().hasAesKeySet()) {
                unlockSdCard(ParamTextUtils.convertNumberToCode(inputPassword));
            } else {
                // No reply callback here. The result arrives as event 102, which was registered in
                // bindPasswordInput.
                CameraClient.getInstance().sendSdStatus("unlocked", "false");
            }
        } else {
            showToast(mActivity, getString(R.string.psd_error_hint));
        }
    }

    @Override
    public void onCommit() {
        /**
         * 是否代表解锁设备和格式化
         */
        if (operation == 0) {
            // Unlock path.
            verifyAndUnlock();
        } else {
            returnPasswordResult();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_unlock_sd_card, container, false);
        bindPasswordInput(view);
        return view;
    }

    @Override
    public void postMessage(int eventCode, String payload) {
        // Wraps the event code and payload in a pooled Message and queues it on handler, instead
        // of acting directly in the caller.
        Message msg = Message.obtain();
        msg.what = eventCode;
        msg.obj = payload;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same condition as the registration in bindPasswordInput, so the listener is only removed
        // when it was added.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int eventCode = msg.what;
        Object objMsg = msg.obj;
        // A null payload is checked as an empty string, and any response that checkResponseOk
        // rejects is dropped before the event code is read.
        if (!checkResponseOk(objMsg == null ? "" : objMsg.toString())) {
            return;
        }
        if (eventCode == 102) {
            finishWithInputResult();
        }
    }

    /**
     * Must be called before onCommit, since both commit paths read expectedPassword and onCommit
     * branches on operation.
     */
    public void setParams(String expectedPassword, int operation) {
        this.expectedPassword = expectedPassword;
        this.operation = operation;
    }
}
