/*
 * A dialog whose back press finishes the activity hosting the given ChildConfirmWaitingDialog
 * instead of only closing itself.
 */
package com.evlaria.babymonitor3g.ui.pairing.code

import android.app.Dialog
import android.content.Context

class BackPressDialog(
    context: Context,
    private val dialog: ChildConfirmWaitingDialog,
    theme: Int
) : Dialog(context, theme) {
    override fun onBackPressed() {
        dialog.activity?.finish()
    }
}
