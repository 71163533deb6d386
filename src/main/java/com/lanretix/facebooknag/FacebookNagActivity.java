/*
 * Shows the settings screen and pushes each change straight into the running service. A new
 * interval goes through the service's static setter in milliseconds, followed by a start request
 * that makes the service reschedule its check. The enable switch only flips a static flag that the
 * check reads on its next run.
 */
package com.lanretix.facebooknag;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class FacebookNagActivity extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.layout.main);
	    findPreference("intervalPref").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				EditTextPreference intervalPref = (EditTextPreference) preference;
				String value = (String)newValue;
				long interval;
				// An entry that is empty, not a positive whole number or too long to count in
				// milliseconds falls back to the default interval, and the field is reset to show it.
				boolean valid = value.matches("\\d{1,15}") && Long.parseLong(value) > 0;
				if (valid) {
					interval = Long.parseLong(value);
				}
				else {
					intervalPref.setText(getString(R.string.default_interval));
					interval = Long.parseLong(getString(R.string.default_interval));
				}		
				// The preference holds seconds and the service wants milliseconds, so an entry of
				// 30 becomes 30000.
				FacebookNagService.setInterval(interval*1000);
				Intent i = new Intent(FacebookNagActivity.this, FacebookNagService.class);
				i.putExtra("interval", interval);
				startService(i);
				// Returning false keeps the rejected text from being saved, which leaves the
				// default written by setText in place.
				return valid;
			}
	    	
	    });
	    findPreference("enablePref").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				FacebookNagService.setEnable(((Boolean)newValue).booleanValue());
				return true;
			}
	    	
	    });
	    Intent i = new Intent(this, FacebookNagService.class);
	    startService(i);
	}
}
