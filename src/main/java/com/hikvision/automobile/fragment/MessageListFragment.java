/*
 * Shows a paged list of messages in a RecyclerView wrapped in a SmartRefreshLayout, seeded from a
 * GetMessageListBO passed as a parcelable argument. initViews, run from onCreateView, reads the
 * messages, lastId and total from the arguments and hands the list itself to MessageListAdapter,
 * so every later change is followed by notifyDataSetChanged. Pull-to-refresh and load-more fetch
 * nothing themselves: they ask the hosting MessageListActivity for 20 items from lastId, and
 * appendMessages is the entry point that extends the list and updates lastId, total and the
 * load-more switch. A click either opens MessageDetailActivity directly or posts a detail request
 * whose result opens WebViewActivity and marks the message read on the server.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.automobile.activity.MessageDetailActivity;
import com.hikvision.automobile.activity.MessageListActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.adapter.MessageListAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.GetMessageBO;
import com.hikvision.automobile.model.httpbo.GetMessageDetailBO;
import com.hikvision.automobile.model.httpbo.GetMessageListBO;
import com.hikvision.automobile.model.httpdto.GetMessageDetailDTO;
import com.hikvision.automobile.model.httpdto.SetMessageReadedDTO;
import com.hikvision.automobile.utils.DateTimeUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息列表页: 展示后端返回的消息列表
 */

public class MessageListFragment extends BaseFragment {

    /**
     * Key under which createArguments stores the parcelable list and initViews reads it back.
     */
    private static final String ARG_MESSAGE_LIST = "param_message_list";

    private SmartRefreshLayout refreshLayout;
    /**
     * The same list instance is given to the adapter, so additions and read-status changes made
     * here appear once notifyDataSetChanged runs.
     */
    private List<GetMessageBO> messages;
    /**
     * Paging cursor passed to MessageListActivity.loadMessages; taken from the last page's
     * getLastId and reset to 0 by onRefresh.
     */
    private int lastId;
    /**
     * Total count reported with each page; load-more stays enabled while it exceeds the number of
     * loaded messages.
     */
    private int total;
    private MessageListAdapter adapter;

    /**
     * 创建实例对象的参数对象
     *
     * @param messages message list
     * @return Bundle instance
     */
    public static Bundle createArguments(GetMessageListBO messages) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_MESSAGE_LIST, messages);
        return args;
    }

    /**
     * 初始化View对象
     */
    private void initViews(View parent) {
        // 初始化列表
        if (null != getArguments()) {
            // If getParcelable throws, the error is only logged and the fields keep their previous
            // values, as when no arguments were given.
            GetMessageListBO data = null;
            try {
                data = getArguments().getParcelable(ARG_MESSAGE_LIST);
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }

            if (null != data) {
                messages = data.getMessageList();
                lastId = (int) data.getLastId();
                total = data.getTotal();
            }
        }

        refreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.srl_message);
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.rv_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter shares the messages list rather than copying it.
        adapter = new MessageListAdapter(mActivity, messages);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onMessageClick);

        // 还有未加载的消息时允许上拉加载更多
        refreshLayout.setEnableLoadMore(total > messages.size());
        // Both listeners delegate to the hosting activity; in this class only appendMessages calls
        // finishLoadMore.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /**
     * 消息被点击时，判断是跳转到活动详情式样，还是原生消息式样
     *
     * @param v        被点击的条目view
     * @param position 被点击的条目序号
     */
    private void onMessageClick(View v, int position) {
        GetMessageBO messageItem = messages.get(position);
        // Only messageType 1 with eventType 1 goes through loadMessageDetail; any other pair, for
        // example messageType 1 with eventType 2, or messageType 0, opens MessageDetailActivity
        // with the id and title.
        if (1 == messageItem.getMessageType()) {
            if (1 == messageItem.getEventType()) {
                // 如果是活动类型, 且为普通消息
                loadMessageDetail(messageItem.getMessageId());
            } else {
                // 原生消息, 直接打开原生详情式样
                long messageId = messageItem.getMessageId();
                startActivity(MessageDetailActivity.createIntent(getContext(), messageId, messages.get(position).getTitle()));
            }
        } else {
            // 原生消息, 直接打开原生详情式样
            long messageId = messageItem.getMessageId();
            startActivity(MessageDetailActivity.createIntent(getContext(), messageId, messages.get(position).getTitle()));
        }

        // 更新消息列表
        messages.get(position).setReadStatus(1);
        // The item is marked read locally in every branch, right after navigation starts and
        // before any detail request answers.
        adapter.notifyDataSetChanged();
    }

    /**
     * 下拉刷新事件
     *
     * @param refreshlayout unused
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        // A cursor of 0 asks for the first page again.
        lastId = 0;
        // Loading needs MessageListActivity as host; under any other activity a refresh or
        // load-more request does nothing.
        if (isActivityOfClass(mActivity, MessageListActivity.class)) {
            ((MessageListActivity) mActivity).loadMessages(lastId, 20);
        }
    }

    /**
     * 上拉加载更多事件
     *
     * @param refreshlayout unused
     */
    private void onLoadMore(RefreshLayout refreshlayout) {
        if (isActivityOfClass(mActivity, MessageListActivity.class)) {
            ((MessageListActivity) mActivity).loadMessages(lastId, 20);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs on every view creation, so a recreated view re-reads the arguments and
        // builds a new adapter.
        View parent = inflater.inflate(R.layout.fragment_message_list, container, false);
        initViews(parent);
        return parent;
    }

    /**
     * 向列表中追加新的消息数据
     *
     * @param message message list
     */
    public void appendMessages(GetMessageListBO message) {
        // A null page is ignored entirely, leaving the list, the cursor and the load-more state
        // unchanged.
        if (null != message) {
            // Example: with 20 loaded and total 45, a page of 20 makes 40 and load-more stays on;
            // a following page of 5 makes 45 and load-more turns off.
            messages.addAll(message.getMessageList());
            lastId = (int) message.getLastId();
            total = message.getTotal();

            adapter.notifyDataSetChanged();

            // 加载完成，更新总数
            refreshLayout.setEnableLoadMore(total > messages.size());
            refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * 加载事件或活动消息详情
     *
     * @param messageId 消息id
     */
    public void loadMessageDetail(long messageId) {
        // The indicator is dismissed in onSuccess or onError, and only if the fragment is still
        // active then.
        startLoadingWithDefaultTimeout(getString(R.string.pull_up_loading));

        GetMessageDetailDTO requestDTO = new GetMessageDetailDTO();
        requestDTO.setMessageId(messageId);
        requestDTO.setInfo("get message detail");
        RequestParams params = requestDTO.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The request answers asynchronously, possibly after the fragment has gone;
                // returning early avoids touching views or starting activities.
                if (!isFragmentActive()) {
                    return;
                }

                dismissLoading();
                // 解析返回的消息详情
                GetMessageDetailBO bo = new GetMessageDetailBO();
                bo.setInfo("get message detail");
                bo.resolve(result);

                // The read mark is sent with the id returned in the response, not the id that was
                // requested.
                if (bo.isSuccess()) {
                    // 标记已读
                    markMessageRead(bo.getMessageId());

                    // 活动跳转H5或者内容
                    if (TextUtils.isEmpty(bo.getH5Url())) {
                        long time;
                        // A zero UTC time falls back to the creation time for the date line.
                        if (0 != bo.getUtcTime()) {
                            time = bo.getUtcTime();
                        } else {
                            time = bo.getCreateTime();
                        }
                        String title = bo.getTitle();
                        String date = DateTimeUtils.formatDateTimeMillis(time);
                        String content = bo.getContent();
                        // Without an H5 URL, title, formatted date and content are joined with
                        // newlines and passed with code 13; otherwise the URL is passed with code
                        // 11, both with the title.
                        startActivity(WebViewActivity.newIntentWithExtraAndTitle(mActivity, 13,
                                title + '\n' + date + '\n' + content, bo.getTitle()));
                    } else {
                        startActivity(WebViewActivity.newIntentWithExtraAndTitle(mActivity, 11,
                                bo.getH5Url(), bo.getTitle()));
                    }
                } else {
                    // Server failure codes are turned into text by ErrorMessages.
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "get message detail" + " error " + ex.getMessage());
                dismissLoading();
                // Transport failures always show the generic network error text.
                showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 设置消息已读
     *
     * @param messageId 消息id
     */
    public void markMessageRead(long messageId) {
        // Sends a one-element id list; the reply is only logged, and the local list is not touched
        // here.
        SetMessageReadedDTO requestDTO = new SetMessageReadedDTO();
        List<Long> messageIds = new ArrayList<>();
        messageIds.add(messageId);
        requestDTO.setMessageIds(messageIds);
        requestDTO.setInfo("set message readed");
        RequestParams params = requestDTO.toRequestParams();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.logInfo("httpUtils", "set message readed" + " result " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isFragmentActive()) {
                    return;
                }

                LogUtils.logError("httpUtils", "set message readed" + " error " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 标记所有消息为已读
     */
    public void markAllRead() {
        // Changes only the local read status; no request is sent to the server.
        for (GetMessageBO bo : messages) {
            bo.setReadStatus(1);
        }

        adapter.notifyDataSetChanged();
    }
}
