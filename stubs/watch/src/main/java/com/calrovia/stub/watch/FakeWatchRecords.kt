// Part of the watch stand-in (not the product): the health records a watch holds, as the data
// packets it sends for a data query (FakeWatch.records), each laid out the way the project's AT*
// tracker class reads it. Times are UTC seconds.
package com.calrovia.stub.watch

import java.nio.ByteBuffer

private fun packet(size: Int, fill: ByteBuffer.() -> Unit): ByteArray = ByteBuffer.allocate(size).apply(fill).array()

private fun ByteBuffer.u24(value: Int) = put((value shr 16).toByte()).put((value shr 8).toByte()).put(value.toByte())

/** One step record: running totals of the day at [utc]. */
class Steps(val utc: Long, val step: Int, val calories: Float = 0f, val exerciseMinutes: Int = 0, val distance: Int = 0)

/** Step records (ATStepSummary): 0x57 hourly, 0x51 a day's summary; 19 bytes each, calories as an 11073 FLOAT. */
fun stepRecords(hourly: Boolean, vararg items: Steps) = packet(1 + 19 * items.size) {
    put((if (hourly) 0x57 else 0x51).toByte())
    items.forEach {
        u24(it.step).putInt(it.utc.toInt()).putShort(0).putInt((0xFF shl 24) or (Math.round(it.calories * 10) and 0xFFFFFF))
            .putShort(it.exerciseMinutes.toShort()).putShort(it.distance.toShort()).put(0).put(100)
    }
}

/** Heart rates (ATHeartRateData, 0x89) from [utc], one every [minutes]. */
fun heartRateRecord(utc: Long, minutes: Int, vararg rates: Int) = packet(11 + rates.size) {
    put(0x89.toByte()).put(0).putInt(utc.toInt()).put(minutes.toByte()).putShort(0).putShort(rates.size.toShort())
    rates.forEach { put(it.toByte()) }
}

/** Resting heart rates (ATRestingHeartRate, 0x8D): time and rate pairs. */
fun restingHeartRateRecord(vararg rates: Pair<Long, Int>) = packet(2 + 5 * rates.size) {
    put(0x8D.toByte()).put(rates.size.toByte())
    rates.forEach { (utc, rate) -> putInt(utc.toInt()).put(rate.toByte()) }
}

/** One sleep segment: start, minutes and ATSleepState value (1 awake, 2 light, 3 deep, 4 REM). */
class SleepSegment(val start: Long, val minutes: Int, val state: Int)

/** A night (ATSleepReportData, 0x82): the watch's totals in minutes and its segments. */
fun sleepRecord(bed: Long, getUp: Long, quality: Int, vararg segments: SleepSegment) = packet(20 + 7 * segments.size) {
    val minutes = { state: Int -> segments.filter { it.state == state }.sumOf { it.minutes } }
    put(0x82.toByte()).putInt(bed.toInt()).putInt(getUp.toInt())
    putShort(minutes(3).toShort()).putShort(minutes(2).toShort()).putShort(minutes(4).toShort()).putShort(minutes(1).toShort())
    put(segments.count { it.state == 1 }.toByte()).put(quality.toByte()).put(segments.size.toByte())
    segments.forEach { putInt(it.start.toInt()).putShort(it.minutes.toShort()).put(it.state.toByte()) }
}

/** A finished exercise (ATExerciseData, 0xE2) of ATExerciseType [type]; calories in kcal. */
fun exerciseRecord(type: Int, start: Long, stop: Long, steps: Int, distance: Int, calories: Float, avgHr: Int, maxHr: Int, vararg zones: Int) =
    packet(41 + zones.size) {
        put(0xE2.toByte()).put(type.toByte()).put(1).putInt(start.toInt()).putInt(stop.toInt()).putInt((stop - start).toInt())
        putInt(steps).putInt(distance).putInt((calories * 10).toInt()).put(avgHr.toByte()).put(maxHr.toByte())
        val hours = (stop - start) / 3600f
        val speed = if (hours > 0) distance / 1000f / hours else 0f
        putShort((if (distance > 0) (stop - start) * 1000 / distance else 0).toShort()).putShort((speed * 100).toInt().toShort())
        putShort((speed * 120).toInt().toShort()).putShort((steps * 60 / (stop - start)).toShort()).putShort((steps * 72 / (stop - start)).toShort())
        put(0).put(zones.size.toByte())
        zones.forEach { put(it.toByte()) }
    }

/**
 * Samples taken during an exercise, one every [seconds] (a multiple of 5): 0xE7 heart rates
 * (1 byte each), 0xE5 paces in s/km and 0xE6 calories in kcal (2 bytes each, the calories x10).
 */
fun exerciseSamples(cmd: Int, type: Int, utc: Long, seconds: Int, vararg values: Float): ByteArray {
    val width = if (cmd == 0xE7) 1 else 2
    return packet(12 + width * values.size) {
        put(cmd.toByte()).put(type.toByte()).put(1).putInt(utc.toInt()).put((seconds / 5).toByte()).putShort(0).putShort(values.size.toShort())
        values.forEach { if (width == 1) put(it.toInt().toByte()) else putShort((it * (if (cmd == 0xE6) 10 else 1)).toInt().toShort()) }
    }
}

/** SpO2 readings (ATBloodOxygenData, 0x8C) from [utc], one every [minutes]: SpO2 and heart rate pairs. */
fun bloodOxygenRecord(utc: Long, minutes: Int, vararg readings: Pair<Int, Int>) = packet(10 + 2 * readings.size) {
    put(0x8C.toByte()).putInt(utc.toInt()).put(minutes.toByte()).putShort(0).putShort(readings.size.toShort())
    readings.forEach { (spo2, hr) -> put(spo2.toByte()).put(hr.toByte()) }
}

/** Body temperatures in °C (ATTemperatureData, 0x54) from [utc], one every [minutes]. */
fun temperatureRecord(utc: Long, minutes: Int, vararg celsius: Float) = packet(10 + 2 * celsius.size) {
    put(0x54.toByte()).putInt(utc.toInt()).put(minutes.toByte()).putShort(0).putShort(celsius.size.toShort())
    celsius.forEach { putShort(Math.round(it * 100).toShort()) }
}

/** Hours stood (ATStandTimeSummary, 0x83): per day (its start), the hours of day. */
fun standRecord(vararg days: Pair<Long, List<Int>>) = packet(2 + days.sumOf { 5 + it.second.size }) {
    put(0x83.toByte()).put(days.size.toByte())
    days.forEach { (utc, hours) -> putInt(utc.toInt()).put(hours.size.toByte()); hours.forEach { put(it.toByte()) } }
}
