/* Stand-in for the AMap navigation SDK's AMapNaviNetWorkProxy: a type only here. */
package com.amap.api.navi;

public class AMapNaviNetWorkProxy {
}
