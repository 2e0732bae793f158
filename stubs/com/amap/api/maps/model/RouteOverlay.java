/* Stand-in for the AMap map SDK's RouteOverlay, the native route-line renderer that
 * RouteOverlayWrapper feeds: it draws nothing and keeps what it is given. */
package com.amap.api.maps.model;

import com.amap.api.maps.model.routeoverlay.GLRouteOverlayData;
import com.amap.api.maps.model.routeoverlay.GLRouteProperty;
import com.amap.api.maps.model.routeoverlay.MapRouteOverlayRoadName;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    public enum MapRouteScene {
        NORMAL
    }

    /** One addRouteItem call, as given. */
    public static class RouteItem {
        public final int scene;
        public final GLRouteProperty[] properties;
        public final boolean flag;
        public final GLRouteOverlayData data;
        public final int[] colors;

        RouteItem(int scene, GLRouteProperty[] properties, boolean flag, GLRouteOverlayData data, int[] colors) {
            this.scene = scene;
            this.properties = properties;
            this.flag = flag;
            this.data = data;
            this.colors = colors;
        }
    }

    private final List<RouteItem> routeItems = new ArrayList<>();
    private List<MapRouteOverlayRoadName> roadNames;
    private boolean showArrow;
    private int priority;
    private int index;
    private boolean selected;
    private boolean removed;

    public void addRouteItem(int scene, GLRouteProperty[] properties, boolean flag, GLRouteOverlayData data, int[] colors) {
        routeItems.add(new RouteItem(scene, properties, flag, data, colors));
    }

    /** Shows the road names of the last route item added. */
    public void addRouteName() {
        roadNames = routeItems.get(routeItems.size() - 1).data.roadNameVector;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setOverlayPriorityAndIndex(int priority, int index) {
        this.priority = priority;
        this.index = index;
    }

    public void setSelectStatus(boolean selected) {
        this.selected = selected;
    }

    public void remove() {
        removed = true;
    }

    public List<RouteItem> getRouteItems() {
        return routeItems;
    }

    /** The road names shown, null until addRouteName. */
    public List<MapRouteOverlayRoadName> getRoadNames() {
        return roadNames;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public int getPriority() {
        return priority;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isRemoved() {
        return removed;
    }
}
