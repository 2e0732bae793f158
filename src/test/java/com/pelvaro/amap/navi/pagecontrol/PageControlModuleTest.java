/*
 * Robolectric tests of the "PageControl" native module, run against the real MainActivity and the
 * React context it brings up. Each test gets the module from that context and calls
 * navigateToMainWithRoute, setTouchThrough and goBack. It then checks what those calls leave
 * behind: the Intent queued on an activity or application shadow, the FLAG_NOT_TOUCHABLE bit of a
 * window, and whether an activity is finishing. The first test follows one SinglePageActivity from
 * launch to finish. The second covers params handling, a window that is not a SinglePageActivity,
 * and calls made while MainActivity is paused.
 */
package com.pelvaro.amap.navi.pagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.bramevia.sjapp.MainActivity;
import com.bramevia.sjapp.MainApplication;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.ReactContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageControlModuleTest {
    private Application app;
    private ActivityController<MainActivity> main;
    private ReactContext ctx;
    private PageControlModule pageControl;

    /**
     * Runs before every test, so each test starts from a freshly set-up MainActivity. If
     * getCurrentReactContext returned null here, every test would fail with a NullPointerException
     * when the module is looked up.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The cast requires the Robolectric application to be MainApplication; otherwise it throws
        // ClassCastException.
        ctx = ((MainApplication) app).getReactHost().getCurrentReactContext();
        pageControl = (PageControlModule) ctx.getNativeModule("PageControl");
    }

    /**
     * Masks away every other window flag, so the result is either FLAG_NOT_TOUCHABLE or 0, the
     * only two values the assertions compare against.
     */
    private static int flags(SinglePageActivity page) {
        return page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    @Test
    public void routeOpensSinglePageThatGoesTouchThroughAndBack() throws Exception {
        // The params text is parsed, not kept as a string: "initialRouteConfig" must hold
        // routeName "JamEvidenceOverlay" and a params object whose orderId is "o1".
        pageControl.navigateToMainWithRoute("JamEvidenceOverlay", "{\"orderId\":\"o1\"}");
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // later call sees only activities started after this one.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        JSONObject config = new JSONObject(intent.getStringExtra("initialRouteConfig"));
        assertEquals("JamEvidenceOverlay", config.getString("routeName"));
        assertEquals("o1", config.getJSONObject("params").getString("orderId"));

        // The JS app gets the route as a launch option of its main component.
        SinglePageActivity page = Robolectric.buildActivity(SinglePageActivity.class, intent).setup().get();
        ReactActivityDelegate delegate = page.getReactActivityDelegate();
        // The route gets no app key of its own: the page loads "tmsApp" and receives the same JSON
        // string, unchanged, under the launch option "initialRouteConfig".
        assertEquals("tmsApp", delegate.getLoadedAppKey());
        assertEquals(intent.getStringExtra("initialRouteConfig"),
                delegate.getAppProperties().getString("initialRouteConfig"));

        // Setting true puts FLAG_NOT_TOUCHABLE on this page's window, and setting false clears it
        // again.
        pageControl.setTouchThrough(true);
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, flags(page));
        pageControl.setTouchThrough(false);
        assertEquals(0, flags(page));

        pageControl.goBack();
        assertTrue(page.isFinishing());
    }

    @Test
    public void paramsRulesAndNoForegroundActivity() throws Exception {
        // Empty params leave the key out; malformed params open nothing.
        pageControl.navigateToMainWithRoute("NaviErrorReportScreen", "");
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertFalse(new JSONObject(intent.getStringExtra("initialRouteConfig")).has("params"));
        pageControl.navigateToMainWithRoute("NaviErrorReportScreen", "{not json");
        // The earlier read already emptied the queue, so null shows the malformed call started
        // nothing and did not throw out of the module.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Touch-through changes only a SinglePageActivity.
        pageControl.setTouchThrough(true);
        assertEquals(0, main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // With no activity in front the React context starts it as a new task; goBack does nothing.
        main.pause();
        pageControl.goBack();
        assertFalse(main.get().isFinishing());
        // Null params are accepted, and this start is read from the application's shadow rather
        // than MainActivity's.
        pageControl.navigateToMainWithRoute("NaviOverlayBridge", null);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
