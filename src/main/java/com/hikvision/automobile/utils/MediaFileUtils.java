/*
 * Keeps recorded videos, pictures and their .thm and .txt companion files in known places, and
 * registers them in both MediaStore and the app's MediaFileDBModel table. Two storage modes are
 * chosen from AppConfig.useScopedStorage and the API level. Under scoped storage, bytes are copied
 * into MediaStore rows made by createImageUri or createVideoUri, and paths are read back by
 * display name. Otherwise files are copied into AppConfig.rootDir and the media scanner is told by
 * broadcast. The save, move and import routines write or update a row in the xUtils database from
 * DbHelper.getDb(), found by file_path or file_name, with start times taken from file names by
 * parseDateTimeFromFileName, whose three output forms parseTimeMillis reads back.
 */
package com.hikvision.automobile.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.exifinterface.media.ExifInterface;

import com.hikvision.automobile.AppBuildConfig;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;

import app.config.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Static helpers for calverel media files: MediaStore lookups and inserts, moving files into the
 * album and Downloads folders, keeping MediaFileDBModel records in step, and parsing times and GPS
 * data from file names and headers.
 */
public class MediaFileUtils {

    private static final String TAG = "q";

    /**
     * File-kind codes returned by getFileType. The database code in this class reuses TYPE_APK for
     * video records and TYPE_HIDDEN for picture records, and saveMediaFromStorage takes those same
     * two values as its selector, so a change here changes stored record types too.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_HIDDEN = 4;
    public static final int TYPE_APK = 5;
    public static final int TYPE_LOG = 6;
    public static final int TYPE_UNKNOWN = 99;

    /**
     * Encodes an NV21 frame to a full-quality JPEG in memory and decodes that JPEG into a Bitmap.
     * data must hold at least width*height*3/2 bytes. When the JPEG cannot be decoded, or an
     * IOException occurs, the result is null.
     */
    public static Bitmap yuvToBitmap(byte[] data, int width, int height) {
        Bitmap bitmap = null;
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Copies src into dstUri, then deletes src. The delete sits in finally, but runs only after a
     * complete copy.
     */
    public static void moveFileToUri(Context context, String src, Uri dstUri) {
        // A null destination returns at once, before src is opened, so nothing is copied or
        // deleted.
        if (dstUri == null) {
            return;
        }

        boolean copied = false;
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        try {
            inputStream = new FileInputStream(src);
            bufferedInputStream = new BufferedInputStream(inputStream);

            ContentResolver resolver = context.getContentResolver();
            // If the resolver cannot open dstUri the exception is only logged and outputStream
            // stays null; the buffered wrapper below is then built around null, writing or
            // flushing throws, and the outer catch leaves copied false so src is kept.
            try {
                outputStream = resolver.openOutputStream(dstUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            bufferedOutputStream = new BufferedOutputStream(outputStream);

            {
                // Copies in 5 KB reads; read returns -1 only at end of file, so a zero-length
                // source still reaches the flush and counts as copied.
                byte[] buf = new byte[5 * 1024];
                int i;
                LogUtils.logInfo(TAG, "moveCacheFile total " + new File(src).length());
                while ((i = bufferedInputStream.read(buf)) != -1) {
                    bufferedOutputStream.write(buf, 0, i);
                }
                // The flush must come before copied is set: the finally closes the raw output
                // stream before its buffered wrapper, so bytes still sitting in the buffer at that
                // point would never reach dstUri.
                bufferedOutputStream.flush();
                copied = true;
            }


        } catch (Exception e) {
            LogUtils.logError(TAG, "moveCacheFile " + e.getMessage());
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Deleting src only when copied is true turns the copy into a move; deleteLocalFile
            // picks the MediaStore or plain file delete according to the storage mode.
            if (copied) {
                deleteLocalFile(src);
            }
        }

    }

    /**
     * Repoints the first record whose file_path equals oldFilePath to newFilePath, derives the
     * sibling .thm path from the new name and, only when a gps path was already set, the .txt path
     * too, then asks the media scanner to index the new file. No matching row, or no database,
     * leaves everything unchanged. Example: /a/x.mp4 moved to /b/x.mp4 gives thumb /b/x.thm and
     * gps /b/x.txt.
     */
    private static void updateDbFilePath(String oldFilePath, String newFilePath) {
        DbManager dbUtils = DbHelper.getDb();
        List<MediaFileDBModel> models = null;
        try {
            if (dbUtils != null) {
                models = dbUtils.selector(MediaFileDBModel.class).where("file_path", "=", oldFilePath).findAll();
            }

            if (models != null && models.size() > 0) {
                MediaFileDBModel model = models.get(0);

                model.setFilePath(newFilePath);
                model.setThumbPath(MediaFileUtils.toThumbPath(newFilePath));
                if (!TextUtils.isEmpty(model.getGpsPath())) {
                    model.setGpsPath(MediaFileUtils.toTxtPath(newFilePath));
                }
                // Naming the columns limits the update to file_path, thumb_path and gps_path;
                // start time, type and the other stored fields of the row are left as they are.
                dbUtils.update(model, "file_path", "thumb_path", "gps_path");
                LogUtils.logInfo(TAG, "updateLocalPathInDatabase " + model.getFilePath());

                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                localIntent.setData(Uri.fromFile(new File(newFilePath)));
                MyApplication.getAppContext().sendBroadcast(localIntent);
            }
        } catch (DbException e) {
            LogUtils.logError("dbUtils", e.getMessage());
        }
    }

    /**
     * Builds a plain file Uri for AppConfig.downloadDir plus fileName without touching MediaStore;
     * context is not used. moveOldFilesBySaf writes through this Uri with
     * ContentResolver.openOutputStream, so the bytes land directly at that path.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri getDownloadsFileUri(Context context, String fileName) {
        File localFile = new File(AppConfig.downloadDir + fileName);
        return Uri.fromFile(localFile);
    }

    /**
     * Looks the name up in MediaStore.Downloads by DISPLAY_NAME and returns its DATA path. With no
     * match, or a null cursor, it falls back to AppConfig.downloadDir + fileName, so the result is
     * never empty; callers must test existence with fileExists themselves, as saveMediaFromStorage
     * and updateDbRecordByName do for thumbnails.
     */
    @SuppressLint("Range")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String getDownloadsAbsolutePath(Context context, String fileName) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Downloads.RELATIVE_PATH, MediaStore.Downloads.DATA
                }, MediaStore.Downloads.DISPLAY_NAME + "=? ",
                new String[]{
                        fileName
                }, null);

        String path = "";
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.DATA));

            // With several rows of the same name, the second row is taken when the first lies in
            // the album folder; otherwise the first row is read again unchanged. Example: rows
            // Pictures/<album>/a.thm then Download/a.thm give the Download path. Only the first
            // two rows are ever considered.
            if (cursor.getCount() > 1) {
                if (path.contains(getAlbumFolderName())) {
                    cursor.moveToNext();
                }
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.DATA));
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        LogUtils.logInfo(TAG, "getDownloadsAbsolutePath path = " + path);

        if (TextUtils.isEmpty(path)) {
            return AppConfig.downloadDir + fileName;
        } else {
            return path;
        }
    }

    /**
     * 通过文件名更新数据库
     *
     * @param fileName such as 20220109_155312.mp4
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static void updateDbRecordByName(Context context, String fileName, String newFilePath) {
        // Returns without any database work when either argument is empty. Otherwise the first
        // record with this file_name is repointed to newFilePath, or a new record is created when
        // none exists; in both cases the .thm companion, and the .txt one for records that already
        // had a gps path, is resolved through getDownloadsAbsolutePath by bare file name.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(newFilePath)) {
            return;
        }

        DbManager dbUtils = DbHelper.getDb();
        if (dbUtils != null) {
            try {
                List<MediaFileDBModel> models = dbUtils.selector(MediaFileDBModel.class).where("file_name", "=", fileName).findAll();

                LogUtils.logInfo(TAG, "updateLocalPathInDatabase query list: " + models);

                if (models != null && models.size() > 0) {
                    MediaFileDBModel model = models.get(0);
                    model.setFilePath(newFilePath);

                    // Example: newFilePath .../Movies/<album>/20220109_155312.mp4 gives the name
                    // 20220109_155312.thm, which is looked up in Downloads; an unmatched name
                    // yields AppConfig.downloadDir plus that name, whether or not such a file
                    // exists.
                    String thumbPath = getDownloadsAbsolutePath(context, MediaFileUtils.getFileNameFromPath(MediaFileUtils.toThumbPath(newFilePath)));
                    model.setThumbPath(thumbPath);

                    if (!TextUtils.isEmpty(model.getGpsPath())) {
                        model.setGpsPath(getDownloadsAbsolutePath(context, MediaFileUtils.getFileNameFromPath(MediaFileUtils.toTxtPath(newFilePath))));
                    }
                    dbUtils.update(model, "file_path", "thumb_path", "gps_path");
                    LogUtils.logInfo(TAG, "updateLocalPathInDatabase model: " + model);

                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(Uri.fromFile(new File(newFilePath)));
                    MyApplication.getAppContext().sendBroadcast(localIntent);
                } else {
                    LogUtils.logInfo(TAG, "updateLocalPathInDatabase save model-----------》" + newFilePath);

                    // New-record branch: start time from the file name, file_name from the last
                    // path segment, and the type set by extension, TYPE_APK for .mp4 or .ts and
                    // TYPE_HIDDEN for anything else.
                    MediaFileDBModel model = new MediaFileDBModel();
                    model.setFilePath(newFilePath);


                    // save start time
                    String startTime = parseDateTimeFromFileName(newFilePath);
                    model.setStartTime(startTime);

                    model.setFileName(MediaFileUtils.getFileNameFromPath(newFilePath));

                    if (MediaFileUtils.isVideoFile(newFilePath)) {
                        model.setType(MediaFileUtils.TYPE_APK);
                    } else {
                        model.setType(MediaFileUtils.TYPE_HIDDEN);
                    }

                    String downloadsFileUri = getDownloadsAbsolutePath(context, MediaFileUtils.getFileNameFromPath(MediaFileUtils.toThumbPath(newFilePath)));
                    model.setThumbPath(downloadsFileUri);

                    // Because getDownloadsAbsolutePath never returns empty, existence is the real
                    // test; a missing thumbnail falls back to the media file itself, the same
                    // fallback scanFilesToDatabase and saveMediaFromStorage use.
                    if (!MediaFileUtils.fileExists(model.getThumbPath())) {
                        model.setThumbPath(newFilePath);
                    }
                    LogUtils.logInfo(TAG, "updateLocalPathInDatabase save model: " + model);

                    dbUtils.save(model);
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(Uri.fromFile(new File(newFilePath)));
                    MyApplication.getAppContext().sendBroadcast(localIntent);
                }
            } catch (DbException e) {
                LogUtils.logError("dbUtils", e.getMessage());
            }
        }
    }

    /**
     * Streams the local file whose path is fileName into uri, 5 KB at a time, and keeps the
     * source. The method returns nothing: errors, including an output stream that cannot be
     * opened, are only logged, so the caller gets no signal of a partial copy; copyFileByUri
     * reports its outcome instead.
     */
    public static void copyFileToMedia(Context context, String fileName, Uri uri) {
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        if (uri == null) {
            LogUtils.logError(TAG, "CopyFileToMedia uri == null");
            return;
        }

        LogUtils.logInfo(TAG, "CopyFileToMedia from " + fileName + " to " + uri.getPath());

        try {
            inputStream = new FileInputStream(fileName);
            bufferedInputStream = new BufferedInputStream(inputStream);

            ContentResolver resolver = context.getContentResolver();

            try {
                outputStream = resolver.openOutputStream(uri);
            } catch (FileNotFoundException e) {
                LogUtils.logError(TAG, "CopyFileToMedia " + e.getMessage());
            }

            bufferedOutputStream = new BufferedOutputStream(outputStream);

            {
                byte[] buf = new byte[5 * 1024];
                int i;
                while ((i = bufferedInputStream.read(buf)) != -1) {
                    bufferedOutputStream.write(buf, 0, i);
                }
                // The explicit flush is needed because the finally closes each raw stream before
                // its buffered wrapper.
                bufferedOutputStream.flush();
            }

        } catch (Exception e) {
            LogUtils.logError(TAG, "CopyFileToMedia " + e.getMessage());
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts a new MediaStore image row under Pictures/<album folder> with the given display name
     * and image/jpeg type and returns its content Uri, or null if the insert fails. The row starts
     * without content; savePicture2Album and moveOldFilesBySaf fill it through copyFileByUri.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri createImageUri(Context context, String fileName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getAlbumFolderName());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Looks a picture up by DISPLAY_NAME with the same duplicate rule as getDownloadsAbsolutePath.
     * Unlike that method there is no fallback: no match, or any exception from the query, gives an
     * empty string.
     */
    @SuppressLint("Range")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String getPicturesAbsolutePath(Context context, String fileName) {
        String path = "";
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DATA
                    }, MediaStore.Images.Media.DISPLAY_NAME + "=? ",
                    new String[]{
                            fileName
                    }, null);

            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                if (cursor.getCount() > 1) {
                    if (path.contains(getAlbumFolderName())) {
                        cursor.moveToNext();
                    }
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }

            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.logInfo(TAG, "Pictures path = " + e.getMessage());
        }

        LogUtils.logInfo(TAG, "getPicturesAbsolutePath path = " + path);
        return path;
    }

    /**
     * 给定一个Uri，返回一个file路径
     */
    private static String getFilePathFromUri(Context context, Uri fileUri) {
        // 查询媒体数据库
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row for fileUri, which for the MediaStore Uris made
        // by createImageUri or createVideoUri is the absolute path of the stored file. The query
        // is expected to return a row; a null cursor or an empty result makes this method throw.
        Cursor actualImageCursor = context.getContentResolver().query(fileUri, proj, null, null, null);
        actualImageCursor.moveToFirst();
        String imgPath = actualImageCursor.getString(actualImageCursor.getColumnIndex(proj[0]));
        actualImageCursor.close();
        return imgPath;
    }

    /**
     * Gives a Uri that other apps can open for file. Before API 24 it is a plain file Uri. From
     * API 24 a FileProvider Uri is made first, and its MIME type decides whether it is replaced by
     * a MediaStore Uri: video to getVideoUri, image or a .jpg or .jpeg path to getImageUri, audio
     * to getAudioUri. An empty or other type keeps the FileProvider Uri; the replacements may
     * insert a row and may return null.
     */
    public static Uri getFileUri(Context context, File file) {

        Uri uri;

        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = getFileProviderUri(context, file);

            ContentResolver contentResolver = context.getContentResolver();

            // map the FileProvider uri to a media store uri by mime type
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                String type = contentResolver.getType(uri);
                if (!TextUtils.isEmpty(type)) {
                    if (type.contains("video/")) {
                        uri = getVideoUri(context, file);
                    } else if (type.contains("image/") || isJpegFile(uri.getPath())) {
                        uri = getImageUri(context, file);
                    } else if (type.contains("audio/")) {
                        uri = getAudioUri(context, file);
                    }
                }
            }
        }

        return uri;
    }

    /**
     * The authority comes from AppBuildConfig.fileProviderAuthority; FileProvider.getUriForFile
     * throws IllegalArgumentException when the file lies outside the paths configured for that
     * authority.
     */
    public static Uri getFileProviderUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < 24) {
            return Uri.fromFile(file);
        } else {
            String BaseAuth = AppBuildConfig.fileProviderAuthority;
            return FileProvider.getUriForFile(context, BaseAuth, file);
        }
    }

    @SuppressLint("Range")
    private static Uri getVideoUri(Context context, File file) {

        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    /**
     * Same lookup as getVideoUri for images, but the insert differs by API level. From Android 10
     * it sets DISPLAY_NAME, image/jpeg and RELATIVE_PATH Pictures instead of DATA, so the new row
     * is a fresh entry in Pictures named after the file rather than a link to the existing path;
     * below Android 10 the existing path is registered through DATA.
     */
    @SuppressLint("Range")
    private static Uri getImageUri(Context context, File file) {

        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                imageUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                values.put(MediaStore.MediaColumns.DATA, filePath);
                imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            uri = context.getContentResolver().insert(imageUri, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }


    /**
     * Audio counterpart of getVideoUri: reuse the row matched by DATA, else insert one with DATA
     * when the file exists, else return null.
     */
    @SuppressLint("Range")
    private static Uri getAudioUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=? ", new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/audio/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    @SuppressLint("Range")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Uri getDownloadUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Downloads._ID}, MediaStore.Downloads.DATA + "=? ", new String[]{filePath}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/downloads");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    /**
     * 递归获取指定目录下的所有文件，跳过cache目录，并去掉 rtsp.mp4
     */
    public static List<File> listAllFiles(File dir) {
        // An empty list comes back when dir is not a directory or cannot be listed, since
        // listFiles then gives null.
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The cache test is case-insensitive and applies at every depth; a regular file
                // named cache is still kept.
                if (f.isDirectory() && f.getName().equalsIgnoreCase("cache")) { // 跳过cache目录
                    continue;
                }
                if (f.isDirectory()) {
                    result.addAll(listAllFiles(f));
                } else {
                    result.add(f);
                }
            }
        }

        // File.equals compares paths, so only an entry whose path is exactly AppConfig.rootDir
        // plus rtsp.mp4 is dropped; the removal also runs at each recursion level, where it
        // matches nothing in other folders.
        result.remove(new File(AppConfig.rootDir + "rtsp.mp4"));
        return result;
    }

    /**
     * Adds a record for each .mp4, .ts, .jpg or .jpeg file in list that has no record with the
     * same file_path; paths containing SC_PREVIEW are skipped. Thumb and gps paths come from
     * MediaFileModel, with the thumb falling back to the media file when the thumbnail is missing.
     * Videos get TYPE_APK and pictures TYPE_HIDDEN. A DbException for one file is logged and the
     * loop moves on.
     */
    private static void scanFilesToDatabase(List<File> list) {
        for (File f : list) {
            String path = f.getAbsolutePath();
            if (!isVideoFile(path) && !isJpegFile(path)) {
                continue;
            }

            if (path.contains("SC_PREVIEW")) {
                continue;
            }

            String startTime = parseDateTimeFromFileName(path);

            MediaFileModel mediaFileModel = new MediaFileModel(path, startTime);
            if (!fileExists(mediaFileModel.getThumbPath())) {
                mediaFileModel.setThumbPath(mediaFileModel.getPath());
            }

            // The database handle is fetched again for every file; when it is null no query runs,
            // models stays null and the save below is skipped as well.
            DbManager dbUtils = DbHelper.getDb();
            List<MediaFileDBModel> models = null;
            try {
                if (dbUtils != null) {
                    models = dbUtils.selector(MediaFileDBModel.class).where("file_path", "=", path).findAll();
                }

                if (models == null || models.size() == 0) {
                    LogUtils.logInfo("dbUtils", "save new local file to database");

                    MediaFileDBModel model = new MediaFileDBModel();
                    model.setFilePath(mediaFileModel.getPath());
                    model.setThumbPath(mediaFileModel.getThumbPath());
                    model.setGpsPath(mediaFileModel.getGpsPath());
                    model.setStartTime(mediaFileModel.getStartTime());

                    if (MediaFileUtils.isVideoFile(path)) {
                        model.setType(MediaFileUtils.TYPE_APK);
                    } else {
                        model.setType(MediaFileUtils.TYPE_HIDDEN);
                    }


                    if (dbUtils != null) {
                        dbUtils.save(model);
                    }
                }
            } catch (DbException e) {
                LogUtils.logError("dbUtils", e.getMessage());
            }
        }

    }

    /**
     * On Android 11 and later with scoped storage this delegates to deleteFileScoped. Otherwise an
     * empty or missing path gives false, and a video or JPEG is first removed through its
     * MediaStore row matched by DATA; true is returned only when exactly one row was deleted.
     * Other files, or zero or several deleted rows, fall through to the rename-and-delete below.
     */
    public static boolean deleteLocalFile(String fullMediaPath) {
        if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return deleteFileScoped(fullMediaPath);
        } else {
            if (TextUtils.isEmpty(fullMediaPath)) {
                return false;
            }

            if (!fileExists(fullMediaPath)) {
                return false;
            }

            File file = new File(fullMediaPath);

            if (isVideoFile(file.getAbsolutePath())) {
                try {
                    int num = MyApplication.getAppContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
                    LogUtils.logInfo(TAG, "delete video num = " + num);
                    if (num == 1) {
                        return true;
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "delete video exception = " + e.getMessage());
                }
            } else if (isJpegFile(file.getAbsolutePath())) {
                try {
                    int num = MyApplication.getAppContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    LogUtils.logInfo(TAG, "delete image num = " + num);
                    if (num == 1) {
                        return true;
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "delete image exception = " + e.getMessage());
                }
            }

            // The file is renamed to its own path plus the current milliseconds and the renamed
            // file deleted; for example /sd/v.mp4 at 1234 ms becomes /sd/v.mp41234. A failed
            // rename returns false with the file left in place; otherwise the result is whether
            // the renamed file was deleted.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            boolean renameTo = file.renameTo(to);
            if (!renameTo) {
                LogUtils.logError(TAG, "delete file renameTo false");
                return false;
            } else {
                boolean deleteResult = to.delete();
                LogUtils.logError(TAG, "delete file result " + deleteResult);
                return deleteResult;
            }
        }
    }


    /**
     * Scoped-storage delete for Android 11 and later. Empty or missing paths give false. The
     * MediaStore Uri comes from getVideoUri, getImageUri or getDownloadUri by extension, each of
     * which inserts a row when none matches the existing file. Exactly one deleted row returns
     * true; any other count, or an exception, falls back to the same rename-and-delete as
     * deleteLocalFile.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static boolean deleteFileScoped(String fullMediaPath) {
        LogUtils.logInfo(TAG, "delete deleteFileByNewStorage : " + fullMediaPath);

        if (TextUtils.isEmpty(fullMediaPath)) {
            return false;
        }

        if (!fileExists(fullMediaPath)) {
            return false;
        }

        File file = new File(fullMediaPath);

        if (isVideoFile(file.getAbsolutePath())) {
            try {

                Uri uri = getVideoUri(MyApplication.getAppContext(), new File(fullMediaPath));
                int num = MyApplication.getAppContext().getContentResolver().delete(uri, null);
                LogUtils.logInfo(TAG, "delete video new num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete video new exception = " + e.getMessage());
            }
        } else if (isJpegFile(file.getAbsolutePath())) {
            try {

                Uri uri = getImageUri(MyApplication.getAppContext(), new File(fullMediaPath));
                int num = MyApplication.getAppContext().getContentResolver().delete(uri, null);
                LogUtils.logInfo(TAG, "delete image new num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete image new exception = " + e.getMessage());
            }

        } else {

            try {

                Uri uri = getDownloadUri(MyApplication.getAppContext(), new File(fullMediaPath));
                int num = MyApplication.getAppContext().getContentResolver().delete(uri, null);
                LogUtils.logInfo(TAG, "delete file new num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete file new exception = " + e.getMessage());
            }
        }

        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        boolean renameTo = file.renameTo(to);
        if (!renameTo) {
            LogUtils.logError(TAG, "delete file new renameTo false");
            return false;
        } else {
            boolean deleteResult = to.delete();
            LogUtils.logError(TAG, "delete file new result " + deleteResult);
            return deleteResult;
        }
    }

    /**
     * 主动扫描多媒体数据库，写入本地数据库
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void migrateLegacyRecords(Context context) {

        // The same key is read by scanLocalFilesOnce; setting it here, before scanning, stops that
        // method from later running its own file-system import.
        String key = "first_copy_file_to_database_record";

        SharedPrefsUtils.putBoolean(context, key, true);
        // Pictures are imported before videos; saveMediaFromStorage treats TYPE_HIDDEN as the
        // Pictures/<album>/ query and TYPE_APK as the Movies/<album>/ query.
        saveMediaFromStorage(context, MediaFileUtils.TYPE_HIDDEN);
        saveMediaFromStorage(context, MediaFileUtils.TYPE_APK);
    }

    /**
     * Follows the non-scoped branch of deleteLocalFile whatever the storage mode or API level:
     * MediaStore delete by DATA for videos and JPEGs, true on exactly one deleted row, else rename
     * to the path plus current milliseconds and delete.
     */
    public static boolean deleteMediaFile(String fullMediaPath) {
        if (TextUtils.isEmpty(fullMediaPath)) {
            return false;
        }

        if (!fileExists(fullMediaPath)) {
            return false;
        }

        File file = new File(fullMediaPath);

        if (isVideoFile(file.getAbsolutePath())) {
            try {
                int num = MyApplication.getAppContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
                LogUtils.logInfo(TAG, "delete video num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete video exception = " + e.getMessage());
            }
        } else if (isJpegFile(file.getAbsolutePath())) {
            try {
                int num = MyApplication.getAppContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                LogUtils.logInfo(TAG, "delete image num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete image exception = " + e.getMessage());
            }

        }

        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        boolean renameTo = file.renameTo(to);
        if (!renameTo) {
            LogUtils.logError(TAG, "delete file renameTo false");
            return false;
        } else {
            boolean deleteResult = to.delete();
            LogUtils.logError(TAG, "delete file result " + deleteResult);
            return deleteResult;
        }
    }

    /**
     * Imports MediaStore entries of the album folder into the local database. type selects the
     * source: TYPE_HIDDEN reads images, TYPE_APK reads videos, and any other value returns at
     * once. Each row becomes a record with the given type unless a record with the same file_path
     * already exists.
     */
    @SuppressLint("Range")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void saveMediaFromStorage(Context context, int type) {

        Cursor cursors = null;

        if (MediaFileUtils.TYPE_HIDDEN == type) {

            // The match is an exact RELATIVE_PATH comparison including the trailing separator,
            // e.g. Pictures/<album>/; files in subfolders of the album folder are therefore not
            // imported.
            String templatePath = Environment.DIRECTORY_PICTURES + File.separator + getAlbumFolderName() + File.separator;
            cursors = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DATA},

                    MediaStore.Images.Media.RELATIVE_PATH + "=? ",

                    new String[]{templatePath}, null);

        } else if (MediaFileUtils.TYPE_APK == type) {

            String templatePath = Environment.DIRECTORY_MOVIES + File.separator + getAlbumFolderName() + File.separator;

            cursors = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DATA},

                    MediaStore.Video.Media.RELATIVE_PATH + "=? ",

                    new String[]{templatePath}, null);
        } else {
            return;
        }

        if (cursors != null) {
            if (cursors.getCount() > 0) {
                // moveToFirst is called only after getCount is above zero, so the do-while reads
                // at least one real row and ends when moveToNext passes the last.
                cursors.moveToFirst();
                do {

                    // The column is fetched with Images.Media.DATA for both types; it names the
                    // same _data column as Video.Media.DATA.
                    String filePath = cursors.getString(cursors.getColumnIndex(MediaStore.Images.Media.DATA));

                    LogUtils.logInfo(TAG, "local file path = " + filePath);

                    String startTime = MediaFileUtils.parseDateTimeFromFileName(filePath);
                    MediaFileModel mediaFileModel = new MediaFileModel(filePath, startTime);

                    // Thumbnail and, for videos, the .txt track are looked up in Downloads by bare
                    // name. Since that lookup never returns empty, a missing thumbnail is caught
                    // by the fileExists test below, while the gps path is stored as returned even
                    // when no .txt file exists.
                    String downloadsFileUri = getDownloadsAbsolutePath(context, MediaFileUtils.getFileNameFromPath(MediaFileUtils.toThumbPath(filePath)));
                    mediaFileModel.setThumbPath(downloadsFileUri);

                    if (MediaFileUtils.TYPE_APK == type) { // video

                        downloadsFileUri = getDownloadsAbsolutePath(context, MediaFileUtils.getFileNameFromPath(MediaFileUtils.toTxtPath(filePath)));
                        mediaFileModel.setGpsPath(downloadsFileUri);
                    }

                    if (!MediaFileUtils.fileExists(mediaFileModel.getThumbPath())) {
                        mediaFileModel.setThumbPath(mediaFileModel.getPath());
                    }

                    LogUtils.logInfo(TAG, "moveLocalFilesToDatabaseByNewStorage, mediaFileModel: " + mediaFileModel);

                    DbManager dbUtils = DbHelper.getDb();
                    List<MediaFileDBModel> models = null;
                    try {
                        if (dbUtils != null) {
                            models = dbUtils.selector(MediaFileDBModel.class).where("file_path", "=", filePath).findAll();
                        }

                        if (models == null || models.size() == 0) {
                            LogUtils.logInfo(TAG, "save new local file to database");

                            MediaFileDBModel model = new MediaFileDBModel();
                            model.setFilePath(mediaFileModel.getPath());
                            model.setThumbPath(mediaFileModel.getThumbPath());
                            model.setGpsPath(mediaFileModel.getGpsPath());
                            model.setStartTime(mediaFileModel.getStartTime());
                            model.setType(type);

                            if (dbUtils != null) {
                                dbUtils.save(model);
                            }
                        } else {
                            LogUtils.logInfo(TAG, "not save new local file to database");
                        }
                    } catch (DbException e) {
                        LogUtils.logError(TAG, e.getMessage());
                    }

                } while (cursors.moveToNext());
            }

            cursors.close();
        }
    }

    /**
     * 只执行一次：扫描外部文件并写入本地数据库
     */
    public static void scanLocalFilesOnce(Context context) {
        // The flag is shared with migrateLegacyRecords, so this returns immediately once either
        // method has run.
        if (SharedPrefsUtils.getBoolean(context, "first_copy_file_to_database_record")) {
            return;
        }
        // The flag is written before loading starts, so a load that fails or stops part way is not
        // retried on a later call.
        SharedPrefsUtils.putBoolean(context, "first_copy_file_to_database_record", true);

        ExternalFileLoader externalFileLoader = new ExternalFileLoader();
        externalFileLoader.loadFiles(list -> {
            scanFilesToDatabase(list);
        });
    }

    /**
     * Moves files out of a folder picked through the storage access framework. The .thm and .txt
     * files go to the Downloads directory; pictures and videos go to the album folder under
     * Pictures and Movies. The database records are then pointed at the new paths. Each source is
     * deleted once it is copied; after a failed copy it stays, and so does its record.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void moveOldFilesBySaf(Context context, DocumentFile documentFile) {
        // A null folder is ignored; an empty or unlistable folder also leads to no work.
        if (documentFile == null) {
            return;
        }

        LogUtils.logInfo(TAG, "moveOldFilesBySaf, documentFile: " + documentFile.getName());

        DocumentFile[] fileList = documentFile.listFiles();
        if (fileList != null && fileList.length > 0) {
            LogUtils.logInfo(TAG, "moveHikFilesToNewUri fileList num = " + fileList.length);

            LogUtils.logInfo(TAG, "start move thm and txt");
            // The first pass handles only .thm and .txt files so that, when the second pass calls
            // updateDbRecordByName, these companions are already in Downloads; its new-record
            // branch keeps the thumbnail path only if that file exists.
            for (DocumentFile file : fileList) {

                LogUtils.logInfo(TAG, "file uri path: " + file.getUri().getPath());
                if (file.isFile()) {

                    String fileName = file.getName();

                    if (fileName.endsWith(".thm") || fileName.endsWith(".txt")) {
                        String newPath = AppConfig.downloadDir + fileName;
                        LogUtils.logInfo(TAG, "newPath = " + newPath);
                        // A companion already present in Downloads is skipped and its source stays
                        // in the picked folder; the check only applies when AppConfig.downloadDir
                        // contains the Download directory name.
                        if (!TextUtils.isEmpty(newPath) && newPath.contains(Environment.DIRECTORY_DOWNLOADS)) {
                            if (MediaFileUtils.fileExists(newPath)) {
                                LogUtils.logInfo(TAG, "newPath file exist continue");
                                continue;
                            }
                        }

                        Uri uri = MediaFileUtils.getDownloadsFileUri(context, fileName);
                        LogUtils.logInfo(TAG, "moveHikFilesToNewUri uri = " + uri);

                        if (uri != null && copyFileByUri(context, file.getUri(), uri)) {
                            file.delete();
                        }
                    }
                }
            }

            LogUtils.logInfo(TAG, "start move pic and video");

            // Second pass: JPEGs whose name does not start with SC_ go to Pictures/<album> and
            // .mp4 or .ts files to Movies/<album>; other files are left alone. doUpdateDbFlag
            // stays true when the target already exists, so the record is repointed although the
            // source is neither copied nor deleted; it is cleared only when a copy fails.
            for (DocumentFile file : fileList) {

                boolean doUpdateDbFlag = false;

                String newPath = null;
                if (file.isFile()) {
                    // filePath is the document Uri path, not a file-system path; only its last
                    // segment after the final slash is used as the file name.
                    String filePath = file.getUri().getPath();
                    String fileName = MediaFileUtils.getFileNameFromPath(filePath);

                    LogUtils.logInfo(TAG, "path: " + filePath);

                    if (MediaFileUtils.isJpegFile(fileName) && !fileName.startsWith("SC_")) {
                        // newPath is built from the public Pictures directory; it is what the
                        // existence check reads and what the record receives, while the bytes go
                        // through the MediaStore row from createImageUri.
                        newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + getAlbumFolderName() + File.separator + fileName;
                        doUpdateDbFlag = true;

                        LogUtils.logInfo(TAG, "move image, newPath: " + newPath);

                        if (!TextUtils.isEmpty(newPath) && newPath.contains(Environment.DIRECTORY_PICTURES) && MediaFileUtils.fileExists(newPath)) {
                            LogUtils.logInfo(TAG, "newPath file exist continue");
                        } else {
                            Uri uri = createImageUri(context, fileName);

                            if (uri != null) {
                                LogUtils.logInfo(TAG, "move image, uri: " + uri);
                                if (copyFileByUri(context, file.getUri(), uri)) {
                                    file.delete();
                                } else {
                                    doUpdateDbFlag = false;
                                }
                            }
                        }
                    } else if (MediaFileUtils.isVideoFile(fileName)) {
                        newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + getAlbumFolderName() + File.separator + fileName;
                        doUpdateDbFlag = true;

                        LogUtils.logInfo(TAG, "move videos, newPath: " + newPath);

                        if (!TextUtils.isEmpty(newPath) && newPath.contains(Environment.DIRECTORY_MOVIES) && MediaFileUtils.fileExists(newPath)) {
                            LogUtils.logInfo(TAG, "newPath file exist continue");
                        } else {
                            Uri uri = createVideoUri(context, fileName);
                            LogUtils.logInfo(TAG, "move videos, uri: " + uri);

                            if (uri != null) {
                                if (copyFileByUri(context, file.getUri(), uri)) {
                                    file.delete();
                                } else {
                                    doUpdateDbFlag = false;
                                }
                            }
                        }
                    }

                    if (doUpdateDbFlag) {
                        LogUtils.logInfo(TAG, "update file, old fileName: " + fileName + ", \nnewPath: " + newPath);
                        updateDbRecordByName(context, fileName, newPath);
                    }

                }
            }
        }
    }

    /**
     * Streams oldUri into newUri in 5 KB chunks. Returns whether the whole file was copied; errors
     * are logged.
     */
    private static boolean copyFileByUri(Context context, Uri oldUri, Uri newUri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        LogUtils.logInfo(TAG, "copyFileByUri, oldUri: " + oldUri + ", newUri: " + newUri);

        // Null Uris give false before any stream is opened.
        if (oldUri == null || newUri == null) {
            return false;
        }

        try {
            // 将文件转换成InputStream
            ContentResolver contentResolver = context.getContentResolver();
            // A Uri that cannot be opened throws into the catch below, and the method then returns
            // false.
            inputStream = contentResolver.openInputStream(oldUri);
            bufferedInputStream = new BufferedInputStream(inputStream);

            // 创建newFileUri的OutputStream
            outputStream = contentResolver.openOutputStream(newUri);

            bufferedOutputStream = new BufferedOutputStream(outputStream);


            {
                byte[] buf = new byte[5 * 1024];
                int i;
                while ((i = bufferedInputStream.read(buf)) != -1) {
                    bufferedOutputStream.write(buf, 0, i);
                }
                bufferedOutputStream.flush();
            }
            // Returning from inside the try still runs the finally. The flush above is what makes
            // a true result mean every byte was written, since the raw output stream is closed
            // before its buffered wrapper.
            return true;

        } catch (Exception e) {
            LogUtils.logError(TAG, "moveCacheFile " + e.getMessage());
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the greatest entry name in baseDir, or V0.0.0 when baseDir is empty, missing, not a
     * directory or has no entries; files count as well as folders. The order is by string, not by
     * number: V1.9.0 beats V1.10.0 because 9 sorts after 1 at the fourth character.
     */
    public static String getLatestFolderName(String baseDir) {
        String folderName = "V0.0.0";

        if (TextUtils.isEmpty(baseDir)) {
            return folderName;
        }

        try {
            File dir = new File(baseDir);
            if (dir.exists() && dir.isDirectory()) {
                File[] subDirs = dir.listFiles();

                if (subDirs != null && subDirs.length > 0) {
                    if (subDirs.length == 1) {
                        folderName = subDirs[0].getName();
                    } else {
                        List<String> files = new ArrayList<>();
                        for (File f : subDirs) {
                            files.add(f.getName());
                        }

                        Collections.sort(files, (t1, t2) -> compareDescending(t1, t2));

                        for (String name : files) {
                            LogUtils.logInfo(TAG, "getFolderName = " + name);
                        }

                        folderName = files.get(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return folderName;
    }

    /**
     * Reversed String.compareTo, so sorting with it puts the greatest name first.
     */
    private static int compareDescending(String s1, String s2) {
        return s2.compareTo(s1);
    }

    /**
     * Turns a recording name into yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss or yyyy-MM-dd
     * HH:mm:ss:SSS, or an empty string when the name does not fit. The bare name is split on
     * underscores, or on hyphens when none occur, and must give 2, 3, 4, 7, 8 or 9 parts; the date
     * part must have 8 characters and the time part 4, 6 or 9. parseTimeMillis reads these forms
     * back by their lengths 16, 19 and 23.
     */
    public static String parseDateTimeFromFileName(String filePath) {

        String fileName = getFileNameWithoutExtension(filePath);

        String[] strings;
        if (fileName.contains("_")) {
            strings = fileName.split("_");
        } else if (fileName.contains("-")) {
            strings = fileName.split("-");
        } else {
            return "";
        }

        String dateStr = null;
        String timeStr = null;

        if (strings.length == 4 || strings.length == 3 || strings.length == 2 || strings.length == 7 || strings.length == 8 || strings.length == 9) {

            // Part choice by example: 20220109_155312 gives date 20220109 and time 155312;
            // event_x_20220109_155312 takes parts 2 and 3, while a three-part event name gives an
            // empty string; ch1_20220104_1743 and other names take parts 1 and 2.
            if (strings.length == 2) {
                timeStr = strings[1];
                dateStr = strings[0];
            } else if (strings[0].equals("event")) {
                if (strings.length < 4) {
                    return "";
                }
                timeStr = strings[3];
                dateStr = strings[2];
            } else if ("video".equals(strings[0]) && strings.length == 9) {
                // 解析时间戳，并格式化成xxxx-xx-xx xx:xx:xx
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

                try {
                    // For nine-part names starting with video, part 5 is read as epoch seconds and
                    // formatted in the default time zone; 86400 gives 19700102000000 in UTC, split
                    // into 19700102 and 000000. A non-numeric part is rethrown as RuntimeException
                    // and leaves this method.
                    long timeStamp = Long.parseLong(strings[5]);
                    Date date = new Date(timeStamp * 1000);
                    String dateTime = formatter.format(date);
                    dateStr = dateTime.substring(0, 8);
                    timeStr = dateTime.substring(8);
                } catch (NumberFormatException e) {
                    throw new RuntimeException(e);
                }

            } else {
                dateStr = strings[1];
                timeStr = strings[2];
            }
        } else {
            return "";
        }

        // Only the length of dateStr is checked; its characters are copied into the result as they
        // are.
        if (dateStr.length() != 8) {
            return "";
        }

        String strYear = dateStr.substring(0, 4);
        String strMonth = dateStr.substring(4, 6);
        String strDay = dateStr.substring(6);

        String strHour;
        String strMinute;
        String strSecond = "";

        if (timeStr.length() == 4) {
            strHour = timeStr.substring(0, 2);
            strMinute = timeStr.substring(2);
        } else if (timeStr.length() == 6) {
            strHour = timeStr.substring(0, 2);
            strMinute = timeStr.substring(2, 4);
            strSecond = timeStr.substring(4);
        } else if (timeStr.length() == 9) { // 231030232
            strHour = timeStr.substring(0, 2);
            strMinute = timeStr.substring(2, 4);
            strSecond = timeStr.substring(4, 6) + ":" + timeStr.substring(6);
        } else {
            return "";
        }

        if (TextUtils.isEmpty(strSecond)) {
            return strYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute;
        } else {
            return strYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMinute + ":" + strSecond;
        }
    }

    /**
     * True unless the file is absent or building the File throws; a null path throws
     * NullPointerException in the File constructor and so reads as missing.
     */
    public static boolean fileExists(String abPath) {

        boolean flag = true;
        try {
            File file = new File(abPath);
            if (!file.exists()) {
                flag = false;
            }
        } catch (Exception ex) {
            flag = false;

        }

        return flag;
    }

    /**
     * Extension test only, case-insensitive: .mp4 and .ts count as video, and empty or null input
     * gives false.
     */
    public static boolean isVideoFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.toLowerCase(Locale.US).endsWith(".mp4") || path.toLowerCase(Locale.US).endsWith(".ts")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extension test only, case-insensitive: .jpg and .jpeg count, and empty or null input gives
     * false.
     */
    public static boolean isJpegFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.toLowerCase(Locale.US).endsWith(".jpg") || path.toLowerCase(Locale.US).endsWith(".jpeg")) {
                return true;
            }
        }
        return false;
    }

    /**
     * With scoped storage this is an existence check; otherwise it is only a prefix test against
     * AppConfig.rootDir and does not look at the disk.
     */
    public static boolean isFileAccessible(String path) {
        if (AppConfig.useScopedStorage) {
            return fileExists(path);
        }

        return path.startsWith(AppConfig.rootDir);
    }

    /**
     * Video counterpart of createImageUri: a new MediaStore row under Movies/<album folder> with
     * type video/mp4, or null if the insert fails; saveVideo2Album and moveOldFilesBySaf then copy
     * the bytes into it.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri createVideoUri(Context context, String fileName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + getAlbumFolderName());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Looks a video up by DISPLAY_NAME with the same duplicate rule as getDownloadsAbsolutePath,
     * but returns an empty string when nothing matches instead of a fallback path.
     */
    @SuppressLint("Range")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String getVideoPathByName(Context context, String fileName) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Video.Media.RELATIVE_PATH, MediaStore.Video.Media.DATA
                },
                MediaStore.Video.Media.DISPLAY_NAME + "=? ",
                new String[]{
                        fileName
                }, null);

        String path = "";
        if (cursor != null && cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

            if (cursor.getCount() > 1) {
                if (path.contains(getAlbumFolderName())) {
                    cursor.moveToNext();
                }
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        LogUtils.logInfo(TAG, "getMoviesAbsolutePath path = " + path);
        return path;
    }

    /**
     * Like deleteMediaFile but without the empty-path and existence tests. For a directory the
     * rename-and-delete only succeeds when it is empty, since File.delete does not remove a
     * non-empty directory; deleteRecursively depends on deleting children first.
     */
    public static boolean deleteFile(File file) {
        if (isVideoFile(file.getAbsolutePath())) {
            try {
                int num = MyApplication.getAppContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
                LogUtils.logInfo(TAG, "num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete file exception = " + e.getMessage());
            }
        } else if (isJpegFile(file.getAbsolutePath())) {
            try {
                int num = MyApplication.getAppContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                LogUtils.logInfo(TAG, "num = " + num);
                if (num == 1) {
                    return true;
                }
            } catch (Exception e) {
                LogUtils.logError(TAG, "delete file exception = " + e.getMessage());
            }

        }

        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        boolean renameTo = file.renameTo(to);
        if (!renameTo) {
            return false;
        } else {
            return to.delete();
        }
    }

    /**
     * Reads the whole file into memory in 1 KB steps. An empty path, a missing file, whose
     * FileNotFoundException is an IOException, or a read error give null.
     */
    public static byte[] readFileBytes(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        FileInputStream fileInputStream = null;
        ByteArrayOutputStream bos = null;
        byte[] bytes = null;

        try {
            File file = new File(filePath);
            fileInputStream = new FileInputStream(file);

            bos = new ByteArrayOutputStream();

            byte[] buf = new byte[1024];
            int i;
            while ((i = fileInputStream.read(buf)) != -1) {
                bos.write(buf, 0, i);
            }
            bytes = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Returns src1 followed by src2; lengths 3 and 2 give 5 bytes with src2 starting at index 3. A
     * null argument throws inside the try, is logged, and null is returned.
     */
    public static byte[] concatBytes(byte[] src1, byte[] src2) {
        byte[] data = null;
        try {
            data = new byte[src1.length + src2.length];
            System.arraycopy(src1, 0, data, 0, src1.length);
            System.arraycopy(src2, 0, data, src1.length, src2.length);

        } catch (Exception e) {
            LogUtils.logError(TAG, "addBytes Exception " + e.getMessage());
        }

        return data;
    }

    /**
     * Deletes children depth-first through deleteFile, then lists the directory again and deletes
     * it only when that second listing is empty, so a child that could not be removed keeps its
     * parent folders. An exception is printed and ends only the current call.
     */
    public static void deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] items = file.listFiles();
                if (items != null) {
                    for (File child : items) {
                        deleteRecursively(child.getAbsolutePath());
                    }
                }
            }

            if (!file.isDirectory()) {
                deleteFile(file);
            } else {
                File[] files = file.listFiles();
                if (files != null && files.length == 0) {
                    // delete the empty folder
                    deleteFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Under scoped storage the file is app-release.apk in the app's external cache folder;
     * otherwise AppConfig.apkPath is used.
     */
    public static String getApkPath(Context context) {
        if (AppConfig.useScopedStorage) {
            File dir = context.getExternalCacheDir();

            return dir.getAbsolutePath() + File.separator + "app-release.apk";
        } else {
            return AppConfig.apkPath;
        }
    }

    /**
     * Renames dirPath/oldName to dirPath/newName and returns the rename result. Empty names, equal
     * names or a missing source give false without touching the disk. An existing target is
     * deleted first; if that delete fails it is only logged and the rename is still tried.
     */
    public static boolean renameFileInDir(String dirPath, String oldName, String newName) {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return false;
        }

        if (oldName.equals(newName)) {
            return false;
        }

        File file = new File(dirPath, oldName);
        if (!file.exists()) {
            return false;
        }

        File newFile = new File(dirPath, newName);
        if (newFile.exists()) {
            boolean delete = newFile.delete();
            if (!delete) {
                LogUtils.logError(TAG, "delete() return false");
            }
        }

        isSuccess = file.renameTo(newFile);

        return isSuccess;
    }

    /**
     * Builds a JSON array by wrapping each entry in double quotes: a.mp4 and b.jpg give
     * ["a.mp4","b.jpg"], and an empty list gives []. Entries are inserted verbatim with no
     * escaping, so they must not contain quotes or backslashes.
     */
    public static String toJsonArrayString(@NonNull List<String> files) {
        StringBuilder filesJsonArrayString = new StringBuilder();
        filesJsonArrayString.append("[");
        for (int i = 0; i < files.size(); i++) {
            filesJsonArrayString.append("\"");
            filesJsonArrayString.append(files.get(i));
            filesJsonArrayString.append("\"");
            if (i != files.size() - 1) {
                filesJsonArrayString.append(",");
            }
        }
        filesJsonArrayString.append("]");

        return filesJsonArrayString.toString();
    }

    /**
     * Returns the last path segment without its extension: /d/x.mp4 gives x, and empty input gives
     * an empty string. With no dot, or a dot only in a directory name, the input comes back whole
     * including directories, e.g. /d.v/x stays /d.v/x.
     */
    public static String getFileNameWithoutExtension(String fullFilePath) {
        if (TextUtils.isEmpty(fullFilePath)) {
            return "";
        }

        if (fullFilePath.lastIndexOf(".") == -1) {
            return fullFilePath;
        }

        if (fullFilePath.lastIndexOf("/") > fullFilePath.lastIndexOf(".")) {
            return fullFilePath;
        }

        return fullFilePath.substring(fullFilePath.lastIndexOf("/") + 1, fullFilePath.lastIndexOf("."));
    }

    /**
     * Replaces the text after the last dot with .txt, keeping the directories: /d/a.mp4 gives
     * /d/a.txt. Empty input, or a path with no dot, gives an empty string.
     */
    public static String toTxtPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        int i = filePath.lastIndexOf(".");
        if (i == -1) {
            return "";
        }

        return filePath.substring(0, i) + ".txt";
    }

    /**
     * Same rule as toTxtPath with .gps: /d/a.mp4 gives /d/a.gps, and no dot gives an empty string.
     */
    public static String toGpsPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        int i = filePath.lastIndexOf(".");
        if (i == -1) {
            return "";
        }

        return filePath.substring(0, i) + ".gps";
    }

    /**
     * Same rule as toTxtPath with .thm: /d/a.mp4 gives /d/a.thm. The thumbnail lookups in this
     * class pass only the last segment of this result.
     */
    public static String toThumbPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        int i = filePath.lastIndexOf(".");
        if (i == -1) {
            return "";
        }

        return filePath.substring(0, i) + ".thm";
    }

    /**
     * Strips directory and extension, then prefixes AppConfig.cacheDir: /d/a.mp4 gives cacheDir
     * plus a.
     */
    public static String getAppFilePathForName(Context context, String path) {
        String filterExt = getFileNameWithoutExtension(path);
        return getAppFilePath(context, filterExt);
    }

    /**
     * Both branches return AppConfig.cacheDir plus fileName, so the storage mode does not change
     * the result.
     */
    public static String getAppFilePath(Context context, String fileName) {
        if (AppConfig.useScopedStorage) {
            return AppConfig.cacheDir + fileName;
        } else {
            return AppConfig.cacheDir + fileName;
        }
    }

    /**
     * Both branches return AppConfig.cacheDir, whatever the storage mode.
     */
    public static String getTempDirPath(Context context) {
        if (AppConfig.useScopedStorage) {
            return AppConfig.cacheDir;
        } else {
            return AppConfig.cacheDir;
        }
    }

    /**
     * Both branches return AppConfig.firmwareDir, whatever the storage mode.
     */
    public static String getDataDirPath(Context context) {
        if (AppConfig.useScopedStorage) {
            return AppConfig.firmwareDir;
        } else {
            return AppConfig.firmwareDir;
        }
    }

    /**
     * Resolves where a file lives by its name. Under scoped storage on Android 11 and later,
     * pictures and videos are looked up in MediaStore, giving an empty string when absent, and
     * other files in Downloads with its fallback path. Otherwise pictures and videos are expected
     * in AppConfig.rootDir and everything else in AppConfig.downloadDir.
     */
    public static String getFilePathForPlayback(Context context, String fileName) {
        if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (isJpegFile(fileName)) {
                return getPicturesAbsolutePath(context, fileName);
            } else if (isVideoFile(fileName)) {
                return getVideoPathByName(context, fileName);
            } else {
                return getDownloadsAbsolutePath(context, fileName);
            }
        }

        if (isJpegFile(fileName) || isVideoFile(fileName)) {
            return AppConfig.rootDir + fileName;
        } else {
            return AppConfig.downloadDir + fileName;
        }
    }

    /**
     * Copies oldFile over newFile, creating or truncating it. It returns false only when opening,
     * reading or writing throws; errors while closing are printed but leave the true result.
     */
    public static boolean copyFile(File oldFile, File newFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        System.out.println("----------copyFile: " + oldFile.length());

        try {
            inputStream = new FileInputStream(oldFile);
            bufferedInputStream = new BufferedInputStream(inputStream);

            outputStream = new FileOutputStream(newFile);
            bufferedOutputStream = new BufferedOutputStream(outputStream);

            {
                byte[] buf = new byte[5 * 1024];
                int i;
                while ((i = bufferedInputStream.read(buf)) != -1) {
                    bufferedOutputStream.write(buf, 0, i);
                }
                bufferedOutputStream.flush();
            }

        } catch (Exception e) {
            LogUtils.logError(TAG, "copyFile " + e.getMessage());
            return false;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Makes filePath ready as a new empty file: parent folders are created, an existing file is
     * removed through deleteFile, then createNewFile runs. A path without parent, a failed mkdirs,
     * delete or create, or an IOException give false. Example: /a/b/c.zip with /a/b missing
     * creates /a/b and then an empty c.zip.
     */
    public static boolean prepareFile(String filePath) {
        try {
            File newFile = new File(filePath);
            if (newFile.getParent() == null) {
                return false;
            }

            // 如果父级目录不存在，先去创建
            File parentFile = new File(newFile.getParent());
            if (!parentFile.exists()) {
                boolean mkdirsSuccess = parentFile.mkdirs();
                if (!mkdirsSuccess) {
                    LogUtils.logError(TAG, "mkdirs() return false " + parentFile.getPath());
                    return false;
                }
            }

            // 如果文件存在，则删除文件
            if (newFile.exists()) {
                boolean deleteSuccess = deleteFile(newFile);
                if (!deleteSuccess) {
                    LogUtils.logError(TAG, "deleteFile return false " + filePath);
                    return false;
                }
            }

            // 创建文件
            if (!newFile.exists()) {
                boolean createFileSuccess = newFile.createNewFile();
                if (!createFileSuccess) {
                    LogUtils.logError(TAG, "createNewFile() return false " + filePath);
                    return false;
                }
            }
        } catch (IOException e) {
            LogUtils.logError(TAG, e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Writes each top-level entry of dir into the zip file to, named by its bare name. Subfolders
     * are not walked; opening one as a FileInputStream throws, which ends the zip in the catch.
     * Names containing ../ are skipped. A missing dir returns before to is touched.
     */
    public static void zipDirectory(File dir, File to) {
        ZipOutputStream zos = null;
        try {

            if (!dir.exists()) {
                return;
            }

            prepareFile(to.getAbsolutePath());

            byte[] buffer = new byte[4096];

            FileOutputStream fileOutputStream = new FileOutputStream(to);
            CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new CRC32());
            zos = new ZipOutputStream(checkedOutputStream);

            File[] files = dir.listFiles();
            List<File> fileList = null;
            if (files != null) {
                fileList = new LinkedList<>(Arrays.asList(files));
            }

            if (fileList != null) {
                for (File value : fileList) {
                    String path = value.getAbsolutePath();
                    System.out.println("-----------> " + path + ", " + value.length());
                    String fileName = value.getName();

                    if (fileName.contains("../")) {
                        continue;
                    }

                    zos.putNextEntry(new ZipEntry(fileName));
                    FileInputStream in = new FileInputStream(path);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            zos.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    zos.flush();
                }
            }
            // zos is closed here to finish the archive on success; the close in finally covers the
            // paths where an exception skipped this line.
            zos.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(TAG, "zip failed");
        } finally {
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone with Locale.US symbols; pattern yyyyMMdd
     * on 0 gives 19700101 in UTC.
     */
    public static String formatTime(long timeMillis, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * Parses the date and time in a device file name into epoch milliseconds in the default time
     * zone, or 0 when they do not fit. Names not starting with ch, VC or SC get ch1_ prefixed so
     * that date and time are always parts 1 and 2: 20220104_174322.mp4 becomes ch1_20220104_174322
     * and yields 2022-01-04 17:43:22. The name must contain a dot, since the extension is cut at
     * the last one.
     */
    public static long parseFileTimeMillis(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }

        if (!fileName.startsWith("ch") && !fileName.startsWith("VC") && !fileName.startsWith("SC")) {
            fileName = "ch1_" + fileName;
        }

        Calendar calendar = Calendar.getInstance();

        String nameWithoutExt = fileName.substring(0, fileName.lastIndexOf("."));

        String[] split = nameWithoutExt.split("_");
        if (split.length != 4 && split.length != 3) {
            LogUtils.logError(TAG, "get device file time error:" + fileName);
            return 0L;
        }

        int sec;
        if (split[1].length() == 8 && split[2].length() == 4) { // 20220104_1743
            sec = 0;
        } else if (split[1].length() == 8 && split[2].length() == 6) { // 20220104_174322
            sec = StringUtils.parseIntSafe(split[2].substring(4, 6));
        } else {
            LogUtils.logError(TAG, "time format is error");
            return 0L;
        }

        int year = StringUtils.parseIntSafe(split[1].substring(0, 4));
        // Calendar months count from 0, so 01 becomes 0 for January.
        int month = StringUtils.parseIntSafe(split[1].substring(4, 6)) - 1;
        int date = StringUtils.parseIntSafe(split[1].substring(6, 8));
        int hour = StringUtils.parseIntSafe(split[2].substring(0, 2));
        int min = StringUtils.parseIntSafe(split[2].substring(2, 4));

        calendar.set(year, month, date, hour, min, sec);
        // Calendar.getInstance carries the current milliseconds; zeroing them makes equal names
        // give equal results.
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Takes the text before the space in the parseDateTimeFromFileName result: 20220109_155312.mp4
     * gives 2022-01-09, and an unparsable name gives an empty string.
     */
    public static String getDatePart(String fileName) {
        String timestamp = parseDateTimeFromFileName(fileName);
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }

        String[] strings = timestamp.split(" ");
        if (strings.length != 2) {
            return "";
        }

        return strings[0];
    }

    /**
     * Takes the text after the space in the parseDateTimeFromFileName result: 20220109_155312.mp4
     * gives 15:53:12, and an unparsable name gives an empty string.
     */
    public static String getTimePart(String fileName) {
        String timestamp = parseDateTimeFromFileName(fileName);
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }

        String[] strings = timestamp.split(" ");
        if (strings.length != 2) {
            return "";
        }

        return strings[1];
    }

    /**
     * Like yuvToBitmap, but the frame first goes through swapNv21Chroma into a new buffer, so the
     * two bytes of each interleaved chroma pair are exchanged before YuvImage reads the buffer as
     * NV21. data must hold at least width*height*3/2 bytes.
     */
    public static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        Bitmap bitmap = null;

        try {
            byte[] nv12 = new byte[data.length];
            swapNv21Chroma(data, nv12, width, height);

            YuvImage image = new YuvImage(nv12, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Writes data to dir/fileName, creating dir when needed and replacing any existing file. A
     * failed mkdirs is only logged; the open then throws and the exception is printed, so the
     * caller gets no failure signal.
     */
    public static void saveBytesToDir(byte[] data, String dir, String fileName) {

        OutputStream out = null;
        FileOutputStream fileOutputStream = null;
        try {
            File destDir = new File(dir);
            if (!destDir.exists()) {
                boolean mkdirs = destDir.mkdirs();
                if (!mkdirs) {
                    LogUtils.logError(TAG, "mkdirs() return false");
                }
            }
            File destFile = new File(dir + File.separator + fileName);
            fileOutputStream = new FileOutputStream(destFile);
            out = new BufferedOutputStream(fileOutputStream);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike saveBytesToDir this rethrows any error after logging it. prepareFile first creates
     * the parent folders and an empty file, and the write then fills it.
     */
    public static void writeBytesToFile(byte[] data, String filePath) throws Exception {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            prepareFile(filePath);
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage());
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the text after the last slash; a string without a slash comes back whole, since
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public static String getFileNameFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    /**
     * Copies the w*h luma bytes unchanged and exchanges the two bytes of each chroma pair after
     * them. Example w=4, h=2: framesize 8, so the pairs at 8 and 9 and at 10 and 11 are swapped.
     * Both arrays must hold at least w*h*3/2 bytes; a null array makes the method return without
     * work.
     */
    public static void swapNv12Chroma(byte[] nv12, byte[] nv21, int w, int h) {
        if (nv12 == null || nv21 == null) {
            return;
        }

        int framesize = w * h;
        System.arraycopy(nv12, 0, nv21, 0, framesize);
        for (int i = 0; i < framesize; i++) {
            nv21[i] = nv12[i];
        }

        for (int j = 0; j < framesize / 2; j += 2) {
            nv21[j + framesize + 1] = nv12[j + framesize];
        }
        for (int j = 0; j < framesize / 2; j += 2) {
            nv21[j + framesize] = nv12[j + framesize + 1];
        }
    }

    /**
     * Same byte operation as swapNv12Chroma with the argument roles reversed; applying it twice
     * restores the input.
     */
    public static void swapNv21Chroma(byte[] nv21, byte[] nv12, int w, int h) {
        if (nv12 == null || nv21 == null) {
            return;
        }

        int framesize = w * h;
        System.arraycopy(nv21, 0, nv12, 0, framesize);
        for (int i = 0; i < framesize; i++) {
            nv12[i] = nv21[i];
        }

        for (int j = 0; j < framesize / 2; j += 2) {
            nv12[j + framesize] = nv21[j + framesize + 1];
        }
        for (int j = 0; j < framesize / 2; j += 2) {
            nv12[j + framesize + 1] = nv21[j + framesize];
        }
    }

    /**
     * Free bytes available to the app on the volume holding abPath, as available blocks times
     * block size; a path that does not exist is replaced by the external storage root. Example:
     * 1000 blocks of 4096 bytes give 4096000.
     */
    public static long getAvailableSpace(String abPath) {
        String sysageFile = abPath;
        if (!new File(sysageFile).exists()) {
            sysageFile = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        StatFs fs = new StatFs(sysageFile);
        return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
    }

    /**
     * fileName is used as the full output path, and fileDir only decides which folder is created,
     * so fileName must lie inside fileDir. An existing file is deleted first; a null bitmap or a
     * failed mkdirs returns without writing. quality goes to JPEG compression, 0 to 100.
     */
    public static void saveBitmap(Bitmap bitmap, String fileDir, String fileName, int quality) {
        LogUtils.logInfo(TAG, "saveBitmap: " + fileName);
        if (bitmap == null) {
            LogUtils.logError(TAG, "saveBitmap null " + fileName);
            return;
        }

        FileOutputStream fos = null;

        File file = new File(fileName);
        if (MediaFileUtils.fileExists(fileName)) {
            file.delete();
        }

        File path = new File(fileDir);
        if (!path.exists()) {
            boolean mkdirs = path.mkdirs();
            if (!mkdirs) {
                LogUtils.logError(TAG, "mkdirs() return false");
                return;
            }
        }

        try {
            fos = new FileOutputStream(file);

            // 将图片压缩到流中    // 100 不压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // 输出流
            fos.flush();
            // 结束输出流
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Difference time2 minus time1 in whole seconds, truncated toward zero: 2022-01-09 15:53:12
     * and 2022-01-09 15:54:00 give 48. A string that fails to parse counts as 0 ms, so the result
     * is then measured from the epoch.
     */
    public static int secondsBetween(String time1, String time2) {
        return (int) ((parseTimeMillis(time2) - parseTimeMillis(time1)) / 1000L);
    }

    /**
     * Chooses the pattern by length: 23 characters for yyyy-MM-dd HH:mm:ss:SSS, 19 for yyyy-MM-dd
     * HH:mm:ss, anything else for yyyy-MM-dd HH:mm, all in the default time zone, matching the
     * three outputs of parseDateTimeFromFileName. Unparsable text, including an empty string,
     * gives 0.
     */
    public static long parseTimeMillis(String dateStr) {
        Date parsed = null;
        try {
            if (dateStr.length() == 23) {
                SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                parsed = fmt2.parse(dateStr);
            } else if (dateStr.length() == 19) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                parsed = sdf1.parse(dateStr);
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                parsed = sdf2.parse(dateStr);
            }

            if (parsed != null) {
                return parsed.getTime();
            }

        } catch (ParseException e) {
        }

        return 0;
    }

    /**
     * Moves a finished video into the album and saves its record. Debug builds on Android 11 and
     * later copy through MediaStore and read back the stored path. Otherwise the file is copied to
     * BASE_DIR and the media scanner is told. The source is deleted in both cases, unless the
     * copy fails; the record then keeps the original path.
     */
    public static String saveVideo2Album(Context context, String videoPath, String thumbPath, String gpsPath, String startTime) {
        LogUtils.logInfo(TAG, "saveVideo2Album, filePath: " + videoPath + "\nthumbPath: " + thumbPath);
        String fileName = MediaFileUtils.getFileNameFromPath(videoPath);
        File videoFile = new File(videoPath);

        String newVideoPath;
        // The MediaStore route is chosen by AppConfig.useScopedStorage together with Android 11 or
        // later; no scanner broadcast is sent in that route.
        if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = MediaFileUtils.createVideoUri(context, fileName);
            LogUtils.logInfo(TAG, "new image uri: " + uri + ", path: " + uri.getPath());

            Uri oldUri = Uri.fromFile(videoFile);
            // newVideoPath starts as the source path and changes to the MediaStore DATA path only
            // after a complete copy; that change is what allows the delete below.
            newVideoPath = videoPath;
            if (MediaFileUtils.copyFileByUri(context, oldUri, uri)) {
                newVideoPath = MediaFileUtils.getFilePathFromUri(context, uri);
            }
        } else {
            // Otherwise the file is copied into AppConfig.rootDir under the same name; a failed
            // copy keeps the source path, and the broadcast then points the scanner at the source.
            newVideoPath = AppConfig.rootDir + fileName;
            if (!MediaFileUtils.copyFile(videoFile, new File(newVideoPath))) {
                newVideoPath = videoPath;
            }

            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(newVideoPath)));
            context.sendBroadcast(intent);
        }

        // The path comparison acts as the success flag: the source is deleted only when the record
        // will point elsewhere, and a target path equal to the source deletes nothing.
        if (!videoPath.equals(newVideoPath)) {
            videoFile.delete();
        }
        LogUtils.logInfo(TAG, "saveVideo2Album path: " + newVideoPath);

        DbManager dbUtils = DbHelper.getDb();
        MediaFileDBModel model = new MediaFileDBModel();
        model.setFilePath(newVideoPath);
        model.setThumbPath(thumbPath);
        model.setGpsPath(gpsPath);
        model.setStartTime(startTime);
        model.setType(TYPE_APK);

        model.setDeviceModel(FirmwareUtil.getInstance(context).getDeviceModel());
        // file_name holds the name from the source path, the key updateDbRecordByName later
        // matches on.
        model.setFileName(MediaFileUtils.getFileNameFromPath(videoPath));

        if (dbUtils != null) {
            try {
                dbUtils.save(model);
            } catch (DbException e) {
                LogUtils.logError(TAG, e.getMessage());
            }
        }
        return newVideoPath;
    }

    /**
     * Picture counterpart of saveVideo2Album with the same two routes and the same delete rule. In
     * addition, when thumbPath is set, GPS data parsed from that file is written into the EXIF of
     * the picture at its new path. The record gets TYPE_HIDDEN, an empty gps path and no
     * file_name.
     */
    public static String savePicture2Album(Context context, String bitmapPath, String thumbPath, String startTime) {
        LogUtils.logInfo(TAG, "savePicture2Album, filePath: " + bitmapPath + "\nthumbPath: " + thumbPath);
        String fileName = MediaFileUtils.getFileNameFromPath(bitmapPath);
        File imageFile = new File(bitmapPath);

        String newBitmapPath;
        if (AppConfig.useScopedStorage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = MediaFileUtils.createImageUri(context, fileName);
            LogUtils.logInfo(TAG, "new image uri: " + uri + ", path: " + uri.getPath());

            Uri oldUri = Uri.fromFile(imageFile);
            newBitmapPath = bitmapPath;
            if (MediaFileUtils.copyFileByUri(context, oldUri, uri)) {
                newBitmapPath = MediaFileUtils.getFilePathFromUri(context, uri);
            }
        } else {
            newBitmapPath = AppConfig.rootDir + fileName;
            if (!MediaFileUtils.copyFile(imageFile, new File(newBitmapPath))) {
                newBitmapPath = bitmapPath;
            }

            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(new File(newBitmapPath)));
            context.sendBroadcast(intent);
        }

        if (!bitmapPath.equals(newBitmapPath)) {
            imageFile.delete();
        }
        LogUtils.logInfo(TAG, "savePicture2Album path: " + newBitmapPath);

        if (!TextUtils.isEmpty(thumbPath)) {
            // set gps
            String[] gpsInfo = parseGpsInfoFromFile(thumbPath);
            // Four entries give longitude, its reference, latitude and its reference; a fifth,
            // present when the header held device text, goes to the EXIF model tag. saveAttributes
            // rewrites the picture file in place, and a failure there is only logged.
            if (gpsInfo != null && gpsInfo.length >= 4) {
                try {
                    ExifInterface exifInterface = new ExifInterface(newBitmapPath);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsInfo[0]);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsInfo[1]);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsInfo[2]);
                    exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsInfo[3]);
                    if (gpsInfo.length == 5) {
                        exifInterface.setAttribute(ExifInterface.TAG_MODEL, gpsInfo[4]);
                    }
                    exifInterface.saveAttributes();
                } catch (IOException e) {
                    LogUtils.logError(TAG, e.getMessage());
                }
            }
        }

        DbManager dbUtils = DbHelper.getDb();
        MediaFileDBModel model = new MediaFileDBModel();
        model.setFilePath(newBitmapPath);
        model.setThumbPath(thumbPath);
        model.setGpsPath("");
        model.setStartTime(startTime);
        model.setType(TYPE_HIDDEN);

        model.setDeviceModel(FirmwareUtil.getInstance(context).getDeviceModel());

        if (dbUtils != null) {
            try {
                dbUtils.save(model);
            } catch (DbException e) {
                LogUtils.logError(TAG, e.getMessage());
            }
        }
        return newBitmapPath;
    }

    /**
     * Reads a GPS position and device text from a binary file and returns them in EXIF string
     * form, or null when the file is too short, the header value differs, or any step throws.
     * Bytes 3 and 2, in that order, must form 0xE2FF; bytes 14 to 17 and 18 to 21 hold longitude
     * and latitude, each big-endian; 22 and 23 hold one reference character each; 27 to 46 and 47
     * to 55 hold device and serial text, zero bytes dropped.
     */
    public static String[] parseGpsInfoFromFile(String path) {
        String[] gpsInfo = null;
        try {
            byte[] allBytes = readFileBytes(path);
            // The length test only covers the header; a file of 14 to 55 bytes fails later with an
            // index exception, which the catch turns into null.
            if (allBytes == null || allBytes.length < 14) {
                LogUtils.logInfo(TAG, "data length is not correct!");
                return null;
            }

            byte[] startBytes = new byte[2];
            startBytes[0] = allBytes[3];
            startBytes[1] = allBytes[2];

            // start flag
            int startFlag = Integer.valueOf(StringUtils.toHexUpper(startBytes), 16);
            if (startFlag != 0xE2FF) {
                LogUtils.logInfo(TAG, "start code is not correct!");
                return null;
            }

            byte[] lonBytes = new byte[4];
            lonBytes[0] = allBytes[14];
            lonBytes[1] = allBytes[15];
            lonBytes[2] = allBytes[16];
            lonBytes[3] = allBytes[17];

            // Parsing the hex through Integer.valueOf means a value with the top bit set exceeds
            // the int range and throws, giving null. The three fractions are degrees, minutes and
            // seconds as EXIF rationals: 4500000 gives 4500000/360000 = 12, 180000/6000 = 30 and
            // 0/100 = 0, so 12/1,30/1,0/1.
            int iLon = Integer.valueOf(StringUtils.toHexUpper(lonBytes), 16);
            String strLon = iLon / 360000 + "/1," + (iLon % 360000) / 6000 + "/1," + ((iLon % 360000) % 6000) / 100 + "/1";

            byte[] latBytes = new byte[4];
            latBytes[0] = allBytes[18];
            latBytes[1] = allBytes[19];
            latBytes[2] = allBytes[20];
            latBytes[3] = allBytes[21];
            int iLat = Integer.valueOf(StringUtils.toHexUpper(latBytes), 16);
            String strLat = iLat / 360000 + "/1," + (iLat % 360000) / 6000 + "/1," + ((iLat % 360000) % 6000) / 100 + "/1";

            byte[] strLonRefBytes = new byte[1];
            strLonRefBytes[0] = allBytes[22];
            int iLonRef = Integer.valueOf(StringUtils.toHexUpper(strLonRefBytes), 16);
            // Each reference byte is taken as one character; for example 0x45 gives E.
            String strLonRef = String.valueOf((char) iLonRef);

            byte[] strLatRefBytes = new byte[1];
            strLatRefBytes[0] = allBytes[23];
            int iLatRef = Integer.valueOf(StringUtils.toHexUpper(strLatRefBytes), 16);
            String strLatRef = String.valueOf((char) iLatRef);

            LogUtils.logInfo(TAG, strLon + " " + strLonRef + " " + strLat + " " + strLatRef);

            { // device model

                StringBuilder sbDevice = new StringBuilder();
                for (int i = 0; i < 20; i++) {
                    byte[] devideBytes = new byte[1];
                    devideBytes[0] = allBytes[i + 27];
                    int iDeviceRef = Integer.valueOf(StringUtils.toHexUpper(devideBytes), 16);
                    if (iDeviceRef != 0) {
                        sbDevice.append((char) iDeviceRef);
                    }
                }

                LogUtils.logInfo(TAG, "sbDevice = " + sbDevice);

                StringBuilder sbSerial = new StringBuilder();
                for (int i = 0; i < 9; i++) {
                    byte[] serialBytes = new byte[1];
                    serialBytes[0] = allBytes[i + 47];
                    int iSerialRef = Integer.valueOf(StringUtils.toHexUpper(serialBytes), 16);
                    if (iSerialRef != 0) {
                        sbSerial.append((char) iSerialRef);
                    }
                }

                LogUtils.logInfo(TAG, "sbSerial = " + sbSerial);

                if (iLonRef < 0 || iLatRef < 0) {
                    return null;
                }

                // Without device text four entries are returned; otherwise a fifth joins device
                // and serial text with a space.
                if (TextUtils.isEmpty(sbDevice.toString())) {
                    gpsInfo = new String[]{strLon, strLonRef, strLat, strLatRef};
                } else {
                    gpsInfo = new String[]{strLon, strLonRef, strLat, strLatRef, sbDevice + " " + sbSerial};
                }
            }
        } catch (Exception e) {

            LogUtils.logError(TAG, e.getMessage());
            return null;
        }

        return gpsInfo;
    }

    /**
     * Folder name under Pictures and Movies for the app's media, and the marker the name lookups
     * use to tell album copies from other rows of the same name. enableDebugTools selects a
     * separate name; otherwise the default applies, which the enableLogging branch assigns again
     * unchanged.
     */
    private static String getAlbumFolderName() {
        String folderName = "HikCalverel";

        if (AppBuildConfig.enableDebugTools) {
            folderName = "CalveRelNeu";
        } else if (AppBuildConfig.enableLogging) {
            folderName = "HikCalverel";
        }

        return folderName;
    }

    /**
     * Moves regular files from AppConfig.BRAND_ROOT_DIR into AppConfig.rootDir by copy then
     * delete, creating rootDir first; subfolders are left alone. A source is deleted only when the
     * copy succeeded and the target exists. Records are repointed through updateDbFilePath for
     * videos and for JPEGs without SC_PREVIEW in the path after any successful copy, even when the
     * source delete failed.
     */
    public static void copyCnFilesToEnFolder() {
        File cacheDir = new File(AppConfig.rootDir + File.separator);
        boolean cacheDirMkFailed = false;
        if (!cacheDir.exists()) {
            // When rootDir cannot be created, nothing is copied or moved.
            cacheDirMkFailed = !cacheDir.mkdirs();
        }

        if (cacheDirMkFailed) {
            LogUtils.logError(TAG, "mkdirs failed");
        } else {
            File file = new File(AppConfig.BRAND_ROOT_DIR);
            File[] files = file.listFiles();

            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isFile()) {
                        String filePath = f.getAbsolutePath();
                        String newFilePath = AppConfig.rootDir + f.getName();

                        boolean result = copyFile(f, new File(newFilePath));
                        LogUtils.logInfo(TAG, "copyCNFilesToENFolder from " + filePath + " " + newFilePath + " " + result);
                        if (result && fileExists(newFilePath)) {
                            LogUtils.logInfo(TAG, "delete old cn files from " + filePath);
                            deleteFile(f);
                        }

                        if (result && (isVideoFile(filePath) || (isJpegFile(filePath) && !filePath.contains("SC_PREVIEW")))) {
                            updateDbFilePath(filePath, newFilePath);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hashes the file in 1 KB reads and returns lowercase hex, 64 characters for a SHA-256 digest.
     * A path that is not a regular file, an unavailable algorithm name or a read error give an
     * empty string.
     */
    public static String getFileSha256(File file) {
        if (!file.isFile()) {
            return "";
        }

        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA256");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return "";
        }

        return bytesToHex(digest.digest());
    }

    /**
     * Two lowercase hex digits per byte: masking with 0xff keeps negative bytes positive, and
     * single digits get a leading 0, so -1 gives ff and 10 gives 0a. Null or empty input gives an
     * empty string.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        }

        return "";
    }

    /**
     * Classifies a path for file listings, and the order of tests matters. A missing path gives
     * -1; a name starting with a dot is TYPE_HIDDEN, even for a folder; then folders are
     * TYPE_FOLDER, names without a dot TYPE_UNKNOWN and .apk TYPE_APK. LOG.BIN, AVM.ZIP, LOG.ZIP
     * and YYY.ZIP are TYPE_LOG; any other name is mapped by MediaFormats extension to video, photo
     * or audio, else TYPE_UNKNOWN. The name is uppercased first, so matching ignores case.
     */
    public static int getFileType(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            String fileName = file.getName().toUpperCase(Locale.US);
            if (fileName.startsWith(".")) {
                return TYPE_HIDDEN;
            }

            if (file.isDirectory()) {
                return TYPE_FOLDER;
            }

            if (fileName.lastIndexOf(".") == -1) {
                return TYPE_UNKNOWN;
            }

            if (fileName.endsWith(".APK")) {
                return TYPE_APK;
            }

            if (!fileName.equals("LOG.BIN") && !fileName.equals("AVM.ZIP") && !fileName.equals("LOG.ZIP") && !fileName.equals("YYY.ZIP")) {
                MediaFormats.FormatInfo mediaFileType = MediaFormats.getFormatByExtension(fileName);
                if (mediaFileType != null) {
                    if (MediaFormats.isVideoType(mediaFileType.code)) {
                        return TYPE_VIDEO;
                    }
                    if (MediaFormats.isImageType(mediaFileType.code)) {
                        return TYPE_PHOTO;
                    }
                    if (MediaFormats.isAudioType(mediaFileType.code)) {
                        return TYPE_AUDIO;
                    }
                }
                return TYPE_UNKNOWN;
            }

            return TYPE_LOG;
        }

        return -1;
    }

    /**
     * Sums file lengths under dir recursively. When listFiles gives null, as for a plain file or
     * an unreadable folder, the item's own length is used. A null dir gives 0, and an exception
     * keeps the size summed so far.
     */
    public static long getFolderSize(File dir) {
        long size = 0L;
        if (dir == null) {
            return 0L;
        }

        try {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += f.isDirectory() ? getFolderSize(f) : f.length();
                }
            } else {
                size = dir.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Builds the HTTP address of a recording's .txt track on the server whose IP CameraClient
     * reports; fileName is expected without extension, since .txt is appended.
     */
    public static String buildGpsDownloadUrl(String fileName) {
        return app.config.DeviceAddresses.httpUrl(CameraClient.getInstance().getServerIp()) + "/SMCAR/DOWNLOAD/mnt/mmc01/GPS/" + fileName + ".txt";
    }

    /**
     * From Android 10 this is the app-specific Pictures folder from getExternalFilesDir, or an
     * empty string when that is unavailable; earlier versions use the shared public Pictures
     * folder.
     */
    public static String getPicturesDirPath(Context context) {
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            path = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : "";
        } else {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }

        return path;
    }

    public static String getFileSummary(File file) {
        return "";
    }
}
