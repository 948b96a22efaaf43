/*
 * Keeps one string as an AES-encrypted, Base64-encoded file on external storage, writing and
 * reading it on request and answering the script side with JSON that carries the caller's session
 * number. Each static write or read installs a one-shot CheckPermissionCallback on the static
 * instance, then runs checkPermission. That check answers immediately or asks for the missing
 * storage permissions, leaving onRequestPermissionsResult_LineDataBak to finish the callback. The
 * static instance comes from the constructor, which must therefore run before write or read.
 */
package com.syviria.sos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syviria.myTools.Convert.ConvertUtils;
import com.syviria.myTools.Encrypt.EncryptUtils;
import com.syviria.myTools.io.IoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Utils;

public class LineDataBak {
    public static String TAG = "LineDataBak";

    private static final String keyAES = "1b2d4c50c525b02f1a9024f3add49aff";
    /**
     * Key bytes built from the hex text once, when the class loads, and used by both cipher
     * methods.
     */
    private static byte[] bytesKeyAES = ConvertUtils.hexString2Bytes(keyAES);

    /**
     * Encodes the string to bytes, encrypts with AES/ECB/PKCS5Padding without an IV and
     * Base64-encodes the ciphertext; on any exception the method returns "".
     */
    public static String encryptAES(String input) {
        Log.i(TAG, "encryptAES: " + input);
        try {
            String ret = ConvertUtils.base64Encode2String(EncryptUtils.encryptAES(ConvertUtils.string2Bytes(input), bytesKeyAES, "AES/ECB/PKCS5Padding", null));
            Log.i(TAG, "encryptAES done: " + ret);
            return ret;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Undoes encryptAES with the same key and transformation; decoding or decryption failures are
     * caught and give "".
     */
    public static String decryptAES(String input) {
        Log.i(TAG, "decryptAES: " + input);
        try {
            String ret = ConvertUtils.bytes2String(EncryptUtils.decryptAES(ConvertUtils.base64Decode(input), bytesKeyAES, "AES/ECB/PKCS5Padding", null));
            Log.i(TAG, "decryptAES done: " + ret);
            return ret;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Set by the last constructor call; write, read and the callbacks all reach the activity
     * through it.
     */
    static LineDataBak s_LineDataBak;
    public static String CALLBACK_NAME = "onLineDataBakCallbackResult";

    private AppActivity activity;

    public LineDataBak(AppActivity mainActivity) {
        this.activity = mainActivity;
        s_LineDataBak = this;
    }

    public static String test(String data) {
        Log.i(TAG, "test: " + data);
        return data + "_test";
    }

    /**
     * Joined to IoUtils.getSdcardDir() to form the one file path used for both writing and
     * reading.
     */
    static String lineDataFilePath = "/linedata/0f1I.data";

    /**********权限判断*************/
    private CheckPermissionCallback checkPermissionCallback;
    //请求状态码
    private int REQUEST_PERMISSIONS = 202;
    /**
     * Number of permissions in the request just made; a result whose permissions array has a
     * different length is reported as a refusal.
     */
    private int reqPermissionCount = 0;

    /**
     * Looks at read and write storage permission separately and asks only for what is missing, so
     * the callback runs either inside this call or later from the result handler; write and read
     * set checkPermissionCallback before calling this.
     */
    public void checkPermission() {
        // API 23 (Android 6.0) introduced runtime permissions; older devices skip the check and
        // report success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是已经拥有完整的权限
            int isReadStorageGranted = 0;
            int isWriteStorageGranted = 0;
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //拥有读权限
                Log.i(TAG, "checkPermission: 已经有了外部存储读权限");
                isReadStorageGranted = 1;
            } else {
                Log.i(TAG, "checkPermission: 需要请求外部存储读权限 ");
            }

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //拥有写权限
                Log.i(TAG, "checkPermission: 已经有了外部存储写权限");
                isWriteStorageGranted = 1;
            } else {
                Log.i(TAG, "checkPermission: 需要请求外部存储写权限 ");
            }

            // Cleared before branching, so the count matches only the request made below; it stays
            // 0 when nothing needs requesting.
            reqPermissionCount = 0;

            if (isReadStorageGranted == 1 && isWriteStorageGranted == 1) {
                checkPermissionCallback.onResult(true);
            } else {
                if (isReadStorageGranted == 1) {
                    String[] reqPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    reqPermissionCount = reqPermissions.length;
                    //请求对应的权限
                    ActivityCompat.requestPermissions(activity, reqPermissions, REQUEST_PERMISSIONS);
                } else if (isWriteStorageGranted == 1) {
                    String[] reqPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    reqPermissionCount = reqPermissions.length;
                    //请求对应的权限
                    ActivityCompat.requestPermissions(activity, reqPermissions, REQUEST_PERMISSIONS);
                } else {
                    // Neither permission held: both go in one request, so the result must hold two
                    // grants for success.
                    String[] reqPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    reqPermissionCount = reqPermissions.length;
                    //请求对应的权限
                    ActivityCompat.requestPermissions(activity, reqPermissions, REQUEST_PERMISSIONS);
                }
            }
        } else {
            Log.i(TAG, "checkPermission: Android6.0- 不处理权限");
            checkPermissionCallback.onResult(true);
        }
    }

    /**
     * Responds only to request code 202, which differs from FbDataBak's 100, so each handler
     * ignores the other's results. Success needs a non-empty grantResults, all entries granted and
     * a length equal to reqPermissionCount; for example [GRANTED] after a two-permission request
     * reports false. Callback exceptions are logged and not rethrown.
     */
    public void onRequestPermissionsResult_LineDataBak(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == REQUEST_PERMISSIONS) {
                if (grantResults.length > 0 && Arrays.stream(grantResults).allMatch(result -> result == PackageManager.PERMISSION_GRANTED) && reqPermissionCount == permissions.length) {
                    Log.i(TAG, "onRequestPermissionsResult_LineDataBak: 申请权限成功");
                    checkPermissionCallback.onResult(true);
                } else {
                    Log.i(TAG, "onRequestPermissionsResult_LineDataBak: 用户拒绝权限");
                    checkPermissionCallback.onResult(false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onRequestPermissionsResult_LineDataBak: ", e);
        }
    }

    /**
     * Puts session and result in a map, turns it into JSON with Utils.map2json and sends it to the
     * script function named by CALLBACK_NAME.
     */
    static <T> void callbackResult(int session, T result) {
        Map map = new HashMap();
        map.put("session", session);
        map.put("result", result);
        String result_json = Utils.map2json(map);
        Utils.onNativeCallScript(CALLBACK_NAME, result_json);
    }

    /**
     * Replaces any callback still waiting, so if another read or write starts before the
     * permission answer, that later session receives it and this one gets no reply.
     */
    static void write(int session, String data) {
        Log.i(TAG, "write => sessionid:" + session + " data: " + data);
        s_LineDataBak.checkPermissionCallback = new CheckPermissionCallback() {
            @Override
            void onResult(boolean isGranted) {
                if (isGranted) {
                    //拥有读写权限
                    Log.i(TAG, "onResult: 获取写权限成功了");
                    String pathDir = IoUtils.getSdcardDir() + lineDataFilePath;
                    Log.i(TAG, "onResult: 文件写入位置:" + pathDir);
                    // Directories are created only when the file does not yet exist; a failure
                    // there reports false and skips the write.
                    if (!IoUtils.exists(pathDir)) {
                        if (!IoUtils.mkdirp(new File(pathDir).getParent())) {
                            callbackResult(session, false);
                            return;
                        }
                    }

                    // The reply is the value of IoUtils.writeString; if encryption failed, "" is
                    // written.
                    callbackResult(session, IoUtils.writeString(pathDir, encryptAES(data)));
                } else {
                    Log.i(TAG, "onResult: 申请写权限失败了");
                    callbackResult(session, false);
                }
            }
        };
        s_LineDataBak.checkPermission();
    }

    /**
     * Denial, a missing file and an empty file all reply with "" instead of false.
     */
    static void read(int session) {
        Log.i(TAG, "read => sessionid:" + session);
        s_LineDataBak.checkPermissionCallback = new CheckPermissionCallback() {
            @Override
            void onResult(boolean isGranted) {
                if (isGranted) {
                    //拥有读权限
                    Log.i(TAG, "onResult: 获取读权限成功了");
                    String pathDir = IoUtils.getSdcardDir() + lineDataFilePath;
                    if (!IoUtils.exists(pathDir)) {
                        callbackResult(session, "");
                        return;
                    }

                    String ret = IoUtils.readString(pathDir);
                    if(ret==null||ret.equals("")){
                        callbackResult(session, "");
                        return;
                    }

                    // The decrypted text has every double quote turned into a single quote, so
                    // {"k":"v"} is sent as {'k':'v'}; a decryption failure is sent as "".
                    ret = decryptAES(ret);
                    // 用'单引号'替换"双引号"
                    ret = ret.replace("\"", "'");
                    Log.i(TAG, "read.onResult: 解码成功了: " + ret);
                    callbackResult(session, ret);
                } else {
                    Log.i(TAG, "onResult: 申请读权限失败了");
                    callbackResult(session, "");
                }
            }
        };
        s_LineDataBak.checkPermission();
    }

}
