/*
 * Drives LINE login, logout and text share through AppActivity. Login starts the LINE screen from
 * a pool thread, so the tests wait with await before answering it, and they read the outcome as a
 * line_onLoginEvent callback. A stored token lets a second login answer without any screen. Each
 * test starts with any stored token cleared.
 */
package com.syviria.lineUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTest;
import org.junit.Before;
import org.junit.Test;

public class LineTest extends AppTest {
    /**
     * Callback expected after a login answered with user U1 and token T1.
     */
    private static final List<String> LOGGED_IN = Arrays.asList("line_onLoginEvent", "0", "{\"linekUid\":\"U1\",\"lineToken\":\"T1\"}");

    @Before
    public void noStoredToken() {
        LineUtils.getLineApiClient(activity).logout();
    }

    /** Waits for the LINE screen that login starts on a pool thread, and answers it. */
    private void answerLineScreen(int resultCode, Intent data) throws Exception {
        // peek leaves the intent queued, so the following get can take it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Every login screen must ask for the profile scope alone.
        assertEquals(Arrays.asList("profile"), screen.getStringArrayListExtra("scopes"));
        shadowOf(activity).receiveResult(screen, resultCode, data);
    }

    @Test
    public void loginStoresTokenUntilLogout() throws Exception {
        AppActivity.loginByLine();
        answerLineScreen(Activity.RESULT_OK, new Intent().putExtra("user_id", "U1").putExtra("access_token", "T1"));
        assertEquals(LOGGED_IN, lastEvent());
        assertEquals("T1", AppActivity.getLineToken());
        AppActivity.loginByLine();
        // The second login answers from the stored token off the main thread, so the test waits
        // for a second script; no new screen is started.
        await(() -> scripts().size() == 2);
        assertEquals(LOGGED_IN, lastEvent());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        AppActivity.logOutByLine();
        // Logout clears the token asynchronously, hence the wait.
        await(() -> AppActivity.getLineToken().isEmpty());
    }

    @Test
    public void cancelAndErrorOfLineScreen() throws Exception {
        AppActivity.loginByLine();
        // A cancelled screen answers code 101. An error extra answers code 201 with the app's own
        // fixed message, not the error text, and neither outcome stores a token.
        answerLineScreen(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("line_onLoginEvent", "101", "用户取消登录!"), lastEvent());
        AppActivity.loginByLine();
        answerLineScreen(Activity.RESULT_OK, new Intent().putExtra("error", "server error"));
        assertEquals(Arrays.asList("line_onLoginEvent", "201", "未知错误!"), lastEvent());
        assertEquals("", AppActivity.getLineToken());
    }

    @Test
    public void shareTextOpensLineMessage() {
        AppActivity.shareByLine("Join me");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("line://msg/text/Join me"), intent.getData());
    }
}
