/*
 * Shows the React Native component "tmsApp" with a boot splash theme, and rebroadcasts each
 * configuration change as an "onConfigurationChanged" intent carrying the new Configuration under
 * "newConfig".
 */
package com.bramevia.sjapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.zoontek.rnbootsplash.RNBootSplash;

public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    RNBootSplash.init(this, R.style.BootTheme); // 初始化 bootsplash
    // Passing null means the base class gets no saved instance state, so nothing saved is restored
    // on recreation.
    super.onCreate(null);
  }

  @Override
  protected String getMainComponentName() {
    return "tmsApp";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The final true enables the Fabric renderer for this delegate.
    return new DefaultReactActivityDelegate(this, getMainComponentName(), true);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Intent intent = new Intent("onConfigurationChanged");
    intent.putExtra("newConfig", newConfig);
    this.sendBroadcast(intent);
  }
}
