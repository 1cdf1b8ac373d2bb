// Stand-in for an ad service's SDK (ad services are not rebuilt): it shows no ad, it only logs the call.
package com.iGBGdRds.oKpQppfE107797;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
		Log.i("Airpush", "startPushNotification " + testMode);
	}
}
