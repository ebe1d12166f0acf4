/*
 * Keeps at most one small floating view and one panel view attached to the window manager at a
 * time, holding them and their layout parameters in static fields shared by all callers. The show
 * methods add a view only when its field is null, and the hide methods remove it and clear the
 * field, so repeated show or hide calls do nothing. isAnyShowing reads the same fields. Layout
 * parameters are built once and kept after hiding, so a view shown again reuses the same object.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 显示和隐藏浮动窗口的UI相关操作。
 */
public final class FloatWindowActions {

	private static FloatWindowSmallView floatView;
	private static WindowManager windowManager;
	private static WindowManager.LayoutParams floatLayoutParams;

	private static PanelView panelView;
	private static WindowManager.LayoutParams panelLayoutParams;

	/**
	 * 显示浮动窗口
	 */
	public static void showFloatView(Context context) {
		WindowManager wm = getWindowManager(context);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		if (floatView == null) {
			floatView = new FloatWindowSmallView(context);
			if (floatLayoutParams == null) {
				floatLayoutParams = new WindowManager.LayoutParams();
				// TYPE_PHONE is a system-level window type, so adding it needs the overlay
				// permission on Android.
				floatLayoutParams.type =  WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型,重要
				floatLayoutParams.format = PixelFormat.RGBA_8888;
				// With these flags the small view never takes focus, and touches outside its
				// bounds go to the windows behind it.
				floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; // 不能抢占聚焦点
				floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
				floatLayoutParams.width = FloatWindowSmallView.width;
				floatLayoutParams.height = FloatWindowSmallView.height;
				// The screen size is read on every call but used only when the parameters are
				// first built: x is the full width, e.g. 1080 on a 1080-wide screen, which puts
				// the view at the right edge, and y is half the height.
				floatLayoutParams.x = screenWidth;
				floatLayoutParams.y = screenHeight / 2;
			}
			floatView.setWindowParams(floatLayoutParams);
			wm.addView(floatView, floatLayoutParams);
		}
	}
	/**
	 * 判断任意一个窗口在显示
	 */
	public static boolean isAnyShowing() {
		return (floatView != null || panelView != null);
	}

	/**
	 * 隐藏浮动窗口
	 */
	public static void hideFloatView(Context context) {
		if (floatView != null) {
			WindowManager wm = getWindowManager(context);
			wm.removeView(floatView);
			floatView = null;
		}
	}

	/**
	 * 显示主控区域的面板
	 */
	public static void showPanel(Context context) {
		WindowManager wm = getWindowManager(context);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		if (panelView == null) {
			panelView = new PanelView(context);
			if (panelLayoutParams == null) {
				panelLayoutParams = new WindowManager.LayoutParams();
				// Centres the panel: with a 1080x1920 screen and a 600x800 panel, x = 540 - 300 =
				// 240 and y = 960 - 400 = 560. No flags are set, so unlike the small view the
				// panel can take focus.
				panelLayoutParams.x = screenWidth / 2 - PanelView.width / 2;
				panelLayoutParams.y = screenHeight / 2 - PanelView.height / 2;
				panelLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型,重要
				panelLayoutParams.format = PixelFormat.RGBA_8888;
				panelLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
				panelLayoutParams.width = PanelView.width;
				panelLayoutParams.height = PanelView.height;
			}
			wm.addView(panelView, panelLayoutParams);
		}
	}

	/**
	 * 隐藏主控区域的面板
	 */
	public static void hidePanel(Context context) {
		if (panelView != null) {
			WindowManager wm = getWindowManager(context);
			wm.removeView(panelView);
			panelView = null;
		}
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Cached from the first caller's context and reused for every later add and remove,
		// whatever context those callers pass.
		if (windowManager == null) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

}
