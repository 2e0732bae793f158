/* Stand-in for the AMap map SDK's BitmapDescriptorFactory: descriptors of image assets. */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor(assetName);
    }
}
