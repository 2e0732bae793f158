/* Stand-in for the AMap navigation SDK's AMapNaviRestrictAreaInfoListener: a type only here (the engine stand-in has no server for it). */
package com.amap.api.navi;

public interface AMapNaviRestrictAreaInfoListener {
}
