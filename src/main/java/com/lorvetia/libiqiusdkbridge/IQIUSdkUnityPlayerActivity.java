/*
 * Hosts the Unity player and relays each overridden lifecycle, intent, result, permission and
 * back-press callback to the USDK singleton, always after calling super. onCreate builds the
 * bridge wrapper, which also becomes the static currentInstance. It then registers the SDK
 * listeners through initInter before notifying USDK, so result listeners are in place before
 * USDK's activity onCreate hook runs.
 */
package com.lorvetia.libiqiusdkbridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.daltanex.framework.USDK;
import com.unity3d.player.UnityPlayerActivity;

public class IQIUSdkUnityPlayerActivity extends UnityPlayerActivity {

    private IQIUSdkWrapUnity mWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate so the inherited mUnityPlayer is passed once the base class
        // has set it up.
        mWrap = new IQIUSdkWrapUnity(this, mUnityPlayer);
        // Must precede USDK.onCreate below so the protocol, init and result listeners are already
        // registered when the SDK starts work on this activity.
        mWrap.initInter();
        USDK.getInstance().onCreate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        USDK.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        USDK.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        USDK.getInstance().onResume(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        USDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        USDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        USDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        USDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        USDK.getInstance().onBackPressed(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        USDK.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        USDK.getInstance().onDestroy(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        USDK.getInstance().onRestart(this);
    }
}
