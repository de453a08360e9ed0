// Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout.SmartRefreshLayout), not served:
// a small working replacement. It hosts its content child; a pull down at the top (or autoRefresh) starts a
// refresh, a pull up at the bottom, a scroll to the end (auto load-more) or autoLoadMore starts a load-more;
// each calls its listener once, and finishRefresh/finishLoadMore end that state. A ClassicsHeader and a
// ClassicsFooter show the state texts.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final long FINISH_TEXT_MS = 500;

    private final ClassicsHeader header;
    private final ClassicsFooter footer;
    private final Runnable hideHeader;
    private final Runnable hideFooter;
    private final int touchSlop;
    private final float triggerDistance;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = STATE_NONE;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header and footer are always a ClassicsHeader and a ClassicsFooter made here and
        // shown over the content, whose position never changes while pulling; the library instead
        // takes them from the layout's children or its default creators, and moves the content by
        // the distance pulled.
        header = new ClassicsHeader(context);
        footer = new ClassicsFooter(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        hideHeader = () -> header.setVisibility(GONE);
        hideFooter = () -> footer.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            View content = getContent();
            if (content != null) {
                content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                    if (enableAutoLoadMore && !v.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                });
            }
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != STATE_NONE) {
            return false;
        }
        state = STATE_REFRESHING;
        show(header, ClassicsHeader.REFRESH_HEADER_REFRESHING, hideHeader);
        // The listener runs right here, before autoRefresh returns, also when a release in
        // onTouchEvent triggers it; the library calls onRefresh only after its header has animated
        // open.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || state != STATE_NONE) {
            return false;
        }
        state = STATE_LOADING;
        show(footer, ClassicsFooter.REFRESH_FOOTER_LOADING, hideFooter);
        // As with refresh, onLoadMore runs at once inside this call rather than after the footer
        // has animated into view, as it does in the library.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            show(header, success ? ClassicsHeader.REFRESH_HEADER_FINISH : ClassicsHeader.REFRESH_HEADER_FAILED, hideHeader);
            postDelayed(hideHeader, FINISH_TEXT_MS);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            show(footer, success ? ClassicsFooter.REFRESH_FOOTER_FINISH : ClassicsFooter.REFRESH_FOOTER_FAILED, hideFooter);
            postDelayed(hideFooter, FINISH_TEXT_MS);
        }
        return this;
    }

    private void show(TextView view, String text, Runnable hide) {
        removeCallbacks(hide);
        view.setText(text);
        view.setVisibility(VISIBLE);
        view.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == STATE_NONE) {
            float dy = ev.getY() - downY;
            View content = getContent();
            dragging = Math.abs(dy) > touchSlop
                    && (content == null || !content.canScrollVertically(dy > 0 ? -1 : 1));
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = state == STATE_NONE && Math.abs(dy) > touchSlop;
                if (dragging && dy > 0 && enableRefresh) {
                    show(header, dy >= triggerDistance ? ClassicsHeader.REFRESH_HEADER_RELEASE
                            : ClassicsHeader.REFRESH_HEADER_PULLING, hideHeader);
                } else if (dragging && dy < 0) {
                    show(footer, !enableLoadMore ? ClassicsFooter.REFRESH_FOOTER_NOTHING : -dy >= triggerDistance
                            ? ClassicsFooter.REFRESH_FOOTER_RELEASE : ClassicsFooter.REFRESH_FOOTER_PULLING, hideFooter);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                if (state == STATE_NONE) {
                    hideHeader.run();
                    hideFooter.run();
                }
                if (released && dy >= triggerDistance) {
                    autoRefresh();
                } else if (released && -dy >= triggerDistance) {
                    autoLoadMore();
                }
                return true;
            default:
                return dragging;
        }
    }
}
