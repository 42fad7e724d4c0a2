/*
 * Groups the ProgressType enum inside ActionProgress, so code refers to it as
 * ActionProgress.ProgressType.
 */
package com.jetbrains.toolbox

class ActionProgress {
    enum class ProgressType
}
