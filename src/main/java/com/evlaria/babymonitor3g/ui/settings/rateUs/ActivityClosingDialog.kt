package com.evlaria.babymonitor3g.ui.settings.rateUs

import android.app.Dialog
import android.content.Context

// Back press closes the whole activity, not only the dialog
class ActivityClosingDialog internal constructor(

    context: Context, private val rateDialog: RateDialog, theme: Int) : Dialog(context, theme) {

  /**
   * Finishes the host activity without dismissing the dialog. When detached, back press does
   * nothing.
   */
  override fun onBackPressed() {
    rateDialog.activity?.finish()
  }
}
