package org.renvavan.materialgas;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 35's ActivityThread.performLaunchActivity asks SdkSandboxActivityAuthority whether the
 * intent is an SDK-sandbox activity, using ActivityThread.mSystemContext (null under
 * Robolectric) and IPackageManager.getSdkSandboxPackageName() (unsupported by Robolectric).
 * LocalActivityManager (TabActivity/ActivityGroup) goes through that path, so answer "no".
 */
@Implements(
    className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
    isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
  @Implementation
  protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
    return false;
  }
}
