/*
 * Image helpers: compressAndSave shrinks a picture file to fit a memory budget and a byte budget
 * and writes the result. The other methods create a file in the public DCIM folder and build
 * intents for cropping, camera capture and gallery picking. compressAndSave first reads only the
 * image bounds, picks a sample size, decodes once, then lowers quality until the encoded bytes fit
 * before writing them.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {
    private static final String TAG = "a1";

    /** 压缩图片并保存到文件
     * @param sourcePath 压缩之前的文件源路径
     * @param descPath 压缩后的文件存储路径
     * @param maxMemery 最大内存空间 单位：字节B
     * @param maxFileSize 期望压缩之后的文件大小 单位：字节B
     * @param format 压缩后的文件格式 eg：Bitmap.CompressFormat.JPEG or PNG or WEBP
     * @return 是否保存成功
     */
    public static boolean compressAndSave(String sourcePath, String descPath, int maxMemery, int maxFileSize, Bitmap.CompressFormat format) {
        // Empty paths, a non-positive target size or a source that MediaFileUtils.fileExists
        // rejects all return false before any decoding.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(descPath) || maxFileSize <= 0
                || !MediaFileUtils.fileExists(sourcePath)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;// 获取图片大小而不加载图片
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(sourcePath, options);
        // Estimated at 2 bytes per pixel. A 4000x3000 image gives 24,000,000 bytes; with maxMemery
        // 6,000,000 the ratio 4 has square root 2, so sample is 2, halving each side and
        // quartering memory. BitmapFactory rounds a non-power-of-two sample down to a power of
        // two.
        int originalBitmapSize = options.outWidth * options.outHeight * 2; // RGB_565 2字节
        int sample = 1;
        if (originalBitmapSize > maxMemery) {
            sample = (int) Math.ceil(Math.sqrt((double) originalBitmapSize / maxMemery));
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            return false;
        }

        // 获取指定格式、质量的byte数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The loop below first repeats quality 100, then steps through 90 and down to 0. If even
        // quality 0 is too large, the loop stops and that output is written anyway. PNG ignores
        // quality, so PNG output does not shrink here.
        int quality = 100;
        bitmap.compress(format, quality, baos);
        // 压缩图片
        while (baos.toByteArray().length > maxFileSize && quality >= 0) {
            baos.reset();
            bitmap.compress(format, quality, baos);
            quality -= 10;
        }

        // 写到文件
        FileOutputStream fos = null;
        try {
            // 目录
            String folderPath = descPath.substring(0, (descPath.lastIndexOf(File.separator) + 1));
            // folderPath keeps everything through the last separator, so "/a/b/c.jpg" gives
            // "/a/b/" and missing parent folders are made before the file.
            File folder = new File(folderPath);
            if (!folder.exists()){
                boolean mkdirs = folder.mkdirs();
                LogUtils.logInfo(TAG, "mkdirs " + mkdirs);
            }
            // 文件
            File file = new File(descPath);
            // An existing file is deleted and recreated so it holds only the new bytes.
            if (file.exists()) {
                boolean delete = file.delete();
                boolean createNewFile = file.createNewFile();
                LogUtils.logInfo(TAG, "delete " + delete + " createNewFile " + createNewFile);
            }else{
                boolean createNewFile = file.createNewFile();
                LogUtils.logInfo(TAG, "createNewFile " + createNewFile);
            }
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled in finally so both the success and write-failure paths free the pixels; the
            // bitmap is unusable after this.
            bitmap.recycle();
        }
        return true;
    }



    /**
     * 从DCIM中创建文件
     */
    @Nullable
    public static File getDcimFile(@NonNull final String name) {
        // Returns null when external storage is not mounted. A failed createNewFile is only
        // logged, and the File is still returned.
        if (!isExternalStorageMounted()) {
            return null;
        }
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        File file = new File(path, name);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.logError(TAG, "createInDCIM " + e.getMessage());
            }
        }
        return file;
    }

    /**
     * 得到裁剪意图
     */
    public static Intent buildCropIntent(@NonNull Uri inputUri, @NonNull Uri outputUri, int width, int height) {
        // return-data is false, so the cropped image is written to outputUri instead of being
        // returned in the result extras. The aspect ratio and the output size both come from width
        // and height.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        return intent;
    }

    /**
     * 判断SD卡是否存在
     */
    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Intent buildCameraIntent(Context context, @NonNull File tempFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri;
        //android 7.0以上适配方式
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, file URIs passed to other apps throw FileUriExposedException, so a
            // content URI is made through the FileProvider authority, which must cover tempFile's
            // location. Older versions pass the file URI directly.
            uri = FileProvider.getUriForFile(context, "com.hikvision.dashcam.foreignlite.fileprovider", tempFile);
        } else {
            uri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        return intent;
    }

    /**
     * 得到{@link android.provider.MediaStore.Images}选择图意图
     */
    @NonNull
    public static Intent buildPickImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
}
