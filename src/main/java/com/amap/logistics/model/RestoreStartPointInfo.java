/*
 * Holds the start of a restored route and passes it between components as a Parcelable: the point
 * shown on the map and an optional list of road-matching points. It matches the end point type
 * without the name field, so its parcel layout is the point followed by the list.
 */
package com.amap.logistics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class RestoreStartPointInfo implements Parcelable {

    /**
     * 起点显示点
     */
    private LatLng displayPoint;

    /**
     * 起点道路纠偏点列表
     */
    private List<LatLng> linkPointList;

    public RestoreStartPointInfo(LatLng point) {
        this.displayPoint = point;
    }

    protected RestoreStartPointInfo(Parcel in) {
        this.displayPoint = in.readParcelable(LatLng.class.getClassLoader());
        // A list written as null is read back as null.
        this.linkPointList = in.readArrayList(LatLng.class.getClassLoader());
    }

    public static final Creator<RestoreStartPointInfo> CREATOR = new Creator<RestoreStartPointInfo>() {
        @Override
        public RestoreStartPointInfo createFromParcel(Parcel source) {
            return new RestoreStartPointInfo(source);
        }

        @Override
        public RestoreStartPointInfo[] newArray(int size) {
            return new RestoreStartPointInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.displayPoint, flags);
        // written in the format readArrayList expects
        parcel.writeList(this.linkPointList);
    }

    public LatLng getDisplayPoint() {
        return this.displayPoint;
    }

    public List<LatLng> getLinkPointList() {
        return this.linkPointList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through here.
     */
    public void setLinkPointList(List<LatLng> linkPointList) {
        this.linkPointList = linkPointList;
    }
}
