// Stand-in for an ad service's SDK (ad services are not rebuilt): it shows no ad, it only logs the call.
package com.senddroid;

import android.content.Context;
import android.util.Log;

public class SendDroid {
	public SendDroid(Context context, String appId, String packageName, boolean testMode) {
		Log.i("SendDroid", "start " + appId + " " + packageName + " " + testMode);
	}
}
