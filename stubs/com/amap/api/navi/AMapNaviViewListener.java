/* Stand-in for the AMap navigation SDK's AMapNaviViewListener: events of the navigation view. */
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int showMode);

    void onScaleAutoChanged(boolean auto);

    void onListenToVoiceDuringCallChanged(boolean listen);

    void onAMapNaviViewExit();

    void onEagleChanged(boolean show);

    void onDayAndNightModeChanged(int mode);

    void onBroadcastModeChanged(int mode);

    void onControlMusicVolumeModeChanged(int mode);

    void onStrategyChanged(int strategy);

    void onStopSpeaking();

    void onNaviRouteHighlightChange(long routeId, int type);

    void onViewTypeChanged(AmapPageType pageType);
}
