/*
 * Class with no properties, no methods and no serialization annotation.
 */
package com.jetbrains.toolbox.datamodel

class LicenseInfo
