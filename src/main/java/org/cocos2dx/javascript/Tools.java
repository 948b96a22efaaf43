/*
 * Static helpers let the script layer reach Android features through the AppActivity returned by
 * AppActivity.getContext(): splash, toast, clipboard, orientation, device and app information,
 * file copies, and saving or sharing images. Helpers that change the UI post their work with
 * runOnUiThread; the rest run on the calling thread. Results go back either as return values,
 * often JSON strings built with Gson or fixed message strings on error, or as script callbacks
 * through Utils.onNativeCallScript with a name and a string argument.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syviria.myTools.ApkTools;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tools {

    private static final String TAG = Tools.class.getSimpleName();

    /**
     * Codes accepted by changedActivityOrientation; any other value leaves the orientation
     * unchanged.
     */
    static final int ORIENTATION_PORTRAIT = 1;
    static final int ORIENTATION_LANDSCAPE = 2;

    static void hideSplash() {
        final AppActivity ctx = AppActivity.getContext();
        Log.i(TAG, "hideSplash: ");
        ctx.hideSplash();
    }

    /**
     * Toast.makeText runs on whatever thread calls this.
     */
    static void toast(String str) {
        Toast.makeText(AppActivity.getContext(), str, Toast.LENGTH_LONG).show();
    }

    static void copyToClipboard(final String str) {
        final AppActivity ctx = AppActivity.getContext();
        // The clipboard is set later on the UI thread, so this method returns before the copy
        // happens.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // The null label gives the clip no user-visible label.
                ClipData clip = ClipData.newPlainText(null, str);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public static void changedActivityOrientation(final int orientation){
        Log.d(TAG, "changedActivityOrientation");
        final AppActivity ctx = AppActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, 2 locks landscape, 1 locks portrait and 0 falls through to default,
                // leaving the current setting.
                switch (orientation)
                {
                    case ORIENTATION_LANDSCAPE:
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case ORIENTATION_PORTRAIT:
                        ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public static String getAndroidID(){
        Log.d(TAG, "getAndroidID");
        final AppActivity ctx = AppActivity.getContext();
        return Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" when external storage is not mounted, so callers must treat an empty string as
     * unavailable.
     */
    public static String getSdcardDir(){
        String sdStatus = Environment.getExternalStorageState();

        // 检测sd是否可用
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void copyFile(final String src, final String dst){
        Utils.copyFile(src, dst);
    }

    public static void copyFolder(final String src, final String dst){
        Utils.copyFolder(src, dst);
    }

    public static boolean isPackageInstalled(String packageName){
        AppActivity ctx = AppActivity.getContext();
        PackageInfo packageInfo = null;
        try{
            // getPackageInfo throws when the package is absent. The catch leaves packageInfo null,
            // so the method returns false.
            packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    //保存图片到相册
    // Save the image to photos
    public static void saveImgToPhotos(final String imgPath){
        Log.d(TAG, "saveImgToPhotos");
        final AppActivity ctx = AppActivity.getContext();
        try {
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), imgPath, "", "");
            // Broadcasts a media scan of the file's URI so that gallery apps notice the file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(imgPath));
            intent.setData(uri);
            ctx.sendBroadcast(intent);

			// "0" reports success; "2" reports any exception from the insert or the broadcast.
			Utils.onNativeCallScript("onSaveToPhotosCallback", "0");
        } catch (Exception e){
            e.printStackTrace();

			Utils.onNativeCallScript("onSaveToPhotosCallback", "2");
        }
    }

    //分享到微信好友
    // Share with Wechat friend
    public static void shareWechatFriend(final String imgPath){
        Log.d(TAG, "shareWechatFriend");
        final AppActivity ctx = AppActivity.getContext();

        // Targets one fixed component directly rather than offering a chooser. If that app is
        // missing, startActivity throws ActivityNotFoundException to the caller.
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // 分享到微信好友
        intent.putExtra(Intent.EXTRA_TEXT, "分享到微信好友");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        ctx.startActivity(intent);
    }

    //分享到微信朋友圈
    // Share the Wechat Moments
    public static void shareWechatTimeline(final String imgPath){
        Log.d(TAG, "shareWechatTimeline:" +imgPath);
        final AppActivity ctx = AppActivity.getContext();

        Intent intent = new Intent();
        // Same intent shape as shareWechatFriend, but it targets a different activity of the same
        // package.
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // 分享到微信朋友圈
        // Share with Wechat Moments
        intent.putExtra(Intent.EXTRA_TEXT, "分享到微信朋友圈");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        ctx.startActivity(intent);
    }

    public static void notifyRtmpInfo(int what) {
        Log.i(TAG, "notifyRtmpInfo: " + String.valueOf(what));
        // The int code reaches the script as its decimal string, for example 3 becomes "3".
        Utils.onNativeCallScript("notifyRtmpInfo", String.valueOf(what));
    }

    public static void notifyRtmpError(int what) {
        Log.i(TAG, "notifyRtmpError: " + String.valueOf(what));
        Utils.onNativeCallScript("notifyRtmpError", String.valueOf(what));
    }

    public static void notifyRtmpPrepared() {
        Log.i(TAG, "notifyRtmpPrepared");
        // A null argument means the callback carries no payload.
        Utils.onNativeCallScript("notifyRtmpPrepared", null);
    }

    public static void notifyRtmpCompletion() {
        Log.i(TAG, "notifyRtmpCompletion");
        Utils.onNativeCallScript("notifyRtmpCompletion", null);
    }

    public static String readPropertyInZipComment() {
        Log.i(TAG, "readPropertyInZipComment");
        String comment = "";
        try {
            // Returns "" when ApkTools throws, so an empty result can mean either no property or a
            // read error.
            comment = ApkTools.readPropertyInComment(AppActivity.getContext());
        } catch (Exception e){
            Log.e(TAG, "读取comment的属性错误");
        }
        return comment;
    }

    /**
     * Collects build and device fields into a flat map and serializes it with Gson into a JSON
     * object with keys such as fingerprint, model and memory. Any exception returns a fixed
     * non-JSON message instead, so callers should check the result before parsing it.
     */
    public static String getDeviceDetail() {
        try {

            Context context = AppActivity.getContext();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simOperName = tm.getSimOperatorName();

            Map<String, String> values = new HashMap<String, String>();
            values.put("fingerprint", Build.FINGERPRINT);
            values.put("hardware", Build.HARDWARE);

            values.put("buildHost", Build.HOST);
            // Build.TIME is in milliseconds since the epoch and is written as a decimal string.
            values.put("buildTime", String.valueOf(Build.TIME));


            values.put("language", Locale.getDefault().getLanguage());
            values.put("osVersion", Build.VERSION.RELEASE);

            values.put("model", Build.MODEL);
            values.put("brand", Build.BRAND);

            values.put("simopera", simOperName);

            // getMemory returns "" on failure, so the memory value may be empty.
            values.put("memory", getMemory());

            return new Gson().toJson(values);
        } catch (Exception e) {
            return "获取设备详情出错";
        }
    }

    /**
     * Reports total RAM in whole MiB using integer division. For example, a totalMem of 4294967296
     * gives 4294967296 / 1048576 = 4096, so the result is "4096M"; any remainder is dropped.
     */
    private static String getMemory() {
        try {
            ActivityManager activityManager = (ActivityManager) AppActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);

            return String.format("%dM", mi.totalMem / 1048576L); // 获取系统总内存
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * On SDK levels above Q (API 29), returns a fixed message instead of a list. Otherwise returns
     * a JSON array holding one object per non-system package, each with appName, packageName and
     * installTime.
     */
    public static String getAppList() {
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Log.w(TAG, "安卓11 不允许获取应用列表");
            return "安卓11 不允许获取应用列表";
        }

        try {
            List<Map<String, String>> info = new LinkedList<>();
            PackageManager pm = AppActivity.getContext().getPackageManager();
            List<PackageInfo> installPackages = pm.getInstalledPackages(0);

            for(PackageInfo appInfo : installPackages) {
                ApplicationInfo aInfo = appInfo.applicationInfo;
                // The label is loaded before the system-app check, so it is fetched for every
                // package, including skipped ones.
                String appName = pm.getApplicationLabel(aInfo).toString();
                // skip system apps
                if((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appName", appName);
                    map.put("packageName", appInfo.packageName);
                    // firstInstallTime is in milliseconds since the epoch and is written as a
                    // decimal string.
                    map.put("installTime", String.valueOf(appInfo.firstInstallTime));
                    info.add(map);
                }
            }
            return new Gson().toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "获取应用列表信息错误");
            return "获取应用列表信息错误";
        }
    }

    /**
     * Returns the language and country joined with "-", for example "en-US"; an empty country
     * gives "en-". From API 24 it uses the first entry of the configured locale list, and on
     * earlier versions the single locale field.
     */
    public static String getDeviceLanguage() {
        AppActivity ctx = AppActivity.getContext();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = ctx.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = ctx.getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
