/* Stand-in for the AMap navigation SDK's AMapNaviMpidOption: a type only here. */
package com.amap.api.navi;

public class AMapNaviMpidOption {
}
