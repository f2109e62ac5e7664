package com.calrovia.alice.business.today.model

import com.calrovia.alice.business.user.api.model.UserHealthTarget

/**
 * 头部数据.
 *
 * @param target 目标值
 * @param value 当前值
 */
public data class TodayHeadData(
  public val target: UserHealthTarget = UserHealthTarget(),
  public val value: UserHealthTarget = UserHealthTarget(0, 0, 0),
)
