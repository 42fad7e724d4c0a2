/*
 * Marker interface for analytics events, such as Counters.UI.WhatsNew.
 */
package com.jetbrains.toolbox.analytics

interface Event
