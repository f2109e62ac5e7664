/*
 * Picks the cached local dials that can replace others for a product model and posts them through
 * replaceDials. Band6s keeps only index 8, Band8 and Band7 keep only index 5, and every other
 * model keeps all but index 1.
 */
package com.calrovia.alice.business.device.viewmodel

import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.ui.setting.dials.DialCacheHandler

/**
 * 筛选出需要替换到的默认表盘
 */
fun DialManageViewModel.checkReplaceDialsTask(model: String, result: MutableList<DialsBean>) {
    if (model == ProductModel.Band6s.mode) {
        DialCacheHandler.getInstance().getLocalDials(model)?.let {
            replaceDialsList@ result.addAll(it.filter { item -> item.index == 8 })
        }
    } else if (model == ProductModel.Band8.mode || model == ProductModel.Band7.mode) {
        DialCacheHandler.getInstance().getLocalDials(model)?.let {
            result.addAll(it.filter { item -> item.index == 5 })
        }
    } else
        DialCacheHandler.getInstance().getLocalDials(model)?.let {
            // everything except the dial with index 1
            result.addAll(it.filter { item -> item.index != 1 })
        }
    // This runs even when no local dials are cached, so observers then get result as the caller
    // passed it in.
    replaceDials.postValue(result)
}
