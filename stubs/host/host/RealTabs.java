/*
 * Part of the host (the device's framework under Robolectric): Robolectric's own TabActivity and
 * TabHost stand-ins keep tabs in a list and start no tab activity; these shadows let the
 * framework's real TabActivity, TabHost and TabSpec run, so a tab's activity starts in its tab.
 */
package host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public final class RealTabs {

    public static final Class<?>[] SHADOWS = {Activity.class, Host.class, Spec.class};

    @Implements(TabActivity.class)
    public static class Activity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
