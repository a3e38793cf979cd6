// Stand-in for com.imnjh.imagepicker.ImageLoader (the image picker library, not served; the app's
// code named it com.imnjh.imagepicker.b_2): how the gallery screen makes its image views and loads
// images into them.
package com.imnjh.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {

    void bindImage(ImageView imageView, Uri uri);

    void bindImage(ImageView imageView, Uri uri, int width, int height);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);
}
