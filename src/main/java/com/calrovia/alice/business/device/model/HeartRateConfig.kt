package com.calrovia.alice.business.device.model

import com.calrovia.alice.sdk.setting.enums.HRDetectMode

/**
 * 功能描述：心率静息实体
 *
 **/

data class HeartRateConfig(var enableMonitor:Boolean=false, var isSupportMode:Boolean=false, var hrMode: HRDetectMode =HRDetectMode.Min5,var enableAlter:Boolean=false,var enableHRMin:Boolean=false,var hrMax:Int=120,var hrMin:Int=50)
