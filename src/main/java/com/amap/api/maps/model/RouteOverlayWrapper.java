/*
 * Collects route settings through chained setters (points, road-name spans, traffic-state spans,
 * widths, the arrow look and custom traffic colours) and turns them into the engine's route
 * description when addRouteOverlay runs. That call builds one GLRouteProperty per route texture
 * and a GLRouteOverlayData holding the points, per-point flags and the converted name and traffic
 * lists, then hands both to the RouteOverlay it keeps. Setters only store values, so changes made
 * after adding reach nothing until the route is added again. Points must be set before road names,
 * because name lengths are measured on the stored points. checkTrafficStates validates the raw
 * span lists against the points and styles; the show-arrow, priority and selection calls do
 * nothing while no overlay is held.
 */
package com.amap.api.maps.model;

import android.text.TextUtils;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.routeoverlay.GLRouteOverlayData;
import com.amap.api.maps.model.routeoverlay.GLRouteProperty;
import com.amap.api.maps.model.routeoverlay.MapRouteOverlayRoadName;
import com.amap.api.maps.model.routeoverlay.MapRouteOverlayTrafficState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 路线覆盖物工具包装类
 */
public class RouteOverlayWrapper {
    /**
     * Overlay that addRouteOverlay stores and removeRouteOverlay clears; every delegating method
     * returns quietly while it is null.
     */
    private RouteOverlay routeOverlay;
    /**
     * 线宽
     */
    private int lineWidth = 13 * 4;
    /**
     * 描边宽度
     */
    private int borderLineWidth = 1;
    /**
     * Copied into the clickable flag of every texture property built by buildRouteProperties.
     */
    private boolean clickable = true;
    /**
     * 箭头的间距
     */
    private float arrowGap = 128.0f;
    /**
     * Asset path loaded only for the arrow texture; every other texture uses the fixed solid fill
     * asset.
     */
    private String arrowImg = "routeoverlay/route_texture_arrow.webp";
    /**
     * 自定义交通样式
     */
    private MapRouteOverlayTrafficStyle[] trafficStyles;
    /**
     * 路线点
     */
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Converted road-name spans handed to the engine; rebuilt together with roadNames on each
     * setAllRoadNames call.
     */
    private final List<MapRouteOverlayRoadName> roadNameVector = new ArrayList<>();
    /**
     * Converted traffic spans handed to the engine, with states above 6 already shifted up by one.
     */
    private final List<MapRouteOverlayTrafficState> trafficStateVector = new ArrayList<>();
    /**
     * Raw road-name spans kept as given, so checkTrafficStates can validate the caller's original
     * indices.
     */
    private final List<RouteOverlayRoadName> roadNames = new ArrayList<>();
    /**
     * Raw traffic spans kept as given, so checkTrafficStates can validate indices and states
     * before conversion.
     */
    private final List<RouteOverlayTrafficState> trafficStates = new ArrayList<>();

    /**
     * Reads the current settings at call time and registers them as a route in the NORMAL scene.
     * Any setter called afterwards does not reach this overlay.
     */
    public void addRouteOverlay(RouteOverlay routeOverlay) throws AMapException {
        this.routeOverlay = routeOverlay;
        routeOverlay.addRouteItem(RouteOverlay.MapRouteScene.NORMAL.ordinal(), buildRouteProperties(), false, buildOverlayData(), getRouteColors());
        // Road names are requested from the overlay only when setAllRoadNames produced at least
        // one converted entry.
        if (!roadNameVector.isEmpty()) {
            routeOverlay.addRouteName();
        }
    }

    public void setShowArrow(boolean show) {
        if (routeOverlay == null) {
            return;
        }
        routeOverlay.setShowArrow(show);
    }

    public void setOverlayPriorityAndIndex(EngineOverlayLayerPriority priority, int index) {
        if (routeOverlay == null) {
            return;
        }
        routeOverlay.setOverlayPriorityAndIndex(priority.getValue(), index);
    }

    private GLRouteProperty[] buildRouteProperties() {
        // Builds one property per texture index from 0 up to the texture count, so a texture's
        // index in the array equals its code.
        int mapRouteTextureCount = GLRouteProperty.MapRouteTexture.AMAP_ROUTE_TEXTURE_NUMBER.getCode();
        GLRouteProperty[] props = new GLRouteProperty[mapRouteTextureCount];
        for (int i = 0; i < mapRouteTextureCount; i++) {
            GLRouteProperty prop = new GLRouteProperty();

            prop.isUsePoint = false;
            prop.needColorGradient = false;
            prop.clickable = isClickable();
            prop.mLineWidth = getLineWidth();
            // A border width of 0 turns the border off entirely. Any other value is the total
            // stroke width, line plus a border on both sides: with defaults, 52 + 1 * 2 = 54.
            if (getBorderLineWidth() == 0) {
                prop.mBorderLineWidth = 0;
            } else {
                prop.mBorderLineWidth = prop.mLineWidth + getBorderLineWidth() * 2;
            }
            // Each property carries its own texture index, which the checks below use to tell the
            // arrow texture apart.
            prop.mapRouteTexture = i;

            if (prop.mapRouteTexture == GLRouteProperty.MapRouteTexture.AMAP_ROUTE_TEXTURE_ARROW.getCode()) {
                prop.fillMarkerImage = BitmapDescriptorFactory.fromAsset(arrowImg);
            } else {
                prop.fillMarkerImage = BitmapDescriptorFactory.fromAsset("routeoverlay/route_solid_fill.webp");
            }
            prop.borderMarkerImage = BitmapDescriptorFactory.fromAsset("routeoverlay/route_solid_stroke.webp");
            prop.simple3DFillMarkerImage = null;

            // Indexes 0 to 4 get both selected and unselected colours. Index 5 and above get only
            // selected colours, so their unselected colours are not assigned here.
            if (i == 0) {
                prop.selectFillColor = 0xff4784ff;
                prop.selectBorderColor = 0xff325cb3;
                prop.unSelectFillColor = 0x803399ff;
                prop.unSelectBorderColor = 0x806699ff;
            } else if (i == 1) {
                prop.selectFillColor = 0xff00c96d;
                prop.selectBorderColor = 0xff00865a;
                prop.unSelectFillColor = 0x8000cc00;
                prop.unSelectBorderColor = 0x80339966;
            } else if (i == 2) {
                prop.selectFillColor = 0xfffad100;
                prop.selectBorderColor = 0xffb28d02;
                prop.unSelectFillColor = 0x80ffcc66;
                prop.unSelectBorderColor = 0x80ffcc00;
            } else if (i == 3) {
                prop.selectFillColor = 0xffec0e3e;
                prop.selectBorderColor = 0xff990d2b;
                prop.unSelectFillColor = 0x80ff3333;
                prop.unSelectBorderColor = 0x80ff0033;
            } else if (i == 4) {
                prop.selectFillColor = 0xffa8090b;
                prop.selectBorderColor = 0xff7c090b;
                prop.unSelectFillColor = 0x80cc0033;
                prop.unSelectBorderColor = 0x80990033;
            } else if (i == 5) {
                prop.selectFillColor = 0xff018c69;
                prop.selectBorderColor = 0xff006e51;
            } else {
                prop.selectFillColor = 0xff4784ff;
                prop.selectBorderColor = 0xff325cb3;
            }

            prop.pointDistance = 0;
            prop.priority = 0;

            // The arrow texture is drawn as a repeated image spaced by arrowGap, with no colour or
            // cap. Every other texture is a coloured line textured every 32 units, with caps and
            // the arrow flag set.
            if (i == GLRouteProperty.MapRouteTexture.AMAP_ROUTE_TEXTURE_ARROW.getCode()) {
                prop.isLineExtract = false;
                prop.isUseColor = false;
                prop.isUseCap = false;
                prop.isCanCovered = true;
                prop.mX1 = 0.0f;
                prop.mY1 = 1.0f;
                prop.mX2 = 1.0f;
                prop.mY2 = 0.0f;
                prop.mTextureLen = arrowGap;
                prop.mSimple3DX1 = 0.0f;
                prop.mSimple3DY1 = 1.0f;
                prop.mSimple3DX2 = 1.0f;
                prop.mSimple3DY2 = 0.0f;

            } else {
                prop.mShowArrow = true;
                prop.isLineExtract = false;
                prop.isUseColor = true;
                prop.isUseCap = true;
                prop.isCanCovered = false;
                prop.mX1 = 0.0f;
                prop.mY1 = 0.5f;
                prop.mX2 = 1.0f;
                prop.mY2 = 0.5f;
                prop.mTextureLen = 32.0f;
                prop.mCapX1 = 0.05f;
                prop.mCapY1 = 0.5f;
                prop.mCapX2 = 0.95f;
                prop.mCapY2 = 0.75f;
            }

            props[i] = prop;
        }
        // 用自定义交通样式覆盖默认颜色；state 大于 6 时对应的纹理下标后移一位
        if (getTrafficStyles() != null && getTrafficStyles().length > 0) {
            for (int indexPos = 0; indexPos < getTrafficStyles().length; ++indexPos) {
                MapRouteOverlayTrafficStyle trafficStyle = getTrafficStyles()[indexPos];
                if (trafficStyle != null) {
                    if (trafficStyle.state < 30 && trafficStyle.state > 6) {
                        props[trafficStyle.state + 1].selectBorderColor = trafficStyle.borderColor;
                        props[trafficStyle.state + 1].selectFillColor = trafficStyle.fillColor;
                    } else if (trafficStyle.state < 30) {
                        props[trafficStyle.state].selectBorderColor = trafficStyle.borderColor;
                        props[trafficStyle.state].selectFillColor = trafficStyle.fillColor;
                        props[trafficStyle.state].unSelectBorderColor = trafficStyle.unSelectBorderColor;
                        props[trafficStyle.state].unSelectFillColor = trafficStyle.unSelectFillColor;
                    }
                }
            }
        }
        return props;
    }

    private GLRouteOverlayData buildOverlayData() {
        GLRouteOverlayData overlayData = new GLRouteOverlayData();

        // Fixed marker value written into every overlay data object.
        overlayData.checkFlag = 0xFEFEFEFEL;
        // Passes the wrapper's own list rather than a copy, so the overlay data and the wrapper
        // share one points list.
        overlayData.point2DVector = getPoints();
        overlayData.point2DFlagVector = buildPointFlags();

        // Converted lists are passed as built by the setters; empty lists are passed as is when no
        // names or states were set.
        overlayData.roadNameVector = getRoadNameVector();
        overlayData.trafficStateVector = getTrafficStateVector();

        return overlayData;
    }

    /**
     * Fixed set of three colours passed with every route added; it does not depend on any setter.
     */
    private static int[] getRouteColors() {
        return new int[]{0xffff0000, 0xffff00ff, 0xff00ff00};
    }

    /**
     * Sets the points for the RouteOverlay
     *
     * @param points The points to be included in the RouteOverlay
     * @return This wrapper with the set points
     */
    public RouteOverlayWrapper setPoints(List<LatLng> points) {
        // The identity check keeps a caller from passing this wrapper's own list back in, which
        // would be cleared before being copied and leave it empty. A null list keeps the current
        // points.
        if (points != null && this.points != points) {
            try {
                this.points.clear();
                this.points.addAll(points);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Marks the two end points differently from interior points: four points give [7, 5, 5, 7],
     * and a single point gives [7]. With no points it returns null rather than an empty array.
     */
    private int[] buildPointFlags() {
        if (points == null || points.isEmpty()) {
            return null;
        }

        int[] pointFlags = new int[points.size()];
        for (int i = 0; i < pointFlags.length; i++) {
            if (i == 0 || i == pointFlags.length - 1) {
                pointFlags[i] = 7;
            } else {
                pointFlags[i] = 5;
            }
        }

        return pointFlags;
    }

    /**
     * Sets the road names for the RouteOverlay
     * <p>先设置坐标点,长度是按照坐标点和索引去计算的</p>
     *
     * @param overlayRoadNames The road names to be included in the RouteOverlay
     * @return This wrapper with the set road names
     */
    public RouteOverlayWrapper setAllRoadNames(List<RouteOverlayRoadName> overlayRoadNames) {
        // A null list leaves earlier names untouched, while an empty list clears them. Both lists
        // are rebuilt from scratch on every call.
        if (overlayRoadNames != null) {
            try {
                roadNames.clear();
                roadNames.addAll(overlayRoadNames);
                roadNameVector.clear();
                for (RouteOverlayRoadName roadName : overlayRoadNames) {
                    MapRouteOverlayRoadName routeOverlayRoadName = convertRoadName(roadName);
                    roadNameVector.add(routeOverlayRoadName);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    private MapRouteOverlayRoadName convertRoadName(RouteOverlayRoadName routeOverlayRoadName) {
        MapRouteOverlayRoadName name = new MapRouteOverlayRoadName();
        name.name = routeOverlayRoadName.name;
        name.point2DIndex = routeOverlayRoadName.startIndex;
        // The span counts its end point, so startIndex 2 and endIndex 5 cover 4 points.
        name.point2DSize = routeOverlayRoadName.endIndex - routeOverlayRoadName.startIndex + 1;
        name.roadClass = 0;
        // Measured on the points stored right now. If no points are set yet, any endIndex is out
        // of range and the length comes out as 0.
        name.roadLength = calculateSegmentLength(points, routeOverlayRoadName.startIndex, routeOverlayRoadName.endIndex);
        return name;
    }

    private static int calculateSegmentLength(List<LatLng> points, int startIndex, int endIndex) {
        if (points == null) return 0;
        // Out-of-range or reversed spans yield 0 instead of throwing. The subList end is
        // exclusive, hence endIndex + 1.
        if (startIndex < 0 || endIndex >= points.size() || startIndex > endIndex) {
            return 0;
        }
        List<LatLng> subList = new ArrayList<>(points.subList(startIndex, endIndex + 1));
        return calculatePathLength(subList);
    }

    /**
     * Sums the straight-line distance between each consecutive pair of points. Each leg is
     * truncated to an int before adding, so legs of 10.7 and 20.6 give 30, not 31. Fewer than two
     * points give 0.
     */
    private static int calculatePathLength(List<LatLng> segmentPoints) {
        if (segmentPoints.size() < 2) {
            return 0;
        }

        int totalLength = 0;

        for (int i = 1; i < segmentPoints.size(); i++) {
            LatLng start = segmentPoints.get(i - 1);
            LatLng end = segmentPoints.get(i);

            float distance = AMapUtils.calculateLineDistance(start, end);
            totalLength += (int) distance;
        }

        return totalLength;
    }

    public List<MapRouteOverlayRoadName> getRoadNameVector() {
        return roadNameVector;
    }

    /**
     * Sets the traffic jam segments for the RouteOverlay
     * <p>先设置坐标点，trafficJamStates 是按照坐标点索引去设置的</p>
     *
     * @param trafficJamSegments The traffic jam segments to be included in the RouteOverlay
     * @return This wrapper with the set traffic jam segments
     */
    public RouteOverlayWrapper setAllTrafficStates(List<RouteOverlayTrafficState> trafficJamSegments) {
        // A null list keeps earlier states, while an empty list clears them. Both the raw and
        // converted lists are replaced on every call.
        if (trafficJamSegments != null) {
            try {
                trafficStates.clear();
                trafficStates.addAll(trafficJamSegments);
                trafficStateVector.clear();
                for (RouteOverlayTrafficState routeOverlayTrafficState : trafficJamSegments) {
                    MapRouteOverlayTrafficState state = convertTrafficState(routeOverlayTrafficState);
                    trafficStateVector.add(state);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * States above 6 are moved up by one, so 7 becomes 8 while 6 stays 6; this matches the index
     * shift buildRouteProperties applies to custom styles. Only startIndex is carried over, so
     * each converted span runs until the next one starts.
     */
    private static MapRouteOverlayTrafficState convertTrafficState(RouteOverlayTrafficState routeOverlayTrafficState) {
        MapRouteOverlayTrafficState mapState = new MapRouteOverlayTrafficState();
        if (routeOverlayTrafficState.state > 6) {
            mapState.state = routeOverlayTrafficState.state + 1;
        } else {
            mapState.state = routeOverlayTrafficState.state;
        }
        mapState.point2DIndex = routeOverlayTrafficState.startIndex;
        return mapState;
    }

    public List<MapRouteOverlayTrafficState> getTrafficStateVector() {
        return trafficStateVector;
    }

    /**
     * Removes the RouteOverlay and releases the reference to it.
     */
    public void removeRouteOverlay() {
        // Safe to call twice: the second call finds no overlay and does nothing.
        if (routeOverlay != null) {
            routeOverlay.remove();
            routeOverlay = null;
        }
    }

    /**
     * Sets the line width for the RouteOverlay
     *
     * @param lineWidth The line width to be set for the RouteOverlay
     * @return This wrapper with the set line width
     */
    public RouteOverlayWrapper setLineWidth(int lineWidth) {
        // Negative widths are ignored and the previous value kept. The value is read only when the
        // route is built.
        if (lineWidth >= 0) {
            this.lineWidth = lineWidth;
        }
        return this;
    }

    /**
     * Sets the border line width for the RouteOverlay
     *
     * @param borderLineWidth The border line width to be set for the RouteOverlay
     * @return This wrapper with the set border line width
     */
    public RouteOverlayWrapper setBorderLineWidth(int borderLineWidth) {
        // Negative values are ignored. A value of 0 switches the border off in
        // buildRouteProperties.
        if (borderLineWidth >= 0) {
            this.borderLineWidth = borderLineWidth;
        }
        return this;
    }

    /**
     * Sets whether the RouteOverlay is clickable or not.
     *
     * @param clickable A boolean value indicating whether the RouteOverlay should be clickable or not.
     * @return This wrapper with the set clickable property.
     */
    public RouteOverlayWrapper setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * Sets the route overlay trafficstyle array.
     *
     * @param trafficStyleArray The array of MapRouteOverlayTrafficStyle objects
     * @return This wrapper with the set route overlay trafficstyle array
     */
    public RouteOverlayWrapper setRouteOverlayTrafficStyle(MapRouteOverlayTrafficStyle[] trafficStyleArray) {
        // Stored by reference, not copied. buildRouteProperties uses it to override colours, and
        // checkTrafficStates uses it to restrict which traffic states are allowed.
        this.trafficStyles = trafficStyleArray;
        return this;
    }

    /**
     * Sets the route overlay arrow gap.
     *
     * @param arrowGap float arrowGap
     * @return This wrapper with the set route overlay arrow gap
     */
    public RouteOverlayWrapper setRouteOverlayArrowGap(float arrowGap) {
        // Negative gaps are ignored. The gap becomes the arrow texture's repeat length when the
        // route is built.
        if (arrowGap < 0) {
            return this;
        }
        this.arrowGap = arrowGap;
        return this;
    }

    /**
     * Sets the route overlay arrow image.
     *
     * @param arrowImg asset path of the arrow image
     * @return This wrapper with the set route overlay arrow Img
     */
    public RouteOverlayWrapper setRouteOverlayArrowImg(String arrowImg) {
        // Null or empty paths are ignored, so the default arrow asset stays in use.
        if (arrowImg == null || TextUtils.isEmpty(arrowImg)) {
            return this;
        }
        this.arrowImg = arrowImg;
        return this;
    }

    /**
     * Sets the select status of the RouteOverlay.
     *
     * @param selected A boolean value indicating whether the RouteOverlay should be selected or not.
     */
    public void setSelectStatus(boolean selected) {
        if (routeOverlay == null) {
            return;
        }
        routeOverlay.setSelectStatus(selected);
    }

    /**
     * Gets the line width for the RouteOverlay
     *
     * @return The line width for the RouteOverlay
     */
    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * Gets the border line width for the RouteOverlay
     *
     * @return The border line width for the RouteOverlay
     */
    public int getBorderLineWidth() {
        return borderLineWidth;
    }

    /**
     * Gets whether the RouteOverlay is clickable or not.
     *
     * @return A boolean value indicating whether the RouteOverlay is clickable or not.
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * Gets the route overlay trafficstyle array.
     *
     * @return The array of MapRouteOverlayTrafficStyle objects
     */
    public MapRouteOverlayTrafficStyle[] getTrafficStyles() {
        return trafficStyles;
    }

    /**
     * Checks the validity of the traffic jam information and segments for the RouteOverlay
     *
     * @throws AMapException if the points, traffic states, traffic styles or road names are invalid
     */
    public void checkTrafficStates() throws AMapException {
        // Checks run in order and stop at the first failure. Points come first because every span
        // check below compares indices against the point count.
        if (points.size() < 2) {
            throw new AMapException("路线坐标点的个数不能小于2");
        }
        if (trafficStates == null) {
            throw new AMapException("trafficStateArray 不能为空");
        }
        if (trafficStates.isEmpty()) {
            throw new AMapException("trafficStateArray 异常：路况长度不能为0");
        }
        // 自定义样式中定义的state
        Set<Integer> styleStates = new HashSet<>();
        // More than 30 styles, or any style whose state is 30 or more, is rejected before any
        // traffic span is looked at.
        if (trafficStyles != null && trafficStyles.length > 30) {
            throw new AMapException("trafficStyleArray 长度不得大于30，当前长度为：" + trafficStyles.length);
        }
        if (trafficStyles != null) {
            for (int i = 0; i < trafficStyles.length; i++) {
                MapRouteOverlayTrafficStyle trafficStyle = trafficStyles[i];
                if (trafficStyle.state >= 30) {
                    throw new AMapException("trafficStyleArray index " + i + " 异常: MapRouteOverlayTrafficStyle state " + trafficStyle.state + " 最大值为29");
                }
                styleStates.add(trafficStyle.state);
            }
        }
        for (int i = 0; i < trafficStates.size(); i++) {
            RouteOverlayTrafficState routeOverlayTrafficState = trafficStates.get(i);
            if (routeOverlayTrafficState.state >= 30) {
                throw new AMapException("trafficStateArray index " + i + " 异常: RouteOverlayTrafficState state " + routeOverlayTrafficState.state + " 最大值为29");
            }
            // This rule applies only when a non-empty style array is set. A span with state 4 then
            // fails unless some style declares state 4.
            if (trafficStyles != null && trafficStyles.length > 0 && !styleStates.contains(routeOverlayTrafficState.state)) {
                throw new AMapException("trafficStateArray index " + i + " 异常: 用户传入了trafficStyleArray，则RouteOverlayTrafficState的state " + routeOverlayTrafficState.state + " 必须是MapRouteOverlayTrafficStyle里定义的state类型");
            }
            // The end check runs before the order check. A span of startIndex 5 and endIndex 99 on
            // 10 points is reported as out of range, not as reversed.
            if (routeOverlayTrafficState.endIndex >= points.size() || routeOverlayTrafficState.startIndex >= points.size()) {
                throw new AMapException("trafficStateArray index " + i + " 异常: RouteOverlayTrafficState endIndex " + routeOverlayTrafficState.endIndex + " 和 startIndex " + routeOverlayTrafficState.startIndex + " 超过了RouteOverlay的点数量:" + points.size());
            }
            if (routeOverlayTrafficState.endIndex < routeOverlayTrafficState.startIndex) {
                throw new AMapException("trafficStateArray index " + i + " 异常: RouteOverlayTrafficState endIndex " + routeOverlayTrafficState.endIndex + " 不得小于 startIndex " + routeOverlayTrafficState.startIndex);
            }
            // Spans must chain exactly: each startIndex equals the previous endIndex, and the
            // first starts at 0. So [0..3] then [3..7] passes, while [0..3] then [4..7] and [0..3]
            // then [2..7] both fail.
            if (i > 0) {
                RouteOverlayTrafficState pre = trafficStates.get(i - 1);
                if (routeOverlayTrafficState.startIndex - pre.endIndex != 0) {
                    throw new AMapException("trafficStateArray index " + i + " 异常: RouteOverlayTrafficState 的前后index区段不能有交叉，不能有中断");
                }
            } else {
                if (routeOverlayTrafficState.startIndex != 0) {
                    throw new AMapException("trafficStateArray 起始位置 异常:  startIndex必须 0");
                }
            }
        }
        // Road names are checked more loosely than traffic spans. They may begin anywhere and may
        // leave gaps, such as [0..3] then [6..8], but a start before the previous end, such as
        // [0..5] then [4..8], is rejected.
        for (int i = 0; i < roadNames.size(); i++) {
            RouteOverlayRoadName roadName = roadNames.get(i);
            if (roadName.endIndex < roadName.startIndex) {
                throw new AMapException("overlayNameArray index " + i + " 异常: RouteOverlayRoadName endIndex " + roadName.endIndex + " 不得小于 startIndex " + roadName.startIndex);
            }
            if (roadName.endIndex >= points.size() || roadName.startIndex >= points.size()) {
                throw new AMapException("overlayNameArray index " + i + " 异常: RouteOverlayRoadName endIndex " + roadName.endIndex + " 和 startIndex " + roadName.startIndex + " 超过了RouteOverlay的点数量:" + points.size());
            }
            if (i > 0) {
                RouteOverlayRoadName pre = roadNames.get(i - 1);
                if (roadName.startIndex - pre.endIndex < 0) {
                    throw new AMapException("overlayNameArray index " + i + " 异常: RouteOverlayRoadName的前后index区段不能有交叉");
                }
            }
        }
    }
}
