/*
 * Runs a screen with four press-and-hold buttons for the front and back radar. While a button is
 * held, a background thread sends a move request to the device about once per second. onTouch
 * records the side and direction of the pressed button, starts the thread on ACTION_DOWN and
 * clears isPressing on ACTION_UP or ACTION_CANCEL. The canSend flag is shared by the thread and
 * the request callbacks, so a new request is only sent once the previous one has been answered.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.api.CalverelCommands;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.dto.MoveConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.dashcam.foreignlite.R;

import net.ResultCallback;

public class AVMRadarPositionActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Written on the UI thread and read by the worker thread; volatile so the loop sees a release
     * or onDestroy without extra locking.
     */
    private volatile boolean isPressing = false;

    /**
     * False from the moment a request is submitted until its success or failure callback runs, so
     * ticks that come before an answer send nothing.
     */
    private volatile boolean canSend = true;
    /**
     * Holds the newest loop thread; an older loop sees that worker no longer points to itself and
     * stops, even if isPressing was set true again by a new press.
     */
    private volatile Thread worker;

    /**
     * Set by onTouch on the UI thread and read by the worker; a touch on a view whose id matches
     * none of the four keeps the previous values.
     */
    private int radarSide;
    private int radarDirection;

    private void sendRadarPosition(int radarSide, int radarDirection) {
        // Cleared before submitting so the worker's next tick skips sending while this request is
        // outstanding.
        canSend = false;
        MoveConfig moveConfig = new MoveConfig();
        moveConfig.setMoveType(1);
        moveConfig.setMoveDistance(1);
        CalverelCommands.submitRequest(moveConfig, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO result) {
                // Returning here leaves canSend false; the loop is stopped anyway once onDestroy
                // clears isPressing.
                if (!isActivityAlive()) {
                    return;
                }
                canSend = true;
                showToastReplaced(AVMRadarPositionActivity.this, getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO result) {
                if (!isActivityAlive()) {
                    return;
                }
                canSend = true;
                showToast(AVMRadarPositionActivity.this, ErrorMessages.getDeviceError(result.getResult()));
            }
        });
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared before the activity goes so a thread that is still sleeping leaves its loop on
        // the next check instead of running on.
        isPressing = false;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avm_radar_position);
        setupToolbar(getResources().getString(R.string.avm_radar_position));

        findViewById(R.id.ib_front_plus).setOnTouchListener(this);
        findViewById(R.id.ib_front_minus).setOnTouchListener(this);
        findViewById(R.id.ib_back_plus).setOnTouchListener(this);
        findViewById(R.id.ib_back_minus).setOnTouchListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // Front plus maps to side 1, direction 1 and front minus to 1, 2; the back buttons map the
        // other way, plus to 2, 2 and minus to 2, 1.
        if (R.id.ib_front_plus == id) {
            radarSide = 1;
            radarDirection = 1;
        } else if (R.id.ib_front_minus == id) {
            radarSide = 1;
            radarDirection = 2;
        } else if (R.id.ib_back_plus == id) {
            radarSide = 2;
            radarDirection = 2;
        } else if (R.id.ib_back_minus == id) {
            radarSide = 2;
            radarDirection = 1;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Set before the thread starts so its first loop check passes.
                isPressing = true;
                // Repeats the move once per second while the button is held
                worker = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (isPressing && worker == this) {
                            try {
                                // The sleep comes before the send, so the first request goes out
                                // one second after the press, and a release during that sleep
                                // still lets this one request through.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop goes on and ends only
                                // through isPressing or a newer worker.
                                e.printStackTrace();
                            }
                            if (canSend) {
                                sendRadarPosition(radarSide, radarDirection);
                            }
                        }
                    }
                };
                worker.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPressing = false;
                break;
            default:
                break;
        }
        // Consuming the event keeps the following ACTION_UP or ACTION_CANCEL coming to this
        // listener, and that is what stops the loop.
        return true;
    }
}
