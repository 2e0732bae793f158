/* Stand-in for the AMap navigation SDK's secure-field names (service-area fields to show). */
package com.amap.api.navi.enums;

public enum SecureFieldsType {
    SERVICE_AREA_SHAPE("service_area_shape"), SERVICE_AREA("service_area");

    private final String value;

    SecureFieldsType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
