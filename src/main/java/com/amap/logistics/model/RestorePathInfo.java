/*
 * Wraps one string of road-segment ids for a restored route and carries it through a Parcel. The
 * value is set only in the constructors and has no setter, so it cannot change once the object is
 * built.
 */
package com.amap.logistics.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RestorePathInfo implements Parcelable {
    /**
     * 路段 ID 数组
     */
    public String getLinkIdArray() {
        return linkIdArray;
    }

    private String linkIdArray;

    public RestorePathInfo(String linkIdArray) {
        this.linkIdArray = linkIdArray;
    }

    protected RestorePathInfo(Parcel in) {
        // Reads back the single string that writeToParcel writes.
        this.linkIdArray = in.readString();
    }

    public static final Creator<RestorePathInfo> CREATOR = new Creator<RestorePathInfo>() {
        @Override
        public RestorePathInfo createFromParcel(Parcel source) {
            return new RestorePathInfo(source);
        }

        @Override
        public RestorePathInfo[] newArray(int size) {
            return new RestorePathInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.linkIdArray);
    }
}
