/*
 * Event data made of a single pair whose key is "source" and whose value is the given string.
 */
package com.jetbrains.toolbox.analytics

class EventSource(value: String) : EventData("source" to value)
