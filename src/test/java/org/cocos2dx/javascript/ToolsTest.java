/*
 * Covers the static helpers in Tools one by one against the running activity. These include
 * toasts, clipboard, orientation, device and storage queries, file copying, image saving, share
 * intents, the rtmp notification scripts and the APK's zip comment. Calls that post work to the
 * main looper are followed by scripts(), which runs that work before the effect is checked. The
 * read and write helpers keep test files under the cache directory and use UTF-8 both ways.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ToolsTest extends AppTest {
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Parent directories are made first, so nested names such as src/sub/b.txt can be written.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void toastShowsText() {
        Tools.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The toast uses the long duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void copyToClipboardSetsPlainText() {
        Tools.copyToClipboard("code-42");
        // The clipboard is set on the main looper, which must run before the clip is read.
        scripts();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void orientationCodes() {
        // The splash is hidden first, so the child count checked after the configuration change
        // covers the game view alone.
        Tools.hideSplash();
        // Code 2 requests landscape.
        Tools.changedActivityOrientation(2);
        scripts();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration portrait = activity.getResources().getConfiguration();
        // The landscape configuration copies the current one with width and height swapped, as a
        // rotation would give.
        Configuration landscape = new Configuration(portrait);
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = portrait.screenHeightDp;
        landscape.screenHeightDp = portrait.screenWidthDp;
        controller.configurationChange(landscape);
        // The activity must come through the change without being recreated and must still be the
        // one getContext returns.
        assertSame(activity, controller.get());
        assertSame(activity, AppActivity.getContext());
        assertEquals(1, gameView().getChildCount());
        // After code 0 the requested orientation is still landscape, while code 1 requests
        // portrait.
        Tools.changedActivityOrientation(0);
        scripts();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Tools.changedActivityOrientation(1);
        scripts();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void androidIdComesFromSettings() {
        // getAndroidID returns the value stored under the ANDROID_ID key.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", Tools.getAndroidID());
    }

    @Test
    public void sdcardDirIsEmptyUnlessMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted the path is the external storage directory; once removed, it is
        // empty.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Tools.getSdcardDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", Tools.getSdcardDir());
    }

    @Test
    public void copyFileAndFolder() throws Exception {
        File src = write("src/a.txt", "A");
        write("src/sub/b.txt", "B");
        File dst = new File(activity.getCacheDir(), "dst");
        // copyFile copies one file to a full target path; copyFolder copies a whole tree,
        // subfolders included, into a target that does not yet exist.
        Tools.copyFile(src.getPath(), activity.getCacheDir() + "/copy.txt");
        assertEquals("A", read(new File(activity.getCacheDir(), "copy.txt")));
        Tools.copyFolder(src.getParent(), dst.getPath());
        assertEquals("A", read(new File(dst, "a.txt")));
        assertEquals("B", read(new File(dst, "sub/b.txt")));
    }

    @Test
    public void packageInstalled() {
        // The app's own package counts as installed.
        assertTrue(Tools.isPackageInstalled(activity.getPackageName()));
        assertFalse(Tools.isPackageInstalled("no.such.app"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImgToPhotosReportsResult() throws Exception {
        Tools.saveImgToPhotos("src/main/res/drawable/splash.png");
        // With the NATIVE graphics mode the PNG really decodes. A saved image answers 0 and sends
        // a media scanner broadcast, and a missing file answers 2.
        assertEquals("if(window['onSaveToPhotosCallback']){window['onSaveToPhotosCallback']('0')}", lastScript());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity).getBroadcastIntents().get(0).getAction());
        Tools.saveImgToPhotos("/no/such.png");
        assertEquals("if(window['onSaveToPhotosCallback']){window['onSaveToPhotosCallback']('2')}", lastScript());
    }

    @Test
    public void shareWechatStartsFixedComponents() {
        Tools.shareWechatFriend("/img.png");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The friend share starts a fixed component, with the image as a file URI in EXTRA_STREAM;
        // the timeline share starts another fixed class.
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", intent.getComponent().flattenToShortString());
        assertEquals("file:///img.png", intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        Tools.shareWechatTimeline("/img.png");
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rtmpNotifications() {
        Tools.notifyRtmpInfo(3);
        // Each number is passed quoted as a string; the prepared and completion calls pass no
        // argument.
        assertEquals("if(window['notifyRtmpInfo']){window['notifyRtmpInfo']('3')}", lastScript());
        Tools.notifyRtmpError(-5);
        assertEquals("if(window['notifyRtmpError']){window['notifyRtmpError']('-5')}", lastScript());
        Tools.notifyRtmpPrepared();
        assertEquals("if(window['notifyRtmpPrepared']){window['notifyRtmpPrepared']()}", lastScript());
        Tools.notifyRtmpCompletion();
        assertEquals("if(window['notifyRtmpCompletion']){window['notifyRtmpCompletion']()}", lastScript());
    }

    @Test
    public void zipCommentOfOwnApk() throws Exception {
        File apk = new File(activity.getCacheDir(), "app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.setComment("channel=casino");
        }
        // Pointing the loaded package's mAppDir at the test zip makes readPropertyInZipComment
        // read that file's comment.
        Object loadedApk = ReflectionHelpers.getField(activity.getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(loadedApk, "mAppDir", apk.getPath());
        assertEquals("channel=casino", Tools.readPropertyInZipComment());
        // A file that is not a zip gives empty text, not an exception.
        ReflectionHelpers.setField(loadedApk, "mAppDir", write("broken.apk", "not a zip").getPath());
        assertEquals("", Tools.readPropertyInZipComment());
    }

    @Test
    public void deviceDetailIsJson() throws Exception {
        // The detail is a JSON object holding language, model and a memory value ending in M.
        JSONObject detail = new JSONObject(Tools.getDeviceDetail());
        assertEquals("en", detail.getString("language"));
        assertTrue(detail.getString("memory").endsWith("M"));
        assertTrue(detail.has("model"));
    }

    @Test
    public void appListRefusedAboveQ() {
        // At the SDK level the test runs on, getAppList answers with a fixed refusal message
        // instead of a list.
        assertEquals("安卓11 不允许获取应用列表", Tools.getAppList());
    }

    @Test
    public void deviceLanguage() {
        // The default test locale gives en-US.
        assertEquals("en-US", Tools.getDeviceLanguage());
    }
}
