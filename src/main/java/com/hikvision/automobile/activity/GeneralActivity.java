package com.hikvision.automobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.documentfile.provider.DocumentFile;

import com.calverel.library.util.AppLog;
import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ConfirmDialog;
import com.hikvision.automobile.model.SingleSettingModel;
import com.hikvision.automobile.utils.AppUtils;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.PageLauncher;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.PlayerLog;
import com.hikvision.privateinfo.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.config.AppConfig;

/**
 * 通用设置页面
 */
public class GeneralActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = GeneralActivity.class.getSimpleName();

    /**
     * Request codes must stay distinct, because onActivityResult tells the buffer selector result
     * apart from the folder picker only by this value.
     */
    private static final int REQUEST_PLAY_BUFFER = 1;
    private static final int REQUEST_OPEN_DOCUMENT_TREE = 2;

    private TextView cacheSizeView;
    private TextView cacheSizeUnitView;
    private TextView playBufferView;
    private ToggleButton toggleViewHardDecode;
    private TextView moveLocalDataHintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        this.setupToolbar(this.getResources().getString(R.string.general_setting));
        this.initViews();

        this.updateCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        this.cacheSizeView = this.findViewById(R.id.tv_cache_size);
        cacheSizeUnitView = this.findViewById(R.id.tv_cache_size_unit);
        this.findViewById(R.id.rl_clear_cache).setOnClickListener(this);

        this.playBufferView = this.findViewById(R.id.tv_play_buffer);
        // With no stored value the key "play_buffer_0" is used. The view shows its display text,
        // and openPlayBufferSelector later matches on that text rather than on the key.
        this.playBufferView.setText(ParamTextUtils.localizeSettingValue(this, SharedPrefsUtils.getStringWithDefault(this, "play_buffer", "play_buffer_0")));
        this.findViewById(R.id.rl_play_buffer).setOnClickListener(this);

        this.toggleViewHardDecode = (ToggleButton) findViewById(R.id.tb_hard_decode);
        // Hardware decoding counts as on until the user has switched it off once.
        this.toggleViewHardDecode.setChecked(SharedPrefsUtils.getBooleanWithDefault(this, "hard_decode", true));
        this.toggleViewHardDecode.setOnClickListener(this);
        moveLocalDataHintView = findViewById(R.id.move_local_data_hint_tv);

        if(AppBuildConfig.enableLogging){
            this.findViewById(R.id.rl_permission_manager).setVisibility(View.GONE);
        }

        this.findViewById(R.id.rl_permission_manager).setOnClickListener(this);
        // The existence of AppConfig.defaultRootDir is the only signal used here that data still sits in
        // the old storage location.
        final boolean isOldStorageUsed = new File(AppConfig.defaultRootDir).exists();

        findViewById(R.id.move_local_data_layout).setOnClickListener(this);
        /**
         * 仅在 Android 11 以上才提示
         *
         * 1. 使用老版本的空间才提示
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isOldStorageUsed) {
            // Both conditions are needed: R is API 30 (Android 11), and without the old directory
            // there is nothing to move.
            findViewById(R.id.move_local_data_layout).setVisibility(View.VISIBLE);
            // 老版本空间名称
            final String folderName = AppBuildConfig.enableDebugTools ? "CalveRelNeu" : "HikCalverel";
            String migrateHintExtra = String.format(this.getString(R.string.migrate_local_album_history_data_extra_hint), folderName);
            String migrateHint = this.getString(R.string.migrate_local_album_history_data_hint) + migrateHintExtra;
            moveLocalDataHintView.setText(migrateHint);
        }
    }

    /**
     * 更新缓存大小显示
     */
    private void updateCacheSize() {
        // Both cache folders are summed in bytes and divided by 1048576 to get MB. Example:
        // 1610612736 bytes is 1536 MB, which is above 1024, so the page shows "1.50" with the GB
        // unit; exactly 1024 MB still shows "1024.00" in MB.
        double sizeM = (MediaFileUtils.getFolderSize(new File(MediaFileUtils.getDataDirPath(this))) +
                MediaFileUtils.getFolderSize(new File(MediaFileUtils.getTempDirPath(this))))
                / (1024 * 1024d);
        if (sizeM > 1024) {
            cacheSizeUnitView.setText(getString(R.string.cache_size_unit_gb));
            cacheSizeView.setText(getString(R.string.cache_size, StringUtils.formatDouble(sizeM / 1024d, 2)));
        } else {
            cacheSizeUnitView.setText(getString(R.string.cache_size_unit));
            cacheSizeView.setText(getString(R.string.cache_size, StringUtils.formatDouble(sizeM, 2)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_clear_cache == id) {
            showClearCacheDialog();
        } else if (R.id.rl_play_buffer == id) {
            this.openPlayBufferSelector();
        } else if (R.id.tb_hard_decode == id) {
            // ToggleButton flips its checked state before the click listener runs, so isChecked()
            // here is the new value, which is both tracked and stored.
            PageLauncher.trackValueEvent(this, "playback_hard_decode", String.valueOf(this.toggleViewHardDecode.isChecked()));
            SharedPrefsUtils.putBoolean(this, "hard_decode", this.toggleViewHardDecode.isChecked());
        } else if (R.id.rl_permission_manager == id) {
            // The permission page stays closed while basic privacy consent is missing; only a
            // warning toast is shown.
            if (this.isPrivacyBasicNotAgreed()) {
                this.showToast(this, this.getString(R.string.toast_warning_browser_mode_now_2));
                return;
            }
            this.startActivity(new Intent(this, PermissionManagerActivity.class));
        } else if (R.id.move_local_data_layout == id) {
            this.requestLocalDataMigration();
        }
    }

    /**
     * 弹框点击确定后清理缓存
     */
    private void showClearCacheDialog() {
        GeneralActivity activity = this;
        showFourTextDialog(this.getString(R.string.dialog_clear_cache_title),
                this.getString(R.string.dialog_clear_cache_content),
                this.getString(R.string.dialog_clear_cache_positive_btn),
                this.getString(R.string.cancel),
                (fragment, id) -> activity.onClearCacheDialogClick(fragment, id));
    }

    /**
     * Reached after the user confirms clearing and storage access is granted, so every grant on
     * this page starts a cache clear.
     */
    @Override
    protected void onStorageGranted() {
        super.onStorageGranted();
        PageLauncher.trackEvent(this, "M_clear_cache");
        // 60000 ms gives the loading view a 60 s timeout, and the last argument is the failure
        // message. Deletion runs on its own thread so the UI thread stays free.
        this.showLoadingForWifi(this.getString(R.string.loading_clear_cache), 60000, false, this.getString(R.string.toast_clear_cache_failed));
        new Thread(this::clearCacheInBackground).start();
    }

    /**
     * 清理缓存子线程
     */
    private void clearCacheInBackground() {
        MediaFileUtils.deleteRecursively(MediaFileUtils.getDataDirPath(this));
        MediaFileUtils.deleteRecursively(MediaFileUtils.getTempDirPath(this));
        FirmwareUtil.clearDeviceFirmwareFiles(this);
        // Resetting "default_platform" to an empty string is part of clearing, besides deleting
        // files.
        SharedPrefsUtils.putString(this, "default_platform", "");
        // 清理文档下log目录
        final File logDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
        MediaFileUtils.deleteRecursively(logDir.getAbsolutePath());
        // Views may only be touched on the UI thread, hence the hop back.
        this.runOnUiThread(this::onCacheCleared);
    }

    /**
     * 子线程处理完回调
     */
    private void onCacheCleared() {
        this.showToast(this, this.getString(R.string.toast_clear_cache_success));
        this.updateCacheSize();
        this.dismissLoading();
        // mkdirs() also returns false when the folder already exists, so a logged false does not
        // by itself mean the folder is missing.
        boolean suc = new File(MediaFileUtils.getDataDirPath(this)).mkdirs();
        LogUtils.logInfo(TAG, "clear cache result = " + suc);
    }

    /**
     * 打开播放缓冲选择对话框
     */
    private void openPlayBufferSelector() {
        ArrayList<SingleSettingModel> datas = new ArrayList<>();
        SingleSettingModel parama = new SingleSettingModel();
        parama.setOption("play_buffer_0");
        parama.setOptionName(this.getString(R.string.play_buffer_0));
        datas.add(parama);
        parama = new SingleSettingModel();
        parama.setOption("play_buffer_5");
        parama.setOptionName(this.getString(R.string.play_buffer_5));
        datas.add(parama);
        parama = new SingleSettingModel();
        parama.setOption("play_buffer_10");
        parama.setOptionName(this.getString(R.string.play_buffer_10));
        datas.add(parama);
        // If no option name equals the displayed text, nothing is marked selected and the list
        // opens at position 0.
        int showDataPosition = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (this.playBufferView.getText().toString().equals(datas.get(i).getOptionName())) {
                datas.get(i).setSelected(true);
                showDataPosition = i;
            } else {
                datas.get(i).setSelected(false);
            }
        }
        // 启动接收结果
        this.startActivityForResult(ParamListActivity.buildIntent(this, datas, "type_play_buffer", showDataPosition, this.getString(R.string.play_buffer)), REQUEST_PLAY_BUFFER);
    }

    private void onClearCacheDialogClick(ConfirmDialog dialog, int id) {
        switch (id) {
            case R.id.dialog_confirm:
                // Confirming does not clear anything yet; it asks for storage permission, and the
                // work starts in onStorageGranted.
                this.requestStoragePermissionWithCheck(this.getString(R.string.dialog_content_permission_request_storage_clear_cache),
                        "permission_storage_clear_cache");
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
     * 切换调试模式
     *
     * @param view 调试模式开关
     */
    private void toggleDebugMode(ToggleButton view, View widgetInTr) {
        // The preference is written before the loggers are switched, so it follows the toggle even
        // if the log file cannot be opened.
        SharedPrefsUtils.putBoolean(this, "debug_mode", view.isChecked());
        // Switching on creates a new log file. Switching off detaches all four loggers from file
        // output by passing a null stream.
        if (view.isChecked()) {
            // 开启调试模式
            this.enableLogging();
        } else {
            // 关闭调试模式
            LogUtils.setFileOutput(false, null);
            AppLog.setFileOutput(false, null);
            PlayerLog.setFileLog(false, null);
            AppLogger.setFileLogging(false, null);
        }
    }

    /**
     * Log files are named by System.currentTimeMillis(). While those numbers keep the same digit
     * count, name order equals creation order, so index 0 is the oldest.
     */
    private static int compareFilesByName(File file1, File file2) {
        return file1.getName().compareTo(file2.getName());
    }

    /**
     * 开启APP文件日志
     */
    private void enableLogging() {
        File logDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
        // Nothing is pruned while the folder does not exist; the first file is created below.
        if (logDir.isDirectory()) {
            // 文件过多则进行删除
            File[] logFiles = logDir.listFiles();
            if (logFiles != null) {
                // 按照时间顺序将文件进行排序
                Arrays.sort(logFiles, GeneralActivity::compareFilesByName);
                LogUtils.logInfo(TAG, "log dir files number = " + logFiles.length);
                for (File logFile : logFiles) {
                    LogUtils.logInfo(TAG, "log dir file name = " + logFile.getAbsolutePath());
                }
                // At most one file, the first by name, is deleted per call. Example: 5 existing
                // files drop to 4, and the new file makes 5 again; with 4 or fewer files nothing
                // is deleted.
                if (logFiles.length > 4) {
                    // 删除最旧的日志
                    MediaFileUtils.deleteFile(logFiles[0]);
                }
            }
        }

        // The name is the current time in milliseconds plus ".txt", which is what
        // compareFilesByName orders on.
        File logFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log" + File.separator +
                System.currentTimeMillis() + ".txt");
        MediaFileUtils.prepareFile(logFile.getAbsolutePath());

        FileOutputStream logOutputStream = null;
        try {
            logOutputStream = new FileOutputStream(logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // One stream is shared by all four loggers and is left open here. If it could not be
        // opened, none of them is switched to file output.
        if (logOutputStream != null) {
            LogUtils.setFileOutput(true, logOutputStream);
            AppLog.setFileOutput(true, logOutputStream);
            PlayerLog.setFileLog(true, logOutputStream);
            AppLogger.setFileLogging(true, logOutputStream);
        }
    }

    /**
     * <p>请求用户选择要迁移的数据
     *
     * <p>过程中可能会二次选择非目标可迁移目录，需要再次进行识别提醒
     */
    private void requestLocalDataMigration() {
        // Folder picking only happens in the debug configuration on Android 11 or later; otherwise
        // the tap has no effect.
        if (AppConfig.useScopedStorage) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_OPEN_DOCUMENT_TREE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are dropped for both request codes, including a cancelled
        // picker.
        if (data == null) return;
        if (requestCode == REQUEST_PLAY_BUFFER) {
            if (resultCode == RESULT_OK) {
                // 设置缓冲时长
                this.playBufferView.setText(data.getStringExtra("param_param"));
                this.showToast(this, this.getString(R.string.toast_success_set_param));
            }
        } else if (requestCode == REQUEST_OPEN_DOCUMENT_TREE) {
            final Uri treeUri = data.getData();
            if (treeUri == null) return;
            DocumentFile treeDocumentFile = DocumentFile.fromTreeUri(GeneralActivity.this, treeUri);
            final String rootName = treeDocumentFile.getName();
            /**
             * 原存储空间处理
             *
             * <p>通过 tree 获取源文件夹 document
             */
            final String foldName = AppBuildConfig.enableDebugTools ? "CalveRelNeu" : "HikCalverel";

            LogUtils.logInfo(TAG, "rootName: " + rootName + ", foldName: " + foldName);

            // The branch depends on the name that getName() returns for the chosen tree. Any other name
            // only shows a hint naming the expected folder.
            switch (rootName) {
                case "HikCalverel":
                    // 若当前 tree 非源文件夹，则通过子目录获取源文件夹，找不到时使用当前 tree
                    DocumentFile hikCalverelTreeFile = treeDocumentFile.findFile("海康慧眼");
                    // If findFile() finds no child with that name, the picked tree itself is migrated.
                    startMigration(hikCalverelTreeFile == null ? treeDocumentFile : hikCalverelTreeFile, treeDocumentFile);
                    break;
                case "CalveRelNeu":
                    // Here the picked tree is both the copy source and the tree handled after
                    // migration.
                    startMigration(treeDocumentFile, treeDocumentFile);
                    break;
                default:
                    String hint = this.getString(R.string.select_hint) + foldName;
                    showToast(this, hint);
                    break;
            }
        }
    }

    /**
     * 开始迁移
     *
     * @param token    要进行迁移拷贝的 document 节点
     * @param treeFile 迁移完成后处理的所选目录
     */
    private void startMigration(DocumentFile token, DocumentFile treeFile) {
        // The loading view is shown on the UI thread before the copy starts on its own thread.
        showLoadingDefault(this.getString(R.string.loading_common_waiting));
        new Thread(() -> GeneralActivity.this.migrateData(token, treeFile)).start();
    }

    private void migrateData(DocumentFile token, DocumentFile treeFile) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The version code is read before migrating. It is stored under
            // "capabilities_app_version_new_storage" only after both the migration and the
            // clearing of old storage return.
            final int oldAppVersionCode = AppUtils.getVersionCode(this);
            MediaFileUtils.moveOldFilesBySaf(this, token);
            MediaFileUtils.migrateLegacyRecords(this);
            // 标识为新存储空间
            SharedPrefsUtils.putInt(this, "capabilities_app_version_new_storage", oldAppVersionCode);
        }

        treeFile.delete();
        this.dismissLoading();
        // 更新页面，隐藏该视图
        moveLocalDataHintView.post(this::onMigrationSucceeded);
    }

    private void onMigrationSucceeded() {
        findViewById(R.id.move_local_data_layout).setVisibility(View.GONE);
        showToast(this, getString(R.string.migrate_success));
    }
}
