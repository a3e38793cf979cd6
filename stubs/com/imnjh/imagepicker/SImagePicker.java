// Stand-in for com.imnjh.imagepicker.SImagePicker (the image picker library, not served; the app's
// code named it com.imnjh.imagepicker.f): the builder that starts the picker activity for a result.
package com.imnjh.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.imnjh.imagepicker.activity.PhotoPickerActivity;

public class SImagePicker {

    /** 选图片 */
    public static final int MODE_IMAGE = 1;
    /** 选头像（单张并裁剪到 cropFilePath） */
    public static final int MODE_AVATAR = 2;

    private Activity activity;
    private Fragment fragment;
    private int pickMode = MODE_IMAGE;
    private int maxCount = 1;
    private int rowCount = 4;
    private boolean showCamera;
    private int pickTextRes;
    private String cropFilePath;

    private SImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity, null);
    }

    public static SImagePicker from(Fragment fragment) {
        return new SImagePicker(null, fragment);
    }

    /** 确认按键的文字 */
    public SImagePicker pickText(int stringRes) {
        this.pickTextRes = stringRes;
        return this;
    }

    public SImagePicker pickMode(int mode) {
        this.pickMode = mode;
        return this;
    }

    public SImagePicker maxCount(int count) {
        this.maxCount = count;
        return this;
    }

    public SImagePicker rowCount(int count) {
        this.rowCount = count;
        return this;
    }

    public SImagePicker showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    public SImagePicker cropFilePath(String path) {
        this.cropFilePath = path;
        return this;
    }

    public void forResult(int requestCode) {
        Context context = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_PICK_MODE, pickMode);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, pickMode == MODE_AVATAR ? 1 : maxCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_ROW_COUNT, rowCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(PhotoPickerActivity.EXTRA_PICK_TEXT, pickTextRes);
        intent.putExtra(PhotoPickerActivity.EXTRA_CROP_FILE_PATH, cropFilePath);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
