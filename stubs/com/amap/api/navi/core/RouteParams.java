/* Stand-in for the AMap navigation SDK's extra parameters of an independent route: a type only here. */
package com.amap.api.navi.core;

public class RouteParams {
}
