/*
 * Robolectric unit tests for RouteOverlayWrapper. They cover the index and style rules enforced by
 * checkTrafficStates, the route item that addRouteOverlay builds on a RouteOverlay, point copying,
 * and how later setters reach the overlay only while it is attached. The helpers build a straight
 * route of n points plus index-ranged traffic states and road names. assertRejected requires
 * AMapException with an exact message, so every message string here must match the wrapper word
 * for word.
 */
package com.amap.api.maps.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.routeoverlay.GLRouteOverlayData;
import com.amap.api.maps.model.routeoverlay.GLRouteProperty;
import com.amap.api.maps.model.routeoverlay.MapRouteOverlayRoadName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteOverlayWrapperTest {

    /** n points up the meridian at longitude 0, each leg 0.00015° (about 16.59 m). */
    private static List<LatLng> points(int n) {
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Point i sits at latitude i*0.00015, so two calls with the same n give equal lists,
            // and later assertions rely on that equality.
            list.add(new LatLng(i * 0.00015, 0));
        }
        return list;
    }

    private static RouteOverlayTrafficState state(int state, int start, int end) {
        return new RouteOverlayTrafficState(state, start, end);
    }

    private static RouteOverlayRoadName name(int start, int end) {
        // The name text is "路" plus the start index; the checks look only at the indexes.
        return new RouteOverlayRoadName("路" + start, start, end);
    }

    private static RouteOverlayWrapper wrapper(int n, List<RouteOverlayTrafficState> states, List<RouteOverlayRoadName> names) {
        // Each setter returns the wrapper so the calls chain; a null name list means no road names
        // at all.
        return new RouteOverlayWrapper().setPoints(points(n)).setAllTrafficStates(states).setAllRoadNames(names);
    }

    private static void assertRejected(RouteOverlayWrapper wrapper, String message) {
        // fail throws AssertionError, not AMapException, so the catch below does not swallow an
        // accepted route.
        try {
            wrapper.checkTrafficStates();
            fail("accepted, expected: " + message);
        } catch (AMapException e) {
            assertEquals(message, e.getErrorMessage());
        }
    }

    @Test
    public void checkTrafficStatesAcceptsAValidRouteAndRejectsEachRule() throws AMapException {
        // The valid baseline for 8 points (indexes 0..7): states 0-3 and 3-7 meet at point 3 and
        // end on the last index, and the names may leave a gap, as from 3 to 5 here.
        wrapper(8, Arrays.asList(state(1, 0, 3), state(2, 3, 7)), Arrays.asList(name(0, 3), name(5, 7)))
                .checkTrafficStates();

        // Each case below breaks exactly one rule and keeps the others, so the expected message
        // pins which check fires. The broken rules are: one point, no states, more than 30 styles,
        // a style or state above 29, a state that is not among the given styles, indexes past the
        // last point, a reversed range, a first state that does not start at 0, and the same range
        // rules for names.
        assertRejected(wrapper(1, Arrays.asList(state(1, 0, 0)), null), "路线坐标点的个数不能小于2");
        assertRejected(wrapper(8, new ArrayList<>(), null), "trafficStateArray 异常：路况长度不能为0");
        // Only the length is rejected here, so the 31 entries may stay null.
        MapRouteOverlayTrafficStyle[] tooMany = new MapRouteOverlayTrafficStyle[31];
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 7)), null).setRouteOverlayTrafficStyle(tooMany),
                "trafficStyleArray 长度不得大于30，当前长度为：31");
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 7)), null)
                        .setRouteOverlayTrafficStyle(new MapRouteOverlayTrafficStyle[]{new MapRouteOverlayTrafficStyle(30, 0, 0, 0, 0)}),
                "trafficStyleArray index 0 异常: MapRouteOverlayTrafficStyle state 30 最大值为29");
        assertRejected(wrapper(8, Arrays.asList(state(30, 0, 7)), null),
                "trafficStateArray index 0 异常: RouteOverlayTrafficState state 30 最大值为29");
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 3), state(2, 3, 7)), null)
                        .setRouteOverlayTrafficStyle(new MapRouteOverlayTrafficStyle[]{new MapRouteOverlayTrafficStyle(1, 0, 0, 0, 0)}),
                "trafficStateArray index 1 异常: 用户传入了trafficStyleArray，则RouteOverlayTrafficState的state 2 必须是MapRouteOverlayTrafficStyle里定义的state类型");
        // With 8 points the largest valid index is 7, so endIndex 8 is out of range.
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 8)), null),
                "trafficStateArray index 0 异常: RouteOverlayTrafficState endIndex 8 和 startIndex 0 超过了RouteOverlay的点数量:8");
        assertRejected(wrapper(8, Arrays.asList(state(1, 3, 2)), null),
                "trafficStateArray index 0 异常: RouteOverlayTrafficState endIndex 2 不得小于 startIndex 3");
        // The single state covers points 1..7, which are valid indexes, so only its start breaks a
        // rule.
        assertRejected(wrapper(8, Arrays.asList(state(1, 1, 7)), null), "trafficStateArray 起始位置 异常:  startIndex必须 0");
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 7)), Arrays.asList(name(4, 3))),
                "overlayNameArray index 0 异常: RouteOverlayRoadName endIndex 3 不得小于 startIndex 4");
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 7)), Arrays.asList(name(0, 8))),
                "overlayNameArray index 0 异常: RouteOverlayRoadName endIndex 8 和 startIndex 0 超过了RouteOverlay的点数量:8");
    }

    @Test
    public void trafficSegmentsMustTileTheRoute() throws AMapException {
        // Consecutive states must share exactly one boundary point: 0-3 then 4-7 leaves a gap, 0-3
        // then 2-7 overlaps, and both fail at index 1 with the same message.
        wrapper(8, Arrays.asList(state(1, 0, 3), state(2, 3, 7)), null).checkTrafficStates();
        String broken = "trafficStateArray index 1 异常: RouteOverlayTrafficState 的前后index区段不能有交叉，不能有中断";
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 3), state(2, 4, 7)), null), broken);
        assertRejected(wrapper(8, Arrays.asList(state(1, 0, 3), state(2, 2, 7)), null), broken);
    }

    @Test
    public void roadNamesMayShareAPointButNotOverlap() throws AMapException {
        List<RouteOverlayTrafficState> states = Arrays.asList(state(1, 0, 9));
        // Names 0-3 and 3-9 touch at point 3 and pass, while 0-3 then 2-9 share points 2 and 3 and
        // fail.
        wrapper(10, states, Arrays.asList(name(0, 3), name(3, 9))).checkTrafficStates();
        assertRejected(wrapper(10, states, Arrays.asList(name(0, 3), name(2, 9))),
                "overlayNameArray index 1 异常: RouteOverlayRoadName的前后index区段不能有交叉");
    }

    @Test
    public void addRouteOverlayHandsOneRouteItemWithTheBuiltProperties() throws AMapException {
        // Three points, with state 2 on leg 0-1 and state 7 on leg 1-2, one name over the whole
        // route, an arrow image and gap, and a custom style for each state.
        RouteOverlayWrapper wrapper = wrapper(3, Arrays.asList(state(2, 0, 1), state(7, 1, 2)), Arrays.asList(name(0, 2)))
                .setRouteOverlayArrowImg("arrow.webp")
                .setRouteOverlayArrowGap(64f)
                .setRouteOverlayTrafficStyle(new MapRouteOverlayTrafficStyle[]{
                        new MapRouteOverlayTrafficStyle(2, 0xff000001, 0xff000002, 0x80000003, 0x80000004),
                        new MapRouteOverlayTrafficStyle(7, 0xff000005, 0xff000006, 0x80000007, 0x80000008)});
        RouteOverlay overlay = new RouteOverlay();
        wrapper.addRouteOverlay(overlay);

        // One addRouteOverlay call yields exactly one route item, in the NORMAL scene, with one
        // property for each texture code.
        assertEquals(1, overlay.getRouteItems().size());
        RouteOverlay.RouteItem item = overlay.getRouteItems().get(0);
        assertEquals(RouteOverlay.MapRouteScene.NORMAL.ordinal(), item.scene);
        GLRouteProperty[] props = item.properties;
        assertEquals(GLRouteProperty.MapRouteTexture.AMAP_ROUTE_TEXTURE_NUMBER.getCode(), props.length);
        // No width or colour setter was called, so these are the defaults: a 52 line, a 54 border,
        // and default colours in the slots the styles leave alone.
        assertEquals(52, props[0].mLineWidth);
        assertEquals(54, props[0].mBorderLineWidth);
        assertEquals(0xff4784ff, props[0].selectFillColor);
        assertEquals(0x803399ff, props[0].unSelectFillColor);
        assertEquals(0xff018c69, props[5].selectFillColor);
        assertEquals(0xff4784ff, props[6].selectFillColor);
        // State 2 keeps its slot and all four colours; state 7 moves to slot 8, selected colours only.
        assertArrayEquals(new int[]{0xff000001, 0xff000002, 0x80000003, 0x80000004}, new int[]{
                props[2].selectBorderColor, props[2].selectFillColor, props[2].unSelectBorderColor, props[2].unSelectFillColor});
        assertArrayEquals(new int[]{0xff000005, 0xff000006, 0, 0}, new int[]{
                props[8].selectBorderColor, props[8].selectFillColor, props[8].unSelectBorderColor, props[8].unSelectFillColor});
        // Slot 7 keeps its default because state 7 was written to slot 8.
        assertEquals(0xff4784ff, props[7].selectFillColor);
        // The arrow slot: the arrow image repeated every arrowGap, no colour.
        GLRouteProperty arrow = props[GLRouteProperty.MapRouteTexture.AMAP_ROUTE_TEXTURE_ARROW.getCode()];
        assertEquals("arrow.webp", arrow.fillMarkerImage.getAssetName());
        assertEquals(64f, arrow.mTextureLen, 0f);
        assertFalse(arrow.isUseColor);
        // Slots other than the arrow use the solid fill texture with a repeat length of 32.
        assertEquals("routeoverlay/route_solid_fill.webp", props[0].fillMarkerImage.getAssetName());
        assertEquals(32f, props[0].mTextureLen, 0f);

        GLRouteOverlayData data = item.data;
        assertEquals(0xFEFEFEFEL, data.checkFlag);
        // The data holds the three points unchanged and one flag per point, with both ends flagged
        // alike.
        assertEquals(points(3), data.point2DVector);
        assertArrayEquals(new int[]{7, 5, 7}, data.point2DFlagVector);
        // In the data, state 7 is stored as 8, matching slot 8, and begins at point index 1.
        assertEquals(8, data.trafficStateVector.get(1).state);
        assertEquals(1, data.trafficStateVector.get(1).point2DIndex);
        // Two legs of about 16.59 m count as 16 + 16 whole metres.
        MapRouteOverlayRoadName roadName = overlay.getRoadNames().get(0);
        // point2DSize counts the points from startIndex 0 through endIndex 2 inclusive.
        assertEquals(3, roadName.point2DSize);
        assertEquals(32, roadName.roadLength);

        RouteOverlay unnamed = new RouteOverlay();
        wrapper(3, Arrays.asList(state(1, 0, 2)), null).addRouteOverlay(unnamed);
        // With a null name list, getRoadNames stays null rather than empty.
        assertNull(unnamed.getRoadNames());
    }

    @Test
    public void widthsIgnoreNegativesAndBorderZeroRemovesTheBorder() throws AMapException {
        RouteOverlay overlay = new RouteOverlay();
        // Negative widths are ignored, so 20 and 3 stand; the border comes out as 20 + 3 + 3 = 26,
        // and the defaults 52 and 54 fit the same sum with a border of 1.
        wrapper(2, Arrays.asList(state(1, 0, 1)), null)
                .setLineWidth(20).setBorderLineWidth(3).setLineWidth(-1).setBorderLineWidth(-2)
                .addRouteOverlay(overlay);
        assertEquals(20, overlay.getRouteItems().get(0).properties[0].mLineWidth);
        assertEquals(26, overlay.getRouteItems().get(0).properties[0].mBorderLineWidth);

        RouteOverlay borderless = new RouteOverlay();
        // A border of 0 gives mBorderLineWidth 0 rather than the bare line width of 52, so zero
        // removes the outline instead of adding nothing to the line.
        wrapper(2, Arrays.asList(state(1, 0, 1)), null).setBorderLineWidth(0).addRouteOverlay(borderless);
        assertEquals(0, borderless.getRouteItems().get(0).properties[0].mBorderLineWidth);
    }

    @Test
    public void setPointsCopiesAndKeepsItsOwnList() {
        List<LatLng> given = points(3);
        RouteOverlayWrapper wrapper = new RouteOverlayWrapper().setPoints(given);
        // Clearing the caller's list after setPoints leaves the wrapper's points intact, which
        // shows the wrapper keeps its own copy.
        given.clear();
        assertEquals(points(3), wrapper.getPoints());
        List<LatLng> own = wrapper.getPoints();
        // Passing back the list that getPoints returned must still chain and must keep all three
        // points.
        assertSame(wrapper, wrapper.setPoints(own));
        assertEquals(points(3), wrapper.getPoints());
    }

    @Test
    public void overlayCallsReachTheOverlayUntilRemoved() throws AMapException {
        RouteOverlayWrapper wrapper = wrapper(2, Arrays.asList(state(1, 0, 1)), null);
        // These calls happen before any overlay is attached, removeRouteOverlay included. They
        // must not throw and must not be replayed later, as the hidden arrow after attaching
        // shows.
        wrapper.setShowArrow(true);
        wrapper.setOverlayPriorityAndIndex(EngineOverlayLayerPriority.HIGH, 3);
        wrapper.setSelectStatus(true);
        wrapper.removeRouteOverlay();

        RouteOverlay overlay = new RouteOverlay();
        wrapper.addRouteOverlay(overlay);
        assertFalse(overlay.isShowArrow());
        // Once the overlay is attached, each call goes straight to it.
        wrapper.setShowArrow(true);
        wrapper.setOverlayPriorityAndIndex(EngineOverlayLayerPriority.HIGH, 3);
        wrapper.setSelectStatus(true);
        assertTrue(overlay.isShowArrow());
        assertEquals(EngineOverlayLayerPriority.HIGH.getValue(), overlay.getPriority());
        assertEquals(3, overlay.getIndex());
        assertTrue(overlay.isSelected());

        wrapper.removeRouteOverlay();
        // A second remove is harmless. After removal, setters stop reaching the overlay, so it
        // keeps the values set while it was attached.
        wrapper.removeRouteOverlay();
        assertTrue(overlay.isRemoved());
        wrapper.setShowArrow(false);
        wrapper.setSelectStatus(false);
        assertTrue(overlay.isShowArrow());
        assertTrue(overlay.isSelected());
    }
}
