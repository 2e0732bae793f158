/* Stand-in for the AMap map SDK's GLRouteProperty: how a RouteOverlay draws one texture slot
 * (widths, colours, images, texture coordinates). */
package com.amap.api.maps.model.routeoverlay;

import com.amap.api.maps.model.BitmapDescriptor;

public class GLRouteProperty {
    /** Texture slots: ARROW is the direction-arrow slot; NUMBER is the slot count, one above the highest
     * slot (shifted traffic state 29 uses slot 30). */
    public enum MapRouteTexture {
        AMAP_ROUTE_TEXTURE_ARROW(7),
        AMAP_ROUTE_TEXTURE_NUMBER(31);

        private final int code;

        MapRouteTexture(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public boolean isUsePoint;
    public boolean needColorGradient;
    public boolean clickable;
    public boolean mShowArrow;
    public boolean isLineExtract;
    public boolean isUseColor;
    public boolean isUseCap;
    public boolean isCanCovered;
    public int mapRouteTexture;
    public int selectFillColor;
    public int selectBorderColor;
    public int unSelectFillColor;
    public int unSelectBorderColor;
    public int pointDistance;
    public int priority;
    public int mLineWidth;
    public int mBorderLineWidth;
    public BitmapDescriptor fillMarkerImage;
    public BitmapDescriptor borderMarkerImage;
    public BitmapDescriptor simple3DFillMarkerImage;
    public float mX1;
    public float mY1;
    public float mX2;
    public float mY2;
    public float mTextureLen;
    public float mSimple3DX1;
    public float mSimple3DY1;
    public float mSimple3DX2;
    public float mSimple3DY2;
    public float mCapX1;
    public float mCapY1;
    public float mCapX2;
    public float mCapY2;
}
