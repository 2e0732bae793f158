/*
 * Wraps one delegate object behind a shared facade for restoring an externally supplied route and
 * navigating along it. Callers get the instance through getInstance, pass in route data and
 * listeners, and then start and stop navigation. Every public call is forwarded to the delegate
 * built in the constructor, and each call first checks that the delegate is not null. destroy
 * releases the delegate and clears the static instance, so the next getInstance builds a fresh
 * one.
 */
package com.amap.logistics;

import android.content.Context;

import com.amap.api.col._3nsl.rn;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.d;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.logistics.model.RestoreEndPointInfo;
import com.amap.logistics.model.RestorePathInfo;
import com.amap.logistics.model.RestoreStartPointInfo;
import com.amap.logistics.model.RestoreViaInfo;

import java.util.List;

/**
 * <b>功能描述</b>：高德导航 sdk 扩展类。
 */
public class AMapNaviExt {
    /**
     * Shared instance; null until the first getInstance call, and null again after destroy.
     */
    private static AMapNaviExt instance = null;
    /**
     * Receives every public call of this class; it is assigned only in the constructor.
     */
    private rn naviDelegate;

    private AMapNaviExt(Context context) {
        naviDelegate = new rn(context);
    }

    /**
     * 获取导航对象单例
     *
     * @param context 建议使用全局context
     */
    public static AMapNaviExt getInstance(Context context) {
        // Only the first call, or the first call after destroy, uses the context; later calls
        // return the existing instance and ignore their argument.
        if (instance == null) {
            instance = new AMapNaviExt(context);
        }
        return instance;
    }

    /**
     * 获取原始 AMapNavi 对象，用于其它接口的调用。
     */
    public AMapNavi getAMapNavi() {
        if (naviDelegate != null) {
            // Returns whatever the delegate exposes; the result is null only when there is no
            // delegate.
            return naviDelegate.b();
        }

        return null;
    }

    /**
     * <strong> 恢复导航路线，并设置导航终起点，其它参数根据需要传入。 </strong>
     *
     * @param customRouteId 路线唯一 Id
     * @param externalData  外部附加的拓展的字符串
     * @param carInfo       车辆信息
     * @param startPointInfo 导航起点信息
     * @param endPointInfo  导航终点信息
     * @param viaPointInfos 导航途经点信息
     * @param pathInfos     路线段ID信息
     */
    public void restoreRouteWithExternalData(String customRouteId, String externalData, AMapCarInfo carInfo,
                                             List<RestorePathInfo> pathInfos, RestoreStartPointInfo startPointInfo,
                                             RestoreEndPointInfo endPointInfo, List<RestoreViaInfo> viaPointInfos) {
        // Logs only the route id and the path list; the other arguments go to the delegate without
        // being logged.
        log("action:restoreRouteWithExternalData ## customRouteId：" + customRouteId + "; pathInfoList：" + pathInfos);
        if (naviDelegate != null) {
            naviDelegate.a(customRouteId, externalData, carInfo, pathInfos, startPointInfo, endPointInfo, viaPointInfos);
        }
    }

    /**
     * 启动导航，使用外部设置的导航路线信息。
     *
     * @param naviType startNavi 启动类型
     */
    public boolean startNaviWithExternalRouteData(int naviType) {
        if (naviDelegate != null) {
            // Returns false when there is no delegate; otherwise returns the delegate's own
            // result.
            return naviDelegate.b(naviType);
        }

        return false;
    }

    /**
     * 停止导航。
     */
    public void stopNavi() {
        if (naviDelegate != null) {
            naviDelegate.c();
        }
    }

    /**
     * 销毁对象
     */
    public void destroy() {
        if (naviDelegate != null) {
            naviDelegate.d();
        }
        // Cleared after the delegate is released, so a later getInstance creates a new delegate
        // instead of returning this object.
        instance = null;
    }

    /**
     * 添加拓展导航监听器
     */
    public void addExtendNaviListener(AMapNaviExtendListener listener) {
        if (naviDelegate != null) {
            naviDelegate.a(listener);
        }
    }

    /**
     * 移除拓展导航监听器
     */
    public void removeExtendNaviListener(AMapNaviExtendListener listener) {
        if (naviDelegate != null) {
            naviDelegate.b(listener);
        }
    }

    /**
     * 设置是否使用高德算路(传入false不使用高德算路，传入true使用高德算路)。
     */
    public void enableAMapCalcRoute(boolean enabled) {
        if (naviDelegate != null) {
            naviDelegate.a(enabled);
        }
    }

    private static void log(String msg) {
        // Tags every message with the class name so these entries can be filtered.
        d.b("AMapNaviExt", msg);
    }
}
