package com.evlaria.babymonitor3g.ui.lite

import android.app.Dialog
import android.content.Context
import androidx.fragment.app.DialogFragment

// Back press closes the whole activity instead of only the dialog.
class ConsentBackPressDialog(
    context: Context,
    private val consentDialog: DialogFragment,
    theme: Int,
) : Dialog(context, theme) {

    /**
     * If the fragment is detached, activity is null and back press does nothing.
     */
    override fun onBackPressed() {
        consentDialog.activity?.finish()
    }
}
