/*
 * Class with no members and no serialization annotation.
 */
package com.jetbrains.toolbox.datamodel

class SkippedUpdateInfo
