/* Stand-in for the AMap map SDK's CameraUpdate: an opaque camera move; nothing is rendered here. */
package com.amap.api.maps;

public class CameraUpdate {
}
