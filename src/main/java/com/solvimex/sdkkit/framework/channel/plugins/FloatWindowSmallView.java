/*
 * A fixed-size blue square labelled SDK that calls FloatWindowActions.showPanel with its
 * construction context when tapped. width and height are static, so they are shared by every
 * instance; setWindowParams only stores the layout params it is given.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The small float button shown while logged in; a tap opens the panel.
 */
public class FloatWindowSmallView extends TextView {
	/**
	 * Public and mutable, so a change here affects every float button.
	 */
	public static int width = 120;
	public static int height = 120;

	private WindowManager.LayoutParams windowParams;

	public FloatWindowSmallView(final Context context) {
		super(context);
		setText("SDK");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatWindowActions.showPanel(context);
			}
		});
	}

	public void setWindowParams(WindowManager.LayoutParams params) {
		windowParams = params;
	}
}
