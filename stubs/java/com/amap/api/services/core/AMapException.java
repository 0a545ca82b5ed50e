// Stand-in for the AMap search SDK's AMapException (the SDK cannot be had here): the checked
// exception its searches throw, e.g. when privacy consent is missing.
package com.amap.api.services.core;

/**
 * A search could not be set up.
 */
public class AMapException extends Exception {
    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
