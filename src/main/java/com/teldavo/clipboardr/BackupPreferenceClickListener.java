package com.teldavo.clipboardr;

import android.preference.Preference;

/**
 * Forwards every backup preference click to the host activity's listener.
 */
class BackupPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    BackupPreferenceClickListener(SettingsFragment settingsfragment) {
        fragment = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        fragment.listener.onPreferenceChanged(preference);
        if (preference.getKey().equalsIgnoreCase(fragment.getString(R.string.pref_backup_key))) {
        }
        // Returning false leaves the click unconsumed, so the default preference handling still
        // runs.
        return false;
    }
}
