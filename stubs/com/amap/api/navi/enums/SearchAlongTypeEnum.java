/* Stand-in for the AMap navigation SDK's along-route search types: a type only here. */
package com.amap.api.navi.enums;

public enum SearchAlongTypeEnum {
}
