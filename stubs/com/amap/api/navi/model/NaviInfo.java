/* Stand-in for the AMap navigation SDK's guidance info: what remains of the route at the car. */
package com.amap.api.navi.model;

public class NaviInfo {
    private long pathId;
    private int naviType;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int curStep;
    private int curStepRetainDistance;
    private int curStepRetainTime;
    /**
     * Nothing here sets this field, so getCurrentRoadName always gives its initial value; the SDK
     * reports the road the car is on.
     */
    private String currentRoadName = "";
    private String nextRoadName = "";
    private AMapNaviToViaInfo[] toViaInfo;

    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    /** 1 GPS, 2 emulator. */
    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    /** Metres to the end along the route. */
    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    /** Seconds to the end. */
    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    /** Steps are the route's straight segments; links and points follow them. */
    public int getCurStep() {
        return curStep;
    }

    /**
     * Link and point both return the step index here; the SDK's NaviInfo keeps them as separate
     * indexes.
     */
    public int getCurLink() {
        return curStep;
    }

    public int getCurPoint() {
        return curStep;
    }

    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getCurStepRetainTime() {
        return curStepRetainTime;
    }

    public void setCurStepRetainTime(int curStepRetainTime) {
        this.curStepRetainTime = curStepRetainTime;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    /** Straight segments only: always a straight-on icon. */
    public int getIconType() {
        return 9;
    }

    /** No traffic lights are known here. */
    public int getRouteRemainLightCount() {
        return 0;
    }

    /** The way points still ahead; null when there are none. */
    public AMapNaviToViaInfo[] getToViaInfo() {
        return toViaInfo;
    }

    public void setToViaInfo(AMapNaviToViaInfo[] toViaInfo) {
        this.toViaInfo = toViaInfo;
    }

    /** No avoidance is ever left unmet here. */
    public AMapNotAvoidInfo getNotAvoidInfo() {
        return null;
    }
}
