/* Stand-in for the AMap navigation SDK's NavigationStatusBarView: the status bar the navigation view
 * draws at its top. It shows nothing here. */
package com.amap.api.navi.view.statusbar;

import android.content.Context;
import android.view.View;

public class NavigationStatusBarView extends View {
    public NavigationStatusBarView(Context context) {
        super(context);
    }
}
