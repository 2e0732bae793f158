/* Stand-in for the AMap navigation SDK's parking-limit control: a navi listener holding the user's
 * checked state. No parking-limit data is served here, so start, stop and custom info change nothing. */
package com.amap.api.navi;

import com.amap.api.navi.core.NaviController;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;

public class AMapNaviParkLimitControl implements AMapNaviListener {
    private boolean checked;

    public AMapNaviParkLimitControl(NaviController controller) {
    }

    public void startNavi() {
    }

    public void stopNavi() {
    }

    public void updateCheckStatus(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo info) {
    }

    public void destroy() {
    }
}
