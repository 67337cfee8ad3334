/*
 * Shows a plain page whose background colour is the color_argument integer from its arguments.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.RootOnlyBinding
import app.ui.extensions.setViewBackgroundColor

public class SlidePageFragment : Fragment() {

    private var _binding: RootOnlyBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RootOnlyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments this is null and the background is left alone; with arguments but no
        // such key, Bundle.getInt returns 0, which is applied as a fully transparent colour.
        val color = arguments?.getInt("color_argument")

        color?.let {
            binding.container.setViewBackgroundColor(it)
        }
    }

    companion object
}
