/* Stand-in for the AMap map SDK's CameraUpdateFactory: builds CameraUpdate values. No camera is
 * rendered here, so target, zoom, bounds and insets are not kept. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate();
    }
}
