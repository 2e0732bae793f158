/* Stand-in for the AMap map SDK's EngineOverlayLayerPriority: the layer an overlay is drawn in. */
package com.amap.api.maps.model;

public enum EngineOverlayLayerPriority {
    LOW(1),
    HIGH(2);

    private final int value;

    EngineOverlayLayerPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
