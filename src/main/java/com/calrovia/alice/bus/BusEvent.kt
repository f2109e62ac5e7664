package com.calrovia.alice.bus

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 *  Live Event标识。{@see com.jeremyliao.liveeventbus.core.LiveEvent }
 */
interface BusEvent : LiveEvent
