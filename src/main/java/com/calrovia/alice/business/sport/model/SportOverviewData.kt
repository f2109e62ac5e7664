/*
 * Holds a SportDataType with title and content strings and an optional, mutable unit.
 */
package com.calrovia.alice.business.sport.model

data class SportOverviewData(val type: SportDataType, val title: String, val content: String, var unit: String?)
