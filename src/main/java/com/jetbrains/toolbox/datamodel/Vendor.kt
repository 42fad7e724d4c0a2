/*
 * Holds a serializable vendor record whose equality and hash both depend on id and name, so
 * vendors match only when both fields are equal.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * A vendor
 */
@Serializable public data class Vendor (

	val id : String,

	val name : String = ""
	) {
	public override fun hashCode(): Int {
		return this.id.hashCode() * 31 + this.name.hashCode()
	}

	public override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (other !is Vendor) {
			return false
		}

		if (this.id != other.id) {
			return false
		} else if (this.name != other.name) {
			return false
		}

		return true
	}
}
