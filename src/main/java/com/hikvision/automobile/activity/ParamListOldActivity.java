/*
 * Lets the user pick one option and sends it through the CameraClient singleton's message channel
 * rather than per-call callbacks. sendSetParam issues command 2 with the chosen option and
 * paramType. Replies reach postMessage, are handed to the handler as Messages, and come back in
 * handleMessage. For serial 2, handleMessage reads the JSON reply's type and lets handleSetResult
 * return the display name and finish. The listener is registered in onResume and removed in
 * onPause, so replies are only received while the screen is resumed.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.adapter.ParamListAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.CameraClient;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import callback.MessageCallback;

public class ParamListOldActivity extends BaseActivity implements MessageCallback, WeakReferenceHandler.HandlerCallback {

    /**
     * Also the listener key: registerListener and unregisterListener must receive the same string
     * for onPause to remove the subscription.
     */
    private static final String TAG = "ParamListOldActivity";
    private String paramType;
    private int chosenPosition;
    private List<SingleSettingModel> modelList = new ArrayList<>();
    /**
     * postMessage feeds replies to this handler, and the handler calls handleMessage with them.
     */
    private final WeakReferenceHandler<ParamListOldActivity> handler = new WeakReferenceHandler<>(this);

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
        Intent intent = new Intent(context, ParamListOldActivity.class);
        intent.putParcelableArrayListExtra(KEY_MODEL_LIST, modelList);
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        intent.putExtra(KEY_CHOSEN_POSITION, chosenPosition);
        return intent;
    }

    public static Intent createIntentWithTitle(Context context, ArrayList<SingleSettingModel> modelList,
                                               String paramType, int chosenPosition, String title) {
        Intent intent = new Intent(context, ParamListOldActivity.class);
        intent.putParcelableArrayListExtra(KEY_MODEL_LIST, modelList);
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        intent.putExtra(KEY_CHOSEN_POSITION, chosenPosition);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    private void sendSetParam() {
        showLoadingDefault(getString(R.string.loading_set_param));
        // Serial number 2 must match the check in handleMessage. paramType travels with the
        // command so the reply can name its type.
        CameraClient.getInstance().sendCommand(2,
                modelList.get(chosenPosition).getOption(),
                paramType);
    }

    private void handleSetResult(String paramTypeFromCallback) {

        // Replies for another type are ignored, and the comparison ignores case, so a reply typed
        // "videores" matches "Videores".
        if (!paramType.equalsIgnoreCase(paramTypeFromCallback)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_PARAM, modelList.get(chosenPosition).getOptionName());
        intent.putExtra(KEY_PARAM_TYPE, paramType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    public void postMessage(int serialNo, String error) {
        Message msg = Message.obtain();
        msg.what = serialNo;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        int serialNo = msg.what;
        // A null payload becomes an empty string, so checkResponseSuccess always gets a non-null
        // argument.
        String error = msg.obj == null ? "" : msg.obj.toString();
        if (!checkResponseSuccess(error)) {
            return;
        }

        // 2: response to a setting command
        if (serialNo == 2) {
            dismissLoading();
            // A successful reply to a setting command is JSON whose "type" field names the
            // parameter that was set.
            JSONObject json = JSON.parseObject(error);
            String paramTypeFromCallback = json.getString("type");
            handleSetResult(paramTypeFromCallback);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_list);
        paramType = getIntent().getStringExtra(KEY_PARAM_TYPE);
        chosenPosition = getIntent().getIntExtra(KEY_CHOSEN_POSITION, 0);
        modelList = getIntent().getParcelableArrayListExtra(KEY_MODEL_LIST);
        if (modelList == null || modelList.size() <= 0) {
            LogUtils.logError(TAG, "mModelList == null finish and return");
            finish();
            return;
        }

        String title = getIntent().getStringExtra(KEY_TITLE);
        if (TextUtils.isEmpty(title)) {
            setupToolbar(ParamTextUtils.localizeSettingValue(this, paramType));
        } else {
            setupToolbar(title);
        }

        findViewById(com.luck.picture.lib.R.id.btn_commit).setOnClickListener(view -> onCommitClick(view));
        RecyclerView rvParam = findViewById(R.id.rv_param);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvParam.setLayoutManager(layoutManager);
        final ParamListAdapter adapter = new ParamListAdapter(this, modelList, 0);
        rvParam.setAdapter(adapter);
        adapter.setItemClickListener((view, position) -> onItemSelected(adapter, view, position));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with subscribeMessages in onResume, so each resume registers again under the same
        // TAG.
        CameraClient.getInstance().unregisterListener(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribeMessages();
    }

    private void subscribeMessages() {
        List<Integer> typeList = new ArrayList<>();
        // Subscribes to types 9 and 2, and handleMessage acts only on serial number 2.
        typeList.add(9);
        typeList.add(2);
        CameraClient.getInstance().registerListener(TAG, typeList, this);
    }

    /**
     * Clears the previous item's flag before setting the tapped one, then stores the new index
     * used by sendSetParam and handleSetResult.
     */
    private void onItemSelected(ParamListAdapter adapter, View view, int position) {
        modelList.get(chosenPosition).setSelected(false);
        modelList.get(position).setSelected(true);
        adapter.notifyDataSetChanged();
        chosenPosition = position;
    }

    private void onCommitClick(View view) {
        sendSetParam();
    }
}
