/*
 * Renders a URL as a 400 by 400 black-on-white QR code bitmap, returning null for an empty URL or
 * when encoding throws WriterException.
 */
package com.velmetia.middleplugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 *二维码
 *
 */

public class QrCodeUtils {
    /**
     * 生成二维码
     *
     * @param context
     * @param url
     *         二维码\链接
     */
    public static Bitmap createQrCode(Context context, String url) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            BitMatrix sizeMatrix = writer.encode(url, format, 400, 400);
            System.out.println("w:" + sizeMatrix.getWidth() + "h:" + sizeMatrix.getHeight());
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            // The UTF-8 hint lets non-ASCII characters in the URL be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, format, 400, 400, hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[400 * 400];
            // Row-major fill: pixel (x, y) goes to index y * 400 + x, so (3, 2) lands at 803.
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * 400 + x] = 0xff000000;
                    } else
                        // 白色背景
                        pixels[y * 400 + x] = 0xffffffff;
                }

            }
            // 生成二维码图片的格式，使用ARGB_8888
            final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            // Stride 400 matches the row length used when filling the array.
            bitmap.setPixels(pixels, 0, 400, 0, 0, 400, 400);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException was caught and printed.
        return null;
    }
}
