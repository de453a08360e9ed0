/*
 * Non-cancelable progress dialog with one line of text, drawn from a small reuse pool. obtain
 * takes an instance from the pool or makes a new one. showWithContent stores the text in the
 * arguments and either shows the dialog or updates the text of one already added, and
 * onViewCreated reads that text into the view. When the fragment detaches, onDetach clears its
 * arguments and key listener and pushes it back onto the pool. The pool is a static singly linked
 * list guarded by sPoolLock and shared by all instances.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hikvision.automobile.base.BaseDialogFragment;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.lang.reflect.Field;

/**
 * 进度条对话框
 */
public class LoadingDialogFragment extends BaseDialogFragment {

    public static final String TAG = LoadingDialogFragment.class.getSimpleName();
    /**
     * Arguments key for the displayed text; showWithContent writes it and onViewCreated reads it.
     */
    private static final String EXTRA_CONTENT = "extra content";

    /**
     * Guards sPool, sPoolSize and the nextInPool links; obtain and onDetach touch them only while
     * holding this lock.
     */
    private static final Object sPoolLock = new Object();
    /**
     * Head of the pooled list; null when the pool is empty.
     */
    private static LoadingDialogFragment sPool;
    /**
     * Number of pooled instances, kept between 0 and MAX_POOL_SIZE.
     */
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 5;
    /**
     * Link to the next pooled instance. It is set while this instance sits in the pool and cleared
     * when obtain hands the instance out.
     */
    private LoadingDialogFragment nextInPool = null;
    /**
     * Handed to the dialog in createView, and cleared in onDetach.
     */
    private DialogInterface.OnKeyListener onKeyListener;

    /**
     * Pops the pool head when one exists; otherwise builds a new instance outside the lock. The
     * caller owns the returned fragment until onDetach puts it back.
     */
    @NonNull
    public static LoadingDialogFragment obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                LoadingDialogFragment m = sPool;
                sPool = sPool.nextInPool;
                m.nextInPool = null;
                sPoolSize--;
                return m;
            }
        }
        return new LoadingDialogFragment();
    }

    public @Override
    @Nullable
    View createView(@Nullable View realView, LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (realView == null) {
            realView = inflater.inflate(R.layout.fragment_loading, container, false);
        }
        // The key listener reaches the dialog only if it was set before this runs; a later
        // setOnKeyListener is not applied to an existing dialog.
        if (onKeyListener != null && getDialog() != null) {
            getDialog().setOnKeyListener(onKeyListener);
        }
        return realView;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void showWithContent(@NonNull FragmentManager manager,
            @Nullable CharSequence content) {
        // A pooled instance still has its old Bundle, so clearing it first keeps text from an
        // earlier use from lingering.
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
            setArguments(b);
        } else {
            b.clear();
        }
        b.putCharSequence(EXTRA_CONTENT, content);
        try {
            // Flushing pending transactions first lets isAdded see any show or dismiss that was
            // committed but not yet run. If flushing throws, the error is logged and nothing is
            // shown, although the new text is already stored. When the fragment is already added,
            // only the text view is updated.
            manager.executePendingTransactions();
        } catch (Exception e) {
            LogUtils.logError(TAG, "executePendingTransactions exception : " + e.getMessage());
            return;
        }
        // show is called only when isAdded() returns false.
        if (!isAdded()) {
            show(manager, TAG);
        } else if (getView() != null) {
            ((TextView) getView().findViewById(com.luck.picture.lib.R.id.tv_content))
                    .setText(content);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logInfo(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 0 turns off dimming behind the dialog, and WRAP_CONTENT sizes the window to the
            // inflated layout.
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        } else {
            // Only logs which part was missing; the window keeps its default size.
            LogUtils.logError(TAG, "getDialog() == null " + (getDialog() == null));
            if (getDialog() != null) {
                LogUtils.logError(TAG,
                        "getDialog().getWindow() == null " + (getDialog().getWindow() == null));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, the back key and outside taps do not dismiss the dialog; the
        // optional key listener is how a caller reacts to keys.
        setCancelable(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the clear in showWithContent, so a pooled instance carries no old text.
        Bundle b = getArguments();
        if (b != null) {
            b.clear();
        }
        onKeyListener = null;
        // 回收到pool中
        synchronized (sPoolLock) {
            // If five instances are already pooled, this one is not linked in and is left to
            // garbage collection. Example: at sPoolSize 4 this instance becomes the head and the
            // count becomes 5; at 5 the block is skipped.
            if (sPoolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 通过反射修改内部标志位，再提交事务显示
        try {
            // Sets the same private DialogFragment flags that its own show sets, then adds the
            // fragment with a plain commit. If either field cannot be found, the exception is only
            // printed and the dialog is not shown.
            Field dismiss =
                    DialogFragment.class.getDeclaredField("mDismissed");
            dismiss.setAccessible(true);
            dismiss.set(this, false);
            Field dismissByMe =
                    DialogFragment.class.getDeclaredField("mShownByMe");
            dismissByMe.setAccessible(true);
            dismissByMe.set(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = getArguments();
        // With no arguments or no stored text, content stays null and the text view ends up empty.
        CharSequence content = null;
        if (b != null) {
            content = b.getCharSequence(EXTRA_CONTENT);
        }
        TextView tvContent = (TextView) view
                .findViewById(com.luck.picture.lib.R.id.tv_content);
        tvContent.setText(content);
    }
}
