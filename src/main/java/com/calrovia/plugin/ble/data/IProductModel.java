/*
 * Maps a model string to a known product by exact or substring match in either direction, after
 * upper-casing the input; null, empty or unmatched input gives Unknown.
 */
package com.calrovia.plugin.ble.data;

public enum IProductModel {

  Unknown(""),
  Band6("LS410-B"),
  Band8("LS411-B"),
  Band7("LS412-B"),
  BandC1("LS460-B"),
  Band450("LS450"),
  Band453("LS453"),
  WatchC1("460");

  IProductModel(String model) {
    this.model = model;
  }

  private String model;

  public static IProductModel getProductModel(String model) {
    if (model == null || model.length() == 0) {
      return Unknown;
    }
    model = model.toUpperCase();
    // The first match in declaration order wins: "460" is contained in "LS460-B" and so returns
    // BandC1 rather than WatchC1, and a bare "4" already matches Band6.
    for (IProductModel m : values()) {
      if (m != Unknown
          && (m.getModel().equalsIgnoreCase(model)
              || m.getModel().contains(model)
              || model.contains(m.getModel()))) {
        return m;
      }
    }
    return Unknown;
  }

  public String getModel() {
    return model;
  }
}
