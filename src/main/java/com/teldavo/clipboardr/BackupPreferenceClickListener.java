/*
 * Hands a backup preference click to the listener that SettingsFragment took from its host
 * activity.
 */
package com.teldavo.clipboardr;

import android.preference.Preference;

class BackupPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    BackupPreferenceClickListener(SettingsFragment settingsfragment) {
        fragment = settingsfragment;
    }

    public boolean onPreferenceClick(Preference preference) {
        fragment.listener.onPreferenceChanged(preference);
        // False leaves the click unconsumed, so default preference handling still runs.
        return false;
    }
}
