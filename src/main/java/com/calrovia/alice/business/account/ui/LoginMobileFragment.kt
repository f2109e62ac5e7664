/*
 * Shared base for phone-number login screens: it holds the selected area, lets a picker change it,
 * and for non-Mainland areas prefixes the number with the area code for checking and sending.
 */
package com.calrovia.alice.business.account.ui

import com.calrovia.alice.business.account.model.MobileArea
import com.calrovia.alice.ui.PickerHelper
import com.calrovia.alice.utils.StringUtils

/**
 * DESN: 手机号输入页面通用逻辑
 */
abstract class LoginMobileFragment : LoginPrivacyFragment() {

    val loginActivity by lazy { obtainActivity() as LoginActivity }
    var selectArea = MobileArea.Mainland

    fun showPickerArea() {
        // The picker opens on the current area; the new area is stored before onAreaCheck runs, so
        // subclasses read the updated value.
        PickerHelper.showMobileAreaPicker(requireActivity(), selectArea) {
            selectArea = it
            onAreaCheck(selectArea)
        }
    }

    abstract fun onAreaCheck(area: MobileArea)

    fun isLegalMobile(mobile: String): Boolean {
        return if (selectArea == MobileArea.Mainland) {
            StringUtils.isLegalMobile(mobile)
        } else {
            // For a non-Mainland area with code C, "12345" is checked as "C-12345", the same
            // string convertMobile returns.
            StringUtils.isLegalMobile("${selectArea.code}-$mobile")
        }
    }

    fun convertMobile(mobile: String): String {
        return if (selectArea == MobileArea.Mainland) {
            mobile
        } else {
            "${selectArea.code}-$mobile"
        }
    }

}
