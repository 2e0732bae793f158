/* Stand-in for the AMap navigation SDK's voice playback listener. */
package com.amap.api.navi;

public interface TTSPlayListener {
    void onPlayStart(String text);

    void onPlayEnd(String text);
}
