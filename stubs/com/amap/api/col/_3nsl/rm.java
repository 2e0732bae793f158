/* Stand-in for the navigation SDK's obfuscated core behind com.amap.logistics.AMapNaviManager: it
 * keeps the bound facade and sets the mpid on the live NaviController. */
package com.amap.api.col._3nsl;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.core.NaviInstanceHolder;
import com.amap.api.navi.model.AMapCarInfo;

public class rm {
    private AMapNavi navi;

    public rm() {
    }

    public void a(AMapNavi navi) {
        this.navi = navi;
    }

    public AMapNavi a() {
        return navi;
    }

    /**
     * false when there is no live controller.
     */
    public boolean a(String mpid) {
        NaviController controller = NaviInstanceHolder.controller;
        if (controller == null) {
            return false;
        }
        controller.setMpid(mpid);
        return true;
    }

    public boolean a(AMapCarInfo carInfo, String mpid) {
        NaviController controller = NaviInstanceHolder.controller;
        if (controller == null) {
            return false;
        }
        controller.setCarInfo(carInfo);
        controller.setMpid(mpid);
        return true;
    }

    public boolean b() {
        NaviController controller = NaviInstanceHolder.controller;
        if (controller == null) {
            return false;
        }
        controller.clearMpid();
        return true;
    }
}
