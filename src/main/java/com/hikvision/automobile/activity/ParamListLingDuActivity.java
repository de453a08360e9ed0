/*
 * Lets the user pick one option from a list passed in through the launching Intent, sends that
 * option to the device, and returns the option's display name and parameter type to the caller
 * once the device confirms. onCreate reads the list, the starting index and paramType from the
 * Intent, and list taps move the selection by rewriting chosenPosition. The commit button calls
 * submitParam, which parses the chosen option to an int and sends it through the LingDuClient
 * setter that paramType selects. Each setter's callback dismisses the loading indicator and then
 * either shows the error or calls returnResult, which sets RESULT_OK and finishes.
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
import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.LingDuClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import callback.LingDuCallback;

/**
 * Parameter selection screen that sends the chosen option to the device
 * and returns it to the caller on success.
 */
public class ParamListLingDuActivity extends BaseActivity {

    /**
     * Result extra that carries the chosen option's display name back to the caller, which is why
     * it is public.
     */
    public static final String KEY_PARAM = "param_param";
    /**
     * Both factories and onCreate must use these same key strings, or onCreate reads null or
     * default values.
     */
    private static final String KEY_MODEL_LIST = "param_model_list";
    private static final String KEY_CHOSEN_POSITION = "param_chosen_position";
    private static final String KEY_PARAM_TYPE = "param_type";
    private static final String KEY_TITLE = "param_title";

    /**
     * Picks the device command in submitParam and is echoed back under KEY_PARAM_TYPE in the
     * result.
     */
    private String paramType;
    /**
     * Index into modelList of the highlighted item. It comes from the Intent (0 when absent) and
     * then changes with each list tap. It must be a valid index, because get() is called with it
     * without a bounds check.
     */
    private int chosenPosition;
    /**
     * onCreate replaces this with the list from the Intent before anything reads it.
     */
    private List<SingleSettingModel> modelList = new ArrayList<>();

    /**
     * No title extra is set, so onCreate falls back to the localized paramType for the toolbar.
     */
    public static Intent createIntent(Context context, ArrayList<SingleSettingModel> modelList,
                                      String paramType, int chosenPosition) {
        Intent intent = new Intent(context, ParamListLingDuActivity.class);
        intent.putParcelableArrayListExtra(KEY_MODEL_LIST, modelList);
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        intent.putExtra(KEY_CHOSEN_POSITION, chosenPosition);
        return intent;
    }

    /**
     * Same as createIntent, except that a non-empty title replaces the localized paramType in the
     * toolbar.
     */
    public static Intent createIntentWithTitle(Context context, ArrayList<SingleSettingModel> modelList,
                                               String paramType, int chosenPosition, String title) {
        Intent intent = new Intent(context, ParamListLingDuActivity.class);
        intent.putParcelableArrayListExtra(KEY_MODEL_LIST, modelList);
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        intent.putExtra(KEY_CHOSEN_POSITION, chosenPosition);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    /**
     * Shows the loading indicator first, and the callbacks dismiss it. Every listed type sends the
     * option parsed by StringUtils.parseIntSafe, so options must be numeric strings for these
     * commands.
     */
    private void submitParam() {
        showLoadingDefault(getString(R.string.loading_set_param));
        // getOption is the value sent to the device, while returnResult sends back getOptionName,
        // the text shown to the user.
        String param = modelList.get(chosenPosition).getOption();
        switch (paramType) {
            case "Videores":
                LingDuClient.setCmd2002(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        // The reply can arrive after the screen is gone, and this guard stops it
                        // from touching dialogs or finishing a dead activity.
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        // The screen's own paramType is passed, so returnResult's type check
                        // matches and the result is delivered.
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        // On failure the screen stays open with the same selection, so the user
                        // can retry or pick another option.
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            // This case and each later case repeat the Videores callbacks exactly; only the
            // LingDuClient setter differs.
            case "VideoClipTime":
                LingDuClient.setCmd2003(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            // Same pattern: only the setter changes.
            case "GSensor":
                LingDuClient.setCmd2011(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            // Same pattern with the Volume setter.
            case "Volume":
                LingDuClient.setCmd9552(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            case "Flicker":
                LingDuClient.setCmd3103(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            // Same pattern with the Timelapse setter.
            case "Timelapse":
                LingDuClient.setCmd9967(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            case "TimelapsePowerOff":
                LingDuClient.setCmd9968(StringUtils.parseIntSafe(param), new LingDuCallback<LingDuBaseBO>() {
                    @Override
                    public void onSuccess(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToastReplaced(ParamListLingDuActivity.this, getString(R.string.toast_success_set_param));
                        returnResult(paramType);
                    }

                    @Override
                    public void onFailure(LingDuBaseBO bo) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        dismissLoading();
                        showToast(ParamListLingDuActivity.this, bo.getErrorMsg());
                    }
                });
                break;
            // An unlisted paramType sends nothing, so no callback follows this call.
            default:
                break;
        }
    }

    /**
     * Delivers RESULT_OK with the chosen option's display name and the type, then closes. If the
     * given type differs from paramType, ignoring case, it returns and leaves the screen open.
     */
    private void returnResult(String paramTypeFromCallback) {
        if (!paramType.equalsIgnoreCase(paramTypeFromCallback)) {
            return;
        }
        Intent intent = new Intent();
        // chosenPosition is read again here rather than captured when the command was sent.
        intent.putExtra(KEY_PARAM, modelList.get(chosenPosition).getOptionName());
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * After the base handling, the screen closes without calling setResult, so the caller gets
     * Android's default RESULT_CANCELED.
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
        // Defaults to the first item when the caller gave no index.
        chosenPosition = getIntent().getIntExtra(KEY_CHOSEN_POSITION, 0);
        modelList = getIntent().getParcelableArrayListExtra(KEY_MODEL_LIST);
        // A missing or empty list leaves nothing to choose from. The early return keeps the rest
        // of onCreate from using it.
        if (modelList == null || modelList.size() <= 0) {
            LogUtils.logError(TAG, "mModelList == null finish and return");
            finish();
            return;
        }
        String title = getIntent().getStringExtra(KEY_TITLE);
        // An empty or absent title falls back to the localized name of paramType.
        if (TextUtils.isEmpty(title)) {
            setupToolbar(ParamTextUtils.localizeSettingValue(this, paramType));
        } else {
            setupToolbar(title);
        }

        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so one tap sends only one command.
                if (DeviceUtils.isFastClick()) {
                    return;
                }
                submitParam();
            }
        });
        RecyclerView rvParam = findViewById(R.id.rv_param);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvParam.setLayoutManager(layoutManager);
        // The adapter shares this list object, so setSelected changes show once
        // notifyDataSetChanged runs.
        final ParamListAdapter adapter = new ParamListAdapter(this, modelList, 0);
        rvParam.setAdapter(adapter);
        adapter.setItemClickListener(new ParamListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The old flag is cleared before the new one is set, so only one item stays
                // marked. For example, with chosenPosition 2 and a tap on 4, item 2 is cleared,
                // item 4 is set and chosenPosition becomes 4. Tapping the current item clears it
                // and sets it again.
                modelList.get(chosenPosition).setSelected(false);
                modelList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                chosenPosition = position;
            }
        });
    }
}
