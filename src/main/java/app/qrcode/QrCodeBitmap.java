/*
 * Encodes text as a QR code bitmap of the requested size, optionally drawing a logo over its
 * centre. The logo is scaled to fit within a fifth of each side and placed in a centred box. Each
 * pixel outside that box takes the code's black or white module, and so does each fully
 * transparent logo pixel inside it.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeBitmap {

    //生成二维码中间添加logo
    public static Bitmap createQrCodeBitmap(String data, int width, int height, Bitmap logo) {
        // Null or empty data returns null before any bitmap work is done.
        if (TextUtils.isEmpty(data))
            return null;
        int offsetWidth = width / 2;
        int offsetHeight = height / 2;
        Bitmap scaledLogo = null;

        //logo不为空，计算logo缩放的比例
        if (logo != null) {
            Matrix matrix = new Matrix();
            // Taking the smaller ratio keeps the logo's aspect ratio. For a 500x500 code and a
            // 200x100 logo, the ratios are 0.5 and 1.0, so the logo becomes 100x50.
            float scale = Math.min(width * 1.0F / 5.0F / logo.getWidth(), height * 1.0F / 5.0F / logo.getHeight());
            matrix.postScale(scale, scale);// 设置缩放比例
            scaledLogo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, true);
        }

        int logoWidth = 0, logoHeight = 0;
        if (scaledLogo != null) {
            logoWidth = scaledLogo.getWidth();
            logoHeight = scaledLogo.getHeight();
            // Centring that 100x50 logo in a 500x500 code gives offsets of (500-100)/2 = 200 and
            // (500-50)/2 = 225.
            offsetWidth = (width - logoWidth) / 2;
            offsetHeight = (height - logoHeight) / 2;
        }

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H is the highest of ZXing's four error-correction levels. It keeps the most
        // redundancy for the area the logo covers.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 3);
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height, hints);
            int[] arrayColor = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (j >= offsetWidth && j < offsetWidth + logoWidth && i >= offsetHeight && i < offsetHeight + logoHeight) {
                        int color = scaledLogo.getPixel(j - offsetWidth, i - offsetHeight);
                        // In ARGB, 0 is a fully transparent pixel, so the code module shows
                        // through. Other logo pixels, including partly transparent ones, are
                        // copied unchanged.
                        if (color == 0) {
                            if (bitMatrix.get(j, i)) {
                                color = Color.BLACK;
                            } else {
                                color = Color.WHITE;
                            }
                        }
                        arrayColor[i * width + j] = color;
                    } else {
                        if (bitMatrix.get(j, i)) {
                            arrayColor[i * width + j] = Color.BLACK;
                        } else {
                            arrayColor[i * width + j] = Color.WHITE;
                        }
                    }
                }
            }
            Bitmap bitmapQR = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapQR.setPixels(arrayColor, 0, width, 0, 0, width, height);
            return bitmapQR;
        } catch (WriterException e) {
            // Encoding failures are printed to standard output, and the method then falls through
            // to return null.
            System.out.print(e);
        }
        return null;
    }
}
