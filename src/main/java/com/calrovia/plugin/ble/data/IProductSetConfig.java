/*
 * Resolves a Bluetooth name to a product model through IProductModel.getProductModel and answers
 * per-model questions statically; no state is kept, so each call resolves the name again.
 */
package com.calrovia.plugin.ble.data;

public class IProductSetConfig {

    /**
     * 是否支持天气推送单双行显示设置
     */
    public static int configWeatherSetting(String bluetoothName) {
        IProductModel model = IProductModel.getProductModel(bluetoothName);
        // Only the Unknown model gets 0xA6; every recognised model shares 0x31.
        if (model == IProductModel.Unknown) {
            return 0xA6;
        }
        return 0x31;
    }

    public static boolean isSupportMultiDialSetting(String name){
        IProductModel model = IProductModel.getProductModel(name);
        // Band6, Band453 and unrecognised names are excluded.
        if (model == IProductModel.Unknown || model == IProductModel.Band6 || model == IProductModel.Band453) {
            return false;
        }
        return true;
    }

    public static boolean isNewBand(String name) {
        IProductModel model = IProductModel.getProductModel(name);
        if (model == IProductModel.Band7 || model == IProductModel.Band8) {
            return true;
        }
        return false;
    }


}
