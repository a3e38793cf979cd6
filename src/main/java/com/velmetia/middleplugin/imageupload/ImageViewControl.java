/*
 * Shows a grid of chosen images, or a single face image, inside a LinearLayout, with an add cell
 * and delete buttons, and builds the comma-separated URL string to submit. Images passed to
 * setImages go into ownUrls and are submitted as given; paths passed to appendImages go into
 * qiniuKeys; displayPaths holds ownUrls followed by qiniuKeys, the order removeAt depends on.
 * setQiniuUrls maps local paths to uploaded URLs, which getUploadUrls puts in place of each local
 * path.
 */
package com.velmetia.middleplugin.imageupload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velmetia.middleplugin.R;
import com.velmetia.middleplugin.activity.BaseActivity;
import com.ky.keyiimageview.CircleImageView;
import com.ky.syntask.image.ImageLoader;

import java.util.ArrayList;

/**
 * def
 *          上传图片时，显示图片默认的控件
 */
public class ImageViewControl {
    private LinearLayout container;
    private boolean faceMode;
    private ArrayList<String> ownUrls = new ArrayList<>();
    private String imagePath;
    private ArrayList<String> displayPaths = new ArrayList<>();
    private ArrayList<String> qiniuKeys = new ArrayList<>();
    /**
     * Filled by setQiniuUrls and searched by findRemoteUrl; setImages clears it, so mappings must
     * be added after any setImages call.
     */
    private ArrayList<UrlMapping> urlMappings = new ArrayList<>();
    /**
     * Cells per row; must be positive, since refreshViews computes i % columns and a zero would
     * throw ArithmeticException.
     */
    private int columns = 0;
    private AddImageListener addListener;
    private ItemDeleteListener deleteListener;
    private String prefix = "";
    private int maxCount = 0;
    /**
     * Cell size in pixels, applied only when both are positive; the -1 defaults keep the layout's
     * own size.
     */
    private int itemWidth = -1;
    private int itemHeight = -1;
    private boolean showDeleteButton = true;
    private boolean showAddButton = true;
    private Context context;
    private BaseActivity activity;

    private class UrlMapping {
        String localPath;
        String remoteUrl;
    }

    public ImageViewControl(Context context, LinearLayout container, boolean faceMode, int columns, int maxCount) {
        this.container = container;
        this.faceMode = faceMode;
        this.columns = columns;
        this.context = context;
        this.maxCount = maxCount;
        // The context must be a BaseActivity, since the cast throws otherwise and the click
        // handlers use it for permission checks.
        activity = (BaseActivity)(context);
    }

    public void setAddListener(AddImageListener addListener) {
        this.addListener = addListener;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Appends one mapping per index pair; null lists or lists of different length are logged and
     * ignored, and existing mappings are kept.
     */
    public void setQiniuUrls(ArrayList<String> localPaths, ArrayList<String> qiniuUrls) {
        if ((localPaths == null || qiniuUrls == null) || (localPaths.size() != qiniuUrls.size())) {
            Log.d("MyImageViewControl", "setImagesQiniuUrl  数据有问题");
            return;
        }
        int count = localPaths.size();
        for (int i = 0; i < count; i++) {
            String localPath = localPaths.get(i);
            String url = qiniuUrls.get(i);
            UrlMapping mapping = new UrlMapping();
            mapping.localPath = localPath;
            mapping.remoteUrl = url;
            urlMappings.add(mapping);
        }
    }

    public void setFaceImage(String filePath) {
        imagePath = filePath;
        showFaceImage();
    }

    /**
     * Replaces everything in container with one circular image loaded from imagePath; tapping it
     * runs the same permission checks as the add cell.
     */
    private void showFaceImage() {
        container.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.face_image_upload_item_layout, null, false);
        CircleImageView faceView = (CircleImageView) view.findViewById(R.id.iv_upload_image);
        if (itemWidth > 0 && itemHeight > 0) {
            ViewGroup.LayoutParams params = faceView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            faceView.setLayoutParams(params);
        }
        ImageLoader.getInstance().loadFaceImage(imagePath, faceView);
        faceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkAndRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 103)) {
                    if(activity.checkAndRequestPermission(activity, "android.permission.CAMERA", 100)) {
                        if(addListener != null) {
                            addListener.onAddImageClick();
                        }
                    }
                }
            }
        });
        container.addView(view);
    }

    /**
     * Resets all three lists and the mappings, then uses images as both the display list and
     * ownUrls; null leaves everything unchanged.
     */
    public void setImages(ArrayList<String> images) {
        if (images == null) return;
        displayPaths.clear();
        qiniuKeys.clear();
        urlMappings.clear();
        displayPaths.addAll(images);
        // Replaces ownUrls, so calling this twice keeps only the latest set in
        // ownUrls.
        ownUrls.clear();
        ownUrls.addAll(images);
        refreshViews();
    }

    public void appendImages(ArrayList<String> images) {
        if (images == null) return;
        // With maxCount 1 a new pick replaces the current image instead of adding a second one;
        // urlMappings is not cleared.
        if (maxCount == 1) {
            displayPaths.clear();
            qiniuKeys.clear();
            ownUrls.clear();
        }
        displayPaths.addAll(images);
        qiniuKeys.addAll(images);
        refreshViews();
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * 头像模式下当前显示的头像（setFaceImage 给出的地址）
     */
    public String getFacePhoto() {
        return imagePath;
    }

    /**
     * Joins ownUrls as they are, then each qiniuKeys path replaced by its mapped URL, with commas:
     * ownUrls [a] and qiniuKeys [p] mapped p to r give "a,r"; an unmapped key adds an empty entry,
     * giving "a,".
     */
    public String getUploadUrls() {
        String urls = "";
        int count = ownUrls.size();
        for (int i = 0; i < count; i++) {
            String url = ownUrls.get(i);
            urls += (url + ",");
        }
        count = qiniuKeys.size();
        for (int i = 0; i < count; i++) {
            String key = qiniuKeys.get(i);
            urls += (findRemoteUrl(key) + ",");
        }
        // Drops the trailing comma left by the loops; with no entries the result is the empty
        // string.
        if (urls.length() > 0) {
            urls = urls.substring(0, urls.length() - 1);
        }
        return urls;
    }

    /**
     * Linear search returning the first mapping for the path, or "" for an empty path or no match.
     */
    private String findRemoteUrl(String localPath) {
        if (TextUtils.isEmpty(localPath)) return "";
        int count = urlMappings.size();
        for (int i = 0; i < count; i++) {
            UrlMapping currentMapping = urlMappings.get(i);
            if (localPath.equals(currentMapping.localPath)) {
                return currentMapping.remoteUrl;
            }
        }
        return "";
    }

    /**
     * In face mode with a face image set the count is 1, whatever displayPaths holds.
     */
    public int getCount() {
        if (faceMode && !TextUtils.isEmpty(imagePath)) {
            return 1;
        }
        return displayPaths.size();
    }

    /**
     * Rebuilds every row from scratch on each change; when fewer than maxCount images are shown,
     * one extra add cell goes last. With 4 images, maxCount 9 and columns 3 there are 5 cells: a
     * row of 3 and a row of 2 ending in the add cell.
     */
    private void refreshViews() {
        container.removeAllViews();
        int count = displayPaths.size();
        boolean needAddImageView = false;
        if (count < maxCount) {
            needAddImageView = true;
            count = count + 1;
        }
        LinearLayout line = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < count; i++) {
            if (i % columns == 0) {
                line = new LinearLayout(context);
                container.addView(line, params);
            }
            View view = inflater.inflate(R.layout.image_upload_item_layout, null, false);
            ImageView image = (ImageView) view.findViewById(R.id.iv_upload_image);
            if (itemWidth > 0 && itemHeight > 0) {
                ViewGroup.LayoutParams params2 = image.getLayoutParams();
                params2.width = itemWidth;
                params2.height = itemHeight;
                image.setLayoutParams(params2);
            }
            ImageView closeButton = (ImageView)view.findViewById(R.id.iv_close);
            if (showDeleteButton) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            // Only the extra cell past the images is the add cell; when the grid is full, every
            // cell is an image.
            boolean isLastImage = needAddImageView && (i == count - 1);
            if (isLastImage) {
                // 添加图片的按钮
                if (showAddButton) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
                image.setImageResource(R.drawable.ic_add);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage permission (request code 103) is checked before camera (100),
                        // and addListener fires only when both checks return true.
                        if (activity.checkAndRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 103)) {
                            if(activity.checkAndRequestPermission(activity, "android.permission.CAMERA", 100)) {
                                if(addListener != null) {
                                    addListener.onAddImageClick();
                                }
                            }
                        }
                    }
                });
                closeButton.setVisibility(View.GONE);
            } else {
                final String filePath = displayPaths.get(i);
                ImageLoader.getInstance().loadImage(filePath, image);
                // The tag carries the cell's position in displayPaths, which removeAt maps onto
                // ownUrls or qiniuKeys.
                closeButton.setTag(i);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        // deleteListener gets the index after the lists are updated and the grid
                        // redrawn.
                        removeAt(index);
                        if(deleteListener != null) {
                            deleteListener.onItemDelete(index);
                        }
                    }
                });
            }
            // With maxCount 1 tapping the image itself also opens the picker, so the single image
            // can be replaced.
            if (maxCount == 1) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.checkAndRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 103)) {
                            if(activity.checkAndRequestPermission(activity, "android.permission.CAMERA", 100)) {
                                if(addListener != null) {
                                    addListener.onAddImageClick();
                                }
                            }
                        }
                    }
                });
            }
            line.addView(view);
        }
    }

    /**
     * Relies on displayPaths being ownUrls followed by qiniuKeys: with 2 own URLs and 3 keys,
     * index 3 removes qiniuKeys[1]. The matching urlMappings entry is left in place.
     */
    private void removeAt(int index) {
        int count1 = ownUrls.size();
        if (index < count1) {
            ownUrls.remove(index);
        } else {
            int offset = index - count1;
            qiniuKeys.remove(offset);
        }
        displayPaths.remove(index);
        refreshViews();
    }
}
