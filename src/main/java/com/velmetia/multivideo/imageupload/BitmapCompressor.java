/*
 * Shrinks an image file toward a 500 KB limit before upload. compressImage returns null for a
 * missing file and returns the input unchanged when it is no larger than 512000 bytes. A larger
 * file is decoded at half resolution and written as PNG through saveBitmap. That output is then
 * re-decoded at half resolution and rewritten as JPEG, in place, until it is no longer above the
 * limit. saveBitmap creates the target directory when needed and recycles the bitmap it writes, so
 * callers must not use that bitmap afterwards.
 */
package com.velmetia.multivideo.imageupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velmetia.multivideo.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapCompressor {
    public static String TAG = "a";

    /**
     * 压缩图片
     */
    public static File compressImage(File imageFile, String imageOutPath, String fileName) throws Exception {
        if (imageFile.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            String uri = imageFile.getAbsolutePath();
            long imageFileLength = imageFile.length();
            // 如果图片过大超过500KB，将图片缩小
            if (imageFileLength > 1024 * 500) {
                options.inSampleSize = 2;
                Bitmap newBitmap = BitmapFactory.decodeFile(uri, options);
                // From here uri points at the PNG written under imageOutPath, and the loop below
                // overwrites that same file.
                uri = saveBitmap(newBitmap, imageOutPath, fileName);
                // 如果图片依然过大，继续缩小
                File file = new File(uri);
                if (file.exists()) {
                    imageFileLength = file.length();
                }
                while (imageFileLength > 1024 * 500) {
                    // inSampleSize stays 2, so each pass halves the current output's width and
                    // height: 800x600 becomes 400x300, then 200x150, and so on while the length
                    // stays above 512000.
                    newBitmap = BitmapFactory.decodeFile(uri, options);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    if (file.exists()) {
                        file.length();
                    }
                    if (!newBitmap.isRecycled()) {
                        newBitmap.recycle();
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    imageFileLength = file.length();
                    Logger.log("ZoomBitmap", "length = " + imageFileLength);
                }
                return new File(uri);
            }
        } else {
            return null;
        }
        return imageFile;
    }

    public static String saveBitmap(Bitmap bm, String path, String fileName)
            throws Exception {
        Logger.log(TAG, "saveImg  path = " + path);
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        File myCaptureFile = new File(path, fileName);
        myCaptureFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(myCaptureFile);
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.flush();
        fos.close();
        bm.recycle();
        System.gc();
        return myCaptureFile.getPath();
    }
}
