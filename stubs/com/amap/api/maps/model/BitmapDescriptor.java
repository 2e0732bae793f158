/* Stand-in for the AMap map SDK's BitmapDescriptor: names the image asset; no image is loaded. */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final String assetName;

    BitmapDescriptor(String assetName) {
        this.assetName = assetName;
    }

    public String getAssetName() {
        return assetName;
    }
}
