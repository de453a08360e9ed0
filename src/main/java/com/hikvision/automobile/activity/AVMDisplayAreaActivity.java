/*
 * Lets the user shift the edges of the AVM display area by holding one of eight plus/minus
 * buttons. onCreate reads the cached calibration capabilities and closes the screen if they or
 * their display-area list are missing. onTouch stores the pressed button's side and move type in
 * shared fields. On ACTION_DOWN it starts a background loop that calls sendDisplayArea about once
 * a second while isPressing stays true. isReady is cleared before each request and set again only
 * in the reply callbacks, so the loop skips ticks while a move is still outstanding.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.api.CalverelCommands;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.MoveMessage;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

import java.util.List;

/**
 * The type AVM display area activity.
 * <p>
 * <p>  The activity is used to display the area adjustment interface Activity.
 * <p>
 */
public class AVMDisplayAreaActivity extends BaseActivity implements View.OnTouchListener {

    private static final String TAG = AVMDisplayAreaActivity.class.getSimpleName(); // 初始化TAG

    /**
     * 是否正在按压
     */
    private volatile boolean isPressing = false;
    /**
     * 是否准备好了下一次发送
     */
    private volatile boolean isReady = true;
    /**
     * The most recently started press loop. A loop thread exits on its next check once this field
     * refers to a different thread, so a new press replaces any older loop.
     */
    private volatile Thread worker;
    /**
     * 方向
     */
    private int side;
    /**
     * 调节类型
     */
    private int moveType;
    /**
     * 显示区域列表
     */
    private List<GetCalibrationCapabilitiesBO.DisplayArea> displayAreaList;

    /**
     * Closes the screen when the device connection is shut down.
     */
    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag makes a running press loop stop after its current sleep, so no further
        // moves are sent once the screen is gone.
        isPressing = false;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_display_area);
        setupToolbar(getResources().getString(R.string.avm_display_area));

        // Capabilities are read from a file keyed by the model/language key; null means nothing is
        // cached, and the screen cannot work without it.
        GetCalibrationCapabilitiesBO calibrationCapabilities =
                (GetCalibrationCapabilitiesBO) SharedPrefsUtils
                        .getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");

        if (calibrationCapabilities == null) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        displayAreaList = calibrationCapabilities.getDisplayArea();
        // With no display-area entries, sendDisplayArea would have no step distance to look up, so
        // the screen closes instead.
        if (displayAreaList == null || displayAreaList.size() <= 0) {
            LogUtils.logError(TAG, "displayAreaList == null");
            finish();
            return;
        }

        findViewById(R.id.ib_top_plus).setOnTouchListener(this);
        findViewById(R.id.ib_top_minus).setOnTouchListener(this);
        findViewById(R.id.ib_bottom_plus).setOnTouchListener(this);
        findViewById(R.id.ib_bottom_minus).setOnTouchListener(this);
        findViewById(R.id.ib_left_plus).setOnTouchListener(this);
        findViewById(R.id.ib_left_minus).setOnTouchListener(this);
        findViewById(R.id.ib_right_plus).setOnTouchListener(this);
        findViewById(R.id.ib_right_minus).setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        // The side and type pairs swap between opposite edges: top gives plus 1/1 and minus 1/2,
        // bottom gives plus 2/2 and minus 2/1; left gives 3/3 and 3/4, right gives 4/4 and 4/3. An
        // unmatched id keeps the previous values.
        if (R.id.ib_top_plus == id) {
            side = 1;
            moveType = 1;
        } else if (R.id.ib_top_minus == id) {
            side = 1;
            moveType = 2;
        } else if (R.id.ib_bottom_plus == id) {
            side = 2;
            moveType = 2;
        } else if (R.id.ib_bottom_minus == id) {
            side = 2;
            moveType = 1;
        } else if (R.id.ib_left_plus == id) {
            side = 3;
            moveType = 3;
        } else if (R.id.ib_left_minus == id) {
            side = 3;
            moveType = 4;
        } else if (R.id.ib_right_plus == id) {
            side = 4;
            moveType = 4;
        } else if (R.id.ib_right_minus == id) {
            side = 4;
            moveType = 3;
        }

        // Holding a button starts a loop that sends one move per second. ACTION_UP or
        // ACTION_CANCEL clears isPressing and ends it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isPressing = true;
                // Each press creates a new thread. The first move is sent at once, then one per
                // 1000 ms. Holding for 3.5 s sends at 0, 1, 2 and 3 s if every reply arrives
                // before the next tick.
                worker = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Both conditions read volatile fields written on the UI thread, so the
                        // loop sees a release or a newer press.
                        while (isPressing && worker == this) {
                            // While a reply is pending the tick sends nothing and the loop tries
                            // again a second later.
                            if (isReady) {
                                sendDisplayArea(side, moveType);
                            }
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                worker.start();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isPressing = false;
                break;
            }
        }
        // Consuming the event keeps the view delivering the ACTION_UP or ACTION_CANCEL that ends
        // the loop.
        return true;
    }

    private void sendDisplayArea(int side, int moveType) {
        // Cleared before the request is built so that the loop will not send again until a
        // callback sets it back.
        isReady = false;
        MoveMessage moveMessage = new MoveMessage();
        moveMessage.setMoveSide(side);
        moveMessage.setMoveType(moveType);
        // 步长
        for (GetCalibrationCapabilitiesBO.DisplayArea displayArea : displayAreaList) {
            if (displayArea.getSide() == side) {
                moveMessage.setMoveDistance(displayArea.getMoveStep());
            }
        }
        CalverelCommands.submitRequest(moveMessage, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO response) {
                // If the activity is no longer alive, the callback returns before setting isReady
                // back to true.
                if (!isActivityAlive()) {
                    return;
                }
                isReady = true;
                showToastReplaced(AVMDisplayAreaActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO response) {
                if (!isActivityAlive()) {
                    return;
                }
                isReady = true;
                showToast(AVMDisplayAreaActivity.this, ErrorMessages.getDeviceError(response.getResult()));
            }
        });
    }
}
