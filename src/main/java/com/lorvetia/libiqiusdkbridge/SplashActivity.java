/*
 * When the SDK splash stops, it starts the Unity player activity and finishes itself, so pressing
 * back does not return to the splash.
 */
package com.lorvetia.libiqiusdkbridge;

import android.content.Intent;

import com.daltanex.framework.SdkSplashActivity;

public class SplashActivity extends SdkSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(SplashActivity.this, IQIUSdkUnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }
}
