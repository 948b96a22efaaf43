package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.queue.EventUploader;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Android does, from the manifest's launcher intent, before each test, and reads
 * back the scripts that the app handed to the script engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ActivityController<? extends AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        activity = launch(null);
    }

    /**
     * Stops this test's analytics timers, so that they can't run into a later test.
     */
    @After
    public void stopAnalyticsTimers() {
        EventUploader uploader = CAAgent.sharedInstance().getEventUploader();
        ((ExecutorService) ReflectionHelpers.getField(uploader, "scheduler")).shutdownNow();
        ((ExecutorService) ReflectionHelpers.getField(uploader, "uploadExecutor")).shutdownNow();
    }

    protected static AppActivity launch(android.net.Uri data) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.setData(data);
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(launcher.asSubclass(AppActivity.class), intent).setup();
        return controller.get();
    }

    /** The activity's game layout, under which the splash lies while it shows. */
    protected ViewGroup gameView() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    protected static String lastScript() {
        List<String> scripts = scripts();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    protected static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * The name, code and message of the last script, a callback by event id.
     */
    protected static List<String> lastEvent() {
        Matcher event = Pattern.compile("if\\(window\\['(\\w+)']\\)\\{window\\['\\w+']\\('(-?\\d+)','(.*)'\\)}").matcher(lastScript());
        assertTrue(lastScript(), event.matches());
        return Arrays.asList(event.group(1), event.group(2), event.group(3));
    }

    /**
     * Waits up to five seconds for work on other threads, running the main looper meanwhile.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
