// Stand-in for the image picker's gallery screen (com.imnjh.imagepicker.activity.PhotoPickerActivity;
// library not served): a plain stand-in with no gallery. It returns at once the paths given in its
// starting intent (EXTRA_PICKED_PATHS) or set by a run through setPickedPaths(), at most the
// maximum count, as EXTRA_RESULT_SELECTION; with no paths it is cancelled.
package com.imnjh.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_PICK_MODE = "EXTRA_PICK_MODE";
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    public static final String EXTRA_ROW_COUNT = "EXTRA_ROW_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "EXTRA_SHOW_CAMERA";
    public static final String EXTRA_PICK_TEXT = "EXTRA_PICK_TEXT";
    public static final String EXTRA_CROP_FILE_PATH = "EXTRA_CROP_FILE_PATH";
    /** 启动时直接给出的已选路径 */
    public static final String EXTRA_PICKED_PATHS = "EXTRA_PICKED_PATHS";
    /** 结果：选中的图片路径 */
    public static final String EXTRA_RESULT_SELECTION = "EXTRA_RESULT_SELECTION";
    /** 结果：是否选了原图 */
    public static final String EXTRA_RESULT_ORIGINAL = "EXTRA_RESULT_ORIGINAL";

    private static volatile ArrayList<String> runPaths;

    /** 供运行或测试设置“选中”的图片路径，null 表示不选 */
    public static void setPickedPaths(List<String> paths) {
        runPaths = paths == null ? null : new ArrayList<String>(paths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_PICKED_PATHS);
        if (paths == null && runPaths != null) {
            paths = new ArrayList<String>(runPaths);
        }
        int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 0);
        if (paths != null && maxCount > 0 && paths.size() > maxCount) {
            paths = new ArrayList<String>(paths.subList(0, maxCount));
        }
        if (paths == null || paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_RESULT_SELECTION, paths);
            data.putExtra(EXTRA_RESULT_ORIGINAL, false);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
