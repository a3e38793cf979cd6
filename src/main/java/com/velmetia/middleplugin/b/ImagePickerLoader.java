package com.velmetia.middleplugin.b;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.m.f;
import com.imnjh.imagepicker.b_2;
import com.velmetia.middleplugin.R;
import com.ky.syntask.utils.AppContext;

/**
 * Supplies the views and image loading used by the image picker; every load goes through
 * AppContext.context rather than the view's own context.
 */
public class ImagePickerLoader implements b_2 {
    @Override
    public void a(ImageView pathImagerView, Uri uri) {
        // Both calls receive img_down_fail, so one drawable serves every case this option set
        // configures.
        f options = new f().W(R.drawable.img_down_fail).k(R.drawable.img_down_fail).i();
        c_2.s(AppContext.context).r(uri).a(options).g(pathImagerView);
    }

    @Override
    public ImageView b(Context context) {
        return new ImageView(context);
    }

    @Override
    public ImageView c(Context context) {
        // Unlike b, this view crops its image to fill its bounds.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void d(ImageView pathImagerView, Uri uri, int width, int height) {
        // Same options as in a, plus the requested width and height.
        f options = new f().W(R.drawable.img_down_fail).k(R.drawable.img_down_fail).V(width, height).i();
        c_2.s(AppContext.context).r(uri).a(options).g(pathImagerView);
    }
}
