/*
 * Carries the outcome of a route restore, as passed to the extended listener's restore callbacks,
 * and can be sent through a Parcel. writeToParcel and the Parcel constructor must stay in step:
 * both handle customRouteId, errorCode, errorMsg, errorDetail and uuid in that order. A new field
 * must be added at the same position in both.
 */
package com.amap.logistics;

import android.os.Parcel;
import android.os.Parcelable;

public class RestoreRouteResult implements Parcelable {

    /**
     * 恢复导航路线操作成功。
     */
    public static final int ERROR_CODE_RESTORE_ROUTE_SUCCESS = 10000;

    /**
     * 恢复导航路线操作失败，原因设置导航路线信息失败。
     */
    public static final int ERROR_CODE_RESTORE_ROUTE_SET_DATA_TO_NAVI_FAIL = -200;
    /**
     * 路线Id
     */
    private String customRouteId;

    /**
     * Starts at -1, which matches neither the success code 10000 nor the failure code -200, so an
     * unset result can be told apart from both.
     */
    private int errorCode = -1;

    private String errorMsg = "";

    private String errorDetail = "";

    private String uuid;

    /**
     * Leaves customRouteId and uuid null until their setters run.
     */
    public RestoreRouteResult() {

    }

    public static final Parcelable.Creator<RestoreRouteResult> CREATOR = new Parcelable.Creator<RestoreRouteResult>() {
        @Override
        public RestoreRouteResult createFromParcel(Parcel parcel) {
            return new RestoreRouteResult(parcel);
        }

        @Override
        public RestoreRouteResult[] newArray(int size) {
            return new RestoreRouteResult[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a mismatch would shift
     * every value, for example reading errorCode where a string was written.
     */
    protected RestoreRouteResult(Parcel parcel) {
        this.customRouteId = parcel.readString();
        this.errorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.errorDetail = parcel.readString();
        this.uuid = parcel.readString();
    }

    public String getCustomRouteId() {
        return this.customRouteId;
    }

    public void setCustomRouteId(String customRouteId) {
        this.customRouteId = customRouteId;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
    }

    public String getErrorDetail() {
        return this.errorDetail;
    }

    public void setErrorDetail(String detail) {
        this.errorDetail = detail;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int writeFlag) {
        parcel.writeString(this.customRouteId);
        // The int sits between the route id and errorMsg; the Parcel constructor must read it at
        // the same position.
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.errorMsg);
        parcel.writeString(this.errorDetail);
        parcel.writeString(this.uuid);
    }
}
