/*
 * Declares an internal abstract class with no body, so it holds no state or behavior of its own.
 */
package com.calrovia.alice.ui.base

internal abstract class LocalHtmlActivityExternalSyntheticApiModelOutline0
