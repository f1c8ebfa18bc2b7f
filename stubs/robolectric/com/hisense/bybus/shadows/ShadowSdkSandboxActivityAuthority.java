// Robolectric shadow (test host only) for SdkSandboxActivityAuthority: no intent is an SDK-sandbox
// activity intent. Without it ActivityGroup's LocalActivityManager.startActivity dies with a
// NullPointerException, because Robolectric leaves the system context it reads null.
package com.hisense.bybus.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Fixed false, unlike Android for sandbox-activity intents.
		return false;
	}
}
