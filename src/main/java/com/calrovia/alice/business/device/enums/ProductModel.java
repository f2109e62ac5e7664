package com.calrovia.alice.business.device.enums;

/**
 * Watch models the app tells apart. mode is the model string the server sends in
 * DeviceEntity.model and ProductEntity.model; maxDialCount is how many dials the watch holds at
 * once; guideUrl is the model's usage guide page, or null when the model has none.
 */
public enum ProductModel {
    Unknown("", 0, null),
    Band453("LS453", 0, null),
    Band6("LS410-B", 0, null),
    Band6s("LS410S-B", 8, null),
    Band7("LS412-B", 5, null),
    Band8("LS411-B", 5, null),
    BandC1("LS460-B", 5, null),
    MamboWatch2("LS460W-B", 5, null);

    private final String mode;
    private final int maxDialCount;
    private final String guideUrl;

    ProductModel(String mode, int maxDialCount, String guideUrl) {
        this.mode = mode;
        this.maxDialCount = maxDialCount;
        this.guideUrl = guideUrl;
    }

    public String getMode() {
        return mode;
    }

    public int getMaxDialCount() {
        return maxDialCount;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    /**
     * Matches mode ignoring case. A null, empty or unknown model gives Unknown, never null.
     */
    public static ProductModel parseModel(String model) {
        if (model == null || model.isEmpty()) {
            return Unknown;
        }
        for (ProductModel m : values()) {
            if (m != Unknown && m.mode.equalsIgnoreCase(model)) {
                return m;
            }
        }
        return Unknown;
    }
}
