/*
 * Chooses which bitmap-to-binary encoder ImgSoure.operation applies to an image.
 */
package com.calrovia.device.watchfacetool.enums;

public enum ImageConvertType {
    RGBA,
    Louis
}
