package com.calrovia.alice.upload.db.entity

// Column names of the sleep tables. USER_ID, DEVICE_ID, UPLOAD_FLAG, KEY_INDEX and SLEEP_TIME
// are the names the DAO queries use (userId, deviceId, isLingerUpload, `key`, startTime).
const val USER_ID = "userId"
const val MAC = "mac"
const val DEVICE_ID = "deviceId"
const val MEASUREMENT_DATE = "measure_date"
const val UPLOAD_FLAG = "isLingerUpload"
const val CREATE_TIME = "create_time"
const val KEY_INDEX = "key"
const val SLEEP_TIME = "startTime"
const val AWAKENING_TIME = "awakening_time"
const val AWAKE_DURATION = "awake_duration"
const val REM_DURATION = "rem_duration"
const val DEEP_SLEEP_DURATION = "deep_sleep_duration"
const val LIGHT_SLEEP_DURATION = "light_sleep_duration"
const val SLEEP_SCORE = "sleep_score"
