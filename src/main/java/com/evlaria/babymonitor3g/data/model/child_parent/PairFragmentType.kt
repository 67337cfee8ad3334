/*
 * Chooses which pairing screen fragment to show for the child or parent side of code pairing.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import androidx.fragment.app.Fragment
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairChildFragment
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairParentFragment

/**
 * code is stored on the enum constant and shared process-wide, so a value set on CODE_CHILD is
 * passed to every later getFragment call until it is changed; CODE_PARENT ignores it.
 */
enum class PairFragmentType(var code: String? = null) {
    CODE_CHILD, CODE_PARENT;

    fun getFragment(): Fragment {
        return when (this) {
            CODE_CHILD -> CodePairChildFragment.newInstance(code)
            CODE_PARENT -> CodePairParentFragment()
        }
    }

}
