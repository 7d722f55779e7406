/*
 * Callbacks that receive a Preference. SettingsPreferenceClickListener forwards clicks to
 * onPreferenceChanged.
 */
package com.teldavo.clipboardr;

import android.preference.Preference;

public interface PreferenceActionListener {
     void onPreferenceClicked(Preference preference);
     void onPreferenceChanged(Preference preference);
 }
