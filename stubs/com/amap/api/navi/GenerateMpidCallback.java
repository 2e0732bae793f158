/* Stand-in for the AMap navigation SDK's GenerateMpidCallback: a type only here (the engine stand-in has no server for it). */
package com.amap.api.navi;

public interface GenerateMpidCallback {
}
