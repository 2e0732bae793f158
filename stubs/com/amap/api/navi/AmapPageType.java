/* Stand-in for the AMap navigation SDK's AmapPageType: the kind of page the navigation view shows.
 * The code only names the type, no constant. */
package com.amap.api.navi;

public enum AmapPageType {
}
