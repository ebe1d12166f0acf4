package com.renbenix.ryzj.my;

import android.app.Activity;
import android.os.Bundle;

import lyn.com.sdklib.DexUtil;

/**
 * The game's activity; it sets the channel bridge going.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DexUtil.init(this, new Source());
    }
}
