/*
 * Builds storage paths under the app's external files directory and under the NIM SDK storage
 * path, logging each path before returning it.
 */
package com.velmetia.middleplugin.utils;

import com.ky.syntask.utils.AppContext;
import com.netease.nimlib.sdk.NIMClient;

/**
 * 专用来生成缓存文件的路径
 *
 */
public class PathUtils {

	public static String getFacePhotoPath() {
		// The timestamp becomes a directory that getExternalFilesDir creates, and ".jpg" is
		// appended to that directory's path, so the result is a sibling file path such as
		// .../keyi/facephoto/<millis>.jpg.
		String cacheDir = AppContext.app.getApplicationContext().getExternalFilesDir("/keyi/facephoto/" + System.currentTimeMillis()).getAbsolutePath();
		cacheDir += ".jpg";
		com.imnjh.imagepicker.util.LogUtils.d("Constants", "getFacePhotoPath = " + cacheDir);
		return cacheDir;
	}

	public static String getSubImageCacheDir() {
		String cacheDir = AppContext.app.getApplicationContext().getExternalFilesDir("/keyi/subimage").getAbsolutePath();
		com.imnjh.imagepicker.util.LogUtils.d("Constants", "cacheDir = " + cacheDir);
		return cacheDir;
	}

	public static String getNimCacheDir() {
		String cacheDir = AppContext.app.getApplicationContext().getExternalFilesDir("/keyi/nim").getAbsolutePath();
		com.imnjh.imagepicker.util.LogUtils.d("Constants", "cacheDir = " + cacheDir);
		return cacheDir;
	}

	public static String getNimSdkFileDir() {
		// The "file" suffix is appended directly to the SDK path with no separator added here.
		String cacheDir = NIMClient.getSdkStorageDirPath() + "file";
		com.imnjh.imagepicker.util.LogUtils.d("Constants", "cacheDir = " + cacheDir);
		return cacheDir;
	}
}
