package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * The user name.
 *
 * |   name     | description     |
 * |------------|-----------------|
 * | firstName  |  The first name.|
 * | lastName   |  The last name. |
 */
@Serializable
data class ProfileName(val firstName: String, val lastName: String)
