/*
 * Wraps a private SharedPreferences file to store two on/off flags, each of which reads false
 * until it is first written.
 */
package com.melnerix.ios9notification.ultilty;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencespManager {
	private Context mContext;
	private SharedPreferences mPreferencesp;
	

	public PreferencespManager(Context mContext) {
		this.mContext = mContext;
		this.mPreferencesp = mContext.getSharedPreferences("DATANAME",
				Context.MODE_PRIVATE);
	}

	public void setOnOffServiceControl(Boolean check) {
		SharedPreferences.Editor edit = mPreferencesp.edit();
		edit.putBoolean("OnOffServiceControl", check);
		// commit writes synchronously before returning, so a getter called afterwards sees the new
		// value.
		edit.commit();
	}

	public Boolean getOnOffServiceControl() {
		return mPreferencesp.getBoolean("OnOffServiceControl", false);
	}

	public Boolean getNightMode() {
		return mPreferencesp.getBoolean("OnOffServiceNight", false);
	}

	public void setNightMode(Boolean check) {
		SharedPreferences.Editor edit = mPreferencesp.edit();
		edit.putBoolean("OnOffServiceNight", check);
		edit.commit();
	}

}
