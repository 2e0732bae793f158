/* Stand-in for the AMap navigation SDK's route situation event. */
package com.amap.api.navi.model;

public class AMapNaviSituationInfo {
    /**
     * Nothing here sets these fields, so every getter returns its default; the SDK fills them.
     */
    private int type;
    private int label;
    private String labelDesc;
    private int startSegmentIndex;
    private int startLinkIndex;
    private int endSegmentIndex;
    private int endLinkIndex;
    private NaviLatLng latLng;

    public int getType() {
        return type;
    }

    public int getLabel() {
        return label;
    }

    public String getLabelDesc() {
        return labelDesc;
    }

    public int getStartSegmentIndex() {
        return startSegmentIndex;
    }

    public int getStartLinkIndex() {
        return startLinkIndex;
    }

    public int getEndSegmentIndex() {
        return endSegmentIndex;
    }

    public int getEndLinkIndex() {
        return endLinkIndex;
    }

    public NaviLatLng getLatLng() {
        return latLng;
    }
}
