/*
 * Tests the FbDataBak and LineDataBak backups on external storage. Write and read each answer
 * through a script callback carrying a session number and a result: true or false for a write, and
 * the stored text or an empty one for a read. Storage permission is either granted up front
 * through the shadows or refused through the request the call makes, and a refusal still answers
 * the callback.
 */
package com.syviria.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.javascript.AppTest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class DataBakTest extends AppTest {
    private static final String DATA = "{\"coins\":500,\"vip\":\"gold\"}";

    /** The result of the last callback to the named script function, which must be for session. */
    private static Object result(String callback, int session) throws Exception {
        // The callback gets one single-quoted string, so the JSON is cut out between the prefix
        // and the closing "')}", three characters, and its escaped quotes are restored before
        // parsing.
        String prefix = "if(window['" + callback + "']){window['" + callback + "']('";
        assertTrue(lastScript(), lastScript().startsWith(prefix));
        JSONObject json = new JSONObject(lastScript().substring(prefix.length(), lastScript().length() - 3).replace("\\'", "'"));
        assertEquals(session, json.getInt("session"));
        return json.get("result");
    }

    private void grantStorage() {
        // Sets both the mounted state and the storage permissions, so a call goes straight to the
        // files without a permission request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void writeStoresEncryptedAndReadGivesItBack() throws Exception {
        grantStorage();
        FbDataBak.write(1, DATA);
        assertEquals(true, result(FbDataBak.CALLBACK_NAME, 1));
        File stored = new File(Environment.getExternalStorageDirectory(), "fbdata/0f1I.data");
        // The stored file does not contain the plain key coins, so the data is not stored as
        // written.
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains("coins"));
        FbDataBak.read(2);
        // The read answer has single quotes where the written data had double quotes.
        assertEquals("{'coins':500,'vip':'gold'}", result(FbDataBak.CALLBACK_NAME, 2));
        LineDataBak.read(3);
        // A read of a store that was never written answers empty text.
        assertEquals("", result(LineDataBak.CALLBACK_NAME, 3));
        LineDataBak.write(4, "line");
        LineDataBak.read(5);
        assertEquals("line", result(LineDataBak.CALLBACK_NAME, 5));
    }

    @Test
    public void writeThatStoresNothingGivesFalse() throws Exception {
        grantStorage();
        // Directories made at the file paths leave no room for the files, so both writes answer
        // false.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fbdata/0f1I.data").mkdirs());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "linedata/0f1I.data").mkdirs());
        FbDataBak.write(1, DATA);
        assertEquals(false, result(FbDataBak.CALLBACK_NAME, 1));
        LineDataBak.write(2, "line");
        assertEquals(false, result(LineDataBak.CALLBACK_NAME, 2));
    }

    @Test
    public void refusedPermissionGivesFalseAndEmpty() throws Exception {
        FbDataBak.write(1, DATA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denying both requested permissions makes the pending write answer false; a read refused
        // the same way answers empty text.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals(false, result(FbDataBak.CALLBACK_NAME, 1));
        LineDataBak.read(2);
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("", result(LineDataBak.CALLBACK_NAME, 2));
    }

    @Test
    public void testEchoes() {
        // Both classes' test methods append "_test" to their argument.
        assertEquals("ping_test", FbDataBak.test("ping"));
        assertEquals("ping_test", LineDataBak.test("ping"));
    }
}
