/* Stand-in for the AMap navigation SDK's ParallelRoadListener: a type only here (the engine stand-in has no server for it). */
package com.amap.api.navi;

public interface ParallelRoadListener {
}
