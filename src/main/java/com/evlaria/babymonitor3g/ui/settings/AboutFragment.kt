/*
 * Shows the about screen from an inflated view binding, holding the binding only between
 * onCreateView and onDestroyView. On each resume it sets the action bar title with an up arrow and
 * makes links in the footer text respond to taps.
 */
package com.evlaria.babymonitor3g.ui.settings

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.binding.GuidedLayoutBinding
import com.evlaria.babymonitor3g.R
class AboutFragment : Fragment() {
    private var _binding: GuidedLayoutBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since the backing field is null
     * outside the view's lifetime.
     */
    private val binding
        get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = GuidedLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.let {
            it.supportActionBar?.run {
                setTitle(R.string.title_about)
                setDisplayHomeAsUpEnabled(true)
            }
        }
        binding.run {
            footerText.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
