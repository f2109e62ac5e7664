/*
 * Holds a list of float temperature values with their measurement date, type, UTC offset and
 * upload time, and compares and hashes by all six properties. Moshi serialises it through the
 * adapter declared next to it. The secondary constructor fills it from a TemperatureEntity.
 */
package com.calrovia.alice.upload.api.model

import com.calrovia.alice.upload.db.entity.TemperatureEntity
import com.calrovia.alice.upload.enums.TemperatureType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TemperatureDTO(
  var dataSize: Int,
  val items: MutableList<Float> = mutableListOf(),
  val measurementDate: Long,
  var type: TemperatureType = TemperatureType.Body,
  val utcOffSet: Int,
  val uploadTime: Long = System.currentTimeMillis()
) {

  /**
   * A null entity dataSize becomes 0, and uploadTime takes its default of the current clock time,
   * so two DTOs built from one entity a millisecond apart are not equal.
   */
  constructor(entity: TemperatureEntity) : this(
      entity.dataSize ?: 0,
      items = entity.parseArray(),
      entity.measurementDate,
      entity.type,
      entity.utcOffset
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TemperatureDTO) return false

    if (dataSize != other.dataSize) return false
    if (items != other.items) return false
    if (measurementDate != other.measurementDate) return false
    if (type != other.type) return false
    if (utcOffSet != other.utcOffSet) return false
    if (uploadTime != other.uploadTime) return false

    return true
  }

  /**
   * The hash depends on dataSize, type and the items contents, all of which can change after
   * construction, and changing them changes the hash.
   */
  override fun hashCode(): Int {
    var result = dataSize
    result = 31 * result + items.hashCode()
    result = 31 * result + measurementDate.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + utcOffSet
    result = 31 * result + uploadTime.hashCode()
    return result
  }

  override fun toString(): String {
    return "TemperatureDTO(dataSize=$dataSize, items=$items, measurementDate=$measurementDate, type=$type, utcOffSet=$utcOffSet, uploadTime=$uploadTime)"
  }


}
