/*
 * Drives the Facebook login and share calls of AppActivity end to end. Each call starts a screen,
 * and the test answers it through the Robolectric shadow with a result code and data. The test
 * then checks the script the app hands to the engine and the token the app keeps. Login outcomes
 * arrive as facebook_onLoginEvent with codes 0 to 2, and shares as facebook_share_content with
 * codes 0 to 4. Every test starts logged out.
 */
package com.syviria.fBook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookTest extends AppTest {
    /**
     * Format of the share callback script; %s takes the code and the quoted message, for example
     * "0,''" for a success.
     */
    private static final String SHARED = "if(window['facebook_share_content']){window['facebook_share_content'](%s)}";

    @Before
    public void noTokenYet() {
        LoginManager.getInstance().logOut();
    }

    /** Answers the screen that the app started last, as that screen would. */
    private Intent answer(int resultCode, Intent data) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each answer consumes
        // one started screen, and screens must be answered in the order they were started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // receiveResult delivers the result to the activity's onActivityResult as if the started
        // screen had finished.
        shadowOf(activity).receiveResult(started, resultCode, data);
        return started;
    }

    /**
     * Builds the result data of a login, with the user_id and access_token extras from which the
     * app takes the uid and token it reports.
     */
    private static Intent login(String userId, String token) {
        return new Intent().putExtra("user_id", userId).putExtra("access_token", token);
    }

    @Test
    public void loginThenReloginWithLiveTokenThenLogout() {
        AppActivity.loginByFacebook();
        Intent screen = answer(Activity.RESULT_OK, login("42", "tok"));
        // The first login asks for no permissions.
        assertEquals(Collections.emptyList(), screen.getStringArrayListExtra("permissions"));
        assertEquals(Arrays.asList("facebook_onLoginEvent", "0", "{\"facebookUid\":\"42\",\"facebookToken\":\"tok\"}"), lastEvent());
        assertEquals("tok", AppActivity.getFaceBookToken());
        // A second login while the token is live still starts a screen, this time asking for
        // public_profile; that screen is left unanswered.
        AppActivity.loginByFacebook();
        assertEquals(Arrays.asList("public_profile"), shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("permissions"));
        // Logout empties the token that AppActivity reports.
        AppActivity.logoutByFacebook();
        assertEquals("", AppActivity.getFaceBookToken());
    }

    @Test
    public void loginCancelErrorAndExpiredToken() {
        AppActivity.loginByFacebook();
        // A cancelled screen reports code 1 with a fixed message.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("facebook_onLoginEvent", "1", "用户取消登录"), lastEvent());
        AppActivity.loginByFacebook();
        // An error extra with RESULT_OK reports code 2, with the error text itself as the message.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
        assertEquals(Arrays.asList("facebook_onLoginEvent", "2", "network down"), lastEvent());
        AppActivity.loginByFacebook();
        // A negative expires_in gives a token that getFaceBookToken does not report, so it stays
        // empty although the login carried a token.
        answer(Activity.RESULT_OK, login("42", "old").putExtra("expires_in", -1L));
        assertEquals("", AppActivity.getFaceBookToken());
    }

    @Test
    public void shareLinkAndImageFileReportResults() {
        AppActivity.shareText("https://example.com/invite?id=7");
        // A link share starts a screen whose link extra is the parsed URL; RESULT_OK with no data
        // reports code 0 and an empty message.
        Intent screen = answer(Activity.RESULT_OK, null);
        assertEquals(Uri.parse("https://example.com/invite?id=7"), screen.getParcelableExtra("link"));
        assertEquals(String.format(SHARED, "0,''"), lastScript());
        AppActivity.shareFromImgPath("/sdcard/win.png");
        // An image path share passes the path as a file URI in the photos list; cancelling that
        // screen reports code 1.
        screen = answer(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/win.png")), screen.getParcelableArrayListExtra("photos"));
        assertEquals(String.format(SHARED, "1,'user cancel share'"), lastScript());
        AppActivity.shareText("https://example.com");
        // An error extra reports code 2, with the exception's toString, class name included, as
        // the message.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "bad link"));
        assertEquals(String.format(SHARED, "2,'com.facebook.FacebookException: bad link'"), lastScript());
    }

    @Test
    public void sharePickedPhoto() {
        // Granting READ_MEDIA_IMAGES up front skips the permission request, so the first started
        // screen is the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppActivity.shareFromPhotos();
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // Two screens follow in order: the ACTION_PICK picker, answered with the picked content
        // URI, then the share screen, whose photos list holds that URI.
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_OK, new Intent().setData(picked)).getAction());
        assertEquals(Arrays.asList(picked), answer(Activity.RESULT_OK, null).getParcelableArrayListExtra("photos"));
        assertEquals(String.format(SHARED, "0,''"), lastScript());
    }

    @Test
    public void refusedPermissionAndCancelledPick() {
        AppActivity.shareFromPhotos();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Denying the requested permission reports code 3 without opening the picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(String.format(SHARED, "3,'请求相册权限失败'"), lastScript());
        // Once the same permissions are granted, the picker opens, and cancelling it reports code
        // 4.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        AppActivity.shareFromPhotos();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(String.format(SHARED, "4,'打开相册失败了'"), lastScript());
    }
}
