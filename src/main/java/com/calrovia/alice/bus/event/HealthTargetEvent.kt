package com.calrovia.alice.bus.event

import com.calrovia.alice.bus.BusEvent
import com.calrovia.alice.business.user.api.model.UserHealthTarget

/**
 * @Desc: 健康目标配置事件
 */
class HealthTargetEvent(val target: UserHealthTarget):BusEvent
