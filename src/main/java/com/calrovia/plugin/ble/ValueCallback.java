/*
 * A single-method callback that hands one string value to its implementer.
 */
package com.calrovia.plugin.ble;

public interface ValueCallback {

  void accept(String s);
}
