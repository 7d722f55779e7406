/*
 * Forwards a preference click to the settings fragment's listener as onPreferenceChanged.
 * Returning false leaves the click unconsumed, so default handling still runs.
 */
package com.teldavo.clipboardr;

import android.preference.Preference;

class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settings;

    SettingsPreferenceClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settings.listener.onPreferenceChanged(preference);
        return false;
    }
}
