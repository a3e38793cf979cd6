/*
 * Dialog that shows the frame animation from loading_progressbar_layout under the
 * loading_dialog_styles theme. The animation is started in the constructor, before the content
 * view is set.
 */
package com.fentavik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fentavik.R;

public class LoadingDialog extends Dialog {
    private LayoutInflater inflater;

    public LoadingDialog(Context loadingAct) {
        super(loadingAct, R.style.loading_dialog_styles);

        inflater = LayoutInflater.from(loadingAct);
        View contentView = inflater.inflate(R.layout.loading_progressbar_layout, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.loading_progressbar);
        // The ImageView's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        drawable.start();

        setContentView(contentView);
    }
}
