/* Stand-in for the AMap navigation SDK's navi-state observer: a type only here. */
package com.amap.api.navi.core;

public interface NaviStateListener {
}
