/* Stand-in for the AMap navigation SDK's AimLessModeStat: a type only here (no engine data fills it). */
package com.amap.api.navi.model;

public class AimLessModeStat {
}
