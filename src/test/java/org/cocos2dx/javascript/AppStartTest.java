/*
 * Checks that launching shows a splash image over the game view until a script call hides it. It
 * also checks that closing the activity logs the destruction of the billing manager and analytics.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

public class AppStartTest extends AppTest {
    @Test
    public void startShowsSplashUntilScriptHidesIt() {
        assertSame(activity, AppActivity.getContext());
        ViewGroup game = gameView();
        // The splash ImageView is the second child; hideSplash takes effect on the main looper,
        // which scripts() runs before the count drops to one.
        assertEquals(2, game.getChildCount());
        assertEquals(ImageView.class, game.getChildAt(1).getClass());
        Tools.hideSplash();
        scripts();
        assertEquals(1, game.getChildCount());
    }

    @Test
    public void closingReleasesHelpers() {
        controller.pause().stop().destroy();
        assertEquals("Destroying the manager.", lastLog("BillingManager+js"));
        assertEquals("destroy...", lastLog("CocosAnalytics"));
    }
}
