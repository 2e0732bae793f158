/* Stand-in for the AMap navigation SDK's service-area details: the area, its slope and charging info. */
package com.amap.api.navi.model;

import java.util.List;

public class AMapServiceAreaDetailInfo {

    public static class ServiceAreaInfo {
        private String poiId;
        private String name;
        private NaviLatLng point;
        private String shape;
        private String linkId;
        private int remainDist;
        private int remainTime;
        private int sapaDetail;
        private String telephone;
        private String address;
        private String normalTimeText;
        private String priceParkingStd;
        private List<String> serviceChildren;
        private List<ChargingInfo> chargingInfos;

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public NaviLatLng getPoint() {
            return point;
        }

        public void setPoint(NaviLatLng point) {
            this.point = point;
        }

        public String getShape() {
            return shape;
        }

        public void setShape(String shape) {
            this.shape = shape;
        }

        public String getLinkId() {
            return linkId;
        }

        public void setLinkId(String linkId) {
            this.linkId = linkId;
        }

        /** Metres: from the route start in the full list, from the car in the remaining list. */
        public int getRemainDist() {
            return remainDist;
        }

        public void setRemainDist(int remainDist) {
            this.remainDist = remainDist;
        }

        /** Seconds. */
        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        /** Facility bitmask (bit0 fuel ... bit8 gas); 0 none. */
        public int getSapaDetail() {
            return sapaDetail;
        }

        public void setSapaDetail(int sapaDetail) {
            this.sapaDetail = sapaDetail;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNormalTimeText() {
            return normalTimeText;
        }

        public void setNormalTimeText(String normalTimeText) {
            this.normalTimeText = normalTimeText;
        }

        public String getPriceParkingStd() {
            return priceParkingStd;
        }

        public void setPriceParkingStd(String priceParkingStd) {
            this.priceParkingStd = priceParkingStd;
        }

        public List<String> getServiceChildren() {
            return serviceChildren;
        }

        public void setServiceChildren(List<String> serviceChildren) {
            this.serviceChildren = serviceChildren;
        }

        public List<ChargingInfo> getChargingInfos() {
            return chargingInfos;
        }

        public void setChargingInfos(List<ChargingInfo> chargingInfos) {
            this.chargingInfos = chargingInfos;
        }
    }

    public static class SlopeInfo {
    }

    public static class ChargingInfo {
        private final int numFast;
        private final int numSlow;
        private final int numSuper;

        public ChargingInfo(int numFast, int numSlow, int numSuper) {
            this.numFast = numFast;
            this.numSlow = numSlow;
            this.numSuper = numSuper;
        }

        public int getNumFast() {
            return numFast;
        }

        public int getNumSlow() {
            return numSlow;
        }

        public int getNumSuper() {
            return numSuper;
        }
    }
}
