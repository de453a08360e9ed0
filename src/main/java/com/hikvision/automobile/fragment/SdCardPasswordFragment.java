/*
 * Collects a six-character SD card password twice and asks the device to lock the card with it.
 * Each field's watcher updates a validity flag and enables the host ParamMultiInputActivity's
 * commit action only when both fields hold exactly six characters. The host then calls onCommit.
 * With an AES key set in DeviceClient, the request goes through StorageCommands and its callback;
 * otherwise the password goes through CameraClient, and the reply comes back as command 104 via
 * postMessage and the handler. Both success paths end in finishWithResult.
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

import app.api.StorageCommands;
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

import net.ResultCallback;

import callback.MessageCallback;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SdCardPasswordFragment extends BaseFragment
        implements ParamMultiInputActivity.CommitCallback, MessageCallback, WeakReferenceHandler.HandlerCallback {
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    /**
     * These flags track only the lengths; whether the two entries match is checked only in
     * submitPassword.
     */
    private boolean passwordValid;
    private boolean confirmPasswordValid;
    /**
     * postMessage packs each command and its text into a Message for this handler, which passes it
     * to handleMessage.
     */
    private final WeakReferenceHandler<SdCardPasswordFragment> handler = new WeakReferenceHandler<>(this);

    /**
     * Registers this fragment under TAG as the CameraClient listener for command 104.
     */
    private void requestSdLockStatus() {
        List<Integer> cmdList = new ArrayList<>();
        cmdList.add(104);
        CameraClient.getInstance().registerListener(TAG, cmdList, this);
    }

    private void initViews(View rootView) {
        passwordEdit = rootView.findViewById(R.id.et_sd_password);
        confirmPasswordEdit = rootView.findViewById(R.id.et_sd_password_again);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // the password must be exactly six characters long
                passwordValid = s.length() == 6;
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(passwordValid && confirmPasswordValid);
                }
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same six-character rule as the first field: with five characters here, commit
                // stays disabled even if the first field is valid.
                confirmPasswordValid = s.length() == 6;
                if (isActivityOfClass(mActivity, ParamMultiInputActivity.class)) {
                    ((ParamMultiInputActivity) mActivity).setCommitEnabled(passwordValid && confirmPasswordValid);
                }
            }
        });
        // Without an AES key, the device's reply comes back as command 104 through CameraClient.
        // This registration must stay paired with the unregister in onDestroyView, which tests the same
        // condition.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            requestSdLockStatus();
        }
    }

    /**
     * Sends a locked status with reset false. A failure dismisses the loading indicator and shows
     * the device error; a success goes through finishWithResult.
     */
    private void lockSdCard(String code) {
        SdCardResetRequest param = new SdCardResetRequest();
        param.setSdStatus("locked");
        param.setSdPasswd(code);
        param.setReset(false);
        StorageCommands.sendSdCardRequest(param, new ResultCallback<StringListParam>() {
            @Override
            public void onFailure(BaseResponseBO errorResponse) {
                dismissLoading();
                showToast(mActivity, ErrorMessages.getDeviceError(errorResponse.getResult()));
            }

            @Override
            public void onSuccess(StringListParam response) {
                finishWithResult();
            }
        });
    }

    /**
     * Returns RESULT_OK with param_type set to set_sd_psd, so the caller can tell which parameter
     * changed, then finishes the host activity.
     */
    private void finishWithResult() {
        dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("param_type", "set_sd_psd");
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    private void submitPassword() {
        String password = passwordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // A mismatch is reported before the loading indicator starts, so there is nothing to
        // dismiss.
        if (!password.equals(confirmPassword)) {
            showErrorToast(mActivity, getString(R.string.toast_warning_psd_different));
            return;
        }
        startLoadingWithOptions(getString(R.string.sd_locking), 15000, false,
                getString(R.string.sd_lock_failed));
        String paramValue = ParamTextUtils.convertNumberToCode(password);
        // Tests the same AES-key condition as initViews, so the CameraClient branch runs when the
        // command 104 listener was registered.
        if (DeviceClient.getInstance().hasAesKeySet()) {
            lockSdCard(paramValue);
        } else {
            CameraClient.getInstance().sendSdPassword(paramValue);
        }
    }

    @Override
    public void onCommit() {
        submitPassword();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_lock_sd_card, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void postMessage(int cmd, String param) {
        Message message = Message.obtain();
        message.what = cmd;
        message.obj = param;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters under the same condition as the registration in initViews.
        if (!DeviceClient.getInstance().hasAesKeySet()) {
            CameraClient.getInstance().unregisterListener(TAG);
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int cmd = msg.what;
        Object obj = msg.obj;
        // A null payload becomes an empty string before checkResponseOk sees it.
        String param = (obj == null ? "" : obj.toString());
        // A reply that fails checkResponseOk is ignored, and this method then leaves the loading
        // indicator in place.
        if (!checkResponseOk(param)) {
            return;
        }
        // command 104 is the one registered in requestSdLockStatus
        if (cmd == 104) {
            finishWithResult();
        }
    }
}
