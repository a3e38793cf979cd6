/*
 * Lazily created singleton that loads images into an ImageView through Glide. Face images use a
 * default-face placeholder and high priority; other images use a failure placeholder. Both kinds
 * center-crop, cache the decoded resource on disk, and are bound to the application context, so a
 * request is not tied to an Activity's lifecycle. Both return without loading when
 * AppContext.application is null.
 */
package com.ky.syntask.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ky.syntask.R;
import com.ky.syntask.utils.AppContext;

public class ImageLoader {

    private static ImageLoader instance = null;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // creating another instance.
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }


    public void loadFaceImage(String url, ImageView imageView) {
        if (AppContext.application == null) {
            return;
        }

        // The same drawable serves as both the loading placeholder and the error image.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.face_default_img)
                .error(R.drawable.face_default_img)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .priority(Priority.HIGH);

        // The application context makes the request follow the application lifecycle rather than
        // the screen showing the view.
        Glide.with(AppContext.application.getApplicationContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide set the loaded drawable on the target as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                     boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 加载图片
     * @param url
     * @param imageView
     */
    public void loadImage(String url, ImageView imageView) {
        if (AppContext.application == null) {
            return;
        }

        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_down_fail)
                .error(R.drawable.img_down_fail)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
        Glide.with(AppContext.application.getApplicationContext()).load(url).apply(options).into(imageView);
    }



}
