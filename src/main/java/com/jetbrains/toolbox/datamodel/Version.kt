/*
 * Wraps a version string, parses it once at construction into components, and orders versions part
 * by part. Equality and hashing use only the raw string, while ordering uses the parsed parts.
 */
package com.jetbrains.toolbox.datamodel

public class Version (asString: String) : Comparable<Version> {
	public final val asString: String = asString

	public final val components: List<VersionPart> = parseVersion(this.asString)

	public operator override fun compareTo(other: Version): Int {
		val iterator = this.components.zip(other.components).iterator()

		while (true) {
			if (!iterator.hasNext()) {
				// All shared positions compared equal, so the longer list sorts later; for
				// example, component lists of sizes 3 and 2 give 1.
				return this.components.size - other.components.size
			}

			val pair : Pair<VersionPart, VersionPart> = iterator.next()
			val result : Int = pair.component1().compareTo(pair.component2())

			if (result != 0) {
				return result
			}
		}
	}

	public override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		} else if (this.javaClass != other?.javaClass) {
			return false
		}

		if (this.asString != (other as Version).asString) {
			return false
		}

		return true
	}

	public fun majorVersion(): String {
		// Takes the text before the first dot, or the whole string if it has none.
		return this.asString.split('.').first()
	}

	public override fun hashCode(): Int {
		return this.asString.hashCode()
	}

	public override fun toString(): String {
		return this.asString
	}

	private fun parseVersion(v: String): List<VersionPart> {
		return versionRegex.split(v).map { VersionPart.from(it) }
	}

	public companion object {
		// must be initialized before ZERO, which parses its version with it
		private val versionRegex: Regex = Regex("")

		public val ZERO: Version = Version("")
	}
}
