/*
 * Lets the user adjust one view point by holding buttons, which send PTZ requests to the device
 * again and again. createIntent packs the name, view point number and type. onCreate shows the 2D
 * or 3D control row, looks up the matching view point in the stored capabilities to get its move,
 * rotate and scale step lists, and tells the device to select that view point. onTouch writes the
 * pressed command into shared fields. A worker thread then calls sendMove3d or sendRotateScale
 * about once a second, and the ready flag, cleared before each submit and set again in its
 * callback, holds back a new request until the last one has answered.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.dto.PtzRequest;
import com.calverel.library.model.dto.ViewpointRequest;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import app.api.CalverelCommands;
import net.ResultCallback;

import java.util.List;

public class AVMViewPointSettingActivity extends BaseActivity implements View.OnTouchListener {

    private static final String TAG = AVMViewPointSettingActivity.class.getSimpleName();

    private static final String EXTRA_PARAM_NAME = "param_name";

    private static final String EXTRA_PARAM_INDEX = "param_index";
    private static final String EXTRA_PARAM_TYPE = "param_type";
    /**
     * The capability entry whose getViewPoint equals the index extra; onCreate copies its step
     * lists into the fields the send methods read.
     */
    private GetCalibrationCapabilitiesBO.ViewPoint viewPoint;

    /**
     * viewPointIndex must be the number from ViewPoint.getViewPoint, because onCreate matches on
     * it and every request sends it as the view point.
     */
    public static Intent createIntent(Context context, String viewPointName, int viewPointIndex, int viewPointType) {
        Intent intent = new Intent(context, AVMViewPointSettingActivity.class);
        intent.putExtra(EXTRA_PARAM_NAME, viewPointName);
        intent.putExtra(EXTRA_PARAM_INDEX, viewPointIndex);
        intent.putExtra(EXTRA_PARAM_TYPE, viewPointType);
        return intent;
    }

    @Override
    public void onDisconnectShutdown() {
        super.onDisconnectShutdown();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_avm_view_point_setting);

        setupToolbar(getIntent().getStringExtra(EXTRA_PARAM_NAME));

        // A missing type reads as 0, so neither row is shown; only 2 shows the 2D row and only 3
        // shows the 3D row.
        int viewPointType = getIntent().getIntExtra(EXTRA_PARAM_TYPE, 0);
        if (viewPointType == 2) {
            findViewById(R.id.ll_view_point_2d).setVisibility(View.VISIBLE);
        } else if (viewPointType == 3) {
            findViewById(R.id.ll_view_point_3d).setVisibility(View.VISIBLE);
        }

        // Only the name, number and type travel in the intent, so the step lists are reloaded here
        // from the same stored object the list screen used.
        GetCalibrationCapabilitiesBO calibrationCapabilities =
                (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (null == calibrationCapabilities) {
            LogUtils.logError(TAG, "calibrationCapabilities == null");
            finish();
            return;
        }
        List<GetCalibrationCapabilitiesBO.ViewPoint> viewPointList = calibrationCapabilities.getViewPointList();
        if (null == viewPointList || viewPointList.size() <= 0) {
            LogUtils.logError(TAG, "viewPointList == null");
            finish();
            return;
        }

        int index = getIntent().getIntExtra(EXTRA_PARAM_INDEX, 0);
        // This is a linear search, and the first entry whose number matches the index wins.
        for (GetCalibrationCapabilitiesBO.ViewPoint vp : viewPointList) {
            if (vp.getViewPoint() == index) {
                viewPoint = vp;
                break;
            }
        }
        // These lists may be null; both send methods check for null before searching them.
        moveSides = viewPoint.getMoveSideList();
        rotates = viewPoint.getRotateList();
        scales = viewPoint.getScaleList();

        // All fourteen buttons get this listener whatever the type; which of them the user can
        // reach depends on which row onCreate made visible.
        findViewById(R.id.ib_top_plus).setOnTouchListener(this);
        findViewById(R.id.ib_top_minus).setOnTouchListener(this);
        findViewById(R.id.ib_bottom_plus).setOnTouchListener(this);
        findViewById(R.id.ib_bottom_minus).setOnTouchListener(this);
        findViewById(R.id.ib_left_plus).setOnTouchListener(this);
        findViewById(R.id.ib_left_minus).setOnTouchListener(this);
        findViewById(R.id.ib_right_plus).setOnTouchListener(this);
        findViewById(R.id.ib_right_minus).setOnTouchListener(this);

        findViewById(R.id.ib_horizontal_plus).setOnTouchListener(this);
        findViewById(R.id.ib_horizontal_minus).setOnTouchListener(this);
        findViewById(R.id.ib_vertical_plus).setOnTouchListener(this);
        findViewById(R.id.ib_vertical_minus).setOnTouchListener(this);
        findViewById(R.id.ib_scale_plus).setOnTouchListener(this);
        findViewById(R.id.ib_scale_minus).setOnTouchListener(this);
        // The extra move rows appear, and their buttons get the listener, only when the rotate
        // capabilities include type 7 or 8 (vertical) or 9 or 10 (horizontal).
        if (null != rotates) {
            for (GetCalibrationCapabilitiesBO.ViewPoint.Rotate rotate : rotates) {
                if (rotate.getRotateType() == 7 || rotate.getRotateType() == 8) {
                    findViewById(R.id.ll_vertical_move).setVisibility(View.VISIBLE);
                    findViewById(R.id.ib_vertical_move_plus).setOnTouchListener(this);
                    findViewById(R.id.ib_vertical_move_minus).setOnTouchListener(this);
                }
                if (rotate.getRotateType() == 9 || rotate.getRotateType() == 10) {
                    findViewById(R.id.ll_horizontal_move).setVisibility(View.VISIBLE);
                    findViewById(R.id.ib_horizontal_move_plus).setOnTouchListener(this);
                    findViewById(R.id.ib_horizontal_move_minus).setOnTouchListener(this);
                }
            }
        }

        // Selects this view point on the device when the screen opens; neither callback changes
        // state or shows anything, so the outcome is not reported.
        ViewpointRequest viewpointRequest = new ViewpointRequest();
        viewpointRequest.setViewpoint(index);
        CalverelCommands.submitRequest(viewpointRequest, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
            }
        });
    }

    /**
     * Runs for every touch event and returns true, consuming it, so the button keeps getting the
     * ACTION_UP or ACTION_CANCEL that ends the repeat.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        // The edge buttons set moveSide 1 to 4 and a direction; plus and minus are reversed
        // between opposite edges, so top plus sends direction 1 while bottom plus sends 2.
        if (R.id.ib_top_plus == id) {
            is3D = true;
            moveSide = 1;
            moveDirection = 1;
        } else if (R.id.ib_top_minus == id) {
            is3D = true;
            moveSide = 1;
            moveDirection = 2;
        } else if (R.id.ib_bottom_plus == id) {
            is3D = true;
            moveSide = 2;
            moveDirection = 2;
        } else if (R.id.ib_bottom_minus == id) {
            is3D = true;
            moveSide = 2;
            moveDirection = 1;
        } else if (R.id.ib_left_plus == id) {
            is3D = true;
            moveSide = 3;
            moveDirection = 3;
        } else if (R.id.ib_left_minus == id) {
            is3D = true;
            moveSide = 3;
            moveDirection = 4;
        } else if (R.id.ib_right_plus == id) {
            is3D = true;
            moveSide = 4;
            moveDirection = 4;
        } else if (R.id.ib_right_minus == id) {
            is3D = true;
            moveSide = 4;
            moveDirection = 3;
        } else if (R.id.ib_horizontal_plus == id) {
            is3D = false;
            rotateType = 4;
            scaleType = -1;
        } else if (R.id.ib_horizontal_minus == id) {
            is3D = false;
            rotateType = 3;
            scaleType = -1;
        } else if (R.id.ib_vertical_plus == id) {
            is3D = false;
            rotateType = 5;
            scaleType = -1;
        } else if (R.id.ib_vertical_minus == id) {
            is3D = false;
            rotateType = 6;
            scaleType = -1;
        } else if (R.id.ib_scale_plus == id) {
            is3D = false;
            rotateType = -1;
            scaleType = 1;
        } else if (R.id.ib_scale_minus == id) {
            is3D = false;
            rotateType = -1;
            scaleType = 2;
        } else if (R.id.ib_horizontal_move_plus == id) {
            is3D = false;
            rotateType = 9;
            scaleType = -1;
        } else if (R.id.ib_horizontal_move_minus == id) {
            is3D = false;
            rotateType = 10;
            scaleType = -1;
        } else if (R.id.ib_vertical_move_plus == id) {
            is3D = false;
            rotateType = 7;
            scaleType = -1;
        } else if (R.id.ib_vertical_move_minus == id) {
            is3D = false;
            rotateType = 8;
            scaleType = -1;
        }
        // On ACTION_DOWN a thread repeats the current request about once a second until ACTION_UP
        // or ACTION_CANCEL clears touching. The first request goes out at once if ready is set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // 按住期间每秒发送一次调整命令，上一条命令返回后才发送下一条
                worker = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        while (touching && worker == this && isActivityAlive()) {
                            // While a reply is pending the tick sends nothing. If a reply takes
                            // 1.5 s, the tick at 1 s is skipped and the next request goes out at
                            // about 2 s.
                            if (ready) {
                                if (is3D) {
                                    sendMove3d(moveSide, moveDirection);
                                } else {
                                    sendRotateScale(rotateType, scaleType);
                                }
                            }
                            // The sleep sits outside the ready check, so the loop keeps its
                            // one-second rhythm even on skipped ticks; an interrupt is only logged
                            // and the loop goes on.
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                worker.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The thread is not stopped here; it sees touching is false at its next loop
                // check, up to about a second later.
                touching = false;
                break;
        }
        return true;
    }

    private List<GetCalibrationCapabilitiesBO.ViewPoint.MoveSide> moveSides;
    private int moveSide;
    private int moveDirection;
    private List<GetCalibrationCapabilitiesBO.ViewPoint.Rotate> rotates;
    private List<GetCalibrationCapabilitiesBO.ViewPoint.Scale> scales;
    /**
     * Chooses whether the worker calls sendMove3d or sendRotateScale for the button last touched.
     */
    private boolean is3D;
    private int rotateType;
    private int scaleType;
    /**
     * Volatile because the UI thread writes it and the worker thread reads it in its loop
     * condition.
     */
    private volatile boolean touching = false;
    /**
     * Starts true so that the first press sends at once; each sender clears it and only the
     * request callbacks set it again.
     */
    private volatile boolean ready = true;
    private volatile Thread worker;

    /**
     * The move distance is the step of the MoveSide entry whose side matches, or -1 when the list
     * is null or has no match.
     */
    private void sendMove3d(int moveSide, int moveDirection) {
        ready = false;
        PtzRequest ptzRequest = new PtzRequest();
        // The view point is read from the intent on every call, the same number onCreate used to
        // select it.
        ptzRequest.setViewPoint(getIntent().getIntExtra(EXTRA_PARAM_INDEX, 0));
        ptzRequest.setMoveSide(moveSide);
        ptzRequest.setMoveType(moveDirection);
        ptzRequest.setMoveDistance(-1);
        if (null != moveSides) {
            for (GetCalibrationCapabilitiesBO.ViewPoint.MoveSide ms : moveSides) {
                if (ms.getSide() == moveSide) {
                    ptzRequest.setMoveDistance(ms.getMoveStep());
                    break;
                }
            }
        }
        // The rotate and scale fields are set to -1 so the request carries only the move.
        ptzRequest.setRotateType(-1);
        ptzRequest.setRotateAngle(-1);
        ptzRequest.setScale(-1);
        ptzRequest.setScaleRate(-1);
        CalverelCommands.submitRequest(ptzRequest, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                // If the activity is gone, the callback returns before resetting ready or showing
                // a toast.
                if (!isActivityAlive()) {
                    return;
                }

                ready = true;

                showToastReplaced(AVMViewPointSettingActivity.this,
                        getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }

                ready = true;

                // The failure text comes from the device's result code via
                // ErrorMessages.getDeviceError.
                showToast(AVMViewPointSettingActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }
        });
    }

    /**
     * The rotate angle is the step of the matching Rotate entry, or -1 when rotateType is -1. The
     * scale rate comes from the matching Scale entry, with a step of 0 sent as -1: scaleType 1
     * with step 0 sends -1, and with step 5 sends 5.
     */
    private void sendRotateScale(int rotateType, int scaleType) {
        ready = false;
        PtzRequest ptzRequest = new PtzRequest();
        ptzRequest.setViewPoint(getIntent().getIntExtra(EXTRA_PARAM_INDEX, 0));
        ptzRequest.setRotateType(rotateType);
        if (rotateType == -1) {
            ptzRequest.setRotateAngle(-1);
        } else if (null != rotates) {
            for (GetCalibrationCapabilitiesBO.ViewPoint.Rotate r : rotates) {
                if (r.getRotateType() == rotateType) {
                    ptzRequest.setRotateAngle(r.getRotateStep());
                    break;
                }
            }
        }
        ptzRequest.setScale(scaleType);
        if (scaleType == -1) {
            ptzRequest.setScaleRate(-1);
        } else if (null != scales) {
            for (GetCalibrationCapabilitiesBO.ViewPoint.Scale s : scales) {
                if (s.getScaleType() == scaleType) {
                    ptzRequest.setScaleRate(s.getScaleStep() == 0 ? -1 : s.getScaleStep());
                    break;
                }
            }
        }
        // The move fields are set to -1 so the request carries only rotation or scale.
        ptzRequest.setMoveSide(-1);
        ptzRequest.setMoveType(-1);
        ptzRequest.setMoveDistance(-1);
        CalverelCommands.submitRequest(ptzRequest, new ResultCallback<BaseResponseBO>() {
            @Override
            public void onSuccess(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }

                // Setting ready again here lets the worker's next tick send the following request.
                ready = true;

                showToastReplaced(AVMViewPointSettingActivity.this,
                        getString(R.string.toast_success_set_param));
            }

            @Override
            public void onFailure(BaseResponseBO baseResponseBO) {
                if (!isActivityAlive()) {
                    return;
                }

                ready = true;

                showToast(AVMViewPointSettingActivity.this, ErrorMessages.getDeviceError(baseResponseBO.getResult()));
            }
        });
    }

}
