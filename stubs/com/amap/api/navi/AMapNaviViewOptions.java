/* Stand-in for the AMap navigation SDK's AMapNaviViewOptions: settings for an AMapNaviView. */
package com.amap.api.navi;

import com.amap.api.navi.enums.MapStyle;

public class AMapNaviViewOptions {
    private boolean autoLockCar;
    private MapStyle mapStyle;
    private boolean settingMenuEnabled;

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }

    /** The custom style path is kept by the renderer only; none is drawn here. */
    public void setMapStyle(MapStyle mapStyle, String customStylePath) {
        this.mapStyle = mapStyle;
    }

    public MapStyle getMapStyle() {
        return mapStyle;
    }

    public void setSettingMenuEnabled(boolean settingMenuEnabled) {
        this.settingMenuEnabled = settingMenuEnabled;
    }
}
