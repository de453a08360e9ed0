/*
 * Runs a feedback screen where the user types a suggestion of at most 200 characters and a
 * contact, attaches up to 9 images or videos from the camera or gallery, and can optionally
 * include a device log archive. Submitting validates the input and starts a network bring-up; the
 * onResult callback then calls submitFeedback, which hands the file paths to FileUploader through
 * a single-thread executor, and the uploader's onSubmitFeedback callback posts the form with
 * xUtils. Ticking the log box starts a different bring-up, whose onSuccess callback downloads AVM,
 * yyy history or device logs into app storage. A submit made after that download can then find
 * those files and attach them. The callbacks share state through fields: selectedMedia, the stored
 * text and contact, logType from the launching intent, and one downloadOutput stream that every
 * download callback writes to.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calverel.library.DeviceClient;
import com.calverel.library.model.bean.BaseResponseBO;
import com.calverel.library.model.bean.GetCalibrationCapabilitiesBO;
import com.calverel.library.model.bean.GetStorageCapabilitiesBO;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.adapter.MediaGridAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ImagePickerDialogFragment;
import com.hikvision.automobile.fragment.UploadHintDialogFragment;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.fragment.DownloadProgressDialogFragment;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.utils.PhotoUtil;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.ChargeStrings;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.NetworkUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.CompressTask;
import com.hikvision.automobile.utils.FileUploader;
import com.hikvision.automobile.utils.GlideImageEngine;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;
import com.hikvision.playerlibrary.FileDownloadThread;
import com.luck.picture.lib.PicturePreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import app.api.SystemCommands;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import app.config.AppConfig;
import app.config.GlobalState;

import net.ResultCallback;

import callback.PermissionCallback;
import upload.SubmitListener;
import upload.UploadCallback;

/**
 * Every button click arrives in onClick, including buttons inside the picker, network-choice and
 * progress dialogs. The PermissionCallback and SubmitListener methods receive the network, upload
 * and download results that move a submission forward.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, PermissionCallback, SubmitListener {

    private static final String TAG24 = FeedbackActivity.class.getSimpleName();

    /**
     * The same cap goes to the grid adapter and to the gallery picker's maxSelectNum, so the grid
     * never has to hold more items than the picker allows.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * This limit is enforced by the LengthFilter in initViews and also drives the
     * remaining-characters counter below the suggestion box.
     */
    private static final int MAX_CONTENT_LENGTH = 200;

    /**
     * The value saved in pendingPermissionType records which action onStorageGranted should run,
     * because both the camera and gallery paths end with the same storage permission request.
     */
    private static final int PERMISSION_CAMERA = 1;
    private static final int PERMISSION_GALLERY = 2;

    /**
     * Types 1 and 2 both select the AVM log path and lock the log checkbox on. Only type 1 also
     * sends a query command in onDestroy.
     */
    private static final int LOG_TYPE_AVM_1 = 1;
    private static final int LOG_TYPE_AVM_2 = 2;
    /**
     * The launching intent carries the log type under this key; newIntent writes it and
     * initLogOptions reads it.
     */
    private static final String LOG_TYPE_EXTRA_KEY = "param_log_type";

    /**
     * These names resolve under the app file path. avm.zip and yyy.zip match the archive names
     * written by downloadAvmLogs and downloadYyyLogs, and log.bin is the target of
     * downloadDeviceLog.
     */
    private static final String AVM_ZIP_FILE_NAME = "avm.zip";
    private static final String DEVICE_LOG_FILE_NAME = "log.bin";
    private static final String CALVEREL_ZIP_FILE_NAME = "yyy.zip";

    /**
     * These are activity request codes, kept apart from the permission type values even though two
     * of them share the same numbers.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int REQUEST_PREVIEW = 2;
    /**
     * Preview and gallery results both go to onGalleryResult, so each one replaces the whole
     * selection.
     */
    private static final int REQUEST_CODE_GALLERY2 = 188;

    private EditText contactEdit;
    private EditText suggestionEdit;
    private TextView suggestionHintView;
    private Button submitButton;
    private CheckBox uploadLogCheckBox;
    /**
     * This is set just before the camera intent starts and read back in onCameraResult. It is null
     * when takePhoto could not get an existing file.
     */
    private File cameraImageFile;
    /**
     * The list stays in step with mediaAdapter: each add or delete touches both, index for index.
     * The same list instance is passed to the picker as the preselection.
     */
    private final List<LocalMedia> selectedMedia = new ArrayList<>();
    private MediaGridAdapter mediaAdapter;
    private int pendingPermissionType;
    /**
     * The executor is created lazily in uploadFiles and shut down in onDestroy.
     */
    private ExecutorService uploadExecutor;
    private UploadHintDialogFragment networkChoiceDialog;
    /**
     * These fields keep the text across the asynchronous network bring-up and the retry dialog,
     * since onResult and onRetryDialogClick take no text of their own.
     */
    private String feedbackText;
    private String contactNumber;
    /**
     * checkAndUpload recomputes this on every submit. It decides whether onUploadProgress shows a
     * progress dialog.
     */
    private boolean hasVideo;
    /**
     * This single stream is opened in each downloader's onFileSize and closed in
     * closeDownloadOutput; all download callbacks in this class read and replace this one field.
     */
    private FileOutputStream downloadOutput = null;
    private DownloadProgressDialogFragment downloadProgressDialog;
    /**
     * This is true only when initLogOptions found that the device supports exporting logs. It
     * gates the download that starts when the box is checked.
     */
    private boolean canUploadLog;
    /**
     * This is 0 when the intent carries no extra. The value 99 changes which device codes
     * postFeedback sends.
     */
    private int logType;

    /**
     * The returned intent starts this activity with the log type that initLogOptions later reads.
     */
    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(LOG_TYPE_EXTRA_KEY, type);
        return intent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_submit == id) {
            // The raw text is stored in fields as well as passed on, so later asynchronous steps
            // can reuse it.
            feedbackText = suggestionEdit.getText().toString();
            contactNumber = contactEdit.getText().toString();
            checkAndUpload(feedbackText, contactNumber);
        } else if (R.id.btn_picker_camera == id) {
            // The camera path asks for camera permission first. onCameraGranted then sets
            // pendingPermissionType and asks for storage, which is why this branch does not set
            // the type itself.
            requestCameraPermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_feedback_album), "permission_camera_feedback");
            dismissPickerDialog();
        } else if (R.id.btn_picker_gallery == id) {
            // The gallery path needs only storage permission, so the pending type is set before
            // that request.
            pendingPermissionType = PERMISSION_GALLERY;
            requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_feedback_album), "permission_storage_feedback_album");
            dismissPickerDialog();
        } else if (R.id.btn_picker_cancel == id) {
            dismissPickerDialog();
        } else if (R.id.btn_upload_wifi == id) {
            if (networkChoiceDialog != null && networkChoiceDialog.isAdded()) {
                networkChoiceDialog.dismissAllowingStateLoss();
            }
            // The Wi-Fi choice only opens system settings; no upload starts here, so the user must
            // submit again after connecting.
            GlobalState.isLaneWarningOn = true;
            openWifiSettings();
        } else if (R.id.btn_upload_4g == id) {
            if (networkChoiceDialog != null && networkChoiceDialog.isAdded()) {
                networkChoiceDialog.dismissAllowingStateLoss();
            }
            // Choosing the mobile network starts the bring-up with this activity as listener; the
            // onResult callback then runs submitFeedback with the stored fields.
            NetworkUtils.bringUpCellularNetwork(FeedbackActivity.this, this);
        } else if (R.id.tv_download_cancel == id) {
            dismissLoading();
            // Cancel stops the uploader's work and closes both the loading view and the progress
            // dialog, mirroring onUploadCancelled.
            FileUploader.getInstance().cancelUploads();
            if (downloadProgressDialog != null && downloadProgressDialog.isAdded()) {
                downloadProgressDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The toolbar title depends on whether the phone is on the device's Wi-Fi with an RTSP
        // connection. The same test also decides log support in initLogOptions.
        if (NetworkUtils.isDeviceWifiConnected(this) && DeviceClient.getInstance().isRtspConnected()) {
            setupToolbar(getResources().getString(R.string.upload_log));
        } else {
            setupToolbar(getResources().getString(R.string.opinion_feedback));
        }
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // The button stays disabled until updateSubmitButton sees both text fields non-empty.
        submitButton.setEnabled(false);
        initViews();
        initImageGrid();
        // initUploadCheckBox must run before initLogOptions. That method uses uploadLogCheckBox,
        // and its setChecked(true) relies on the listener already being attached.
        initUploadCheckBox();
        initLogOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing, so the earlier selection is kept.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                onCameraResult();
                break;
            case REQUEST_PREVIEW:
            case REQUEST_CODE_GALLERY2:
                onGalleryResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCameraGranted() {
        super.onCameraGranted();
        // Storage is requested only after camera permission is granted, so taking a photo needs
        // both grants in sequence.
        pendingPermissionType = PERMISSION_CAMERA;
        requestStoragePermissionWithCheck(getString(R.string.dialog_content_permission_request_storage_feedback_album), "permission_storage_feedback_album");
    }

    @Override
    protected void onCameraDenied() {
        super.onCameraDenied();
    }

    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        // The pending type chooses between launching the camera and opening the picker. Any other
        // value does nothing.
        if (PERMISSION_CAMERA == pendingPermissionType) {
            cameraImageFile = takePhoto();
        } else if (PERMISSION_GALLERY == pendingPermissionType) {
            openGalleryPicker();
        }
    }

    @Override
    protected void onStorageDenied() {
        super.onStorageDenied();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ExecutorService.shutdown lets an already queued CompressTask finish but accepts no new
        // tasks; uploadFiles creates a fresh executor when it finds this one shut down.
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
        }
        // For log type 1 only, an upload-result query is sent on exit, with callbacks that ignore
        // the response.
        if (LOG_TYPE_AVM_1 == logType) {
            SystemCommands.queryUploadLogResult(new ResultCallback<BaseResponseBO>() {
                @Override
                public void onSuccess(BaseResponseBO result) {
                }

                @Override
                public void onFailure(BaseResponseBO result) {
                }
            });
        }
    }

    /**
     * A camera shot is appended to the current selection. Gallery results, by contrast, replace
     * the selection.
     */
    private void onCameraResult() {
        if (cameraImageFile != null) {
            String imagePath = cameraImageFile.getAbsolutePath();
            LocalMedia media = new LocalMedia();
            media.setPath(imagePath);
            media.setChooseModel(PictureMimeType.ofImage());
            selectedMedia.add(media);
            notifyMediaAdded(media);
        }
    }

    private void onGalleryResult(Intent data) {
        // A null result intent leaves the selection untouched and only shows a failure toast.
        if (null == data) {
            showToast(this, getString(R.string.toast_feedback_image_picker_failure));
            return;
        }
        if (mediaAdapter != null) {
            // The adapter and the list are both cleared and then rebuilt from the picker's full
            // result. Because openGalleryPicker passes selectedMedia as the preselection, earlier
            // picks reappear in that result.
            mediaAdapter.clear();
        }
        List<LocalMedia> selectedResults = PictureSelector.obtainMultipleResult(data);
        selectedMedia.clear();
        for (LocalMedia media : selectedResults) {
            String imagePath = media.getPath();
            LogUtils.logInfo(TAG24, "path = " + imagePath);
            // Entries with an empty path are dropped. For example, a result of 3 items where one
            // path is empty leaves 2 in both the list and the grid.
            if (!TextUtils.isEmpty(imagePath)) {
                selectedMedia.add(media);
                notifyMediaAdded(media);
            }
        }
    }

    private void notifyMediaAdded(LocalMedia media) {
        if (mediaAdapter != null) {
            mediaAdapter.addMedia(media);
        }
    }

    /**
     * Submission stops early for an invalid contact or for any video over 100 MB. Otherwise it
     * picks a route: go straight to the cellular bring-up, or ask the user for a network when
     * videos would go over a non-Wi-Fi link.
     */
    private void checkAndUpload(String feedbackText, String feedbackPhone) {
        if (!ChargeStrings.isValidContact(feedbackPhone)) {
            showToastNoDup(getBaseContext(), getString(R.string.toast_warning_input_correct_contact));
            return;
        }

        boolean hasSampleVideo = false;
        hasVideo = false;
        for (int i = 0; i < selectedMedia.size(); i++) {
            String filePath = selectedMedia.get(i).getPath();
            int fileType = MediaFileUtils.getFileType(filePath);
            // A file type of 3 marks an entry as video. Only those entries count toward hasVideo
            // and the size limit.
            if (3 == fileType) {
                hasVideo = true;
                File videoFile = new File(filePath);
                // The limit is 100 * 1024 * 1024 = 104857600 bytes. A 150 MB video stops the
                // submit, while one of exactly 104857600 bytes passes. File.length returns 0 for a
                // missing file, so a missing file also passes.
                if (videoFile.length() > 100 * 1024 * 1024) {
                    hasSampleVideo = true;
                    break;
                }
            }
        }
        if (hasSampleVideo) {
            showToastNoDup(this, getString(R.string.toast_warning_feedback_upload_more_than_100m));
            return;
        }
        // Without videos, upload size is small enough that the network check is skipped and the
        // cellular bring-up starts at once.
        if (!hasVideo) {
            LogUtils.logInfo("feedback", "upload no video");
            // These values are stored because onResult later submits them from the
            // fields, not from these parameters.
            this.feedbackText = feedbackText;
            contactNumber = feedbackPhone;
            NetworkUtils.bringUpCellularNetwork(FeedbackActivity.this, this);
            return;
        }
        // This is true only when isWifiConnected holds and isDeviceWifiConnected does not. For
        // example, while the phone is joined to the device's own Wi-Fi, the result is false and
        // the choice dialog appears.
        boolean isWiFiNetwork = NetworkUtils.isWifiConnected(this) && !NetworkUtils.isDeviceWifiConnected(this);
        LogUtils.logInfo("feedback", "upload isWiFiNetwork " + isWiFiNetwork);
        if (isWiFiNetwork) {
            LogUtils.logInfo("feedback", "wifi submit");
            this.feedbackText = feedbackText;
            contactNumber = feedbackPhone;
            NetworkUtils.bringUpCellularNetwork(FeedbackActivity.this, this);
        } else {
            LogUtils.logInfo("feedback", "not wifi show");
            // If an earlier dialog instance exists and its isAdded() check holds, no second dialog is
            // created.
            if (networkChoiceDialog != null && networkChoiceDialog.isAdded()) {
                return;
            }
            // The dialog's Wi-Fi and 4G buttons are handled in onClick under btn_upload_wifi and
            // btn_upload_4g.
            networkChoiceDialog = new UploadHintDialogFragment();
            networkChoiceDialog.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Runs the upload task for the given files on a single background thread.
     */
    private void uploadFiles(List<String> files, UploadCallback callback) {
        // An empty or null list does not use the executor. startUpload(null) is called at once on
        // the calling thread.
        if (files == null || files.size() == 0) {
            if (callback != null) {
                callback.startUpload(null);
            }
            return;
        }
        // The check covers two cases: the first upload, and an executor left shut down by
        // onDestroy.
        if (uploadExecutor == null || uploadExecutor.isShutdown()) {
            uploadExecutor = Executors.newFixedThreadPool(1);
        }
        // With one worker thread, a second submit queues behind the first instead of running in
        // parallel.
        uploadExecutor.execute(new CompressTask(files, callback));
    }

    @Override
    public void onSuccess() {
        if (!isActivityAlive()) {
            return;
        }

        if (LOG_TYPE_AVM_1 == logType || LOG_TYPE_AVM_2 == logType) {
            downloadAvmLogs();
        } else {
            if (DeviceClient.getInstance().isNewProtocol()) {
                downloadYyyLogs();
            } else {
                downloadDeviceLog();
            }
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        // Progress is shown only when the submission contains a video; image-only uploads stay
        // under the loading view.
        if (!hasVideo) {
            return;
        }
        // A value of 1 swaps the loading view for a progress dialog whose total is
        // selectedMedia.size(). Each later value updates the title, for example "2 of 3" style
        // counts for three items.
        if (progress == 1) {
            dismissLoading();
            downloadProgressDialog = new DownloadProgressDialogFragment();
            downloadProgressDialog.setArguments(DownloadProgressDialogFragment.newInstance(selectedMedia.size(), 1));
            downloadProgressDialog.showDialog(getSupportFragmentManager());
        } else {
            if (downloadProgressDialog != null && downloadProgressDialog.isAdded()) {
                downloadProgressDialog.updateTitle(progress, selectedMedia.size());
            }
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Byte-level progress only reaches the dialog while it is attached. Updates before value 1
        // or after dismissal are dropped.
        if (downloadProgressDialog != null && downloadProgressDialog.isAdded()) {
            downloadProgressDialog.updateProgress(progress);
        }
    }

    @Override
    public void onUploadFailed() {
        dismissLoading();
        if (downloadProgressDialog != null && downloadProgressDialog.isAdded()) {
            downloadProgressDialog.dismissAllowingStateLoss();
        }
        // The failure dialog offers a retry that runs checkAndUpload again with the stored text
        // and contact.
        showFailureDialog();
    }

    @Override
    public void onUploadCancelled() {
        dismissLoading();
        if (downloadProgressDialog != null && downloadProgressDialog.isAdded()) {
            downloadProgressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResult(int position) {
        // The position argument is ignored. Submission uses the fields saved by onClick or
        // checkAndUpload.
        if (!isActivityAlive()) {
            return;
        }
        submitFeedback(feedbackText, contactNumber);
    }

    @Override
    public void onSubmitFeedback(List<String> imgList, List<String> videoList, String fileName) {
        if (downloadProgressDialog != null && downloadProgressDialog.isAdded()) {
            downloadProgressDialog.dismissAllowingStateLoss();
        }
        // The text is read from the EditTexts again at this point, so edits made while files were
        // uploading go into the posted form.
        postFeedback(suggestionEdit.getText().toString(), contactEdit.getText().toString(), imgList, videoList, fileName);
    }

    private void initViews() {
        contactEdit = (EditText) findViewById(R.id.et_contact);
        suggestionEdit = (EditText) findViewById(R.id.et_suggestion);
        // The LengthFilter truncates typed or pasted input at 200 characters, so the counter below
        // never goes negative.
        suggestionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CONTENT_LENGTH)});
        suggestionHintView = (TextView) findViewById(R.id.tv_suggestion_hint);
        suggestionHintView.setText(getString(R.string.feedback_suggestion_hint_tag, MAX_CONTENT_LENGTH));
        suggestionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows the characters left. For example, after 37 characters it shows
                // 200 - 37 = 163.
                suggestionHintView.setText(getString(R.string.feedback_suggestion_hint_tag, MAX_CONTENT_LENGTH - s.length()));
                updateSubmitButton();
            }
        });

        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });
    }

    private void updateSubmitButton() {
        String suggestion = suggestionEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        // Both fields must be non-empty; whitespace counts as content here, and the real contact
        // check happens in checkAndUpload.
        submitButton.setEnabled(!TextUtils.isEmpty(suggestion) && !TextUtils.isEmpty(contact));
    }

    private void initUploadCheckBox() {
        uploadLogCheckBox = (CheckBox) findViewById(R.id.cb_upload_log);
        uploadLogCheckBox.setOnCheckedChangeListener(this::onUploadLogChanged);
    }

    private void initImageGrid() {
        GridView imageGrid = (GridView) findViewById(R.id.gv_image_upload);
        mediaAdapter = new MediaGridAdapter(this, MAX_IMAGE_COUNT);
        mediaAdapter.setActionListener(new MediaGridAdapter.MediaActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The preview receives a copy as the preview list and the live list as the
                // selection. Its result comes back through REQUEST_PREVIEW and replaces the
                // selection in onGalleryResult.
                List<LocalMedia> selectList = new ArrayList<>(selectedMedia);
                // jump to preview
                PictureSelector.create(FeedbackActivity.this)
                        .openGallery(PictureMimeType.ofAll())
                        .maxSelectNum(MAX_IMAGE_COUNT);

                Bundle bundle = new Bundle();
                bundle.putSerializable("previewSelectList", (Serializable) selectList);
                bundle.putSerializable("selectList", (Serializable) selectedMedia);
                bundle.putBoolean("bottom_preview", true);
                bundle.putInt("position", position);
                bundle.putInt("param_entrance_activity", 1);
                Intent intent = new Intent(FeedbackActivity.this, PicturePreviewActivity.class);
                intent.putExtras(bundle);
                FeedbackActivity.this.startActivityForResult(intent, REQUEST_PREVIEW);
            }

            @Override
            public void onDeleteClick(View view, int position) {
                // Removing the same index from the list and the adapter keeps the two aligned,
                // which onItemClick's position-based preview depends on.
                selectedMedia.remove(position);
                mediaAdapter.removeMedia(position);
            }

            @Override
            public void onAddClick(View view) {
                // The add tile opens the camera/gallery picker dialog; its buttons are handled in
                // onClick.
                showLoadingDialog();
            }
        });
        imageGrid.setAdapter(mediaAdapter);
    }

    private void initLogOptions() {
        // The log row is shown in two cases. With the new protocol it always shows. With the old
        // protocol it shows only on the device's Wi-Fi with RTSP, and only when the cached storage
        // capabilities report an export flag of 1.
        canUploadLog = false;
        if (DeviceClient.getInstance().isNewProtocol()) {
            // canUpload
            ((View) uploadLogCheckBox.getParent()).setVisibility(View.VISIBLE);
            canUploadLog = true;
        } else {
            if (NetworkUtils.isDeviceWifiConnected(this) && DeviceClient.getInstance().isRtspConnected()) {
                GetStorageCapabilitiesBO storageCapabilities = (GetStorageCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "storage_capabilities");
                if (storageCapabilities != null && 1 == storageCapabilities.getExportLogToPhone()) {
                    // canUpload
                    ((View) uploadLogCheckBox.getParent()).setVisibility(View.VISIBLE);
                    canUploadLog = true;
                }
            }
        }

        if (getIntent() != null) {
            // An intent without the extra gives 0, which selects neither AVM type.
            logType = getIntent().getIntExtra(LOG_TYPE_EXTRA_KEY, 0);
        }

        if (LOG_TYPE_AVM_1 == logType || LOG_TYPE_AVM_2 == logType) {
            ((View) uploadLogCheckBox.getParent()).setVisibility(View.VISIBLE);
            // For AVM types the box is forced on and locked. This setChecked call fires
            // onUploadLogChanged, so the download starts right away if canUploadLog is true.
            uploadLogCheckBox.setChecked(true);
            uploadLogCheckBox.setClickable(false);
        }
    }

    private void onUploadLogChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking starts the HTTP bring-up that leads to onSuccess and the download.
        // Unchecking, including the unchecks done by download errors, does nothing.
        if (isChecked && canUploadLog) {
            NetworkUtils.bringUpHttpNetwork(FeedbackActivity.this, this);
        }
    }

    private void onRetryDialogClick(ConfirmDialog dialogFragment, int viewId) {
        switch (viewId) {
            case R.id.dialog_confirm:
                // A retry repeats the full validation and routing from checkAndUpload instead of
                // resuming the failed upload.
                checkAndUpload(feedbackText, contactNumber);
                dialogFragment.dismiss();
                break;
            case R.id.dialog_cancel:
                dialogFragment.dismiss();
                break;
            default:
                break;
        }
    }

    private void showFailureDialog() {
        showFourTextDialog(getString(R.string.dialog_title_feedback_failure),
                getString(R.string.dialog_content_feedback_failure),
                getString(R.string.retry),
                getString(R.string.cancel), this::onRetryDialogClick);
    }

    private void showSuccessDialog() {
        showConfirmDialog(getString(R.string.dialog_title_feedback_success),
                getString(R.string.dialog_content_feedback_success),
                getString(R.string.sure), this::onSuccessDialogClick);
    }

    private void onSuccessDialogClick(ConfirmDialog dialogFragment, int viewId) {
        if (viewId == R.id.dialog_confirm) {
            dialogFragment.dismiss();
            // Confirming success closes the screen. Any other view id leaves the dialog open.
            finish();
        }
    }

    private void showLoadingDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // An existing fragment under the picker tag is reused, so repeated taps do not build new
        // picker instances.
        DialogFragment pickerDialogF = (DialogFragment) fragmentManager.findFragmentByTag(ImagePickerDialogFragment.TAG);
        if (pickerDialogF == null) {
            pickerDialogF = new ImagePickerDialogFragment();
        }

        pickerDialogF.show(fragmentManager, ImagePickerDialogFragment.TAG);
    }

    /**
     * The POST goes to the API host plus /app/others/feedback with text, contact and the optional
     * lists. Lists are sent as JSON array strings, and empty or null lists, and an empty file
     * name, are left out of the body.
     */
    private void postFeedback(String feedback, String contactNumber, List<String> imgList, List<String> videoList, String zipFileName) {
        PageLauncher.openLink(this, "feedback", contactNumber);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(AppConfig.getApiHost());
        urlBuilder.append("/app/others/feedback");
        RequestParams params = new RequestParams(urlBuilder.toString());
        params.addBodyParameter("feedbackmsg", feedback);
        params.addBodyParameter("phonenum", contactNumber);
        if (imgList != null && imgList.size() > 0) {
            String imgString = MediaFileUtils.toJsonArrayString(imgList);
            params.addBodyParameter("imgList", imgString);
        }
        if (videoList != null && videoList.size() > 0) {
            String imgString = MediaFileUtils.toJsonArrayString(videoList);
            params.addBodyParameter("videoList", imgString);
        }
        if (!TextUtils.isEmpty(zipFileName)) {
            params.addBodyParameter("fileName", zipFileName);
        }
        // For any logType other than 99, deviceCodes holds the single current deviceSerial. For
        // 99 it holds the serial numbers of all stored devices, ordered by "last" descending. A
        // database error or no rows leaves the field out.
        if (logType != 99) {
            List<String> deviceCodes = new ArrayList<>();
            deviceCodes.add(GlobalState.deviceSerial);
            String imgString = MediaFileUtils.toJsonArrayString(deviceCodes);
            params.addBodyParameter("deviceCodes", imgString);
        } else {
            DbManager db = DbHelper.getDb();
            List<DeviceInfoDBModel> items = null;
            if (db != null) {
                try {
                    items = db.selector(DeviceInfoDBModel.class).orderBy("last", true).findAll();
                } catch (DbException e) {
                    LogUtils.logError("dbUtils", e.getMessage());
                }
            }
            if (items != null && items.size() > 0) {
                List<String> deviceCodes = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    deviceCodes.add(items.get(i).getSerialNum());
                }
                String imgString = MediaFileUtils.toJsonArrayString(deviceCodes);
                params.addBodyParameter("deviceCodes", imgString);
            }
        }
        LogUtils.logInfo("httpUtils", GlobalState.platformUrl + "/app/others/feedback");
        try {
            // Serializing the params is only for logging, so any exception here is caught and the
            // request is still sent.
            LogUtils.logInfo("httpUtils", params.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!isActivityAlive()) {
                    return;
                }
                LogUtils.logInfo("httpUtils", "result: " + result);
                dismissLoading();
                // An empty response body counts as failure, as does any body that BaseHttpBO does
                // not resolve as success.
                if (TextUtils.isEmpty(result)) {
                    showFailureDialog();
                    return;
                }
                BaseHttpBO bo = new BaseHttpBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    showSuccessDialog();
                } else {
                    showFailureDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isActivityAlive()) {
                    return;
                }
                dismissLoading();
                LogUtils.logError("httpUtils", ex.getMessage());
                showFailureDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void submitFeedback(String suggestion, String contact) {
        // A 60000 ms timeout (60 seconds) is passed for the submit loading view, together with the
        // failure toast text.
        showLoadingForWifi(getString(R.string.loading_feedback_submit), 60000, false, getString(R.string.toast_failure_feedback_submit));
        if (selectedMedia.size() > 0) {
            List<String> fileList = new ArrayList<>();
            for (LocalMedia media : selectedMedia) {
                fileList.add(media.getPath());
            }
            // The log archive is attached only while the box is checked; downloads started earlier
            // must have finished for the file to exist.
            if (uploadLogCheckBox.isChecked()) {
                String zipPath;
                // The archive choice follows the download source. For example, with logType 0, the
                // new protocol and 2 history keys, yyy.zip is chosen; with no history keys,
                // log.bin is used instead.
                if (LOG_TYPE_AVM_1 == logType || LOG_TYPE_AVM_2 == logType) {
                    zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, AVM_ZIP_FILE_NAME);
                } else if (DeviceClient.getInstance().isNewProtocol()) {
                    if (GlobalState.historyKeys != null && GlobalState.historyKeys.size() > 0) {
                        zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, CALVEREL_ZIP_FILE_NAME);
                    } else {
                        zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, DEVICE_LOG_FILE_NAME);
                    }
                } else {
                    zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, DEVICE_LOG_FILE_NAME);
                }
                // When the Documents/log folder already holds files, the chosen log is copied into
                // it and the whole folder is zipped into log.zip, which then replaces zipPath.
                File documentDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
                if (documentDir.isDirectory()) {
                    File[] files = documentDir.listFiles();
                    if (files != null && files.length > 0) {
                        // The copy keeps only the name after the last slash. For example,
                        // ".../yyy.zip" becomes "log/yyy.zip" in the Documents folder.
                        File dstFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log" + File.separator + zipPath.substring(zipPath.lastIndexOf("/") + 1));
                        MediaFileUtils.copyFile(new File(zipPath), dstFile);
                        zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, "log.zip");
                        MediaFileUtils.zipDirectory(documentDir, new File(zipPath));
                    }
                }
                // A missing archive is skipped without an error, so a failed log download still
                // lets the text and media be posted.
                if (MediaFileUtils.fileExists(zipPath)) {
                    fileList.add(zipPath);
                }
            }
            if (fileList.size() > 0) {
                FileUploader fileUploader = FileUploader.getInstance();
                // The uploader reports progress, failure and completion back to this activity,
                // while also acting as the UploadCallback for the compress task.
                fileUploader.setCallback(FeedbackActivity.this);
                uploadFiles(fileList, fileUploader);
            } else {
                postFeedback(suggestion, contact, null, null, null);
            }
        } else {
            // Without media, the same log selection runs, and the form is posted directly when
            // there is no log to upload.
            if (uploadLogCheckBox.isChecked()) {
                List<String> fileList = new ArrayList<>();

                String zipPath;
                if (LOG_TYPE_AVM_1 == logType || LOG_TYPE_AVM_2 == logType) {
                    zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, AVM_ZIP_FILE_NAME);
                } else {
                    if (DeviceClient.getInstance().isNewProtocol()) {
                        if (GlobalState.historyKeys != null && GlobalState.historyKeys.size() > 0) {
                            zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, CALVEREL_ZIP_FILE_NAME);
                        } else {
                            zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, DEVICE_LOG_FILE_NAME);
                        }
                    } else {
                        zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, DEVICE_LOG_FILE_NAME);
                    }
                }
                File documentDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
                if (documentDir.isDirectory()) {
                    File[] files = documentDir.listFiles();
                    if (files != null && files.length > 0) {
                        File dstFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log" + File.separator + zipPath.substring(zipPath.lastIndexOf("/") + 1));
                        MediaFileUtils.copyFile(new File(zipPath), dstFile);
                        zipPath = MediaFileUtils.getAppFilePath(FeedbackActivity.this, "log.zip");
                        MediaFileUtils.zipDirectory(documentDir, new File(zipPath));
                    }
                }
                if (MediaFileUtils.fileExists(zipPath)) {
                    fileList.add(zipPath);
                }

                if (fileList.size() > 0) {
                    FileUploader fileUploader = FileUploader.getInstance();
                    fileUploader.setCallback(FeedbackActivity.this);
                    uploadFiles(fileList, fileUploader);
                } else {
                    postFeedback(suggestion, contact, null, null, null);
                }
            } else {
                postFeedback(suggestion, contact, null, null, null);
            }
        }
    }

    private File takePhoto() {
        // The file name comes from the current time in milliseconds, for example
        // "1700000000000.jpg".
        String filename = System.currentTimeMillis() + ".jpg";
        File photo = PhotoUtil.getDcimFile(filename);

        // The camera launches only when getDcimFile returns a file that already exists. Otherwise
        // null is returned and no activity starts.
        if (photo != null && photo.exists()) {
            Intent cameraIntent = PhotoUtil.buildCameraIntent(this, photo);
            startActivityForResult(cameraIntent, PHOTO_REQUEST_CAMERA);
            return photo;
        }
        return null;
    }

    private void openGalleryPicker() {
        // The picker preselects selectedMedia and allows up to 9 images or videos, with camera,
        // GIFs and audio preview turned off.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .imageEngine(GlideImageEngine.getInstance())
                .maxSelectNum(MAX_IMAGE_COUNT)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .isGif(false)
                .selectionMedia(selectedMedia)
                .forResult(REQUEST_CODE_GALLERY2);
    }

    private void dismissPickerDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment pickerDialogF = (DialogFragment) fragmentManager.findFragmentByTag(ImagePickerDialogFragment.TAG);
        // Dismissal uses the state-loss variant, so it also works when called after the activity
        // state is saved.
        if (pickerDialogF != null && pickerDialogF.isAdded()) {
            pickerDialogF.dismissAllowingStateLoss();
        }
    }

    private void downloadAvmLogs() {
        // AVM file descriptions come from the cached calibration capabilities. If that cache is
        // missing or lists no files, the activity closes.
        GetCalibrationCapabilitiesBO calibrationCapabilities = (GetCalibrationCapabilitiesBO) SharedPrefsUtils.getObjectFromFile(this, FirmwareUtil.getInstance(this).getModelLanguageKey(), "calibration_capabilities");
        if (calibrationCapabilities == null) {
            LogUtils.logError(TAG24, "calibrationCapabilities == null");
            finish();
            return;
        }
        List<GetCalibrationCapabilitiesBO.LogFile> logFileList = calibrationCapabilities.getLogFileList();
        if (logFileList != null && logFileList.size() > 0) {
            // The download loading view uses a 30000 ms timeout (30 seconds). It is dismissed by
            // the last file's onFinished or by any error.
            showLoadingForWifi(getString(R.string.loading_avm_data_download), 30000, false, getString(R.string.toast_failure_avm_data_download_failed));
            for (int i = 0; i < logFileList.size(); i++) {
                // Each file is saved under avm/ by its own name. The avm folder is zipped into
                // avm.zip later.
                String savePath = MediaFileUtils.getAppFilePath(this, "avm" + File.separator + logFileList.get(i).getName());
                // A file type of 1 selects the streaming downloader. Other types use
                // FileDownloadThread; both run on the application's shared executor.
                if (logFileList.get(i).getFileType() == 1) {
                    // A copy of the loop index is taken so the callbacks can compare their own
                    // position with the last index.
                    int finalI = i;
                    FileStreamDownloader fileStreamDownloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
                        @Override
                        public void onError(int errorCode) {
                            // Any file's error closes the shared stream and ends the activity, so
                            // the remaining downloads no longer update this screen.
                            closeDownloadOutput();
                            dismissLoading();
                            showToast(FeedbackActivity.this, getString(R.string.toast_failure_avm_data_download_failed));
                            finish();
                        }

                        @Override
                        public void onFileSize(long size) {
                            // The target file is prepared and the shared stream opened only once
                            // the size arrives; onData drops bytes while the stream is null.
                            MediaFileUtils.prepareFile(savePath);
                            try {
                                downloadOutput = new FileOutputStream(savePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onData(byte[] bytes) {
                            if (downloadOutput != null) {
                                try {
                                    downloadOutput.write(bytes);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFinished() {
                            closeDownloadOutput();
                            // Only the callback for the last list index zips the avm folder into
                            // avm.zip, which submitFeedback then picks as the AVM archive.
                            if (finalI == logFileList.size() - 1) {
                                dismissLoading();
                                showToastReplaced(FeedbackActivity.this, getString(R.string.toast_success_avm_data_download_success));
                                File avmUnzipFolder = new File(MediaFileUtils.getAppFilePath(FeedbackActivity.this, "avm"));
                                MediaFileUtils.zipDirectory(avmUnzipFolder, new File(MediaFileUtils.getAppFilePath(FeedbackActivity.this, "avm.zip")));
                            }
                        }
                    }, logFileList.get(finalI).getFilePath());
                    MyApplication.getInstance().getExecutor().execute(fileStreamDownloader);
                } else {
                    int finalI = i;
                    FileDownloadThread downloadThread = new FileDownloadThread(new FileDownloadThread.Listener() {
                        @Override
                        public void onError(int errorCode) {
                            closeDownloadOutput();
                            dismissLoading();
                            showToast(FeedbackActivity.this, getString(R.string.toast_failure_avm_data_download_failed));
                            finish();
                        }

                        @Override
                        public void onFileSize(long size) {
                            MediaFileUtils.prepareFile(savePath);
                            try {
                                downloadOutput = new FileOutputStream(savePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onData(byte[] bytes) {
                            if (downloadOutput != null) {
                                try {
                                    downloadOutput.write(bytes);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFinished() {
                            closeDownloadOutput();
                            if (finalI == logFileList.size() - 1) {
                                dismissLoading();
                                showToastReplaced(FeedbackActivity.this, getString(R.string.toast_success_avm_data_download_success));
                                File avmUnzipFolder = new File(MediaFileUtils.getAppFilePath(FeedbackActivity.this, "avm"));
                                MediaFileUtils.zipDirectory(avmUnzipFolder, new File(MediaFileUtils.getAppFilePath(FeedbackActivity.this, "avm.zip")));
                            }
                        }
                    }, logFileList.get(finalI).getFilePath());
                    MyApplication.getInstance().getExecutor().execute(downloadThread);
                }
            }
        } else {
            LogUtils.logError(TAG24, "logFileList == null");
            finish();
        }
    }

    private void downloadDeviceLog() {
        // Any previous log.bin is deleted first, so a failed download cannot leave an older file
        // for submitFeedback to attach.
        String savePath = getDeviceLogSavePath();
        MediaFileUtils.deleteLocalFile(savePath);
        FileDownloadThread thread = new FileDownloadThread(new FileDownloadThread.Listener() {

            @Override
            public void onFileSize(long size) {
                // The loading view appears only after the device reports a size. A download that
                // fails before that shows no loading view, only the error toast.
                showLoadingForWifi(getString(R.string.loading_device_log_download), 30000, false, getString(R.string.toast_failure_device_log_download_failed));
                MediaFileUtils.prepareFile(savePath);
                try {
                    downloadOutput = new FileOutputStream(savePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode) {
                dismissLoading();
                showToast(FeedbackActivity.this, getString(R.string.toast_failure_device_log_download_failed));
                // A failure unticks the box, so a later submit does not look for the log.
                uploadLogCheckBox.setChecked(false);
                closeDownloadOutput();
            }

            @Override
            public void onData(byte[] bytes) {
                if (downloadOutput != null) {
                    try {
                        downloadOutput.write(bytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                closeDownloadOutput();
                dismissLoading();
                showToastReplaced(FeedbackActivity.this, getString(R.string.toast_success_device_log_download_success));
            }
        }, "log", DeviceClient.getInstance().isNewProtocol());
        thread.start();
    }

    private void downloadYyyLogs() {
        // The yyy folder is cleared first so that only files from the current history keys end up
        // in yyy.zip.
        showLoadingForWifi(getString(R.string.loading_device_log_download), 30000, false, getString(R.string.toast_failure_device_log_download_failed));
        if (GlobalState.historyKeys != null && GlobalState.historyKeys.size() > 0) {
            MediaFileUtils.deleteRecursively(MediaFileUtils.getAppFilePath(this, "yyy" + File.separator));
            for (int i = 0; i < GlobalState.historyKeys.size(); i++) {
                String historyKey = GlobalState.historyKeys.get(i);
                // Each history key is saved under yyy/ by the file name taken from its path.
                String downloadFileName = MediaFileUtils.getFileNameFromPath(historyKey);
                String savePath = MediaFileUtils.getAppFilePath(this, "yyy" + File.separator + downloadFileName);
                MediaFileUtils.deleteLocalFile(savePath);
                int finalI = i;
                FileDownloadThread thread = new FileDownloadThread(new FileDownloadThread.Listener() {

                    @Override
                    public void onFileSize(long size) {
                        MediaFileUtils.prepareFile(savePath);
                        try {
                            downloadOutput = new FileOutputStream(savePath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        dismissLoading();
                        showToast(FeedbackActivity.this, getString(R.string.toast_failure_device_log_download_failed));
                        uploadLogCheckBox.setChecked(false);
                        closeDownloadOutput();
                    }

                    @Override
                    public void onData(byte[] bytes) {
                        if (downloadOutput != null) {
                            try {
                                downloadOutput.write(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        closeDownloadOutput();
                        // The zip step runs in the callback for the last history index and reads
                        // GlobalState.historyKeys again at that moment.
                        if (finalI == GlobalState.historyKeys.size() - 1) {
                            dismissLoading();
                            showToastReplaced(FeedbackActivity.this, getString(R.string.toast_success_device_log_download_success));
                            File yyyUnzipFolder = new File(MediaFileUtils.getAppFilePath(FeedbackActivity.this, "yyy"));
                            MediaFileUtils.zipDirectory(yyyUnzipFolder, new File(MediaFileUtils.getAppFilePath(FeedbackActivity.this, "yyy.zip")));
                        }
                    }
                }, historyKey, DeviceClient.getInstance().isNewProtocol());
                MyApplication.getInstance().getExecutor().execute(thread);
            }
        } else {
            // With no history keys, the single device log download is used instead, the same as
            // the old-protocol path.
            downloadDeviceLog();
        }
    }

    private String getDeviceLogSavePath() {
        return MediaFileUtils.getAppFilePath(FeedbackActivity.this, DEVICE_LOG_FILE_NAME);
    }

    /**
     * The stream is nulled after closing, so a second call does nothing and onData stops writing
     * until the next onFileSize opens a new stream.
     */
    private void closeDownloadOutput() {
        if (downloadOutput != null) {
            try {
                downloadOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadOutput = null;
        }
    }
}
