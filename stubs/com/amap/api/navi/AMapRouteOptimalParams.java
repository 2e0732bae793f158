/* Stand-in for the AMap navigation SDK's optimal-route parameters: the strategy of the optimal route. */
package com.amap.api.navi;

public class AMapRouteOptimalParams {
    private int strategy;

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
