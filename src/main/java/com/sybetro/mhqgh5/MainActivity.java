/*
 * Hosts the game in one full-screen activity with no title bar and hidden system bars, and passes
 * its lifecycle, permission, activity-result and back-key events to the shared H5GameSdk instance.
 * onCreate builds the layout and hides the bars, then calls init. The other handlers reach the
 * same object through getInstance and act on the activity that init stored. The bars are hidden
 * again on every focus change.
 */
package com.sybetro.mhqgh5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mygame.lhltt.R;
import com.sybetro.my_h5_sdk.H5GameSdk;

public class MainActivity extends Activity {
    private H5GameSdk h5GameSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(getClass().getName(), "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        navigationBarStatusBar(this, true);
        h5GameSdk = H5GameSdk.getInstance();
        // init keeps this activity inside the singleton, so the SDK's dialogs and web view all
        // attach to it.
        h5GameSdk.init(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        H5GameSdk.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity by itself. The SDK
        // decides between a confirm dialog and ending the process.
        H5GameSdk.getInstance().onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // It passes true whatever hasFocus is, so the immersive flags are set again whether focus
        // is gained or lost. The system can drop those flags when a dialog or other window takes
        // focus.
        navigationBarStatusBar(this, true);
    }

    /**
     * 隐藏底部虚拟
     *
     * @param activity  当前Activity
     * @param hasFocus  焦点
     */
    public void navigationBarStatusBar(Activity activity, boolean hasFocus) {

        // Below API 19 nothing is set here and only FLAG_FULLSCREEN from onCreate applies. With
        // IMMERSIVE_STICKY, a swipe shows the bars only briefly.
        if ( hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5GameSdk.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        H5GameSdk.getInstance().onResume(this);
    }


    @Override
    protected void onDestroy() {
        // The SDK dismisses its dialogs while the activity window still exists, before super tears
        // it down.
        h5GameSdk.onDestory();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
