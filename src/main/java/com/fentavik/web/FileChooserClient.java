/*
 * WebChromeClient that hands every file-chooser request from a WebView to the FileChooserHandler
 * given at construction. onShowFileChooser returns the handler's result, so the handler must be
 * non-null. When it returns true, it must later call filePathCallback.
 */
package com.fentavik.web;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserClient extends WebChromeClient {

	public interface FileChooserHandler {
		boolean onChooseFile(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
	}
	
	private FileChooserHandler callback;
	
	public FileChooserClient(FileChooserHandler callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		Log.i("---1", "111");
		return callback.onChooseFile(webView, filePathCallback, fileChooserParams);
	}

}
