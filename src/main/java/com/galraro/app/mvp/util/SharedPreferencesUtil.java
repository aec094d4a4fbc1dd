/*
 * Stores the server uuid and the GCM registration id in the app's default SharedPreferences. A GCM
 * id is saved with the versionCode it was registered under and is returned only while that matches
 * the installed versionCode. After an app update, getGcmId therefore returns null until setGcmId
 * runs again.
 */
package com.galraro.app.mvp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

	//region GCM

	private static final String KEY_GCM_ID = "com.galraro.app.mvp.gcm";
	private static final String KEY_GCM_REGISTERED_VERSION = "com.galraro.app.mvp.gcm.version";

	private static final String KEY_UUID = "com.galraro.app.mvp.uuid";

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}

	//region UUID

	public static String getUuid(Context context){
		return getSharedPreferences(context).getString(KEY_UUID, null);
	}

	public static void setUuid(Context context, String uuid){
		getEditor(context).putString(KEY_UUID, uuid).commit();
	}

	//endregion UUID

	//region GCM ID

	public static String getGcmId(Context context){
		SharedPreferences preferences = getSharedPreferences(context);
		String registrationId = preferences.getString(KEY_GCM_ID, null);

		//Checking for previous version
		if(registrationId != null) {
			// When no version is stored, the default is Integer.MIN_VALUE, which never equals a
			// real versionCode. For example, an id registered at version 12 reads as null once
			// version 13 is installed.
			int gcmRegisteredVersion = getGcmRegisteredVersion(preferences);
			int currentVersion = getAppVersion(context);

			//Newer app version available
			if(gcmRegisteredVersion != currentVersion) {
				registrationId = null;
			}
		}

		return registrationId;
	}

	public static void setGcmId(Context context, String registrationId){
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(KEY_GCM_ID, registrationId);
		// The id is put on the same editor that setGcmRegisteredVersion commits, so the id and
		// version are written together. A separate editor would leave the id uncommitted.
		setGcmRegisteredVersion(editor, getAppVersion(context));
	}

	private static int getGcmRegisteredVersion(SharedPreferences preferences){
		return preferences.getInt(KEY_GCM_REGISTERED_VERSION, Integer.MIN_VALUE);
	}

	private static void setGcmRegisteredVersion(SharedPreferences.Editor editor, int version){
		editor.putInt(KEY_GCM_REGISTERED_VERSION, version).commit();
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	//endregion GCM

}
