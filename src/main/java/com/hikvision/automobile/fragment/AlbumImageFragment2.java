/*
 * Shows image files in a three-column grid grouped under date headers, and fills in their
 * thumbnails. applyFileModel takes one page of files (from the fragment arguments or a later
 * caller) and appends it to deviceFileList. It then rebuilds displayList through buildSections
 * and, depending on the hosting activity, either downloads thumbnails one by one to local files or
 * asks for thumbnail URLs, and saves the page to the database. Pull-to-refresh and load-more ask
 * the parent fragment to open the page at startIndex, moving in steps of 20. headerPositions is
 * shared by the span lookup and StickyHeaderDecoration so that header rows span the full width. A
 * not-logged-in reply sets loadState to 1, which makes onAutoLoginSuccess retry the thumbnail
 * request.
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
import androidx.recyclerview.widget.RecyclerView;

import com.calverel.library.DeviceClient;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.AlbumDeviceActivity;
import com.hikvision.automobile.activity.AlbumLocalActivity;
import com.hikvision.automobile.activity.AlbumRemoteActivity;
import com.hikvision.automobile.activity.ImageViewActivity;
import com.hikvision.automobile.adapter.AlbumAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.customview.stickyheaderview.StickyHeaderDecoration;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.FileUrlModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetThmBO;
import com.hikvision.automobile.model.httpbo.GetThmListBO;
import com.hikvision.automobile.model.httpdto.GetThmListDTO;
import com.hikvision.automobile.utils.DbHelper;
import com.hikvision.automobile.utils.DeviceHttpUtils;
import com.hikvision.automobile.utils.DeviceUtils;
import com.hikvision.automobile.utils.ErrorMessages;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.MediaFileComparator;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.ParamTextUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.SharedPrefsUtils;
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
import org.xutils.x;

import callback.PermissionCallback;
import app.config.CalverelConstants;
import app.config.GlobalState;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Both PermissionCallback methods, onSuccess and onResult, are empty here.
 */
public class AlbumImageFragment2 extends BaseFragment implements PermissionCallback {
    public static final String TAG = AlbumImageFragment2.class.getSimpleName();
    /**
     * Argument key under which onViewCreated expects a serialized DeviceFileModel holding the
     * first page to show.
     */
    public static final String PARAM_IMAGE_LIST = "param_image_list";
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private AlbumAdapter adapter;
    /**
     * Raw files gathered across all loaded pages, re-sorted by buildSections, plus the time -1 end
     * marker once the last page is reached.
     */
    private final List<MediaFileModel> deviceFileList = new ArrayList<>();
    /**
     * List the adapter renders and that item positions index into: header rows (item type 1) mixed
     * with file rows (item type 0).
     */
    private final List<MediaFileModel> displayList = new ArrayList<>();
    private int totalCount;
    private int startIndex;
    private boolean hasMore = false;
    /**
     * Starts at 1 and is only ever incremented, so section numbers keep growing across rebuilds
     * rather than restarting.
     */
    private int sectionCounter = 1;
    /**
     * Maps a section key (formatted date, unknown label or end label) to its section number during
     * one buildSections pass.
     */
    private final Map<String, Integer> sectionIndexMap = new HashMap<>();
    /**
     * Cleared and refilled in place, never reassigned, because the decoration keeps a reference to
     * this same list object.
     */
    private final List<Integer> headerPositions = new ArrayList<>();

    /**
     * Collects the chunks of the thumbnail currently downloading; set back to null after each file
     * finishes or fails.
     */
    private byte[] thumbBytes = null;
    /**
     * Index into deviceFileList of the thumbnail being fetched by the download chain.
     */
    private int thumbIndex = 0;
    /**
     * Only ever set to 0 here, so the channel number always comes from the first file in the list.
     */
    private int channelIndex = 0;

    /**
     * Sends one request with all file names and a single channel number, then copies each returned
     * URL onto the displayList row whose file name matches. An empty list returns before anything
     * is read from it.
     */
    private void requestThumbnailList(List<MediaFileModel> imageList) {
        if (imageList.isEmpty()) {
            return;
        }
        final GetThmListDTO getThmListDTO = new GetThmListDTO();
        getThmListDTO.setSessionId(SharedPrefsUtils.getSessionId(mActivity));
        getThmListDTO.setDeviceCode(GlobalState.deviceSerial);
        getThmListDTO.setChannelNo(imageList.get(channelIndex).getChanNo());

        List<String> list = new ArrayList<>();
        for (MediaFileModel t : imageList) {
            list.add(t.getFileName());
        }
        getThmListDTO.setFileNameList(list);
        getThmListDTO.setInfo("get thm list");
        RequestParams params = getThmListDTO.toRequestParams();
        // Ten minutes, that is 10 * 60 * 1000 = 600000 ms, for both connect and read; no retries
        // and no kept-alive connection.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);
        params.setAutoResume(false);
        params.setMaxRetryCount(0);
        params.addHeader("connection", "Close");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError("httpUtils", "get thm list" + " error " + ex.getMessage());
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // Drops the reply if the fragment is no longer active, so views and the adapter
                // are not touched after it is gone.
                if (!isFragmentActive()) {
                    return;
                }
                GetThmListBO bo = new GetThmListBO();
                bo.setInfo("get thm list");
                bo.resolve(result);
                if (bo.isSuccess()) {
                    List<GetThmBO> thmList = bo.getThmList();
                    // For each display row, the first thumbnail entry with the same name wins;
                    // each match is also written to the database and only that row is redrawn.
                    for (int i = 0; i < displayList.size(); i++) {
                        final MediaFileModel fileModel = displayList.get(i);
                        for (GetThmBO thithmBO : thmList) {
                            if (thithmBO.getName().equals(fileModel.getFileName())) {
                                fileModel.setThumbPath(thithmBO.getThmUrl());
                                updateThumbPathInDb(fileModel.getFileName(), thithmBO.getThmUrl());
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } else {
                    // loadState 1 marks that a thumbnail request is waiting, so onAutoLoginSuccess
                    // repeats it once login completes.
                    if (ErrorMessages.isUserNotLogin(bo.getCode())) {
                        loadState = 1;
                        autoLogin();
                    } else {
                        showToast(mActivity, ErrorMessages.getHttpErrorMessage(bo.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Looks up URLs by thumbnail name; the callback map is keyed by those names, and rows with no
     * or empty URL keep their current thumbnail path.
     */
    private void requestThumbnailUrls(List<MediaFileModel> imageList) {
        List<FileUrlModel> list = new ArrayList<>();
        for (MediaFileModel t : imageList) {
            FileUrlModel fileUrlModel = new FileUrlModel();
            fileUrlModel.setFileName(t.getThumbName());
            list.add(fileUrlModel);
        }
        DeviceHttpUtils.getFileUrls(SharedPrefsUtils.getSessionId(getContext()), list, new DeviceHttpUtils.FileCallback() {
            @Override
            public void onFileUrls(Map<String, String> urls) {
                if (!isFragmentActive()) {
                    return;
                }
                for (int i = 0; i < displayList.size(); i++) {
                    final MediaFileModel fileModel = displayList.get(i);
                    final String url = urls.get(fileModel.getThumbName());
                    if (!TextUtils.isEmpty(url)) {
                        displayList.get(i).setThumbPath(url);
                        updateThumbPathInDb(fileModel.getFileName(), url);
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (!isFragmentActive()) {
                    return;
                }
                if (ErrorMessages.isUserNotLogin(code)) {
                    loadState = 1;
                    autoLogin();
                } else {
                    // Any failure other than not-logged-in shows the generic network error
                    // message, not the code that was returned.
                    showToast(mActivity, ErrorMessages.getHttpErrorMessage("network.error"));
                }
            }
        });
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.v_refresh);
        // With auto load-more off, the next page is only requested when the user pulls up at the
        // bottom.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        recyclerView = view.findViewById(R.id.rv_image);
    }

    /**
     * Resets paging to index 0 and shows an empty grid before asking the parent to reopen the
     * album. If the parent is neither known type, nothing is requested and the indicator is not
     * finished here.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (isFragmentOfClass(getParentFragment(), AlbumImageFragment.class) && getParentFragment() != null) {
            startIndex = 0;
            deviceFileList.clear();
            displayList.clear();
            adapter.notifyDataSetChanged();
            ((AlbumImageFragment) getParentFragment()).openDeviceAlbum(startIndex);
        } else if (isFragmentOfClass(getParentFragment(), RemotePhotoListFragment.class) && getParentFragment() != null) {
            startIndex = 0;
            deviceFileList.clear();
            displayList.clear();
            adapter.notifyDataSetChanged();
            ((RemotePhotoListFragment) getParentFragment()).openAlbumAt(startIndex);
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        if (isFragmentOfClass(getParentFragment(), AlbumImageFragment.class) && getParentFragment() != null) {
            // Page size is 20. With totalCount 45 and startIndex 20, 45 > 40, so index 40 is
            // requested; the next time 45 > 60 fails and only the indicators are finished.
            if (totalCount > startIndex + 20) {
                startIndex += 20;
                ((AlbumImageFragment) getParentFragment()).openDeviceAlbum(startIndex);
            } else {
                this.refreshLayout.finishRefresh(true);
                this.refreshLayout.finishLoadMore(true);
            }
        } else if (isFragmentOfClass(getParentFragment(), RemotePhotoListFragment.class) && getParentFragment() != null) {
            if (totalCount > startIndex + 20) {
                startIndex += 20;
                ((RemotePhotoListFragment) getParentFragment()).openAlbumAt(startIndex);
            } else {
                this.refreshLayout.finishRefresh(true);
                this.refreshLayout.finishLoadMore(true);
            }
        }
    }

    private void onItemClick(View view, int position) {
        // -1 is RecyclerView's no-position value for a row that is no longer bound.
        if (position == -1) {
            return;
        }
        if (adapter.isEditMode()) {
            adapter.toggleSelection(position);
        } else {
            final Intent intent = new Intent(mActivity, ImageViewActivity.class);
            // A position past the list (for example after a reset) opens nothing.
            if (displayList.size() <= position) {
                return;
            }
            intent.putExtra("param_file_path", displayList.get(position).getPath());
            if (mActivity instanceof AlbumDeviceActivity) {
                // Type codes tell the viewer where the file lives: 1 device, 4 local, 6 remote;
                // other hosts send no type at all.
                intent.putExtra("param_type", 1);
            } else if (mActivity instanceof AlbumLocalActivity) {
                intent.putExtra("param_type", 4);
            } else if (mActivity instanceof AlbumRemoteActivity) {
                intent.putExtra("param_type", 6);
            }
            // Debounces repeated taps so the viewer is not started twice; result code 1 comes back
            // to the activity.
            if (!DeviceUtils.isFastClick()) {
                mActivity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Stores one row per file tagged with type. A failing save is logged and the loop goes on; a
     * null database saves nothing.
     */
    private void saveMediaToDb(List<MediaFileModel> list, int type) {
        DbManager db = DbHelper.getDb();
        for (int i = 0; i < list.size(); i++) {
            MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
            mediaFileDBModel.setFilePath(list.get(i).getPath());
            mediaFileDBModel.setThumbPath(list.get(i).getThumbPath());
            mediaFileDBModel.setGpsPath(list.get(i).getGpsPath());
            mediaFileDBModel.setStartTime(list.get(i).getStartTime());
            mediaFileDBModel.setType(type);
            mediaFileDBModel.setFileName(list.get(i).getFileName());
            mediaFileDBModel.setChanNo(list.get(i).getChanNo());
            mediaFileDBModel.setOriginPath(list.get(i).getOriginPath());
            try {
                if (db != null) {
                    db.save(mediaFileDBModel);
                }
            } catch (DbException e) {
                LogUtils.logError("dbUtils", "DbException :" + e.getMessage());
            }
        }
        // Ends the pull indicators whether or not rows were saved; for device and remote hosts
        // this is where a refresh or load ends.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    /**
     * Refresh all data
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void showCheckBoxes() {
        adapter.selectAll(true);
    }

    public void hideCheckBoxes() {
        adapter.selectAll(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_image, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void onAutoLoginSuccess() {
        super.onAutoLoginSuccess();
        if (loadState == 1) {
            // Retries the last up to 20 entries: with 45 files this is subList(25, 45), and with
            // 12 files it is subList(0, 12).
            loadThumbnails(deviceFileList.subList(Math.max(0, deviceFileList.size() - 20), deviceFileList.size()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws device and remote grids on return, for example after the viewer changed a file.
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)
                || isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            adapter.notifyDataSetChanged();
        }
        // CalverelConstants.CHECKED_FLAGS is static, so it is cleared here to drop any selection
        // state held across screens.
        CalverelConstants.CHECKED_FLAGS.clear();
    }

    /**
     * Loads a list of images from a data model.
     *
     * @param data {@link DeviceFileModel}
     */
    void applyFileModel(DeviceFileModel data) {
        if (data == null) {
            return;
        }
        // Index 0 means a fresh first page: paging state and lists are reset, and the cached rows
        // for this host's type are deleted so the database matches the new listing.
        if (data.getCurrIndex() == 0) {
            thumbIndex = 0;
            channelIndex = 0;
            deviceFileList.clear();
            displayList.clear();
            if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
                deleteDbByType(1);
            } else if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
                deleteDbByType(6);
            }
        }
        totalCount = data.getTotal();
        startIndex = data.getCurrIndex();
        // For example, total 30 at index 0 gives 30 > 20, so load-more is enabled; at index 20, 30
        // > 40 fails.
        hasMore = data.getTotal() > startIndex + 20;
        // The local album is never paged, so both gestures stay off.
        if (isActivityOfClass(mActivity, AlbumLocalActivity.class)) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(hasMore);
            // The end marker makes buildSections add a header labelled no-more-data with no file
            // row under it.
            if (!hasMore) {
                // Marker item with time -1 becomes the "no more data" row
                MediaFileModel m = new MediaFileModel();
                m.setTime(-1L);
                deviceFileList.add(m);

                int controlHeight = ParamTextUtils.dpToPx(mActivity, 34.0F);
                int marginTop = (ScreenUtils.getScreenWidth(mActivity) - controlHeight) / 4;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                marginTop = ParamTextUtils.dpToPx(mActivity, 22.0F) + (-marginTop);
                layoutParams.setMargins(0, 0, 0, marginTop);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                int marginTop = 0;
                layoutParams.setMargins(0, 0, 0, marginTop);
            }
        }
        final List<MediaFileModel> tempList = data.getFileList();
        // New files are appended and then the whole list is re-sorted, so rows from earlier pages
        // can move to new positions.
        deviceFileList.addAll(tempList);
        buildSections(deviceFileList);
        adapter.notifyDataSetChanged();

        //Cache device thumbnails
        if (isActivityOfClass(mActivity, AlbumDeviceActivity.class)) {
            // Device thumbnails are only downloaded when transferProtocol is 1; the rows
            // are stored either way.
            if (1 == GlobalState.transferProtocol) {
                startLoadingTimer(getString(R.string.pull_down_refreshing));
                downloadThumbnails();
            }
            saveMediaToDb(tempList, 1);
        } else if (isActivityOfClass(mActivity, AlbumRemoteActivity.class)) {
            // Remote thumbnails are requested only for the newly added page.
            loadThumbnails(tempList);
            saveMediaToDb(tempList, 6);
        } else {
            // Hosts that save nothing to the database end the pull indicators here instead.
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceFileList.clear();
        displayList.clear();
        startIndex = 0;
        adapter = new AlbumAdapter(mActivity, displayList);
        // Three columns; orientation 1 is vertical in GridLayoutManager.
        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3, 1, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows take all three spans, so each date starts on its own line;
                // contains() scans the list on every lookup.
                if (headerPositions.contains(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(headerPositions));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onItemClick);
        if (getArguments() != null) {
            // A missing or wrong-typed argument is only logged, leaving the grid empty.
            try {
                applyFileModel((DeviceFileModel) getArguments().getSerializable(PARAM_IMAGE_LIST));
            } catch (Exception e) {
                LogUtils.logError(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onSuccess() {
        // nothing
    }

    /**
     * Turns off refresh and load-more so the list cannot reload under the user while items are
     * being selected.
     */
    public void enterSelectionMode() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        adapter.setEditMode(true);
    }

    public void exitSelectionMode() {
        // Restores the same gesture rules that applyFileModel set for each host.
        if (mActivity instanceof AlbumLocalActivity) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(hasMore);
        }
        adapter.setEditMode(false);
    }

    /**
     * Returns the live list, not a copy; it may include the time -1 end marker.
     */
    public List<MediaFileModel> getFileList() {
        return deviceFileList;
    }

    @Override
    public void onResult(int selected) {
        // nothing
    }

    /**
     * Convert to displayed specific data
     */
    private void buildSections(List<MediaFileModel> mediaList) {
        // The one shown caller passes deviceFileList, so sorting it in place sets the order the
        // loop below reads.
        Collections.sort(mediaList, new MediaFileComparator());
        displayList.clear();
        sectionIndexMap.clear();
        headerPositions.clear();
        for (int i = 0; i < deviceFileList.size(); i++) {
            MediaFileModel m = deviceFileList.get(i);

            String sectionKey;

            // Time -1 is the end marker, 0 a file with unknown time; other files are keyed by
            // their formatted date, so same-day files share one section.
            if (m.getTime() == -1L) {
                sectionKey = getString(R.string.load_no_more_data);
            } else if (m.getTime() == 0) {
                sectionKey = getString(R.string.unknown);
            } else {
                sectionKey = MediaFileUtils.formatTime(m.getTime(), getString(R.string.date_format_en));
            }

            // The first file with a new key gets a header at the current displayList size. For
            // example, sorted files [A day1, B day1, C day2] give displayList [H1, A, B, H2, C]
            // and headerPositions [0, 3].
            if (!sectionIndexMap.containsKey(sectionKey)) {
                // make new section header
                headerPositions.add(displayList.size());

                MediaFileModel header = new MediaFileModel();
                header.setFileName(sectionKey);
                header.setTime(m.getTime());
                header.setItemType(1);
                header.setSection(sectionCounter);
                displayList.add(header);

                // The end marker adds only its header, with no file row.
                if (m.getTime() != -1L) {
                    m.setSection(sectionCounter);
                    m.setItemType(0);
                    displayList.add(m);
                }

                sectionIndexMap.put(sectionKey, sectionCounter);

                sectionCounter++;
            } else {
                // Add to current section
                Integer sectionAtIdx = sectionIndexMap.get(sectionKey);
                // Falls back to section 0 if the key has no number.
                m.setSection(sectionAtIdx != null ? sectionAtIdx : 0);
                m.setItemType(0);
                displayList.add(m);
            }

        }
    }

    /**
     * Matches the name against the file_name column for type 6 rows only, and updates only the
     * thumb_path column of the first match. A null database leaves the list null, so nothing is
     * updated.
     */
    private void updateThumbPathInDb(String filePath, String thumbPath) {
        DbManager db = DbHelper.getDb();
        List<MediaFileDBModel> imageFileModelList = null;
        try {
            if (db != null) {
                imageFileModelList = db.selector(MediaFileDBModel.class)
                        .where("file_name", "=", filePath)
                        .and("type", "=", 6).findAll();
            }
            if (imageFileModelList != null && imageFileModelList.size() > 0) {
                MediaFileDBModel model = imageFileModelList.get(0);
                model.setThumbPath(thumbPath);
                db.update(model, "thumb_path");
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    /**
     * Deletes data from the database.
     *
     * @param type - The type used to differentiate different images
     */
    private void deleteDbByType(int type) {
        DbManager db = DbHelper.getDb();
        try {
            if (db != null) {
                // The type is compared as a string value in the where clause.
                db.delete(MediaFileDBModel.class,
                        WhereBuilder.b("type", "=", String.valueOf(type)));
            }
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * Downloads thumbnails
     */
    private void downloadThumbnails() {
        // Downloads one thumbnail at a time; each finish or error calls downloadNextThumbnail,
        // which starts the next one, so only one download uses thumbBytes at a time.
        LogUtils.logInfo("private", "downloadThumbnails mDeviceThumbIndex = " + thumbIndex);
        if (thumbIndex >= deviceFileList.size()) {
            LogUtils.logError("private", thumbIndex + " >= " + deviceFileList.size());
            return;
        }
        String url = deviceFileList.get(thumbIndex).getThumbPath();

        // Files without a thumbnail URL are skipped, and the chain moves on.
        if (TextUtils.isEmpty(url)) {
            downloadNextThumbnail();
            return;
        }

        final String fileName = MediaFileUtils.getFileNameFromPath(url);
        final String localPath = MediaFileUtils.getAppFilePath(mActivity, fileName);

        // A thumbnail already saved under the same file name is not downloaded again.
        if (!MediaFileUtils.fileExists(localPath)) {
            FileStreamDownloader task = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
                @Override
                public void onFileSize(long total) {

                }

                @Override
                public void onData(byte[] bytes) {
                    if (thumbBytes == null) {
                        thumbBytes = bytes;
                    } else {
                        byte[] temp = MediaFileUtils.concatBytes(thumbBytes, bytes);
                        thumbBytes = temp;
                    }
                }

                @Override
                public void onFinished() {
                    // Only a non-empty result is written; a write failure is logged and the chain
                    // still continues.
                    if (thumbBytes != null && thumbBytes.length > 0) {
                        LogUtils.logInfo("private", "mThumbBytes length = " + thumbBytes.length);
                        try {
                            MediaFileUtils.writeBytesToFile(thumbBytes, localPath);
                        } catch (Exception e) {
                            LogUtils.logError(TAG, e.getMessage());
                        }
                    }
                    thumbBytes = null;
                    downloadNextThumbnail();
                }

                @Override
                public void onError(int result) {
                    // Partial bytes are dropped so they cannot be joined to the next file's data.
                    thumbBytes = null;
                    downloadNextThumbnail();
                }
            }, url, DeviceClient.getInstance().isNewProtocol());
            MyApplication.getInstance().getExecutor().execute(task);
        } else {
            downloadNextThumbnail();
        }
    }

    /**
     * Helper method for downloadThumbnails method.
     */
    private void downloadNextThumbnail() {
        // Stops at the last index: for 3 files it fetches 0, 1, 2, then closes the loading dialog
        // started in applyFileModel, redraws everything and resets the index to 0.
        if (thumbIndex == (deviceFileList.size() - 1)) {
            dismissLoading();
            LogUtils.logInfo("private", "thumb download finished notifyDataSetChanged");
            adapter.notifyDataSetChanged();
            thumbIndex = 0;
        } else {
            thumbIndex++;
            LogUtils.logInfo("private", "thumb download next mDeviceThumbIndex = " + thumbIndex);
            downloadThumbnails();
        }
    }

    /**
     * Download thumbnails from the server
     */
    private void loadThumbnails(List<MediaFileModel> imageList) {
        LogUtils.logInfo(TAG, "getThmList...");
        // When the connection is ready, URLs are looked up by thumbnail name; otherwise one list
        // request is posted with the file names.
        if (GlobalState.isConnectedAndReady()) {
            requestThumbnailUrls(imageList);
        } else {
            requestThumbnailList(imageList);
        }
    }
}
