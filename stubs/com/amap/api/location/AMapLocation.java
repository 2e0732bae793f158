/* Stand-in for the AMap location SDK's fix: an android.location.Location with a type and a detail text. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int locationType;
    private String locationDetail;

    public AMapLocation(Location location) {
        super(location);
    }

    /** 1 GPS, 7 another source. */
    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }
}
