/*
 * Immutable snapshot of an action's progress that nests child snapshots through subprogress to
 * form a tree.
 */
package com.jetbrains.toolbox

data class ProgressData(
  val actionId: String,
  val name: ActionProgressTitle,
  val currentStep: Long,
  val totalSteps: Long,
  val estimated: Long,
  val progressType: ActionProgress.ProgressType,
  val inferiorProgressActive: Boolean,
  val cancelable: Boolean,
  val error: String,
  val subprogress: List<ProgressData>
)
