/*
 * Wraps the map with requestBody, sends it through save6sDialToServer and returns the raw result.
 */
package com.calrovia.alice.business.device.api

import com.calrovia.alice.net.model.NetResultData

suspend fun DeviceApiRepository.save6sDialToServer(map: Map<String, Any?>): NetResultData<Any?> {
    return apiCall(shareProvider().save6sDialToServer(requestBody(map)))
}
