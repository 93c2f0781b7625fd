/*
 * Part of the host (the device's framework under Robolectric): Robolectric's own TabActivity and
 * TabHost stand-ins keep tabs in a list and start no tab activity, and the framework's
 * LocalActivityManager cannot launch one under Robolectric. These shadows let the real TabActivity,
 * TabHost and TabSpec run, and start a tab's activity the way Robolectric starts activities, as a
 * child of the tab activity, so it shows in its tab.
 */
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

public final class RealTabs {

    @Implements(TabActivity.class)
    public static class Tabs extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Manager {
        @RealObject
        LocalActivityManager real;
        private final HashMap<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
        private ActivityController<? extends Activity> resumed;
        private boolean paused;
        private boolean parentResumed;

        /**
         * Starts the tab's activity once; showing a tab pauses the one shown before, and the new one
         * is resumed when the tab activity is resumed, as the framework's single mode does.
         */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // An id that is already started keeps its activity whatever the new intent is, unlike
            // the framework, which destroys that activity and starts a new one when the intent
            // differs.
            ActivityController<? extends Activity> controller = started.get(id);
            if (controller == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, intent);
                shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
                controller.create().start().postCreate(null);
                started.put(id, controller);
            }
            if (controller != resumed) {
                pauseShown();
                resumed = controller;
                paused = true;
                if (parentResumed) {
                    resumeShown();
                }
            }
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            parentResumed = false;
            pauseShown();
        }

        @Implementation
        protected void dispatchResume() {
            parentResumed = true;
            resumeShown();
        }

        private void pauseShown() {
            if (resumed != null && !paused) {
                resumed.pause();
                paused = true;
            }
        }

        private void resumeShown() {
            if (resumed != null && paused) {
                resumed.resume();
                paused = false;
            }
        }
    }
}
