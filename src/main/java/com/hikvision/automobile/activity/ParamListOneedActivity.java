/*
 * Lets the user pick one option and sends it as a property through CameraConfigClient, then
 * returns its display name and type to the caller on success. The commit button goes through
 * submitParam, which may query the rear status via checkRearStatus before sending. sendSetParam
 * rewrites the chosen option into the value format setProperty expects for a few parameter types,
 * then sends it. chosenPosition is shared state: list taps change it, and both sendSetParam and
 * returnResult read it.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.adapter.ParamListAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.model.oneedbo.OneedBaseBO;
import com.hikvision.automobile.model.oneedbo.OneedRearStatusBO;
import com.hikvision.automobile.utils.CameraConfigClient;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback2;
import app.config.GlobalState;

public class ParamListOneedActivity extends BaseActivity {
    /**
     * Used as the property name for setProperty and to pick how the option value is rewritten.
     */
    private String paramType;
    private int chosenPosition;
    private List<SingleSettingModel> modelList = new ArrayList<>();

    public static final String KEY_PARAM = "param_param";
    private static final String KEY_MODEL_LIST = "param_model_list";
    private static final String KEY_CHOSEN_POSITION = "param_chosen_position";
    /**
     * Public so callers can read the type back from the result Intent.
     */
    public static final String KEY_PARAM_TYPE = "param_type";
    private static final String KEY_TITLE = "param_title";

    public static Intent createIntent(Context context, ArrayList<SingleSettingModel> modelList,
                                      String paramType, int chosenPosition) {
        Intent intent = new Intent(context, ParamListOneedActivity.class);
        intent.putParcelableArrayListExtra(KEY_MODEL_LIST, modelList);
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        intent.putExtra(KEY_CHOSEN_POSITION, chosenPosition);
        return intent;
    }

    public static Intent createIntentWithTitle(Context context, ArrayList<SingleSettingModel> modelList,
                                               String paramType, int chosenPosition, String title) {
        Intent intent = new Intent(context, ParamListOneedActivity.class);
        intent.putParcelableArrayListExtra(KEY_MODEL_LIST, modelList);
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        intent.putExtra(KEY_CHOSEN_POSITION, chosenPosition);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    /**
     * Queries the rear status and continues to sendSetParam unless the status is "ON". No loading
     * indicator is shown during the query, since only sendSetParam shows one.
     */
    private void checkRearStatus() {
        CameraConfigClient.getRearStatus(new ResultCallback2<OneedRearStatusBO>() {
            @Override
            public void onFailure(OneedBaseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                // Status query failed: apply the setting anyway
                sendSetParam();
            }

            @Override
            public void onSuccess(OneedRearStatusBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                // The equals check is case-sensitive, so any value other than exactly "ON" lets
                // the setting through.
                if (bo.getRearStatusNow().equals("ON")) {
                    showToast(ParamListOneedActivity.this, getString(R.string.toast_failure_oneed_rear_not_support));
                } else {
                    sendSetParam();
                }
            }
        });
    }

    private void sendSetParam() {
        showLoadingDefault(getString(R.string.loading_set_param));
        // Starts from the raw option value. The cases below rewrite it only for the types listed,
        // and every other type sends it unchanged.
        String param = modelList.get(chosenPosition).getOption();
        switch (paramType) {
            case "Videores":
                // Removes the "@" after "P", e.g. "1080P@30" becomes "1080P30".
                param = param.replace("P@", "P");
                break;
            case "VideoClipTime":
                // For example, "3minute" becomes "3MIN".
                param = param.replace("minute", "MIN");
                break;
            case "GSensor":
                // Maps the three sensitivity words and "off" onto the device's level names. Any
                // other value is sent as is.
                switch (param) {
                    case "high":
                        param = "LEVEL4";
                        break;
                    case "middle":
                        param = "LEVEL2";
                        break;
                    case "low":
                        param = "LEVEL0";
                        break;
                    case "off":
                        param = "OFF";
                        break;
                    default:
                        break;
                }
                break;
            case "Camera.Menu.MirrorFlip":
                // Maps the four orientation words onto two-character codes. An unmatched value is
                // sent unchanged.
                switch (param) {
                    case "default":
                        param = "11";
                        break;
                    case "mirror":
                        param = "01";
                        break;
                    case "flip":
                        param = "10";
                        break;
                    case "mirror_flip":
                        param = "00";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The success and failure callbacks both dismiss the loading indicator shown at the start
        // of this method.
        CameraConfigClient.setProperty(paramType, param, new ResultCallback2<OneedBaseBO>() {
            @Override
            public void onFailure(OneedBaseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToast(ParamListOneedActivity.this, bo.getErrorMsg());
            }

            @Override
            public void onSuccess(OneedBaseBO bo) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                showToastReplaced(ParamListOneedActivity.this, getString(R.string.toast_success_set_param));
                // The screen's own paramType is passed, so returnResult's check matches and the
                // result is delivered.
                returnResult(paramType);
            }
        });
    }

    /**
     * The rear-status check runs only for Videores, only for options containing "2160P", and only
     * while GlobalState.isShowingDialog is false. Every other case sends directly.
     */
    private void submitParam() {
        if (paramType.equals("Videores") &&
                !GlobalState.isShowingDialog &&
                modelList.get(chosenPosition).getOption().contains("2160P")) {
            // checkRearStatus calls sendSetParam itself unless the status is "ON", so this branch
            // still ends in a send in most cases.
            checkRearStatus();
        } else {
            sendSetParam();
        }
    }

    /**
     * Sets RESULT_OK with the chosen option's display name and the type, then finishes. It returns
     * early if the types differ, ignoring case.
     */
    private void returnResult(String paramTypeFromCallback) {
        if (!paramType.equalsIgnoreCase(paramTypeFromCallback)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_PARAM, modelList.get(chosenPosition).getOptionName());
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * After the base handling, the screen closes without calling setResult, so the caller gets
     * RESULT_CANCELED.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_list);

        paramType = getIntent().getStringExtra(KEY_PARAM_TYPE);
        chosenPosition = getIntent().getIntExtra(KEY_CHOSEN_POSITION, 0);
        modelList = getIntent().getParcelableArrayListExtra(KEY_MODEL_LIST);
        // A missing or empty list closes the screen at once. The return stops the rest of onCreate
        // from using it.
        if (modelList == null || modelList.size() <= 0) {
            LogUtils.logError(TAG, "mModelList == null finish and return");
            finish();
            return;
        }
        String title = getIntent().getStringExtra(KEY_TITLE);
        // Without a title extra, the toolbar shows the localized name of paramType.
        if (TextUtils.isEmpty(title)) {
            setupToolbar(ParamTextUtils.localizeSettingValue(this, paramType));
        } else {
            setupToolbar(title);
        }

        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(clickedView -> onCommitClick(clickedView));
        RecyclerView rvParam = findViewById(R.id.rv_param);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvParam.setLayoutManager(layoutManager);
        final ParamListAdapter adapter = new ParamListAdapter(this, modelList, 0);
        rvParam.setAdapter(adapter);
        adapter.setItemClickListener((view, position) -> onItemSelected(adapter, view, position));
    }

    /**
     * Keeps exactly one item selected and records its index for sending and for the result.
     */
    private void onItemSelected(ParamListAdapter adapter, View view, int position) {
        modelList.get(chosenPosition).setSelected(false);
        modelList.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
        chosenPosition = position;
    }

    private void onCommitClick(View view) {
        // Rapid repeat taps are ignored, so a single tap starts only one query or send.
        if (DeviceUtils.isFastClick()) return;
        submitParam();
    }

}
