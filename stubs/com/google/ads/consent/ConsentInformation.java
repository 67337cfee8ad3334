// Stand-in for the Consent SDK's com.google.ads.consent.ConsentInformation: keeps the consent in
// preferences; the EEA answer comes from the device's country (unknown counts as EEA).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
  private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
      "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
      "SI", "ES", "SE", "GB", "IS", "LI", "NO", "CH");

  private final SharedPreferences preferences;

  private ConsentInformation(Context context) {
    preferences = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
  }

  /** Each caller reads the one preferences file of its application, so all see one choice. */
  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context);
  }

  public boolean isRequestLocationInEeaOrUnknown() {
    String country = Locale.getDefault().getCountry();
    return country.isEmpty() || EEA.contains(country.toUpperCase(Locale.US));
  }

  public void setConsentStatus(ConsentStatus consentStatus) {
    preferences.edit().putString("consent_status", consentStatus.name()).apply();
  }

  public ConsentStatus getConsentStatus() {
    return ConsentStatus.valueOf(preferences.getString("consent_status", ConsentStatus.UNKNOWN.name()));
  }
}
