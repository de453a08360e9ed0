/*
 * Shows six read-only device fields fetched from the dash camera through the CameraClient command
 * channel. After the view is inflated and its text views bound, onViewCreated registers this
 * fragment as the listener for command 11 under TAG and then sends command 11. Each reply reaches
 * postMessage, is wrapped in a Message and passed through the weak-reference handler to
 * handleMessage. handleMessage checks the reply, parses the JSON with fastjson and writes the
 * fields into the views. The listener is removed under the same TAG in onDestroyView.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.oldjson.OldGetDeviceInfoJson;
import com.hikvision.automobile.utils.CameraClient;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

import callback.MessageCallback;
import app.config.GlobalState;

public class DeviceInfoFragment extends BaseFragment implements MessageCallback, WeakReferenceHandler.HandlerCallback {

    private TextView cameraTypeView;
    private TextView firmVersionView;
    private TextView firmDateView;
    private TextView paramVersionView;
    private TextView serialNumView;
    private TextView verifyCodeView;
    private final WeakReferenceHandler<DeviceInfoFragment> handler = new WeakReferenceHandler<>(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_device_info, container, false);
        bindViews(view);
        return view;
    }

    /**
     * 注册设备信息命令的回调
     */
    private void requestDeviceInfo() {
        // The list holds command 11 alone, and the registration is keyed by TAG, the same key
        // onDestroyView uses to unregister.
        List<Integer> commands = new ArrayList<>();
        commands.add(11);
        CameraClient.getInstance().registerListener(TAG, commands, this);
    }

    /**
     * 向行车记录仪发送获取设备信息的命令
     */
    private void cancelDeviceInfoRequest() {
        // Clears the global playback-paused flag and sends command 11 with no parameters. The
        // reply is expected through the listener registered by requestDeviceInfo.
        GlobalState.isPlaybackPaused = false;
        CameraClient.getInstance().sendCommand(11, null, null);
    }

    /**
     * Turns the callback into a Message whose what is the command ID and whose obj is the raw
     * JSON. Parsing and view updates therefore happen in handleMessage on the handler's thread,
     * not the caller's.
     */
    @Override
    public void postMessage(int cmdID, String json) {
        Message msg = Message.obtain();
        msg.what = cmdID;
        msg.obj = json;
        handler.sendMessage(msg);
    }

    /**
     * 展示设备信息
     *
     * @param cameraType     行车记录仪的类型
     * @param version        程序版本
     * @param versionDate    程序版本日期
     * @param configVersion  配置文件版本号
     * @param serialNumber   产品序列号
     * @param serialPassword 产品验证码
     */
    private void showDeviceInfo(final String cameraType,
                                final String version,
                                final String versionDate,
                                final String configVersion,
                                final String serialNumber,
                                final String serialPassword) {
        // Assumes bindViews has already run. Each field is written straight into its view in the
        // same order as the parameters.
        cameraTypeView.setText(cameraType);
        firmVersionView.setText(version);
        firmDateView.setText(versionDate);
        paramVersionView.setText(configVersion);
        serialNumView.setText(serialNumber);
        verifyCodeView.setText(serialPassword);
    }

    /**
     * 初始化各个控件的引用
     */
    private void bindViews(View view) {
        // 行车记录仪类型
        cameraTypeView = view.findViewById(R.id.tv_camera_type);
        // 程序版本
        firmVersionView = view.findViewById(R.id.tv_firm_ver);
        // 程序版本日期
        firmDateView = view.findViewById(R.id.tv_firm_date);
        // 配置文件版本号
        paramVersionView = view.findViewById(R.id.tv_param_version);
        // 产品序列号
        serialNumView = view.findViewById(R.id.tv_serial_num);
        // 产品验证码
        verifyCodeView = view.findViewById(R.id.tv_verify_code);
    }

    /**
     * Unregisters under TAG, the same key used at registration, so this fragment stops being the
     * listener once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 移除指向自身的监听器
        CameraClient.getInstance().unregisterListener(TAG);
    }

    /**
     * A null payload becomes an empty string before checkResponseOk, and handling stops when that
     * check fails. Only command 11 is parsed, into OldGetDeviceInfoJson, whose six getters feed
     * showDeviceInfo in parameter order.
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        int cmdID = msg.what;
        String json = (msg.obj == null ? "" : msg.obj.toString());
        if (!checkResponseOk(json)) {
            return;
        }
        if (cmdID == 11) {
            OldGetDeviceInfoJson dto = JSON.parseObject(json, OldGetDeviceInfoJson.class);
            // 显示设备信息
            showDeviceInfo(dto.getCamera_type(),
                    dto.getFirm_ver(),
                    dto.getFirm_date(),
                    dto.getParam_version(),
                    dto.getSerial_num(),
                    dto.getVerify_code());
        }
    }

    /**
     * The listener is registered before command 11 goes out, so it is in place by the time the
     * reply comes back.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestDeviceInfo();
        cancelDeviceInfoRequest();
    }
}
