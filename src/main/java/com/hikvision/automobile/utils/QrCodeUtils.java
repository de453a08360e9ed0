/*
 * Renders text as QR code bitmaps with the ZXing encoder and can optionally stamp a logo in the
 * centre. Both public builders validate input, collect only the non-empty encoding hints, encode
 * to a BitMatrix of the requested size and copy it pixel by pixel into an ARGB_8888 bitmap.
 * createQrCodeWithLogo then passes the result through mergeLogo. Encoder failures are printed and
 * reported as a null return.
 */
package com.hikvision.automobile.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 在二维码的中心添加 logo，logoRatio 控制 logo 大小
     *
     * @param srcBitmap 二维码源图像
     * @param logoBitmap logo 图像
     * @param logoRatio logo 图像的宽度、高度占二维码的比例，不在 0~1 之间时使用 0.2
     * @return 带logo的二维码图像
     */
    private static Bitmap mergeLogo(Bitmap srcBitmap, Bitmap logoBitmap, final float logoRatio) {
        // A null source propagates as null; a null logo returns the very same source bitmap object
        // rather than a copy.
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }
        // 比例超出范围时使用默认值
        float logoSizeRatio = logoRatio;
        // Zero lies inside the accepted range, so a ratio of 0 gives a scale of 0 and the logo is
        // drawn at no visible size.
        if (logoRatio < 0 || logoRatio > 1) {
            logoSizeRatio = 0.2f;
        }

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        // Drawing happens on a fresh bitmap of the source size, so the source passed in is left
        // untouched.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 画二维码
        canvas.drawBitmap(srcBitmap, 0, 0, null);

        // 画logo
        int cX = srcWidth / 2;
        int cY = srcHeight / 2;
        // logo 缩放
        float scaleX = srcWidth * logoSizeRatio / logoWidth;
        float scaleY = srcHeight * logoSizeRatio / logoHeight;
        // Scaling is around the centre, so the logo is first placed centred at its natural size
        // and the scale shrinks or grows it in place. Example: a 400x400 code, a 100x100 logo and
        // ratio 0.2 give scale 0.8 and top-left 150; scaling about 200 maps that to 160, so the
        // logo covers 160 to 240, an 80-pixel square in the middle.
        canvas.scale(scaleX, scaleY, cX, cY);
        float l = cX - logoWidth / 2;
        float t = cY - logoHeight / 2;
        canvas.drawBitmap(logoBitmap, l, t, null);
        return bitmap;
    }

    /**
     * 生成二维码
     *
     * @param content 二维码内容，为空时返回 null
     * @param width 二维码宽度，小于0时返回 null
     * @param height 二维码高度，小于0时返回 null
     * @param charset 字符编码格式，如 "UTF-8"，为空时不设置
     * @param errorCorrection 二维码纠错级别，如 "H"，为空时不设置
     * @param margin 二维码外边框，为空时不设置
     * @param whiteColor 二维码有值模块的颜色（ARGB）
     * @param blackColor 其余区域的颜色（ARGB）
     * @return Bitmap，或 null
     */
    public static Bitmap createQrCode(String content, int width, int height, String charset, String errorCorrection,
                                      String margin, int whiteColor, int blackColor) {
        // Empty or null content and negative sizes return null before encoding; a size of 0 passes
        // this check and is left to the encoder.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            // 编码参数
            Hashtable hashtable = new Hashtable();
            // Only the hints the caller supplied are passed, so an absent one leaves the encoder
            // on its own default.
            if (!TextUtils.isEmpty(charset)) {
                hashtable.put(EncodeHintType.CHARACTER_SET, charset);
            }
            if (!TextUtils.isEmpty(errorCorrection)) {
                hashtable.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if (!TextUtils.isEmpty(margin)) {
                hashtable.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hashtable);
            // Uses a row-major layout that matches setPixels with stride width: for width 200,
            // module (x=3, y=2) lands at index 2*200+3 = 403.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules of the matrix take whiteColor and unset ones take blackColor,
                    // exactly as passed by the caller.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = whiteColor;
                    } else {
                        pixels[y * width + x] = blackColor;
                    }

                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成带logo的二维码
     *
     * @param content 二维码内容
     * @param width 二维码宽度
     * @param height 二维码高度
     * @param separator 字符编码格式，为空时不设置
     * @param values 二维码纠错级别，为空时不设置
     * @param mLength 二维码外边框，为空时不设置
     * @param whiteColor 二维码有值模块的颜色（ARGB）
     * @param blackColor 其余区域的颜色（ARGB）
     * @param logo 中间logo的bitmap
     * @param logoRatio logo占二维码的比例，取值0~1
     * @return Bitmap，或 null
     */
    public static Bitmap createQrCodeWithLogo(String content, int width, int height, String separator,
                                              String values, String mLength, int whiteColor, int blackColor,
                                              Bitmap logo, float logoRatio) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            // 编码参数
            Hashtable hashtable = new Hashtable();
            // Here separator, values and mLength feed the character-set, error-correction and
            // margin hints respectively, in the same order as createQrCode's charset,
            // errorCorrection and margin.
            if (!TextUtils.isEmpty(separator)) {
                hashtable.put(EncodeHintType.CHARACTER_SET, separator);
            }
            if (!TextUtils.isEmpty(values)) {
                hashtable.put(EncodeHintType.ERROR_CORRECTION, values);
            }
            if (!TextUtils.isEmpty(mLength)) {
                hashtable.put(EncodeHintType.MARGIN, mLength);
            }
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hashtable);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = whiteColor;
                    } else {
                        pixels[y * width + x] = blackColor;
                    }

                }
            }
            // 生成二维码图片的格式
            Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Without a logo the plain code is returned; with one, mergeLogo draws onto a new
            // bitmap, and a logoRatio outside 0 to 1 becomes 0.2.
            if (logo != null) {
                bitmap = mergeLogo(bitmap, logo, logoRatio);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
