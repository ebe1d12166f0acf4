/*
 * A fixed-size grey panel showing the user-centre title; any tap on it calls
 * FloatWindowActions.hidePanel with the context it was built with. Its static width and height are
 * shared by every panel.
 */
package com.solvimex.sdkkit.framework.channel.plugins;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The panel the float button opens; a tap closes it.
 */
public class PanelView extends TextView {
	public static int width = 600;
	public static int height = 400;

	public PanelView(final Context context) {
		super(context);
		setText("用户中心");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FloatWindowActions.hidePanel(context);
			}
		});
	}
}
