/* Stand-in for the AMap navigation SDK's parking-limit control: a navi listener that follows
 * navigation and holds the user's checked state and the custom parking-limit info. */
package com.amap.api.navi;

import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;

public class AMapNaviParkLimitControl implements AMapNaviListener {
    private NaviController controller;
    private boolean checked;
    private boolean navigating;
    private AMapNaviParkLimitInfo parkLimitInfo;

    public AMapNaviParkLimitControl(NaviController controller) {
        this.controller = controller;
    }

    public void startNavi() {
        navigating = true;
    }

    public void stopNavi() {
        navigating = false;
    }

    @Override
    public void onArriveDestination() {
        navigating = false;
    }

    public void updateCheckStatus(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo info) {
        parkLimitInfo = info;
    }

    public void destroy() {
        controller = null;
        navigating = false;
        parkLimitInfo = null;
    }
}
