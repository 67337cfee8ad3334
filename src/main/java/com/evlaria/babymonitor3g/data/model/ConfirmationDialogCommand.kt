/*
 * Bundles a confirmation message with confirm and cancel callbacks, both defaulting to no-ops.
 */
package com.evlaria.babymonitor3g.data.model

data class ConfirmationDialogCommand(
    val message: String = "",
    val onConfirm: () -> Unit = {},
    val onCancel: () -> Unit = {}
)
