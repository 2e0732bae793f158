/* Stand-in for the AMap map SDK's AMap (the map controller behind a MapView): keeps the polylines,
 * reports loading once its view is laid out, and passes polyline taps to its listeners. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AMap {
    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Map<String, Polyline> polylines = new LinkedHashMap<>();
    private final List<OnPolylineClickListener> polylineClickListeners = new ArrayList<>();
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private int nextPolylineId;

    public void addOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListeners.add(listener);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /** No camera is rendered here. */
    public void moveCamera(CameraUpdate update) {
    }

    /** There is no animation: the callback is told at once that it finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Polyline addPolyline(List<LatLng> points, float width, int color) {
        Polyline polyline = new Polyline(this, "Polyline" + nextPolylineId++, points, width, color);
        polylines.put(polyline.getId(), polyline);
        return polyline;
    }

    /** Called by Polyline.remove(). */
    public void removePolyline(String id) {
        polylines.remove(id);
    }

    /** The polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines.values());
    }

    /**
     * A tap on the polyline with this id: every polyline-click listener gets it. Returns false,
     * telling no one, when no polyline on the map has that id.
     */
    public boolean clickPolyline(String id) {
        Polyline polyline = polylines.get(id);
        if (polyline == null) {
            return false;
        }
        for (OnPolylineClickListener listener : new ArrayList<>(polylineClickListeners)) {
            listener.onPolylineClick(polyline);
        }
        return true;
    }

    /** Called by MapView after each layout; the first one loads the map. */
    void onViewLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }
}
