/*
 * Base class for dialog fragments: each dialog it creates has no title, cannot be cancelled by
 * touch or Back, and has a transparent window background; it also has helpers to show the dialog
 * and set its width. onCreateView is final and forwards to createView, so subclasses build their
 * content there. The root view is cached in onViewCreated and dropped in onDestroyView. onAttach
 * stores the host activity and resources, onDetach clears the activity, and isActivityAlive reads
 * that state. The width helpers do nothing while the dialog, its window or the context is null.
 */
package com.hikvision.automobile.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.dashcam.foreignlite.R;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 日志tag
     */
    protected final String tag = getClass().getSimpleName();
    /**
     * Activity引用
     */
    public Activity activity = null;
    /**
     * Resources引用
     */
    protected Resources resources = null;

    private View rootView = null;

  
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context type throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.resources = context.getResources();
    }

    @Override
    public void dismiss() {
        // Routed to the state-loss variant so that dismissing after the host has saved its state
        // does not throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(rootView, inflater, container, savedInstanceState);
    }

    @Nullable
    public View createView(@Nullable View savedView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the old hierarchy so the fragment does not keep it alive after its view is
        // destroyed.
        rootView = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Styling happens here, before any content is set on the dialog, because
        // requestWindowFeature has to be called before the dialog's content view is set.
        applyDialogStyle(dialog);
        return dialog;
    }

    /**
     * Same styling as the one-argument overload, but applied to the dialog the fragment already
     * holds.
     */
    protected void applyDialogStyle() {
        if (null != getDialog()) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(BaseDialogFragment::isBackKeyForFragment);
            if (null != getDialog().getWindow()) {
                getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If a root view is still cached, it is detached from its parent so the parent does not
        // keep holding it.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        }

    @Override
    public void onStart() {
        super.onStart();
        }

    /**
     * 检测Activity是否已经存活
     *
     * @return true，Activity存在有效;否则，Activity销毁或者已失效
     */
    public boolean isActivityAlive() {
        // All three checks must pass; a fragment that is attached but whose activity is finishing
        // reports false.
        return isAdded() && null != activity && !activity.isFinishing();
    }

    /**
     * 获取日志
     *
     * @return 日志tag
     */
    public String getLogTag() {
        return tag;
    }

    /**
     * Adds the fragment under its simple class name and commits allowing state loss. Any exception
     * is logged and swallowed, so the caller is not told that the dialog was not shown.
     */
    public void showDialog(FragmentManager fm) {
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(this, getLogTag());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.logError(tag, "showAllowingStateLoss "+e.getMessage());
        }
    }

    private static boolean isBackKeyForFragment(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes Back, so together with setCancelable(false) the dialog cannot be
        // closed by Back; other keys return false and get default handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    protected void applyDialogStyle(Dialog dialog) {
        if (null != dialog) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(BaseDialogFragment::isBackKeyForDialog);
            if (null != dialog.getWindow()) {
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            }

        }

    }

    private static boolean isBackKeyForDialog(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    protected void setWidthDp(float dp) {
        if (null != getDialog() && null != getDialog().getWindow() && null != getContext()) {
            // Only the width is fixed; the height stays WRAP_CONTENT so it follows the content.
            int pix = ParamTextUtils.dpToPx(getContext(), dp);
            getDialog().getWindow().setLayout(pix, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The argument goes through dpToPx, so it is treated as dp despite its name. It is subtracted
     * once in total, not once per side: a 1080 px screen with a 96 px converted margin gives a
     * width of 984.
     */
    protected void setWidthMargin(int marginPixel) {
        if (null != getDialog() && null != getDialog().getWindow() && null != getContext()) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int marginPix = ParamTextUtils.dpToPx(getContext(), marginPixel);
            getDialog().getWindow().setLayout(screenWidth - marginPix, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected void setWidthRatio(float ratio) {
        if (null != getDialog() && null != getDialog().getWindow() && null != getContext()) {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // The product is truncated, not rounded: a 1080 px screen with ratio 0.8f gives 864.
            getDialog().getWindow().setLayout((int) (screenWidth * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Caches the root so onDestroy can detach it and so it can be passed on to createView.
        rootView = view;
    }
}
