/*
 * Adapts Glide to the image picker's ImageLoader interface. Both bindImage overloads load a Uri
 * into the given view with the same placeholder and error drawable and no transition, and the
 * second also fixes the decode size. The two factory methods give the picker plain views to bind
 * into.
 */
package com.velmetia.middleplugin.b;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.imnjh.imagepicker.ImageLoader;
import com.velmetia.middleplugin.R;
import com.ky.syntask.utils.AppContext;

public class ImagePickerLoader implements ImageLoader {
    @Override
    public void bindImage(ImageView pathImagerView, Uri uri) {
        // dontAnimate turns off Glide's transition, so the image appears at once, and
        // img_down_fail is shown both while loading and on failure.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_down_fail).error(R.drawable.img_down_fail).dontAnimate();
        Glide.with(AppContext.context).load(uri).apply(options).into(pathImagerView);
    }

    @Override
    public ImageView createImageView(Context context) {
        // Keeps ImageView's default scale type, FIT_CENTER.
        return new ImageView(context);
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        // Unlike createImageView, this view crops its image to fill its bounds.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bindImage(ImageView pathImagerView, Uri uri, int width, int height) {
        // Same options as in bindImage(ImageView, Uri), plus the requested width and height.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.img_down_fail).error(R.drawable.img_down_fail).override(width, height).dontAnimate();
        // With override, Glide decodes to width by height pixels instead of sizing to the view's
        // measured bounds.
        Glide.with(AppContext.context).load(uri).apply(options).into(pathImagerView);
    }
}
