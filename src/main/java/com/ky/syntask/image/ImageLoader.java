package com.ky.syntask.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.m.e;
import com.bumptech.glide.m.f;
import com.ky.syntask.R;
import com.ky.syntask.utils.AppContext;

public class ImageLoader {

    private static ImageLoader instance = null;

    private ImageLoader() {
    }

    /**
     * Double-checked creation without volatile: another thread may see the reference before
     * construction is complete.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }


    public void loadFaceImage(String url, ImageView imageView) {
        // Both loads are silently skipped until AppContext.application is set, leaving the
        // ImageView as it was.
        if (AppContext.application == null) {
            return;
        }

        // The same placeholder image serves both while loading and on failure; HIGH priority puts
        // face images ahead of other loads.
        f options = new f().W(R.drawable.face_default_img)
                .k(R.drawable.face_default_img)
                .c()
                .g(com.bumptech.glide.load.engine.h.d)
                .X(Priority.HIGH);

        c_2.s(AppContext.application.getApplicationContext())
                .r(url)
                .a(options)
                .j(new e<Drawable>() {

                    @Override
                    public boolean b(Drawable resource, Object model, com.bumptech.glide.m.j.h<Drawable> target,
                                     DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the normal target handling go on, so the image is
                        // still set into the view.
                        return false;
                    }

                    @Override
                    public boolean a(GlideException e, Object model, com.bumptech.glide.m.j.h<Drawable> target,
                                     boolean isFirstResource) {
                        // Returning false here leaves failure handling as normal, so the error
                        // image is still shown.
                        return false;
                    }
                })
                .g(imageView);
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

        f options = new f().W(R.drawable.img_down_fail)
                .k(R.drawable.img_down_fail)
                .c()
                .g(com.bumptech.glide.load.engine.h.d);
        // Loads use the application context, so the request is not bound to an Activity's
        // lifecycle.
        c_2.s(AppContext.application.getApplicationContext()).r(url).a(options).g(imageView);
    }


}
