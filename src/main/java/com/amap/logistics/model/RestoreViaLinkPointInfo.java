/*
 * Ties a via point to one road link, holding the link id, a matched point on that road, and the
 * index of the route path it uses. Objects start empty and are filled through the setters, and
 * they pass through a Parcel in the order id, point, index.
 */
package com.amap.logistics.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class RestoreViaLinkPointInfo implements Parcelable {
    /**
     * 导航途经点道路id
     */
    private String linkId;

    /**
     * 道路纠偏点
     */
    private LatLng linkPoint;

    /**
     * 使用的路线段索引
     */
    private int pathIndex;

    /**
     * Leaves linkId and linkPoint null and pathIndex at 0 until the setters run.
     */
    public RestoreViaLinkPointInfo() {

    }

    protected RestoreViaLinkPointInfo(Parcel in) {
        this.linkId = in.readString();
        this.linkPoint = in.readParcelable(LatLng.class.getClassLoader());
        // Read last because writeToParcel writes it last, after the parcelable point.
        this.pathIndex = in.readInt();
    }

    public static final Creator<RestoreViaLinkPointInfo> CREATOR = new Creator<RestoreViaLinkPointInfo>() {
        @Override
        public RestoreViaLinkPointInfo createFromParcel(Parcel source) {
            return new RestoreViaLinkPointInfo(source);
        }

        @Override
        public RestoreViaLinkPointInfo[] newArray(int size) {
            return new RestoreViaLinkPointInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.linkId);
        parcel.writeParcelable(this.linkPoint, flags);
        parcel.writeInt(this.pathIndex);
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public LatLng getLinkPoint() {
        return linkPoint;
    }

    public void setLinkPoint(LatLng linkPoint) {
        this.linkPoint = linkPoint;
    }

    public int getPathIndex() {
        return pathIndex;
    }

    /**
     * Stored without a range check, so any int, including a negative one, is kept.
     */
    public void setPathIndex(int pathIndex) {
        this.pathIndex = pathIndex;
    }
}
