/*
 * Shows the quick launch preference screen and, when hosted by an AppCompatActivity that has a
 * support action bar, sets the bar's title and shows an up arrow.
 */
package com.evlaria.babymonitor3g.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import app.res.ColorIds;
import app.res.ResourceIds;

public final class QuickLaunchSettingsFragment extends PreferenceFragmentCompat {
   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      this.setPreferencesFromResource(ColorIds.quickLaunchSettings, rootKey);
      // getActivity can return null or a plain FragmentActivity; either case skips the action bar
      // step rather than failing the cast.
      FragmentActivity activity = this.getActivity();
      AppCompatActivity appCompatActivity;
      if (activity instanceof AppCompatActivity) {
         appCompatActivity = (AppCompatActivity)activity;
      } else {
         appCompatActivity = null;
      }

      if (appCompatActivity != null) {
         ActionBar actionBar = appCompatActivity.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(ResourceIds.quickLaunchTitle);
         }
      }

   }
}
