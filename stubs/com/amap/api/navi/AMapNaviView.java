/* Stand-in for the AMap navigation SDK's AMapNaviView: a FrameLayout with the SDK's status bar at the
 * top. It reports onNaviViewLoaded once laid out, and the day/night map type its options' style gives. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.view.statusbar.NavigationStatusBarView;

import java.util.Calendar;

public class AMapNaviView extends FrameLayout {
    private static final int MAP_TYPE_NIGHT = 3;
    private static final int MAP_TYPE_DAY = 4;

    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private boolean loaded;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new NavigationStatusBarView(context),
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Empty here, unlike AMap's AMapNaviView, which builds, pauses and tears down its map through
     * onCreate, onResume, onPause and onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    /** Applies the options; a map style tells the listener the map type (3 night, 4 day). */
    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
        MapStyle style = options.getMapStyle();
        if (style != null && listener != null) {
            listener.onMapTypeChanged(isNight(style) ? MAP_TYPE_NIGHT : MAP_TYPE_DAY);
        }
    }

    /** AUTO follows the local hour: night from 19:00 to 06:59. */
    private static boolean isNight(MapStyle style) {
        if (style == MapStyle.AUTO) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour >= 19 || hour < 7;
        }
        return style == MapStyle.NIGHT;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            if (listener != null) {
                listener.onNaviViewLoaded();
            }
        }
    }
}
