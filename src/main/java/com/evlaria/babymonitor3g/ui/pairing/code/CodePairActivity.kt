/*
 * Hosts the code-pairing flow. It starts the activity-scoped CodePairPickerViewModel and shows
 * CodePairPickerFragment first. Each pairingType event adds the fragment returned by that type
 * into containerId. Callers launch it through PairActivityContract, which returns the bare result
 * code. That code is RESULT_OK after finishWithResult, or RESULT_CANCELED after a back press or
 * toolbar navigation.
 */
package com.evlaria.babymonitor3g.ui.pairing.code

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.binding.AppBarContentBinding
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.child_parent.PairFragmentType
import pairing.CodePairPickerViewModel
import res.ColorRes
import res.ViewIds
import app.data.firebase.setStatusBarStyle

class CodePairActivity : BaseActivity() {

    /**
     * Built on first access through ViewModelProvider with this activity as owner, so it is scoped
     * to the activity and outlives configuration changes.
     */
    val viewModel: CodePairPickerViewModel by lazy { createViewModel() }
    override val containerId: Int = ViewIds.fragmentContainer

    private lateinit var binding: AppBarContentBinding

    private fun createViewModel(): CodePairPickerViewModel {
        return ViewModelProvider(this).get(CodePairPickerViewModel::class.java)
    }

    override fun onBackPressed() {
        // Set before super so the code is in place if the back press finishes the activity.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AppBarContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        setStatusBarStyle(ColorRes.statusBar, false)

        viewModel.start()

        binding.toolbar.setNavigationOnClickListener { onNavigationClicked() }

        addFragment(CodePairPickerFragment())

        viewModel
            .pairingType
            .observe(this, EventObserver { showPairFragment(it) })
    }

    private fun onNavigationClicked() {
        // Routes the toolbar's navigation icon through the same path as the system back press, so
        // it also reports RESULT_CANCELED.
        onBackPressed()
    }

    private fun showPairFragment(type: PairFragmentType) {
        val fragment = type.getFragment()

        addFragment(fragment, containerId, true)
    }

    fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    class PairActivityContract : ActivityResultContract<Unit, Int>() {
        override fun createIntent(context: Context, input: Unit) = Intent(
            context,
            CodePairActivity::class.java
        )

        /**
         * The intent is ignored, and the Int handed to the caller is the raw result code, so
         * callers compare it with Activity.RESULT_OK.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = resultCode
    }
}
