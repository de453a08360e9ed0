/*
 * Animates a view's layout height between zero and a fixed pixel ceiling, and turns a view half a
 * turn about its centre, each over 100 ms. expand shows the view and grows it from 0 to the
 * ceiling; collapse shrinks it from its current height to 0 and hides it at the end. The ceiling
 * is set once per instance, either from 230 dp and the display density or from a pixel value
 * passed in.
 */
package com.hikvision.automobile.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 视图高度动画工具类
 * <p>
 * 提供展开/折叠视图的动画效果，支持从0到最大高度（默认230dp）之间的高度过渡动画，
 * 并提供视图旋转动画。
 */
public class ViewHeightAnimator {

    private final int maxHeight;

    /**
     * 构造方法
     *
     * @param context 上下文，用于获取屏幕密度以计算最大高度像素值
     */
    public ViewHeightAnimator(Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.625, 603.75 plus
        // 0.5 truncates to 604, not 603.
        maxHeight = (int) (230 * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * 创建高度变化动画
     *
     * @param v         需要执行高度动画的目标视图
     * @param fromValue 初始高度值（像素）
     * @param toValue   目标高度值（像素）
     * @return 配置好的ValueAnimator实例
     */
    private ValueAnimator animateHeight(View v, int fromValue, int toValue) {
        ValueAnimator va = ValueAnimator.ofInt(fromValue, toValue);
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // Each frame writes the height into the view's existing layout params, which must
                // not be null, and sets them back so the view is laid out again.
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = val;
                v.setLayoutParams(layoutParams);
            }
        });
        return va;
    }

    /**
     * 折叠指定视图，将其高度从当前状态动画过渡到0，结束后隐藏视图
     *
     * @param v 需要折叠的目标视图
     */
    public void collapse(final View v) {
        // Starts from the current measured height, so a view not yet laid out, with height 0, is
        // simply hidden at the end.
        ValueAnimator va = animateHeight(v, v.getHeight(), 0);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
        va.start();
    }

    /**
     * 展开指定视图，将其高度从0动画过渡到最大高度，同时显示视图
     *
     * @param v 需要展开的目标视图
     */
    public void expand(final View v) {
        v.setVisibility(View.VISIBLE);
        // Always runs from 0 to the ceiling whatever the content, so expanding a view that is
        // already open drops it to 0 and grows it again.
        ValueAnimator va = animateHeight(v, 0, maxHeight);
        va.start();
    }

    /**
     * 旋转视图使其回到向上状态的动画，从180度旋转到0度
     *
     * @param v 需要旋转的目标视图
     */
    public void rotateUp(final View v) {
        Animation animation = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the final angle after the animation; only drawing is turned, not the view's layout
        // or touch area.
        animation.setFillAfter(true);
        animation.setDuration(100);
        v.startAnimation(animation);
    }

    /**
     * 旋转视图使其进入向下状态的动画，从0度旋转到180度
     *
     * @param v 需要旋转的目标视图
     */
    public void rotateDown(final View v) {
        Animation animation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Both rotations start from a fixed angle, so two calls in a row jump back to the start
        // angle and turn again.
        animation.setFillAfter(true);
        animation.setDuration(100);
        v.startAnimation(animation);
    }

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param maxHeight 最大高度（像素）
     */
    public ViewHeightAnimator(Context context, int maxHeight) {
        // The context is not used; the value is taken as pixels with no density conversion.
        this.maxHeight = maxHeight;
    }
}
