package com.evlaria.babymonitor3g.ui.lite

import android.app.Dialog
import android.content.Context

// Back press closes the whole activity instead of only the dialog.
class UpdateConsentBackPressDialog(
    context: Context,
    private val updateConsentDialog: UpdateConsentDialog,
    theme: Int,
) : Dialog(context, theme) {

    /**
     * If the fragment is detached, activity is null and back press does nothing.
     */
    override fun onBackPressed() {
        updateConsentDialog.activity?.finish()
    }
}
