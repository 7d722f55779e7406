/*
 * Settings screen built from the app_settings XML. It wires the backup and restore preferences to
 * click listeners and requires its host to implement PreferenceActionListener.
 */
package com.teldavo.clipboardr;

import android.app.Activity;
import android.os.Bundle;

public class SettingsFragment extends android.preference.PreferenceFragment {
    PreferenceActionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without PreferenceActionListener makes attachment fail with
            // ClassCastException.
            listener = (PreferenceActionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.app_settings);

        // Both preference keys must exist in app_settings; otherwise findPreference returns null
        // and this call throws.
        findPreference(getString(R.string.pref_backup_key)).setOnPreferenceClickListener(
                new BackupPreferenceClickListener(this));

        findPreference(getString(R.string.pref_restore_key)).setOnPreferenceClickListener(
                new SettingsPreferenceClickListener(this));
    }
}
