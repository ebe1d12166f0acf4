/*
 * Receives the WebView's file-upload requests and keeps the page's callback in a public field:
 * mFilePathCallback for the three legacy openFileChooser overloads and mFilePathCallbacks for
 * onShowFileChooser. It then hands the first requested accept type to showDialog. Each new request
 * overwrites the stored callback.
 */
package com.dg.uc.manager;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class OpenFileClient extends WebChromeClient{

	public ValueCallback<Uri[]> mFilePathCallbacks;
	public ValueCallback<Uri> mFilePathCallback;
	public static final int REQUEST_FILE_PICKER = 1;
	public static final int REQUEST_FILE_CAMERA = 2;
	public static final int REQUEST_FILE_VIDEO = 3;

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		return super.onConsoleMessage(consoleMessage);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		mFilePathCallback = uploadMsg;
		this.showDialog(null);
	}
	

	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		mFilePathCallback = uploadMsg;
		this.showDialog(acceptType);
		System.out.println("1111111111");
	}

    @Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		mFilePathCallback = uploadMsg;
		this.showDialog(acceptType);
		System.out.println("222222222222222222222222");
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
		mFilePathCallbacks = valueCallback;
		System.out.println("--------------------------");
		String[] acceptTypes = new String[1];
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			acceptTypes = fileChooserParams.getAcceptTypes();
		}
		this.showDialog(acceptTypes[0]);
		System.out.println("33333333333333333333333");
		// Returning true tells the WebView the request is taken, so the stored callback is
		// expected to be answered later.
		return true;
	}

    private void showDialog(String acceptType) {
    }
	

}
