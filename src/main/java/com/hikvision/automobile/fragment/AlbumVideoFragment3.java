/*
 * Shows a paged list of video files under date headers in a RecyclerView, with pull-to-refresh and
 * load-more. Each page comes in through onFileListLoaded, either from the fragment arguments in
 * onViewCreated or from outside. The page is appended to mediaList and the whole list is regrouped
 * into displayList, which is the adapter's list. The header indices go into headerPositions, which
 * the grid span lookup and the sticky header decoration read. Refresh and load-more move
 * loadOffset in steps of 20 and ask the parent fragment for that page. Depending on the host
 * activity, each page is then written to the local database and its thumbnails are fetched.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.AlbumDeleteActivity;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.activity.HikPlayRemoteActivity;
import com.hikvision.automobile.adapter.AlbumAdapter2;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.customview.stickyheaderview.StickyHeaderDecoration;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetThmListBO;
import com.hikvision.automobile.model.httpdto.GetThmListDTO;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileComparator;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
import app.config.CalverelConstants;
import app.config.GlobalState;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Refresh and paging are delegated to the parent fragment when it is an AlbumVideoFragment,
 * AlbumVideoFragment2 or AlbumRemoteFragment. With any other parent, pull gestures request
 * nothing.
 */
public class AlbumVideoFragment3 extends BaseFragment implements callback.PermissionCallback {

    public static final String TAG66 = AlbumVideoFragment3.class.getSimpleName();
    /**
     * Argument key for a serialized DeviceFileModel that holds the first page, read in
     * onViewCreated.
     */
    public static final String VIDEO_LIST_ARG = "param_video_list";
    /**
     * Argument key for the int video type. It is passed to the player intents and stored as the
     * type column of saved database rows.
     */
    public static final String VIDEO_TYPE_ARG = "param_video_type";


    private SmartRefreshLayout refreshLayout;
    private RecyclerView videoRecycler;
    private AlbumAdapter2 mediaAdapter;
    //填充list数据
    private final List<MediaFileModel> mediaList = new ArrayList<>();
    /**
     * This is the adapter's backing list, created in onViewCreated. It is final and refilled in place by
     * groupByDate, so the adapter always sees the current rows.
     */
    private final List<MediaFileModel> displayList = new ArrayList<>();
    /**
     * Total file count reported with the last page. Load-more asks for another page only while
     * totalCount > loadOffset + 20.
     */
    private int totalCount;
    /**
     * Start index of the page most recently requested or received, always a multiple of the step
     * of 20 used here.
     */
    private int loadOffset;

    private int videoType;
    /**
     * True when the last page reported more files beyond loadOffset + 20. It decides whether
     * load-more is enabled, whether a footer marker is added and where the remote thumbnail chain
     * stops.
     */
    private boolean hasMore = false;

    /**
     * Starts at 1 and is only ever incremented, so every regrouping hands out new, higher section
     * numbers instead of restarting at 1.
     */
    private int sectionCounter = 1;
    /**
     * Maps a date label to its section number, so later records with the same label join the
     * existing section instead of opening a new header.
     */
    private final Map<String, Integer> sectionIndexMap = new HashMap<>();
    /**
     * displayList indices of header rows. The span lookup makes these rows full width, and the
     * same list object is given to StickyHeaderDecoration, so it is cleared and refilled in place
     * rather than replaced.
     */
    private final List<Integer> headerPositions = new ArrayList<>();
    /**
     * Collects the streamed chunks of the single thumbnail being downloaded; it is reset to null
     * after each file so the next one starts empty.
     */
    private byte[] thumbBytes = null;

    //设备返回缩略图的发起下标
    private int deviceThumbIndex = 0;
    //设备断开后远程缩略图的发起下标
    private int remoteThumbIndex = 0;

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.v_refresh);
        // Auto load-more is off, so a new page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        videoRecycler = view.findViewById(R.id.rv_video);
    }

    /**
     * True only for EC devices nested under AlbumVideoFragment2 or AlbumVideoFragment. It selects
     * a single-column list with item type 2 instead of a three-column grid with item type 0.
     */
    private boolean isListLayout() {
        return FirmwareUtil.isEcDevice() && (isFragmentOfClass(getParentFragment(), AlbumVideoFragment2.class) || isFragmentOfClass(getParentFragment(), AlbumVideoFragment.class));
    }

    /**
     * Each branch resets the offset to 0 and clears and notifies both lists before asking the
     * parent for the first page, so no stale rows stay on screen while it loads.
     */
    private void onRefresh(RefreshLayout refreshEvent) {
        if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment.class) && getParentFragment() != null) {
            loadOffset = 0;
            mediaList.clear();
            displayList.clear();
            mediaAdapter.notifyDataSetChanged();
            ((AlbumVideoFragment) getParentFragment()).openDeviceAlbum(loadOffset);
        } else if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment2.class) && getParentFragment() != null) {
            loadOffset = 0;
            mediaList.clear();
            displayList.clear();
            mediaAdapter.notifyDataSetChanged();
            ((AlbumVideoFragment2) getParentFragment()).openDeviceAlbum(loadOffset);
        } else if (isFragmentOfClass(getParentFragment(), AlbumRemoteFragment.class) && getParentFragment() != null) {
            loadOffset = 0;
            mediaList.clear();
            displayList.clear();
            mediaAdapter.notifyDataSetChanged();
            ((AlbumRemoteFragment) getParentFragment()).openAlbumAt(loadOffset);
        }
    }

    private void onLoadMore(RefreshLayout refreshEvent) {
        if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment.class) && getParentFragment() != null) {
            // Example: totalCount 45 and loadOffset 20 gives 45 > 40, so offset 40 is requested.
            // On the next pull 45 > 60 fails, and only the indicators are finished.
            if (this.totalCount > this.loadOffset + 20) {
                this.loadOffset += 20;
                ((AlbumVideoFragment) getParentFragment()).openDeviceAlbum(loadOffset);
            } else {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

            }
        } else if (isFragmentOfClass(getParentFragment(), AlbumVideoFragment2.class) && getParentFragment() != null) {
            if (this.totalCount > this.loadOffset + 20) {
                this.loadOffset += 20;
                ((AlbumVideoFragment2) getParentFragment()).openDeviceAlbum(loadOffset);
            } else {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);

            }
        } else if (isFragmentOfClass(getParentFragment(), AlbumRemoteFragment.class) && getParentFragment() != null) {
            if (this.totalCount > this.loadOffset + 20) {
                this.loadOffset += 20;
                ((AlbumRemoteFragment) getParentFragment()).openAlbumAt(loadOffset);
            } else {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }
        }
    }

    private void onItemClick(View itemView, int position) {
        // In selection mode a tap only toggles the row and never opens a player, even for a header
        // row.
        if (mediaAdapter.isSelectionMode()) {
            mediaAdapter.toggleItemSelected(position);
            return;
        }
        // Guards against a position from a stale view after the list was cleared or shrunk.
        if (this.displayList.size() <= position || position < 0) {
            return;
        }

        Intent intent = null;
        BaseActivity activity = mActivity;
        if (activity instanceof AlbumDeviceActivity) {
            intent = HikPlayActivity.createIntent(activity, displayList.get(position).getPath(), videoType);
        } else if (activity instanceof AlbumRemoteActivity) {
            System.out.println("---------> " + displayList.get(position));
            intent = HikPlayRemoteActivity.createIntent(mActivity, displayList.get(position).getPath(), videoType);
        } else if (activity instanceof AlbumLocalActivity) {
            // The local album passes a fixed type of 5 instead of videoType.
            intent = HikPlayActivity.createIntent(activity, displayList.get(position).getPath(),5);
        } else if (activity instanceof AlbumDeleteActivity) {
            intent = HikPlayActivity.createDeleteIntent(activity, displayList.get(position).getPath(), videoType,true);
        }
        // The intent is built first but dropped on a rapid repeat tap or when the host activity
        // matches none of the four cases.
        if (DeviceUtils.isFastClick() || intent == null) {
            return;
        }
        // 开启播放器
        mActivity.startActivityForResult(intent, 2);
    }

    /**
     * @param fileList 文件列表
     * @param type     类型
     */
    private void saveToDb(List<MediaFileModel> fileList, int type) {
        // Copies each file's fields into a new database row tagged with the given type. A failed
        // save is logged and the loop goes on with the next file. When there is no database
        // nothing is saved, but the refresh and load-more indicators are still finished after the
        // loop.
        DbManager db = DbHelper.getDb();
        MediaFileDBModel data;

        for (int i = 0; i < fileList.size(); i++) {
            data = new MediaFileDBModel();
            data.setFilePath(fileList.get(i).getPath());
            data.setThumbPath(fileList.get(i).getThumbPath());
            data.setGpsPath(fileList.get(i).getGpsPath());
            data.setStartTime(fileList.get(i).getStartTime());
            data.setDuration(fileList.get(i).getDuration());
            data.setFileSize(fileList.get(i).getFileSize());
            data.setType(type);
            data.setFileName(fileList.get(i).getFileName());
            data.setChanNo(fileList.get(i).getChanNo());
            data.setOriginPath(fileList.get(i).getOriginPath());
            try {
                if (db != null) {
                    db.save(data);
                }
            } catch (DbException e) {
                LogUtils.e(TAG66, "DbException :" + e.getMessage());
            }
        }
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    /**
     * Sorts the list it is given, which callers pass as mediaList, and then walks mediaList to
     * rebuild displayList. A header row comes before the first record of each date label, so three
     * dated records A, A, B give [header A, A, A, header B, B] and headerPositions [0, 3].
     */
    private void groupByDate(List<MediaFileModel> records) {
        Collections.sort(records, new MediaFileComparator());

        displayList.clear();
        sectionIndexMap.clear();
        headerPositions.clear();

        for (int i = 0; i < mediaList.size(); i++) {
            MediaFileModel record = mediaList.get(i);
            String dateStr;

            // Time -1 marks the footer added in onFileListLoaded. It gets a header row labelled as
            // the end of the data, but the footer record itself is never added to displayList.
            if (record.getTime() == -1L) {
                dateStr = getString(R.string.load_no_more_data);
            } else if (record.getTime() == 0L) {
                dateStr = getString(R.string.unknown);
            } else {
                dateStr = MediaFileUtils.formatTime(record.getTime(), getString(R.string.date_format_en));
            }

            if (!sectionIndexMap.containsKey(dateStr)) {
                headerPositions.add(displayList.size());

                MediaFileModel headerItem = new MediaFileModel();
                headerItem.setFileName(dateStr);
                headerItem.setTime(record.getTime());
                headerItem.setItemType(1);
                headerItem.setSection(sectionCounter);

                displayList.add(headerItem);

                if (record.getTime() != -1L) {
                    record.setSection(sectionCounter);
                    // The item type must match the layout manager chosen in onViewCreated: 2 for
                    // the linear list, 0 for grid cells.
                    record.setItemType(isListLayout() ? 2 : 0);
                    displayList.add(record);
                }

                sectionIndexMap.put(dateStr, sectionCounter);
                sectionCounter++;
            } else {
                int section = sectionIndexMap.get(dateStr) != null ? sectionIndexMap.get(dateStr) : 0;
                record.setSection(section);
                record.setItemType(isListLayout() ? 2 : 0);
                displayList.add(record);
            }
        }
    }

    /**
     * Updates only the thumb_path column of the first row whose file_name matches and whose type
     * column is 7. When no row matches, nothing is written.
     */
    private void updateThumbInDb(String originalName, String thumbnail) {
        List<MediaFileDBModel> result = null;
        DbManager db = DbHelper.getDb();
        try {
            if (db != null) {
                result = db.selector(MediaFileDBModel.class)
                        .where("file_name", "=", originalName)
                        .and("type", "=", 7).findAll();
            }

            if (result != null && result.size() > 0) {
                MediaFileDBModel model = result.get(0);
                model.setThumbPath(thumbnail);
                db.update(model, "thumb_path");
            }
        } catch (DbException e) {
            LogUtils.e("dbUtils", e.getMessage());
        }
    }

    /**
     * Removes every saved row of this type. onFileListLoaded calls it on a first page, so a
     * refreshed list replaces the old rows instead of adding to them.
     */
    private void deleteFromDb(int type) {
        DbManager db = DbHelper.getDb();
        if (db != null) {
            try {
                db.delete(MediaFileDBModel.class, WhereBuilder.b("type", "=", String.valueOf(type)));
            } catch (DbException e) {
                LogUtils.e(TAG66, "DbException :" + e.getMessage());
            }
        }
    }

    /**
     * When connected and given a list, one batch request covers the given files. Otherwise the remote path ignores
     * fileList and goes on one file at a time from remoteThumbIndex, which is why the chain can
     * pass null.
     */
    private void dispatchThumbRequest(List<MediaFileModel> fileList) {
        if (GlobalState.isConnectedAndReady() && fileList != null) {
            requestLocalThumbs(fileList);
        } else {
            requestRemoteThumb();
        }
    }

    //获取一个缩略图
    private void requestRemoteThumb() {
        // Fetches the thumbnail URL of the single file at remoteThumbIndex. On success it moves
        // the index on and calls itself again through dispatchThumbRequest(null), so there is only
        // one request in flight at a time. If the entry has no file name, the chain ends here
        // without advancing.
        MediaFileModel model = mediaList.get(remoteThumbIndex);
        if (model != null && !TextUtils.isEmpty(model.getFileName())) {
            GetThmListDTO getThmListDTO = new GetThmListDTO();
            getThmListDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
            getThmListDTO.setDeviceCode(GlobalState.deviceSerial);
            getThmListDTO.setChannelNo(model.getChanNo());

            List<String> fileNames = new ArrayList<>();
            final String fileName = model.getFileName();
            fileNames.add(fileName);
            getThmListDTO.setFileNameList(fileNames);
            getThmListDTO.setInfo("get thm list");

            RequestParams params = getThmListDTO.toRequestParams();
            // Ten-minute timeouts with no retries and a closed connection. A failed request
            // therefore reaches onError once and is not repeated.
            params.setConnectTimeout(10 * 60 * 1000);
            params.setReadTimeout(10 * 60 * 1000);
            params.setAutoResume(false);
            params.setMaxRetryCount(0);
            params.addHeader("connection", "Close");

            org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!isFragmentActive()) {
                        return;
                    }

                    GetThmListBO getThmListBO = new GetThmListBO();
                    getThmListBO.setInfo("get thm list");
                    getThmListBO.resolve(result);

                    if (getThmListBO.isSuccess()) {
                        // Only one file name was sent, so only the first entry is read; an empty list
                        // leaves the file without a thumbnail.
                        String thumbnail = getThmListBO.getThmList().isEmpty() ? null : getThmListBO.getThmList().get(0).getThmUrl();
                        // The list may have been refreshed or reordered while the request ran. The
                        // result is written only if the same model object still sits at the index.
                        if (remoteThumbIndex >= mediaList.size() || mediaList.get(remoteThumbIndex) != model) {
                            return;
                        }
                        model.setThumbPath(thumbnail);
                        updateThumbInDb(fileName, thumbnail);
                        int position = displayList.indexOf(model);
                        if (position >= 0) {
                            mediaAdapter.notifyItemChanged(position);
                        }

                        // With hasMore false the chain stops one entry earlier. For example, 21
                        // entries and no further pages stop after index 19, while with hasMore
                        // true they stop after index 20.
                        int maxIndex = hasMore ? mediaList.size() - 1 : mediaList.size() - 2;

                        if (remoteThumbIndex < maxIndex) {
                            remoteThumbIndex++;
                            dispatchThumbRequest(null);
                        } else {
                            mediaAdapter.notifyDataSetChanged();
                        }
                    } else if (ErrorMessages.isUserNotLogin(getThmListBO.getCode())) {
                        // loadState 1 tells onAutoLoginSuccess to dispatch thumbnail requests
                        // again once the login completes.
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(getThmListBO.getCode()));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are only logged and the index is not advanced, so the chain stops
                    // until something dispatches it again.
                    LogUtils.e("httpUtils", "get thm list" + " error " + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
    }

    /**
     * Sends one batch request with the thumbnail names of all the given files. The reply maps each
     * thumbnail name to a URL.
     */
    private void requestLocalThumbs(List<MediaFileModel> fileList) {
        List<FileUrlModel> files = new ArrayList<>();
        for (MediaFileModel m : fileList) {
            FileUrlModel url = new FileUrlModel();
            url.setFileName(m.getThumbName());
            files.add(url);
        }

        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(getContext()), files, new DeviceHttpUtils.FileCallback() {
            @Override
            public void onFailure(String resultCode, String errorMessage) {
                if (!isFragmentActive()) {
                    return;
                }

                if (ErrorMessages.isUserNotLogin(resultCode)) {
                    loadState = 1;
                    autoLogin();
                } else {
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                }
            }

            @Override
            public void onFileUrls(Map<String, String> data) {
                if (!isFragmentActive()) {
                    return;
                }

                // Scans the whole displayList, not just the requested page, and updates every row
                // whose thumbnail name has a non-empty URL in the reply. Each updated row is
                // stored and refreshed on its own.
                for (int i = 0; i < displayList.size(); i++) {
                    MediaFileModel model = displayList.get(i);
                    String thumbUrl = data.get(model.getThumbName());
                    if (!TextUtils.isEmpty(thumbUrl)) {
                        displayList.get(i).setThumbPath(thumbUrl);
                        updateThumbInDb(model.getFileName(), thumbUrl);
                        mediaAdapter.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    /**
     * 开启下载线程，下载缩略图
     */
    private void downloadThumbnails() {
        // Handles the entry at deviceThumbIndex. It is skipped when it has no thumbnail path or
        // when the file already exists in app storage. Otherwise it is streamed on the application
        // executor and written to that path. Every outcome ends in advanceThumbDownload, so
        // downloads run one after another. Entries that are skipped recurse straight away on the
        // calling thread.
        LogUtils.d("private", "downloadThumbnails mDeviceThumbIndex = " + deviceThumbIndex);
        if (deviceThumbIndex >= mediaList.size()) {
            LogUtils.e("private", deviceThumbIndex + " >= " + mediaList.size());
            return;
        }

        String thmPath = mediaList.get(deviceThumbIndex).getThumbPath();
        if (TextUtils.isEmpty(thmPath)) {
            advanceThumbDownload();
        } else {
            String fileName = MediaFileUtils.getFileNameFromPath(thmPath);
            String filePath = MediaFileUtils.getAppFilePath(mActivity, fileName);
            if (MediaFileUtils.fileExists(filePath)) {
                advanceThumbDownload();
            } else {

                FileStreamDownloader streamDownloader = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
                    @Override
                    public void onFileSize(long fileSize) {

                    }

                    @Override
                    public void onError(int connectStatue) {
                        // Partial data is dropped and the chain moves on, so one failing thumbnail
                        // does not stop the rest.
                        thumbBytes = null;
                        advanceThumbDownload();
                    }

                    @Override
                    public void onData(byte[] bytes) {
                        if (thumbBytes == null) {
                            thumbBytes = bytes;
                        } else {
                            thumbBytes = MediaFileUtils.concatBytes(thumbBytes, bytes);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // An empty download writes no file. A write failure is only logged, and
                        // the entry is fetched again on a later pass because its file is still
                        // missing.
                        if (thumbBytes != null && thumbBytes.length > 0) {
                            LogUtils.d("private", "mThumbBytes length = " + thumbBytes.length);
                            try {
                                MediaFileUtils.writeBytesToFile(thumbBytes, filePath);
                            } catch (Exception e) {
                                LogUtils.d(TAG66, e.getMessage());
                            }
                        }
                        thumbBytes = null;
                        advanceThumbDownload();
                    }
                }, thmPath, DeviceClient.getInstance().isNewProtocol());
                MyApplication.getInstance().getExecutor().execute(streamDownloader);
            }
        }


    }

    /**
     * 下载完一个缩略图后，前进操作
     */
    private void advanceThumbDownload() {
        // When the last index is reached, the loading indicator started in onFileListLoaded is
        // dismissed and the whole list is redrawn. Otherwise the index moves on by one and the
        // next entry is handled.
        if (deviceThumbIndex == mediaList.size() - 1) {
            dismissLoading();
            LogUtils.d("private", "thumb download finished notifyDataSetChanged");
            mediaAdapter.notifyDataSetChanged();
        } else {
            deviceThumbIndex++;
            LogUtils.d("private", "thumb download next mDeviceThumbIndex = " + deviceThumbIndex);
            downloadThumbnails();
        }
    }

    public void enterEditMode() {
        // Pulling is disabled so the list cannot reload underneath an ongoing selection.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        mediaAdapter.enterSelectionMode(true);
    }

    public void exitEditMode() {
        // The local album never enables pulling. Other hosts get refresh back, and load-more only
        // while hasMore is true.
        if (mActivity instanceof AlbumLocalActivity) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(hasMore);
        }
        mediaAdapter.enterSelectionMode(false);
    }

    /**
     * Returns the live list, not a copy. It may include the footer marker whose time is -1.
     */
    public List<MediaFileModel> getMediaList() {
        return mediaList;
    }

    public void refreshAdapter() {
        mediaAdapter.notifyDataSetChanged();
    }

    public void showCheckBoxes() {
        mediaAdapter.selectAll(true);
    }

    public void hideCheckBoxes() {
        mediaAdapter.selectAll(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_album_video, container, false);
        initViews(view);
        return view;
    }

    /**
     * Retries thumbnails after a login triggered by a not-logged-in reply. It covers the last up
     * to 20 entries: 45 entries give subList(25, 45) and 12 give subList(0, 12). When not
     * connected, the remote chain resumes from remoteThumbIndex instead.
     */
    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        if (loadState == 1) {
            dispatchThumbRequest(mediaList.subList(Math.max(0, mediaList.size() - 20), mediaList.size()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mActivity instanceof AlbumDeviceActivity) {
            mediaAdapter.notifyDataSetChanged();
        } else if (mActivity instanceof AlbumRemoteActivity) {
            mediaAdapter.notifyDataSetChanged();
        } else if (mActivity instanceof AlbumDeleteActivity) {
            mediaAdapter.notifyDataSetChanged();
        }
        // The shared checked flags are cleared on every resume, so selections do not carry over
        // from another screen.
        CalverelConstants.CHECKED_FLAGS.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mediaList.clear();
        displayList.clear();
        loadOffset = 0;
        // The adapter must exist before onFileListLoaded runs below, because that method notifies
        // it.
        mediaAdapter = new AlbumAdapter2(mActivity,displayList);
        if (isListLayout()) {
            videoRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        } else {
            // Three columns, vertical orientation (1), not reversed. Header rows take all three
            // spans through the lookup below.
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3, 1, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (headerPositions.contains(position)) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            videoRecycler.setLayoutManager(layoutManager);
            videoRecycler.addItemDecoration(new StickyHeaderDecoration(headerPositions));
        }

        videoRecycler.setAdapter(mediaAdapter);
        mediaAdapter.setItemClickListener((view1, position) -> onItemClick(view1, position));
        // Any failure while reading or casting the arguments is logged, and the list stays empty.
        if (null != getArguments()) {
            try {
                DeviceFileModel fileList = (DeviceFileModel) getArguments().getSerializable(AlbumVideoFragment3.VIDEO_LIST_ARG);
                videoType = getArguments().getInt(AlbumVideoFragment3.VIDEO_TYPE_ARG);
                onFileListLoaded(fileList);
            } catch (Exception e) {
                LogUtils.e(TAG66, e.getMessage());
            }
        }
    }

    void onFileListLoaded(DeviceFileModel fileArgs) {
        if (null == fileArgs) {
            return;
        }

        // A page starting at index 0 is a refresh. Both thumbnail chains restart from 0, the lists
        // are emptied, and saved rows of this type are deleted for the device, remote and delete
        // hosts.
        if (fileArgs.getCurrIndex() == 0) { //刷新
            deviceThumbIndex = 0;
            remoteThumbIndex = 0;
            mediaList.clear();
            displayList.clear();
            if (isActivityOfClass(mActivity, AlbumDeviceActivity.class) || isActivityOfClass(mActivity, AlbumRemoteActivity.class) ||
                    isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
                deleteFromDb(videoType);
            }
        }
        totalCount = fileArgs.getTotal();
        loadOffset = fileArgs.getCurrIndex();

        // Example: total 45 with page index 20 gives 45 > 40, so more pages exist. Index 40 gives
        // false, and the footer marker is added.
        hasMore = fileArgs.getTotal() > loadOffset + 20;
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(hasMore);

            if (!hasMore) {
                // The footer is a record with time -1 and no file. groupByDate turns it into an
                // end-of-data header only.
                MediaFileModel footer = new MediaFileModel();
                footer.setTime(-1L);
                mediaList.add(footer);
                int paddingBottom = ParamTextUtils.dpToPx(mActivity, 34.0F);
                int margin = (ScreenUtils.getScreenWidth(mActivity) - paddingBottom) / 4;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, -margin + ParamTextUtils.dpToPx(mActivity, 22.0F));
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
            }
        }

        List<MediaFileModel> fileList = fileArgs.getFileList();
        // The new page is appended and the whole mediaList is regrouped, so headers stay merged
        // across pages.
        mediaList.addAll(fileList);
        groupByDate(mediaList);
        mediaAdapter.notifyDataSetChanged();
        // Thumbnails are downloaded here only when transferProtocol is 1. The loading indicator
        // started here is dismissed once advanceThumbDownload reaches the last entry. Later pages
        // continue from the stored deviceThumbIndex, not from 0.
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class) || isActivityOfClass(mActivity, AlbumDeleteActivity.class)) {
            // Thumbnails are streamed only when transferProtocol is 1. saveToDb then finishes the
            // pull indicators either way.
            if (1 == GlobalState.transferProtocol) {
                startLoadingTimer(getString(R.string.pull_down_refreshing));
                downloadThumbnails();
            }
            saveToDb(fileList, videoType);
        } else if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            // Remote hosts save the page and request thumbnails for this page only.
            saveToDb(fileList, videoType);
            dispatchThumbRequest(fileList);
        } else {
            // Other hosts store nothing, so the pull indicators are finished here instead of in
            // saveToDb.
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onResult(int permid) {

    }
}
