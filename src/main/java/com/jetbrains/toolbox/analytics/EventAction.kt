/*
 * Event data made of a single pair whose key is "action" and whose value is the given string.
 */
package com.jetbrains.toolbox.analytics

class EventAction(value: String) : EventData("action" to value)
