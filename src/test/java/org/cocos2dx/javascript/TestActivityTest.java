/*
 * Starts TestActivity on its own, outside AppTest's launcher path, and checks that its two buttons
 * show their labels and take a click.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.syviria.lucky.casino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void bothButtonsAreShownAndTappable() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Button test = activity.findViewById(R.id.btn_test);
        Button reset = activity.findViewById(R.id.btn_reset);
        assertEquals("Test", test.getText().toString());
        assertEquals("Reset", reset.getText().toString());
        // performClick returns true only when a click listener is set, so these asserts show both
        // buttons have one.
        assertTrue(test.performClick());
        assertTrue(reset.performClick());
    }
}
