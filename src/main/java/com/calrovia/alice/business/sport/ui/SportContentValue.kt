/*
 * Holds two display strings and whether the value is in miles.
 */
package com.calrovia.alice.business.sport.ui

data class SportContentValue(val dataValue: String, val contentValue: String, val isMile: Boolean)
