package com.calrovia.alice.business.device.viewmodel

import com.google.gson.reflect.TypeToken
import com.calrovia.alice.business.device.model.DialsInfo

// 在线表盘
class OnlineDialsTypeToken : TypeToken<Map<String?, DialsInfo>?>()
