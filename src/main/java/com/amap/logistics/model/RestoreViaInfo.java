/*
 * Describes one via point of a restored route and carries it through a Parcel. It holds the point
 * shown on the map and a list of road-matching entries of type RestoreViaLinkPointInfo, and both
 * are written and read in that order.
 */
package com.amap.logistics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RestoreViaInfo implements Parcelable {
    private LatLng displayPoint;
    /**
     * Starts empty for objects built from a point, so the list returned by the getter can be added
     * to directly; the setter can replace it, including with null.
     */
    private List<RestoreViaLinkPointInfo> viaLinkPointInfoList = new ArrayList<>();

    protected RestoreViaInfo(Parcel in) {
        this.displayPoint = in.readParcelable(LatLng.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds each element through the element type's CREATOR;
        // a list written as null comes back null, not empty.
        this.viaLinkPointInfoList = in.createTypedArrayList(RestoreViaLinkPointInfo.CREATOR);
    }

    public static final Creator<RestoreViaInfo> CREATOR = new Creator<RestoreViaInfo>() {
        @Override
        public RestoreViaInfo createFromParcel(Parcel source) {
            return new RestoreViaInfo(source);
        }

        @Override
        public RestoreViaInfo[] newArray(int size) {
            return new RestoreViaInfo[size];
        }
    };

    public RestoreViaInfo(LatLng point) {
        this.displayPoint = point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.displayPoint, flags);
        // Writes each element through its own writeToParcel without its class name, so the reader
        // must name the element type's CREATOR.
        parcel.writeTypedList(this.viaLinkPointInfoList);
    }

    public LatLng getDisplayPoint() {
        return this.displayPoint;
    }

    public void setDisplayPoint(LatLng displayPoint) {
        this.displayPoint = displayPoint;
    }

    public List<RestoreViaLinkPointInfo> getViaLinkPointInfoList() {
        return viaLinkPointInfoList;
    }

    public void setViaLinkPointInfoList(List<RestoreViaLinkPointInfo> viaLinkPointInfoList) {
        this.viaLinkPointInfoList = viaLinkPointInfoList;
    }
}
