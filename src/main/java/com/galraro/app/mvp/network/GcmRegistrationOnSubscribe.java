/*
 * Rx source that registers with Google Cloud Messaging when subscribed. It stores the registration
 * id through SharedPreferencesUtil.setGcmId, together with the app versionCode, and emits one
 * status message.
 */
package com.galraro.app.mvp.network;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galraro.app.mvp.util.SharedPreferencesUtil;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class GcmRegistrationOnSubscribe implements Observable.OnSubscribe<String> {

	private GoogleCloudMessaging gcm;
	private Context context;

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GcmRegistrationOnSubscribe(Context context){
		this.context = context;
	}

	@Override
	public void call(Subscriber<? super String> subscriber) {
		String msg;

		try {

			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}

			String regid = gcm.register(SENDER_ID);
			msg = "Device registered, registration ID=" + regid;

			SharedPreferencesUtil.setGcmId(context, regid);

		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}

		subscriber.onNext(msg);
		subscriber.onCompleted();
	}
}
