package org.renvavan.materialgas;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's built-in ShadowTabActivity (getTabHost() returns a NEW detached TabHost),
 * ShadowActivityGroup, ShadowTabHost and ShadowTabSpec fake the tab machinery, so
 * LocalActivityManager never starts the child activities; and ShadowActivity.getParent()
 * only returns what shadowOf(a).setParent() stored. These shadows replace them (custom shadows
 * win over built-in ones) so the real framework code runs.
 */
public final class RealTabShadows {
  private RealTabShadows() {}

  /** ShadowActivity, but getParent() falls back to the real Activity.mParent set by attach(). */
  @Implements(Activity.class)
  public static class RealParentActivity extends ShadowActivity {
    @RealObject private Activity realActivity;

    @Implementation
    @Override
    protected Activity getParent() {
      Activity p = super.getParent();
      return p != null ? p : ReflectionHelpers.<Activity>getField(realActivity, "mParent");
    }
  }

  @Implements(ActivityGroup.class)
  public static class RealActivityGroup extends RealParentActivity {}

  @Implements(TabActivity.class)
  public static class RealTabActivity extends RealActivityGroup {}

  @Implements(TabHost.class)
  public static class RealTabHost extends ShadowViewGroup {}

  @Implements(TabHost.TabSpec.class)
  public static class RealTabSpec {}
}
