/*
 * Shrinks image files over 1 MB by decoding them at half size into a cache file, and saves bitmaps
 * to disk. compressImage uses saveBitmap for the first pass, then keeps rewriting that same file
 * until it fits.
 */
package com.velmetia.middleplugin.imageupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ky.syntask.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * def
 *          图片压缩
 */
public class ImageCompressor {
    public static String TAG = "c";
    /**
     * 大图保存到本地
     *
     * @param file 压缩前的文件
     * @throws Exception
     */
    public static File compressImage(File file, String path, String name) throws Exception {
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            String filePath = file.getAbsolutePath();
            long length = file.length();
            // 1024 * 1024 = 1,048,576 bytes; a file of exactly that size or smaller is returned as
            // it is.
            if (length > 1024 * 1024) {// 大于1M的进行压缩處理
                // Each decode halves width and height, so the pixel count drops to a quarter per
                // pass; a 4000x3000 image decodes at 2000x1500.
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                // saveBitmap recycles this bitmap, so it is not touched again; the loop decodes
                // fresh ones from path1.
                String path1 = saveBitmap(bitmap, path, name);
                File file1 = new File(path1);
                if (file1.exists()) {
                    length = file1.length();
                }
                // 压缩处理
                while (length > 1024 * 1024) {
                    bitmap = BitmapFactory.decodeFile(path1, options);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file1);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    if (file1.exists()) {
                        length = file1.length();
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    length = file1.length();
                    Logger.logError("ZoomBitmap", "length = " + length);
                }
                return new File(path1);
            } else {
                return file;
            }
        }
        // A missing source file yields null.
        return null;
    }
    /**
     * method def 将bitmap保存到本地
     *
     * @param bitmap 要保存的bitmap
     * @param path 存储图片的地址
     * @param name 存储图片的名称
     */
    public static String saveBitmap(Bitmap bitmap, String path, String name) throws Exception {
        Logger.logError(TAG, "saveImg  path = " + path);
        if (! new File(path).exists()) {
            new File(path).mkdirs();
        }
        File file = new File(path, name);
        file.createNewFile();
        FileOutputStream fos = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
        // The bitmap is recycled here, so callers must not use it after this returns.
        bitmap.recycle();
        System.gc();
        return file.getPath();
    }
}
