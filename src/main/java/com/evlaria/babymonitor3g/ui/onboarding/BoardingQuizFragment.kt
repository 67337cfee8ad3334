/*
 * Inflates the onboarding quiz layout and nothing more. Its BoardingViewModel is activity-scoped
 * and created lazily, so it comes into being only if something reads viewModel.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.evlaria.babymonitor3g.R

import viewmodel.BoardingViewModel

class BoardingQuizFragment : Fragment() {
    private val viewModel: BoardingViewModel by lazy {
        ViewModelProvider(requireActivity())[BoardingViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_boarding_quiz, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
