/*
 * Hosts a WebView that opens a page built from intent extras and answers the page's file-upload
 * requests with an image taken by the camera or picked from storage. MyWebChromeClient stores the
 * page's callback in mUploadMessage or mFilePathCallbacks and calls selectImage, whose dialog
 * starts the camera or picker through startActivityForResult. onActivityResult turns the returned
 * image into a file Uri, hands it to whichever callback is set and clears both, which lets the
 * next request through. Images are also compressed by FileUtils into compressPath, which is set
 * when a dialog item is chosen.
 */
package com.dg.uc.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class WebActivity extends Activity {

	private WebView mWebView;

	/**
	 * Pending callback from the legacy openFileChooser overloads; while it is non-null, further
	 * legacy requests are ignored.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Pending callback from onShowFileChooser, answered with a one-element array or null.
	 */
	public ValueCallback<Uri[]> mFilePathCallbacks;

	private OpenFileClient mOpenFileWebChromeClient = new OpenFileClient();

	public static final int FILECHOOSER_RESULTCODE = 1;

	/**
	 * Target file for compressed images, set by selectImage once a dialog item is chosen.
	 */
	String compressPath = "";

	/**
	 * Builds a full-screen vertical layout with 5px padding around a new WebView; it assigns
	 * mWebView, so it must run before anything touches the WebView.
	 */
	private View createView() {

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(5, 5, 5, 5);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));

		mWebView = new WebView(this);

		linearLayout.addView(mWebView);
		return linearLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createView());
		mWebView.setWebChromeClient(mOpenFileWebChromeClient);

		Bundle bundle = getIntent().getExtras();
		int type = bundle.getInt("Type");
		System.out.println("type----------" + type);

		getWebSetInfo();

		// This replaces the OpenFileClient set above, so chooser requests and JavaScript alerts
		// reach MyWebChromeClient.
		mWebView.setWebChromeClient(new MyWebChromeClient());
		if (type == 1) {
			String url = bundle.getString("BaseURL");
			long SvrRoleId = bundle.getLong("SvrRoleId");
			long RoleId = bundle.getLong("RoleId");

			String SvrNo = bundle.getString("SvrNo");

			String Sign = bundle.getString("Sign");

			// With SvrRoleId 5, RoleId 7, SvrNo "s1" and Sign "x" this loads BaseURL followed by
			// "?SvrRoleId=5&RoleId=7&SvrNo=s1&Sign=x".
			mWebView.loadUrl(url + "?SvrRoleId=" + SvrRoleId + "&RoleId="
					+ RoleId + "&SvrNo=" + SvrNo + "&Sign=" + Sign);

			System.out.println("WebActivity url=" + url + "?SvrRoleId="
					+ SvrRoleId + "&RoleId=" + RoleId + "&SvrNo=" + SvrNo
					+ "&Sign=" + Sign);

		} else {
			String url = bundle.getString("BaseURL");

			// The UserId extra is sent under the SvrRoleId parameter name, so UserId 9 gives
			// BaseURL + "?SvrRoleId=9".
			long RoleId = bundle.getLong("UserId");

			System.out.println("WebActivity url=" + url + "?SvrRoleId="
					+ RoleId);

			mWebView.loadUrl(url + "?SvrRoleId=" + RoleId);

		}
		// Every link followed in the page is loaded in this same WebView; returning true stops the
		// system from handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				System.out.println("url-----"+url);
				return true;
			}

		});

	}

	/**
	 * Turns on JavaScript, pop-up windows, zoom, wide viewport, DOM storage, database and app
	 * cache, keeps file access off, and gives the WebView focus.
	 */
	private void getWebSetInfo() {

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		// 设置允许JS弹窗
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 启用数据库

		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(true);

		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);

		// 设置水平滚动
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.requestFocus();// 获得焦点

	}

	/**
	 * Answers the page's upload requests by opening the image-source dialog; every chooser
	 * overload ends in selectImage unless a legacy request is already pending.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			System.out.println("MyWebChromeClient----openFileChooser");
			// A legacy request that arrives while another is pending is dropped without being
			// answered.
			if (mUploadMessage != null) {
				return;
			}
			mUploadMessage = uploadMsg;
			selectImage();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Once the two-argument call has stored a non-null callback, the guard below returns,
			// so the dialog is shown only once per request.
			openFileChooser(uploadMsg, "");
			if (mUploadMessage != null) {
				return;
			}
			System.out.println("3.0以上系统");
			mUploadMessage = uploadMsg;
			selectImage();
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
			if (mUploadMessage != null) {
				return;
			}
			/**
			 * 选择系统图片
			 */
			mUploadMessage = uploadMsg;
			selectImage();
			System.out.println("MyWebChromeClient----openFileChooser -----  capture 4.0 以上系统");
		}
		
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			mFilePathCallbacks = filePathCallback;
			// selectImage runs only when the WebView supplied a callback to answer.
			if (mFilePathCallbacks != null) {
				/**
				 * 获取本地图片方法
				 */
				System.out.println("6.0系统----" + mFilePathCallbacks);
				selectImage();
			}
			// Returning true, even with no callback, tells the WebView the request is handled and
			// will be answered later from onActivityResult or selectImage.
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once returns control to the page script without showing any dialog.
			result.confirm();
			return true;
		}


	};

	/**
	 * Request codes that onActivityResult uses to tell the camera result from the picker result.
	 */
	private static final int REQ_CAMERA = 2;

	private static final int REQ_CHOOSE = 3;

	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED; otherwise it shows a toast
	 * and returns false.
	 */
	public final boolean checkSDcard() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 选择图片来源
	 */
	protected final void selectImage() {
		// Photos and compressed copies are written to external storage, so nothing is offered
		// while it is not mounted, and the request is answered with null at once.
		if (!checkSDcard()) {
			if (mUploadMessage != null)
				mUploadMessage.onReceiveValue(null);
			if (mFilePathCallbacks != null)
				mFilePathCallbacks.onReceiveValue(null);
			mUploadMessage = null;
			mFilePathCallbacks = null;
			return;
		}
		String[] selectPicTypeStr = { "拍照","本地选择","取消" };
		// The dialog cannot be cancelled, so the user must pick one of the three items: camera,
		// gallery, or cancel, which answers the page with null.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 相机拍摄
					openCamera();
					break;
				case 1:// 本地相册
					// chosePic runs before compressPath is reassigned below, so it deletes the
					// file at the path left by the previous selection.
					chosePic();
					compressPath = Environment.getExternalStorageDirectory().getPath();
					compressPath +="/fuiou_wmp/temp";
					new File(compressPath).mkdirs();
					compressPath +=File.separator+"compress.jpg";
					break;
				case 2:
					dialog.dismiss();
					// Clearing the callbacks after answering null lets the guard in
					// openFileChooser accept the next request.
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
					if (mFilePathCallbacks != null) {
						mFilePathCallbacks.onReceiveValue(null);
						mFilePathCallbacks = null;
					}
					break;
				default:
					return;
				}
				// startActivityForResult returns at once, so this path, <external
				// storage>/fuiou_wmp/temp/compress.jpg with its directory created, is in place
				// before onActivityResult compresses into it.
				compressPath = Environment.getExternalStorageDirectory().getPath();
				compressPath +="/fuiou_wmp/temp";
				new File(compressPath).mkdirs();
				compressPath +=File.separator+"compress.jpg";
			}
		}).show();
	}

	/**
	 * 得到 点击调用 摄像头的 临时文件
	 */
	String imagePaths;
	Uri cameraUri;
	/**
	 * Starts the camera with EXTRA_OUTPUT pointing at a new file, so the full-size photo lands
	 * there and cameraUri, not the result intent, identifies it later.
	 */
	private void openCamera() {
		Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		imagePaths = Environment.getExternalStorageDirectory()
				.getPath();

		// The file name is the current time in milliseconds, so 12345 gives <external
		// storage>/fuiou_wmp/temp/12345.jpg.
		imagePaths += "/fuiou_wmp/temp/" + System.currentTimeMillis() + ".jpg";

		File imageFile = new File(imagePaths);
		// Creates the temp directory when the file is new; a file already at that name is deleted
		// so the camera writes a fresh one.
		if (!imageFile.exists()) {
			File dirs = imageFile.getParentFile();
			dirs.mkdirs();
		} else if (imageFile.exists()) {
			imageFile.delete();
		}

		cameraUri = Uri.fromFile(imageFile);
		intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

		startActivityForResult(intent_camera, REQ_CAMERA);
	}

	/**
	 * 成功添加图片到相册.
	 */
	private void afterOpenCamera() {
		// Registers the photo with the gallery, then compresses it into compressPath; the page
		// still receives cameraUri, the uncompressed file.
		File f = new File(imagePaths);

		addImageGallery(f);

		FileUtils.compressFile(f.getPath(), compressPath);

	}

	/**
	 * 通知相册，并且刷新.
	 */
	private void addImageGallery(File file) {
		// Inserting a row with the file path and JPEG MIME type makes the photo visible to gallery
		// apps through MediaStore.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	
	private void chosePic(){
		FileUtils.delFile(compressPath);
		Intent intent_chose = new Intent(Intent.ACTION_GET_CONTENT);

		intent_chose.setType("image/*");

		startActivityForResult(Intent.createChooser(intent_chose, null),
				REQ_CHOOSE);
	}
	
	
	/**
	 * Turns the picker's content Uri into a file path through the MediaStore DATA column, checks
	 * the extension and returns a Uri for the compressed copy, or null when the picker was
	 * cancelled or the file is rejected.
	 */
	private Uri afterChosePic(Intent data) {
		if (data == null) {
			return null;
		}
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor localCursor = managedQuery(data.getData(), filePathColumn,
				null, null, null);
		if (localCursor == null) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			return null;
		}

		int column_index = localCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		localCursor.moveToFirst();

		String path = localCursor.getString(column_index);
		// Only names ending in .png, .PNG, .jpg or .JPG pass, so "a.jpeg" or "b.Png" is refused
		// with a toast.
		if (path == null
				|| (!path.endsWith(".png") && !path.endsWith(".PNG")
						&& !path.endsWith(".jpg") && !path.endsWith(".JPG"))) {
			Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		// The page receives the compressed file at compressPath, not the picked original.
		File f = FileUtils.compressFile(path, compressPath);
		return Uri.fromFile(f);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		System.out.println("onActivityResult--");
		System.out.println("onActivityResult--" + mUploadMessage);
		Uri result = null;
		// A cancelled camera leaves no photo, so the page gets null.
		if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
			afterOpenCamera();
			result = cameraUri;
			System.out.println("uri:" + result);
		} else if (requestCode == REQ_CHOOSE) {
			result = afterChosePic(intent);
		}

		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(result);
			System.out.println("4.0  上传-------------");
			mUploadMessage = null;
		}
		// The legacy callback gets the Uri itself, the array callback a one-element array, or null
		// when nothing was picked. Clearing both lets the next request through.
		if (mFilePathCallbacks != null) {
			System.out.println("6.0  上传-------------");
			mFilePathCallbacks.onReceiveValue(result == null ? null : new Uri[] { result });
			mFilePathCallbacks = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history and consumes the key, so the activity stays open
		// while there is a page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {

			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			System.out.println("-------------------------");
			return true;
		}

		// Back on the first page closes the activity; other keys go on as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();

		return super.onKeyDown(keyCode, event);
	}

}
