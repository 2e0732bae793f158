/*
 * Holds the end of a restored route and passes it between components as a Parcelable: an optional
 * name, the point shown on the map, and a list of road-matching points. The display point is fixed
 * at construction and has no setter, while the name and the link points are set afterwards.
 */
package com.amap.logistics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class RestoreEndPointInfo implements Parcelable {

    /**
     * 终点名称
     */
    private String endName;

    /**
     * 终点显示点
     */
    private LatLng displayPoint;

    /**
     * 终点道路纠偏点列表
     */
    private List<LatLng> linkPointList;

    /**
     * The name and the link list stay null until their setters are called.
     */
    public RestoreEndPointInfo(LatLng point) {
        this.displayPoint = point;
    }

    protected RestoreEndPointInfo(Parcel in) {
        this.endName = in.readString();
        this.displayPoint = in.readParcelable(LatLng.class.getClassLoader());
        // readArrayList returns null when the list was written as null, so a null list stays null
        // after the round trip instead of becoming empty.
        this.linkPointList = in.readArrayList(LatLng.class.getClassLoader());
    }

    public static final Creator<RestoreEndPointInfo> CREATOR = new Creator<RestoreEndPointInfo>() {
        @Override
        public RestoreEndPointInfo createFromParcel(Parcel source) {
            return new RestoreEndPointInfo(source);
        }

        @Override
        public RestoreEndPointInfo[] newArray(int size) {
            return new RestoreEndPointInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order name, point, list must match the reads in the Parcel constructor.
        parcel.writeString(this.endName);
        parcel.writeParcelable(this.displayPoint, flags);
        // written in the format readArrayList expects
        parcel.writeList(this.linkPointList);
    }

    public String getEndName() {
        return this.endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public LatLng getDisplayPoint() {
        return this.displayPoint;
    }

    public List<LatLng> getLinkPointList() {
        return this.linkPointList;
    }

    public void setLinkPointList(List<LatLng> linkPointList) {
        this.linkPointList = linkPointList;
    }
}
