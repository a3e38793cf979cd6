/*
 * Fetches an image with Glide, turns the delivered drawable into a bitmap on an AsyncTask
 * background thread, writes it as avatar.jpg in the directory from PathUtils.getNimCacheDir(), and
 * hands that file to NimUserHelper.uploadAvatar back on the main thread. loadAvatar starts the
 * chain, and saveAvatar runs only once Glide has delivered a drawable. Every call writes to the
 * same path, replacing whatever an earlier call left there.
 */
package com.velmetia.middleplugin.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velmetia.middleplugin.c.NimUserHelper;
import com.ky.syntask.utils.AppContext;
import com.velmetia.middleplugin.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads an avatar image, stores it as a JPEG in the cache directory and uploads it.
 */
public class AvatarDownloader {

    /**
     * Log tag shared by the Glide callback and the AsyncTask callbacks.
     */
    public static String TAG = "MyImageLoadTool";

    public static void loadAvatar(String avatar) {

        // The application context ties the Glide request to the application's lifecycle, not to
        // any one screen's.
        Glide.with(AppContext.context)
                .load(avatar)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // With a null resource the chain stops here, and nothing is saved or
                        // uploaded.
                        if (resource != null) {
                            Log.e(TAG, "resource != null");
                            saveAvatar(resource);
                        } else {
                            Log.e(TAG, "resource == null");
                        }
                    }
                });
    }

    private static void saveAvatar(Drawable drawable) {
        new AsyncTask<Void, Integer, File>() {

            @Override
            protected File doInBackground(Void... params) {
                // A BitmapDrawable gives its bitmap directly; any other drawable is drawn into a new bitmap.
                Bitmap bitmap;
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an
                    // intrinsic size, and createBitmap rejects sizes below 1, so Math.max turns -1
                    // into a 1x1 bitmap.
                    bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                            Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // draw paints only inside the drawable's bounds, so without setBounds nothing
                    // would be drawn into the new bitmap.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }

                // The path is joined by plain concatenation, so the cache directory string must
                // end with a separator for the file to land inside that directory.
                String destFileName = PathUtils.getNimCacheDir() + "avatar.jpg";
                File file = new File(destFileName);
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel, so
                    // transparent areas are lost.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecute(File result) {
                Log.e(TAG, result == null ? "AsyncTask file == null" : "AsyncTask file != null");
                // onPostExecute runs on the main thread, and the upload itself finishes
                // asynchronously in the NIM SDK callback.
                NimUserHelper.uploadAvatar(result);
                super.onPostExecute(result);
            }
        }.execute();
    }
}
