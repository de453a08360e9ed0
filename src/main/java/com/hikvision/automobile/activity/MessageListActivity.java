/*
 * Message list screen for one device or, when messageType is 1, for the push client itself.
 * onCreate reads the type and brings up the cellular network with this activity as callback;
 * onResult then loads the first 20 messages. Each response puts an empty, error or list fragment
 * into fl_container, and the mark-all-read request updates the list already shown. A not-logged-in
 * response records the failed request in authErrorType and calls autoLogin. onLoginSuccess then
 * repeats that request. Remote logout closes the screen, and so does a later resume without a
 * login.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.EmptyStateFragment;
import com.hikvision.automobile.fragment.ErrorLayoutFragment;
import com.hikvision.automobile.fragment.MessageListFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetMessageBO;
import com.hikvision.automobile.model.httpbo.GetMessageListBO;
import com.hikvision.automobile.model.httpdto.GetMessageListDTO;
import com.hikvision.automobile.model.httpdto.SetReadedAllDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import callback.PermissionCallback;

/**
 * <pre>
 *     desc   : 消息列表页
 * </pre>
 */
public class MessageListActivity extends BaseActivity implements PermissionCallback {

    /**
     * Intent extra keys written by createIntent and read back in onCreate, loadMessages and
     * markAllAsRead.
     */
    private static final String EXTRA_DEVICE_CODE = "param_device_code";
    private static final String EXTRA_DEVICE_NAME = "param_device_name";
    private static final String EXTRA_DEVICE_REMOTE = "param_device_remote";
    private static final String EXTRA_MESSAGE_TYPE = "param_message_type";

    /**
     * 1 makes requests carry only the push client id; any other value sends the session id and
     * device code instead.
     */
    private int messageType = 2;
    /**
     * Tracks the fragment placed in fl_container so callbacks can check its type before casting
     * it.
     */
    private Fragment currentFragment;

    /**
     * 手动管理 resumed 状态
     */
    private boolean resumedBefore;

    private Button readAllButton;

    public static Intent createIntent(Context context, int messageType, String deviceCode,
                                      String deviceName, boolean remote) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(EXTRA_MESSAGE_TYPE, messageType);
        intent.putExtra(EXTRA_DEVICE_CODE, deviceCode);
        intent.putExtra(EXTRA_DEVICE_NAME, deviceName);
        intent.putExtra(EXTRA_DEVICE_REMOTE, remote);
        return intent;
    }

    private void onReadAllClick(View v) {
        markAllAsRead();
    }

    /**
     * Type 1 sends only the push client id. Other types also send the session id and device code.
     * The push client id and type are sent in every case.
     */
    private void markAllAsRead() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        SetReadedAllDTO dto = new SetReadedAllDTO();
        if(messageType != 1){
            dto.setSessionId(SharedPrefsUtils.getSessionId(MessageListActivity.this));
            dto.setDeviceCode(getIntent().getStringExtra(EXTRA_DEVICE_CODE));
        }
        dto.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(MessageListActivity.this, "getui_id", ""));
        dto.setMessageType(messageType);
        dto.setInfo("set readed all");

        RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Responses that arrive after the screen is gone are dropped before touching any
                // views.
                if (!isActivityAlive()) return;

                dismissLoading();

                BaseHttpBO bo = new BaseHttpBO();
                bo.setInfo("set readed all");
                bo.resolve(result);
                // Only a shown message list is updated; an empty or error state stays as it is.
                if (bo.isSuccess()) {
                    // 把当前列表中的数据全部标为已读
                    if (isFragmentShowing(currentFragment, MessageListFragment.class)) {
                        ((MessageListFragment) currentFragment).markAllRead();
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // 2 tells onLoginSuccess to repeat markAllAsRead once autoLogin succeeds.
                        authErrorType = 2;
                        autoLogin();
                    } else {
                        dismissLoading();
                        showToast(MessageListActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) return;

                LogUtils.logError("httpUtils", "set readed all" + " error " + ex.getMessage());

                dismissLoading();
                showToast(MessageListActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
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
     * Hides read-all, since there is nothing to mark, and replaces the container with an
     * empty-state fragment given argument 10.
     */
    private void showEmptyState() {
        readAllButton.setVisibility(View.GONE);

        currentFragment = new EmptyStateFragment();
        currentFragment.setArguments(EmptyStateFragment.newArguments(10));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Same as the empty state but with the error fragment, also given argument 10.
     */
    private void showErrorState() {
        readAllButton.setVisibility(View.GONE);

        currentFragment = new ErrorLayoutFragment();
        currentFragment.setArguments(ErrorLayoutFragment.newArguments(10));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Example: loadMessages(0, 20) builds a fresh list fragment. loadMessages(57, 20) while a list
     * is shown appends the page to it. A non-zero id with an empty or error state showing also
     * builds a fresh list.
     */
    private void showMessageList(int lastMsgId, GetMessageListBO bo) {
        readAllButton.setVisibility(View.VISIBLE);

        if (lastMsgId != 0 && isFragmentShowing(currentFragment, MessageListFragment.class)) {
            // 当前正显示着消息列表且本次为上拉刷新动作
            MessageListFragment p = (MessageListFragment) currentFragment;
            p.appendMessages(bo);
        } else {
            currentFragment = new MessageListFragment();
            currentFragment.setArguments(MessageListFragment.createArguments(bo));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, currentFragment, currentFragment.getClass().getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Example: a reload that hit not-logged-in left 1, so the first 20 messages are reloaded;
        // 2 repeats mark-all-read; any other value does nothing.
        switch (authErrorType) {
            case 2:
                markAllAsRead();
                break;
            case 1:
                loadMessages(0, 20);
                break;
            default:
                break;
        }
    }

    /**
     * 加载消息列表
     * <p>
     * 1.请求消息列表
     * 2.显示消息列表或空布局
     *
     * @param lastMsgId 从lastMsgId后开始加载，0为从头加载
     * @param msgCount  本次加载的条数
     */
    public void loadMessages(int lastMsgId, int msgCount) {
        // The extra defaults to true, so intents built without it still load messages.
        if(!getIntent().getBooleanExtra(EXTRA_DEVICE_REMOTE, true)){
            //  设备不是远程在线设备，不显示消息列表
            showEmptyState();
            return;
        }

        // Dismissed in onSuccess and onError; onFinished does nothing.
        showLoadingDefault(getString(R.string.loading_common_waiting));

        GetMessageListDTO dto = new GetMessageListDTO();
        // Type 1 is identified by the push client id alone; other types by session id plus device
        // code.
        if(1 == messageType){
            dto.setNotifyClientId(SharedPrefsUtils.getStringWithDefault(MessageListActivity.this, "getui_id", ""));
        } else {
            dto.setSessionId(SharedPrefsUtils.getSessionId(MessageListActivity.this));
            dto.setDeviceCode(getIntent().getStringExtra(EXTRA_DEVICE_CODE));
        }
        dto.setMessageType(messageType);
        dto.setLastId(lastMsgId);
        dto.setPageSize(msgCount);
        dto.setInfo("get message list");

        final RequestParams params = dto.toRequestParams();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) return;

                dismissLoading();

                GetMessageListBO bo = new GetMessageListBO();
                bo.setInfo("get message list");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    // 消息列表
                    List<GetMessageBO> messages = bo.getMessageList();
                    // A null or empty list shows the empty state rather than an empty list
                    // fragment.
                    if (messages != null && messages.size() > 0) {
                        showMessageList(lastMsgId, bo);
                    } else {
                        showEmptyState();
                    }
                } else {
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        // 1 tells onLoginSuccess to reload the first page after autoLogin.
                        authErrorType = 1;
                        autoLogin();
                    } else {
                        dismissLoading();
                        showToast(MessageListActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));

                        showErrorState();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) return;

                LogUtils.logError("httpUtils", "get message list" + " error " + ex.getMessage());

                dismissLoading();
                showToast(MessageListActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));

                // A network failure replaces the current content with the error state, so a list
                // already shown is lost.
                showErrorState();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRemoteLoggedIn() {
        super.onRemoteLoggedIn();
        // Re-running the network setup ends in onResult, which reloads the first page after a
        // remote login.
        if (isActivityAlive()) {
            NetworkUtils.bringUpCellularNetwork(MessageListActivity.this, MessageListActivity.this);
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        // BaseActivity handles the logout first; this screen then closes.
        super.onRemoteLoggedOut();

        // Just close MessageListActivity
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        setupToolbar(getIntent().getStringExtra(EXTRA_DEVICE_NAME));

        readAllButton = findViewById(R.id.btn_read_all);
        // Bound as a method reference, so this activity's onClick is not used for the button.
        readAllButton.setOnClickListener(this::onReadAllClick);
        // messageType is read before bringUpCellularNetwork gets this activity as its callback.
        // onResult loads messages using messageType.
        messageType = getIntent().getIntExtra(EXTRA_MESSAGE_TYPE, 2);
        NetworkUtils.bringUpCellularNetwork(MessageListActivity.this, MessageListActivity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // From the second resume on, such as after returning from another screen, the screen
        // closes if the user is no longer logged in.
        if (resumedBefore && isNotLoggedIn()) {
            finish();
        }

        resumedBefore = true;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onResult(int type) {
        // The callback type is ignored; every call reloads from the start with a page size of 20.
        loadMessages(0, 20);
    }
}
