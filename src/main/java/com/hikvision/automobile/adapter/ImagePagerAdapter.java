/*
 * Pages through image paths in a ViewPager, each page a zoomable PhotoView. For TYPE_FILE and
 * TYPE_URL, instantiateItem loads the image with Glide at once; for the two cache types it only
 * registers the view in photoViews, and the caller then calls loadImage or loadImageAsync for that
 * position. Those methods run a worker thread that polls photoViews every 100 ms until the page
 * exists, then post to the main looper to draw with Glide and dismiss the BaseActivity loading
 * indicator. loadImage uses a local copy if one exists and otherwise streams the file, saves it
 * and then shows it.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calverel.library.DeviceClient;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.MediaFileUtils;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;
import com.hikvision.playerlibrary.FileStreamDownloader;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import thumbnail.ThumbnailModel;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Load type is fixed at construction: TYPE_FILE reads a local file, TYPE_URL passes the path
     * to Glide as a string, and TYPE_CACHE and TYPE_CACHE_ALT behave the same, leaving the page
     * blank until loadImage or loadImageAsync fills it.
     */
    public static final int TYPE_FILE = 1;
    public static final int TYPE_URL = 2;
    public static final int TYPE_CACHE = 3;
    public static final int TYPE_CACHE_ALT = 4;

    private final List<String> paths;
    /**
     * Page views keyed by position, filled only for the cache types in instantiateItem and cleared
     * in destroyItem; the loader threads wait until their position appears here.
     */
    private final SparseArray<ImageView> photoViews = new SparseArray<>();
    private final int loadType;
    private static final String TAG = "p0";
    /**
     * Collects streamed chunks of the current download; set back to null after each finish or
     * error so the next download starts empty.
     */
    private byte[] imageBytes = null;
    /**
     * Local copy found by loadImage; reset to empty before each lookup and read by loadFromFile.
     */
    private String imagePath = "";
    /**
     * View the most recent load draws into; the main-thread posts set it just before Glide uses
     * it.
     */
    private ImageView currentPhotoView;
    public ImagePagerAdapter(List<String> paths) {
        // Defaults to TYPE_URL.
        this(paths, TYPE_URL);
    }

    /**
     * @param loadType {@link #TYPE_FILE}, {@link #TYPE_URL} or {@link #TYPE_CACHE}
     */
    public ImagePagerAdapter(List<String> paths, int loadType) {
        this.paths = paths;
        this.loadType = loadType;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Once the entry is gone, a later load for this position waits until the page is
        // instantiated again.
        this.photoViews.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @NonNull
    @SuppressWarnings("all") // 忽略有关@NonNull注解问题的警告
    @Override
    public View instantiateItem(@NonNull ViewGroup container, final int position) {
        String path = this.paths.get(position);
        LogUtils.logInfo(TAG, path);
        PhotoView photoView = new PhotoView(container.getContext());
        // An empty path still adds a blank PhotoView so the pager keeps one page per entry, but
        // that view is never registered in photoViews.
        if (!TextUtils.isEmpty(path)) {
            photoView = new PhotoView(container.getContext());
            // Transparent placeholder while loading, placeholder_image when the model is null, and
            // dontTransform keeps Glide from cropping or fitting the bitmap.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.transparent)
                    .fallback(R.drawable.placeholder_image)
                    .dontTransform();
            switch (this.loadType) {
                case ImagePagerAdapter.TYPE_FILE: {
                    Glide.with(container.getContext())
                            .load(new File(path))
                            .apply(options)
                            .into(photoView);
                    break;
                }
                case ImagePagerAdapter.TYPE_URL: {
                    Glide.with(container.getContext())
                            .load(path)
                            .apply(options)
                            .into(photoView);
                    break;
                }
                case ImagePagerAdapter.TYPE_CACHE:
                case ImagePagerAdapter.TYPE_CACHE_ALT:
                {
                    // the view is loaded later, once the image is available
                    LogUtils.logInfo("private", "put " + position);
                    photoViews.put(position, photoView);
                    break;
                }
                default:
                    break;
            } // EndSwitch
        }

        // Each page fills the pager; the returned view is the object isViewFromObject compares
        // against.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    /**
     * Shows the image for a cache-type page. An existing file at the app path is used first, then
     * one at the playback path; if neither exists, the file at path is streamed, written to the
     * app path and then displayed. For example, with both files absent, imagePath stays empty and
     * the download branch runs.
     */
    public void loadImage(Context context, final int position, String path) {
        String fileName = MediaFileUtils.getFileNameFromPath(path);
        imagePath = "";
        String localPath = MediaFileUtils.getAppFilePath(context, fileName); // 获取本地缓存路径
        String playbackPath = MediaFileUtils.getFilePathForPlayback(context, fileName);
        if (MediaFileUtils.fileExists(localPath)) {
            imagePath = localPath;
        } else if (MediaFileUtils.fileExists(playbackPath)) {
            imagePath = playbackPath;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.transparent)
                .fallback(R.drawable.placeholder_image)
                .dontTransform();
        // Takes the page view if it already exists; the waiting threads below replace it once they
        // find the view.
        currentPhotoView = this.photoViews.get(position);
        if (!TextUtils.isEmpty(this.imagePath)) {
            final String filePath = this.imagePath;
            // filePath is captured now because a later loadImage call resets imagePath before this
            // thread posts; the post restores it.
            new Thread(() -> loadFileWhenViewReady(position, context, options, filePath)).start();
        } else {
            LogUtils.logInfo("private", "start load image private " + path);
            FileStreamDownloader downloadTask = new FileStreamDownloader(new FileStreamDownloader.DownloadCallback() {
                @Override
                public void onData(byte[] data) {
                    // Chunks are appended in arrival order; for example, chunks of 4 and 6 bytes
                    // give a 10-byte array.
                    if (imageBytes == null) {
                        imageBytes = data;
                    } else {
                        imageBytes = MediaFileUtils.concatBytes(imageBytes, data);
                    }
                }
                @Override
                public void onError(int errorCode) {
                    LogUtils.logInfo("private", "onDataFailed");
                    // Drops partial data so the next download does not append to it.
                    imageBytes = null;
                    if (context == null) {
                        return;
                    }
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoading();
                    }
                }
                @Override
                public void onFileSize(long size) {
                    LogUtils.logInfo("private", "onDataStarted " + size);
                }
                @Override
                public void onFinished() {
                    if (context == null) {
                        return;
                    }
                    // Only a non-empty buffer is written to localPath; an empty one skips the
                    // write and goes straight to display.
                    if (imageBytes != null && imageBytes.length > 0) {
                        LogUtils.logInfo("private", "onDataFinished mImageBytes length = " + imageBytes.length);
                        try {
                            MediaFileUtils.writeBytesToFile(imageBytes, localPath);
                        } catch (Exception e) {
                            LogUtils.logError(TAG, e.getMessage());
                            // An out-of-space failure ends the load with a toast; any other write
                            // error is only logged, and display still goes ahead.
                            if (StringUtils.isOutOfSpace(e.getMessage()) && context instanceof BaseActivity) {
                                ((BaseActivity) context).dismissLoading();
                                ((BaseActivity) context).showToast(context, context.getString(R.string.toast_failure_download_with_no_space));
                                imageBytes = null;
                                return;
                            }
                        }
                    }
                    imageBytes = null;
                    // Waits on its own thread with the same 100 ms polling as
                    // loadFileWhenViewReady, stopping early when cannotShow says the page can
                    // never appear.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView view = photoViews.get(position);
                            while (view == null) {
                                if (cannotShow(position, context)) {
                                    return;
                                }
                                view = photoViews.get(position);
                                LogUtils.logInfo("private", "null sleep");
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            final ImageView target = view;
                            Handler handler = new Handler(Looper.getMainLooper());
                            // Glide's into must run on the main thread, hence the post to the main
                            // looper.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    currentPhotoView = target;
                                    if (currentPhotoView == null) {
                                        LogUtils.logInfo("private", "null mCurrentPhotoView");
                                    } else {
                                        LogUtils.logInfo("private", "not null mCurrentPhotoView");
                                        if (context instanceof BaseActivity) {
                                            BaseActivity activity = (BaseActivity) context;
                                            // Glide.with throws for a destroyed activity, so the
                                            // load is skipped once the screen is going away.
                                            if (activity.isDestroyed() || activity.isFinishing()) {
                                                return;
                                            }
                                        }
                                        Glide.with(context)
                                                .load(new File(localPath))
                                                .apply(options)
                                                .into(currentPhotoView);
                                    }
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).dismissLoading();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }, path, DeviceClient.getInstance().isNewProtocol());
            // The download runs on the application's shared executor rather than on a new thread.
            MyApplication.getInstance().getExecutor().execute(downloadTask);
        }
    }

    /**
     * Draws the file at imagePath into currentPhotoView; both fields are set by the caller's
     * main-thread post just before this runs. A null or finishing context returns early.
     */
    private void loadFromFile(Context context, RequestOptions options) {
        if (context == null) {
            return;
        }
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        Glide.with(context)
                .load(new File(imagePath))
                .apply(options)
                .into(currentPhotoView);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }

    /**
     * Loads whatever imagePath holds when this is called.
     */
    private void loadFileWhenViewReady(int position, Context context, RequestOptions options) {
        loadFileWhenViewReady(position, context, options, imagePath);
    }

    private void loadFileWhenViewReady(int position, Context context, RequestOptions options, String filePath) {
        // Polls every 100 ms until the page view for this position exists, or until it never can.
        ImageView view = photoViews.get(position);
        while (view == null) {
            if (cannotShow(position, context)) {
                return;
            }
            view = photoViews.get(position);
            LogUtils.logInfo("private", "null sleep");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final ImageView target = view;
        Handler handler = new Handler(Looper.getMainLooper());
        // loadFromFile reads fields rather than parameters, so the post sets imagePath and the
        // target view first.
        handler.post(() -> {
            imagePath = filePath;
            currentPhotoView = target;
            loadFromFile(context, options);
        });
    }

    private boolean cannotShow(int position, Context context) {
        // Only cache pages with a path are registered, and nothing is drawn once the screen closes.
        if (loadType != TYPE_CACHE && loadType != TYPE_CACHE_ALT) {
            return true;
        }
        // For example, with 3 paths, position 3, or a page whose path is empty, is never
        // registered, so waiting for it would never end.
        if (position < 0 || position >= paths.size() || TextUtils.isEmpty(paths.get(position))) {
            return true;
        }
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // A context that is not a BaseActivity never stops the wait here, so polling continues
            // until the view appears.
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    /**
     * Shows path for a cache-type page without looking for a local copy. It waits on a worker
     * thread for the page view, then draws on the main thread through loadUrlOrFile.
     */
    public void loadImageAsync(Context context,
                               final int position,
                               String path,
                               String resourceType) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.transparent)
                .fallback(R.drawable.placeholder_image)
                .dontTransform();
        currentPhotoView = this.photoViews.get(position);

        new Thread(() -> loadUrlWhenViewReady(position, context, path, resourceType, options)).start();

    }

    private void loadUrlWhenViewReady(int position, Context context, String imagePath, String resourceType, RequestOptions options) {
        ImageView view = photoViews.get(position);
        while (view == null) {
            if (cannotShow(position, context)) {
                return;
            }
            view = photoViews.get(position);
            LogUtils.logInfo("private", "null sleep");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        final ImageView target = view;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            currentPhotoView = target;
            loadUrlOrFile(context, imagePath, resourceType, options);
        });
    }

    private void loadUrlOrFile(Context context, String imagePath, String resourceType, RequestOptions options) {
        if (context == null) {
            return;
        }
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        // The Wi-Fi loading indicator gets a 10 * 1000 = 10000 argument and the pull_up_load_fail
        // text. It is dismissed right after a file load, and by ImageLoadListener when a URL load
        // ends.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingForWifi(context.getString(R.string.pull_up_loading), 10 * 1000, false, context.getString(R.string.pull_up_load_fail));
        }
        if (TextUtils.isEmpty(imagePath)
                || (!imagePath.startsWith("http://")
                && !imagePath.startsWith("https://"))) {
            if (TextUtils.isEmpty(imagePath)) {
                Glide.with(context)
                        .load("")
                        .apply(options)
                        .into(currentPhotoView);
            } else {
                Glide.with(context)
                        .load(new File(imagePath))
                        .apply(options)
                        .into(currentPhotoView);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoading();
                }
            }
        } else {
            // ThumbnailModel pairs resourceType with the URL to form the Glide model for remote
            // images.
            ThumbnailModel glideUrl = new ThumbnailModel(resourceType, imagePath);
            Glide.with(context)
                    .load(glideUrl)
                    .apply(options)
                    .addListener(new ImageLoadListener(this, context))
                    .into(currentPhotoView);
        }
    }
}
