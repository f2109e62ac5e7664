/*
 * Declares an empty internal abstract class with no members or behavior.
 */
package com.calrovia.alice.business.heartrate.ui.adapter

internal /* synthetic */ abstract class HrIntervalAdapterExternalSyntheticApiModelOutline0
