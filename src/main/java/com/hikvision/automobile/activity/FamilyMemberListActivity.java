/*
 * Lists the members of the current family in a RecyclerView and lets the creator remove members.
 * loadMemberList fetches the list, and setupAdapter moves the creator to index 0 and builds a new
 * FamilyMemberAdapter over the same memberList. The delete item in the creator's menu enters a
 * selection mode that takes the creator out of that shared list. Confirming the dialog posts the
 * adapter's selected ids, then leaves selection mode and reloads. A not-logged-in reply stores 1
 * (list) or 2 (delete) in authErrorType, so onLoginSuccess repeats that request.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.GlobalState;

import com.hikvision.automobile.adapter.FamilyMemberAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.FamilyMemberDialogFragment;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpbo.GetFamilyMemberBO;
import com.hikvision.automobile.model.httpbo.GetFamilyMemberListBO;
import com.hikvision.automobile.model.httpdto.BaseFamilyDTO;
import com.hikvision.automobile.model.httpdto.DeleteFamilyMemberDTO;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Member list of the family whose home ID is in GlobalState.homeId. Only the creator gets
 * the menu for adding members and for a delete mode that selects members to remove.
 */
public class FamilyMemberListActivity extends BaseActivity {
    /**
     * Intent extra read in onCreate; a missing value counts as false.
     */
    private static final String EXTRA_IS_CREATOR = "param_is_creator";

    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so adding or removing here followed by
     * notifyDataSetChanged changes what is shown; it is null until the first successful reply.
     */
    private List<GetFamilyMemberBO> memberList;
    private FamilyMemberAdapter adapter;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton settingButton;
    private Button deleteButton;
    private Button cancelButton;
    private FamilyMemberDialogFragment menuDialog;
    /**
     * Member flagged as creator, found by setupAdapter; if several are flagged, the last one in
     * the list is kept.
     */
    private GetFamilyMemberBO creatorMember;

    /**
     * isCreator decides only whether the menu button is visible.
     */
    public static Intent newIntent(Context context, boolean isCreator) {
        Intent intent = new Intent(context, FamilyMemberListActivity.class);
        intent.putExtra(EXTRA_IS_CREATOR, isCreator);
        return intent;
    }

    /**
     * Posts the home ID and the adapter's selected user ids. On success it leaves selection mode
     * first, which puts the creator back, and then reloads the list from the server.
     */
    private void deleteSelectedMembers() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        DeleteFamilyMemberDTO dto = new DeleteFamilyMemberDTO();
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setHomeID(GlobalState.homeId);
        dto.setUserIdList(adapter.getSelectedIds());
        dto.setInfo("delete family member");
        RequestParams requestParams = dto.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        BaseHttpBO bo = new BaseHttpBO();
                        bo.setInfo("delete family member");
                        bo.resolve(result);
                        if (bo.isSuccess()) {
                            exitDeleteMode();
                            loadMemberList();
                        } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                            // 2 makes onLoginSuccess send the deletion again, reading the
                            // adapter's selected ids afresh at that point.
                            authErrorType = 2;
                            autoLogin();
                        } else {
                            showToast(FamilyMemberListActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        LogUtils.logError("httpUtils", "delete family member" + " error: " + ex.getMessage());
                        showToast(FamilyMemberListActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        dismissLoading();
                    }
                }
        );
    }

    /**
     * The title starts at a count of 0, and the delete button stays disabled until
     * onSelectionChanged reports a count above 0.
     */
    private void enterDeleteMode() {
        titleView.setText(getString(R.string.family_delete_member_count, 0));
        deleteButton.setEnabled(false);
        backButton.setVisibility(View.GONE);
        settingButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        // The creator cannot be deleted, so hide it while selecting
        if (creatorMember != null) {
            memberList.remove(creatorMember);
        }

        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores the normal toolbar and puts the creator back at index 0, the place setupAdapter
     * gave it.
     */
    private void exitDeleteMode() {
        titleView.setText(getString(R.string.family_member));
        backButton.setVisibility(View.VISIBLE);
        settingButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        if (creatorMember != null) {
            memberList.add(0, creatorMember);
        }

        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each successful reply replaces memberList and builds a fresh adapter through setupAdapter,
     * so any earlier selection is dropped.
     */
    private void loadMemberList() {
        showLoadingDefault(getString(R.string.loading_common_waiting));

        BaseFamilyDTO dto = new BaseFamilyDTO();
        dto.setUri(GlobalState.platformUrl + "/app/home/getHomeUserList");
        dto.setSessionId(SharedPrefsUtils.getSessionId(this));
        dto.setHomeID(GlobalState.homeId);
        dto.setInfo("get family member list");
        RequestParams requestParams = dto.toRequestParams();

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        GetFamilyMemberListBO bo = new GetFamilyMemberListBO();
                        bo.setInfo("get family member list");
                        bo.resolve(result);
                        if (bo.isSuccess()) {
                            memberList = bo.getFamilyMemberList();
                            setupAdapter();
                        } else if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                            // 1 makes onLoginSuccess reload the list.
                            authErrorType = 1;
                            autoLogin();
                        } else {
                            showToast(FamilyMemberListActivity.this, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        LogUtils.logError("httpUtils", "get family member list" + " error: " + ex.getMessage());
                        showToast(FamilyMemberListActivity.this, ErrorMessages.getHttpErrorMessage("network.error"));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        dismissLoading();
                    }
                }
        );
    }

    /**
     * Handles the member menu buttons. Every branch ends with menuDialog.dismissAllowingStateLoss().
     */
    private void onMenuAction(View view) {
        int id = view.getId();
        // With no list loaded there is no member count to check, so the menu only closes.
        if (memberList == null) {
            menuDialog.dismissAllowingStateLoss();
            return;
        }
        if (R.id.btn_add_member == id) {
            // Example: 9 members open the QR screen; 10 members show the limit toast instead.
            if (memberList.size() < 10) {
                startActivity(new Intent(this, FamilyQRCodeActivity.class));
            } else {
                showToastNoDup(this, getString(R.string.toast_warning_member_max_to_10));
            }
            menuDialog.dismissAllowingStateLoss();
        } else if (R.id.btn_delete_member == id) {
            // A single member leaves nothing to select, so selection mode is not entered.
            if (memberList.size() == 1) {
                showToast(this, getString(R.string.toast_failure_no_member_to_delete));
            } else {
                enterDeleteMode();
            }
            menuDialog.dismissAllowingStateLoss();
        } else if (com.luck.picture.lib.R.id.btn_cancel == id) {
            menuDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * No second menu is opened while isAdded() holds for the existing one.
     */
    private void showMemberMenu(View view) {
        if (menuDialog != null && menuDialog.isAdded()) {
            return;
        }

        // A fresh dialog is built each time and wired to onMenuAction.
        menuDialog = new FamilyMemberDialogFragment();
        menuDialog.setClickListener(v -> onMenuAction(v));
        menuDialog.show(getSupportFragmentManager(), FamilyMemberDialogFragment.TAG);
    }

    private void onDeleteClick(View view) {
        showDeleteConfirmDialog();
    }

    private void onCancelClick(View view) {
        exitDeleteMode();
    }

    /**
     * Confirm starts the delete request. Both buttons then call dismiss() on the dialog.
     */
    private void onDeleteDialogButton(ConfirmDialog dialog, int which) {
        switch (which) {
            case R.id.dialog_confirm:
                // The request is sent before the dialog closes, while the selection is still held
                // by the adapter.
                deleteSelectedMembers();
                dialog.dismiss();
                break;

            case R.id.dialog_cancel:
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * count is the number now selected; for example, 2 enables the delete button and puts 2 in the
     * title, and 0 disables the button again.
     */
    private void onSelectionChanged(View view, int position, int count) {
        deleteButton.setEnabled(count > 0);
        titleView.setText(getString(R.string.family_delete_member_count, count));
    }

    /**
     * The pressed button's id and the dialog are routed to onDeleteDialogButton.
     */
    private void showDeleteConfirmDialog() {
        showFourTextDialog(getString(R.string.family_delete_member),
                getString(R.string.dialog_content_family_delete_member),
                getString(R.string.sure), getString(R.string.cancel),
                (dialog, which) -> onDeleteDialogButton(dialog, which));
    }

    private void setupAdapter() {
        // Scans the whole list to find the creator before reordering it.
        for (GetFamilyMemberBO bo : memberList) {
            if (bo.isCreator()) {
                creatorMember = bo;
            }
        }
        // Keep the creator at the top of the list
        if (creatorMember != null) {
            memberList.remove(creatorMember);
            memberList.add(0, creatorMember);
        }

        // A new adapter is made on every load; the selection listener is attached after it is set
        // on the RecyclerView.
        adapter = new FamilyMemberAdapter(this, memberList);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener((view, position, count) -> onSelectionChanged(view, position, count));
    }

    @Override
    public void onFamilyDismissed() {
        super.onFamilyDismissed();
        finish();
    }

    /**
     * authErrorType was set by the failing callback: 1 reloads the list, 2 resends the deletion,
     * and any other value does nothing.
     */
    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Retry the request that failed because the session had expired
        switch (authErrorType) {
            case 1:
                loadMemberList();
                break;

            case 2:
                deleteSelectedMembers();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRemoteLoggedOut() {
        super.onRemoteLoggedOut();
        finish();
    }

    /**
     * Sets up the list, toolbar and buttons, then loads the members once here rather than on every
     * resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_list);

        setupToolbar(getString(R.string.family_member));

        recyclerView = findViewById(R.id.rv_member);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        titleView = findViewById(com.luck.picture.lib.R.id.tv_title);
        backButton = findViewById(R.id.ib_back);

        settingButton = findViewById(R.id.ib_setting);
        boolean isCreator = getIntent().getBooleanExtra(EXTRA_IS_CREATOR, false);
        // Only a true isCreator extra shows the menu button, so other users never reach add or
        // delete.
        if (isCreator) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }
        settingButton.setOnClickListener(v -> showMemberMenu(v));

        deleteButton = findViewById(R.id.btn_delete);
        // Stays disabled until at least one member is selected.
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(v -> onDeleteClick(v));

        cancelButton = findViewById(com.luck.picture.lib.R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        loadMemberList();
    }
}
