/*
 * Displays a PDF that is either bundled as an app asset or fetched from an http or https URL.
 * onCreate reads the title and path extras that createIntent sets; an asset is loaded straight
 * into the PDFView with a link handler that opens related documents. A URL starts DownloadTask,
 * which streams the response into the app's files directory and returns the saved path. Its
 * onPostExecute hands that path through messageHandler to showPdf. onDestroy cancels a download
 * that is still running.
 */
package com.hikvision.automobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.PDFView;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.dashcam.foreignlite.R;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

/**
 * pdf文件展示
 */
public class PDFViewActivity extends BaseActivity {

    /**
     * intent中携带的标题
     */
    private static final String PARAM_TITLE = "param_title";
    /**
     * intent中携带的文件路径
     */
    private static final String PARAM_PATH = "param_path";

    private PDFView pdfView;

    /**
     * Either a network URL or an asset name, depending on what onCreate detects.
     */
    private String filePath;

    /**
     * Last path segment of a URL, set before DownloadTask starts; the task uses it as the base
     * name of the saved file.
     */
    private String fileName;

    /**
     * 创建启动该Activity的intent
     *
     * @param context 上下文
     * @param title   界面标题
     * @param path    文件路径
     * @return intent
     */
    public static Intent createIntent(Context context, String title, String path) {
        // The two extras are read back in onCreate, so callers must use these keys through this
        // method.
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_PATH, path);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfView = findViewById(R.id.v_pdf);
        setupToolbar(getIntent().getStringExtra(PARAM_TITLE));
        filePath = getIntent().getStringExtra(PARAM_PATH);
        // Only http and https URLs are downloaded; any other non-empty value is treated as an
        // asset name, and an empty path leaves the view blank.
        if (URLUtil.isNetworkUrl(filePath)) {
            // A URL ending in ".../manual" yields "manual", which has no extension and is
            // completed later from the Content-Type header.
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            downloadTask = new DownloadTask().execute(filePath);
        } else if (!TextUtils.isEmpty(filePath)) {
            //加载本地pdf
            pdfView.fromAsset(filePath).defaultPage(0)
                    .enableSwipe(true)
                    .spacing(4)
                    .linkHandler(new LinkHandler() {
                        //点击文档内的链接时打开对应的协议页面
                        @Override
                        public void handleLinkEvent(LinkTapEvent content) {
                            String title = content.getLink().getUri();
                            if (TextUtils.isEmpty(title)) return;
                            // Only the last segment is matched, so the host and directory of the
                            // tapped link do not matter; an empty URI returns before this.
                            title = title.substring(title.lastIndexOf("/") + 1);
                            Context context = PDFViewActivity.this;
                            // Each pair of names (a lowercase and a _CN spelling) opens the same
                            // bundled asset in a new instance of this activity. Personal info
                            // opens its own activity instead, and any other link is ignored.
                            switch (title) {
                                case "user_agreement.pdf":
                                case "UserAgreement_CN.pdf":
                                    startActivity(createIntent(context, context.getString(R.string.user_agreement),
                                            "user_agreement.pdf"));
                                    break;
                                case "privacy_policy.pdf":
                                case "PrivacyPolicy_CN.pdf":
                                    startActivity(createIntent(context, context.getString(R.string.user_privacy),
                                            "privacy_policy.pdf"));
                                    break;
                                case "thirdparty_info.pdf":
                                case "ThirdPartyInfo_CN.pdf":
                                    startActivity(createIntent(context, context.getString(R.string.thirdparty_info),
                                            "thirdparty_info.pdf"));
                                    break;
                                case "personal_info.pdf":
                                case "PersonalInfo_CN.pdf":
                                    startActivity(new Intent(PDFViewActivity.this, PersonalInfoActivity.class));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).load();
        }
    }

    /**
     * Kept so onDestroy can cancel the download.
     */
    private AsyncTask<String, Integer, String> downloadTask;

    @Override
    protected void onDestroy() {
        // Only a RUNNING task is cancelled; a pending or finished task is left alone, and
        // cancel(true) also interrupts the worker thread.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Created as the activity is constructed on the main thread, so messages are handled there. A
     * path whose extension is "pdf" in any letter case is shown; for example "manual.pdf" opens,
     * while "manual.html" shows the error toast.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String filePath = msg.getData().getString("path");
            if ("PDF".equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(filePath))) {
                showPdf(filePath);
            } else {
                showToast(getBaseContext(), getString(R.string.device_error_302));
            }
        }
    };


    private void showPdf(String filePath) {
        // An empty path shows an error toast instead of loading.
        if (TextUtils.isEmpty(filePath)) {
            showToast(getBaseContext(), getString(R.string.device_error_112));
        } else {
            pdfView.fromFile(new File(filePath)).defaultPage(0)
                    .enableSwipe(true)
                    .spacing(4)
                    .onLoad(new OnLoadCompleteListener() {
                        //首次渲染后按控件宽度缩放
                        @Override
                        public void loadComplete(int i) {
                            // The zoom is the laid-out width divided by the measured width; if
                            // both are 1080 the zoom is 1.0. loadPages then renders again at that
                            // zoom.
                            float width = pdfView.getMeasuredWidth();
                            float width1 = pdfView.getWidth();
                            pdfView.zoomTo(width1 / width);
                            pdfView.loadPages();
                        }
                    }).load();
        }
    }


    /**
     * 文件下载
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Held in a field so the catch block can delete a partly written file.
         */
        private File outputFile;

        /**
         * Stays null unless the response is 200 and the copy loop ends; a null result makes
         * onPostExecute do nothing.
         */
        String resultPath = null;

        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
            try {
                //1.获取地址
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                // The connection attempt is limited to 10000 ms.
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                //获取URL的文件名
                String tempName = fileName;
                // Any response other than 200 skips saving and returns null.
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    //文件名没有扩展名时根据Content-Type补全
                    if (!fileName.contains(".")) {
                        String fileFormat = MimeTypeMap.getSingleton().getExtensionFromMimeType(conn.getHeaderField("Content-Type"));
                        tempName = fileName + "." + fileFormat;
                    }
                    //存入的文件
                    outputFile = new File(getFilesDir(), tempName);
                    is = new BufferedInputStream(conn.getInputStream());
                    fos = new FileOutputStream(outputFile);
                    int len = -1;
                    byte[] buf = new byte[1024];
                    // The loop copies 1024-byte chunks until the stream ends or the task is
                    // cancelled.
                    while ((len = is.read(buf)) != -1 && !isCancelled()) {
                        fos.write(buf, 0, len);
                    }
                    resultPath = outputFile.getPath();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O error the partial file is removed and the path cleared, so no file is
                // shown.
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                    resultPath = null;
                }
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close; the connection is released last.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return resultPath;
        }


        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            // Runs on the main thread; the path goes through messageHandler, which checks the
            // extension before showing it, and an empty result sends no message.
            if (!TextUtils.isEmpty(filePath)) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", filePath);
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        }


    }


}
