/*
 * Keeps one shared manager that binds to a caller-supplied AMapNavi and forwards MPID and vehicle
 * settings to an internal core object. Each getInstance call rebinds the core to the navi passed
 * in, so the most recent argument wins. setMpid and clearMpid then act through that core and
 * return false when no core exists.
 */
package com.amap.logistics;

import com.amap.api.col._3nsl.rm;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCarInfo;

public class AMapNaviManager {
    private static AMapNaviManager instance = null;
    private rm naviCore;

    private AMapNaviManager() {
        naviCore = new rm();
    }

    public static AMapNaviManager getInstance(AMapNavi naviInstance) {
        // Any Throwable from construction or binding is swallowed; if construction itself fails,
        // the returned instance is null.
        try {
            if (instance == null) {
                instance = new AMapNaviManager();
            }

            instance.bindNavi(naviInstance);

        } catch (Throwable t) {
            // 忽略。
        }

        return instance;
    }

    private void bindNavi(AMapNavi naviInstance) {
        if (naviCore != null) {
            naviCore.a(naviInstance);
        }
    }

    public AMapNavi getAMapNavi() {
        if (naviCore != null) {
            return naviCore.a();
        }

        return null;
    }

    /**
     * 设置 MPID 信息。
     */
    public boolean setMpid(String mpidString) {
        if (naviCore != null) {
            return naviCore.a(mpidString);
        }

        return false;
    }

    /**
     * 设置车辆信息和 MPID 信息。
     */
    public boolean setMpid(String mpidString, AMapCarInfo carInfo) {
        if (naviCore != null) {
            // The core receives the car info first and the MPID second, the reverse of this
            // method's parameter order.
            return naviCore.a(carInfo, mpidString);
        }

        return false;
    }

    /**
     * 清除 MPID 信息。
     */
    public boolean clearMpid() {
        if (naviCore != null) {
            return naviCore.b();
        }

        return false;
    }
}
