/*
 * Receives a watch face build's outcome: the output path or an error message.
 */
package com.calrovia.device.watchfacetool;

public interface WatchFaceCallback {
    public void  onWatchFaceProductSuccess(String watchFacePath);
    public void  onWatchFaceProductFail(String errreMsg);
}
