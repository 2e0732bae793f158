/* Stand-in for the AMap map SDK's AMapException: a checked error carrying its message. */
package com.amap.api.maps;

public class AMapException extends Exception {
    private final String errorMessage;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
