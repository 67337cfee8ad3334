/*
 * Builds a preference screen from the XML resource ColorIds.developerSettings, inflated under the
 * given rootKey so a sub-screen can be shown.
 */
package com.evlaria.babymonitor3g.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.res.ColorIds;

public final class DeveloperSettings extends PreferenceFragmentCompat {
   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.setPreferencesFromResource(ColorIds.developerSettings, rootKey);
   }
}
