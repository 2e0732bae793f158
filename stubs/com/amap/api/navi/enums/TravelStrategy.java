/* Stand-in for the AMap navigation SDK's walk/ride strategy. */
package com.amap.api.navi.enums;

public enum TravelStrategy {
    SINGLE(1000), MULTIPLE(1001);

    private final int value;

    TravelStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
