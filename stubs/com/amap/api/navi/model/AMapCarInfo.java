/* Stand-in for the AMap navigation SDK's vehicle info: what the app sets, kept for the route options. */
package com.amap.api.navi.model;

/**
 * Keeps what the app sets; only the car type reads back here, while the SDK's AMapCarInfo also has
 * getters for the other fields.
 */
public class AMapCarInfo {
    private String carNumber;
    private boolean restriction;
    private String carType = "0";
    private String vehicleAxis;
    private String vehicleHeight;
    private String vehicleLength;
    private String vehicleWidth;
    private String vehicleLoad;
    private String vehicleSize;
    private boolean vehicleLoadSwitch;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }

    /** "0" car, "1" truck. */
    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setVehicleAxis(String vehicleAxis) {
        this.vehicleAxis = vehicleAxis;
    }

    public void setVehicleHeight(String vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }

    public void setVehicleLength(String vehicleLength) {
        this.vehicleLength = vehicleLength;
    }

    public void setVehicleWidth(String vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
    }

    public void setVehicleLoad(String vehicleLoad) {
        this.vehicleLoad = vehicleLoad;
    }

    public void setVehicleSize(String vehicleSize) {
        this.vehicleSize = vehicleSize;
    }

    public void setVehicleLoadSwitch(boolean vehicleLoadSwitch) {
        this.vehicleLoadSwitch = vehicleLoadSwitch;
    }
}
