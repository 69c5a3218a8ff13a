package com.welnoria.fire.vtc;

import android.app.Activity;
import android.os.Bundle;

import com.welnoria.fire.MyPlatform;

/**
 * The game's launcher Activity: loads the engine and hands its life cycle on to MyPlatform
 */
public class Fire extends Activity {

    static {
        System.loadLibrary("fire");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyPlatform.initSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyPlatform.onResume();
    }

    @Override
    protected void onPause() {
        MyPlatform.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyPlatform.onDestroy();
        super.onDestroy();
    }
}
