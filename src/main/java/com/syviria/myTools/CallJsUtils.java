/*
 * Sends results from Java to the Cocos2d-x JavaScript side by formatting a call as a script string
 * and evaluating it on the GL thread. Two paths serialize an object with Gson and call a fixed
 * global dispatcher, passing either a numeric code or a method name. Two others call a global
 * function directly with an error code and a quoted message; onNativeCallScript first maps an id
 * to a name through NativeMethodType. Each generated script first checks that the function exists
 * on window, so nothing runs when the handler is missing.
 */
package com.syviria.myTools;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syviria.beans.NativeMethodType;

import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CallJsUtils {

    static String TAG = "CallJsUtils"; // Logcat 日志TAG

    // JS回调方法名称
    static String FUNCTION_CODE_CALLBACK = "onNativeFunctionCodeCallback";
    static String FUNCTION_NAME_CALLBACK = "onNativeFunctionNameCallback";

    /**
     * 执行 Js 机制 1:
     * 调用JS方法，并传编码和 Json 格式字符串参数
     * @param activity 进程Activity
     * @param methodCode 函数code
     * @param data  函数的JSON字符串参数
     */
    public static void callJsWithFunctionCode(final AppActivity activity, final int methodCode, final Object data) {
        try {
            // HTML escaping is turned off so characters such as < > & stay as they are in the
            // JSON, which is then inserted directly as a JavaScript literal argument.
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String jsonData = gson.toJson(data);
            Log.i(TAG, "jsonData:" + jsonData);

            callJsWithFunctionCodeImpl(activity, methodCode, jsonData);
        } catch (Exception e) {
            Log.e(TAG, "转 json 错误");
        }
    }


    /**
     * 执行 Js 机制 2:
     * 调用JS方法，并传 JS 方法名 和 Json 格式字符串参数
     * @param activity 进程Activity
     * @param methodName 函数名
     * @param data  函数的JSON字符串参数
     */
    public static void callJsWithFunctionName(final AppActivity activity, final String methodName, final Object data) {
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            String jsonData = gson.toJson(data);

            callJsWithFunctionNameImpl(activity, methodName, jsonData);
        } catch (Exception e) {
            Log.e(TAG, "转 json 错误");
        }
    }


    /**
     * 执行JS方法实现
     */
    private static void callJsWithFunctionCodeImpl(final AppActivity activity, final int functionCode, final String jsonData) {
        // Building and evaluating the script is posted to the GL thread through runOnGLThread
        // rather than run on the caller's thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, code 5 with data {"a":1} gives
                // if(window['onNativeFunctionCodeCallback']){window['onNativeFunctionCodeCallback'](5,{"a":1})}.
                String script = String.format(Locale.US, "if(window['%s']){window['%s'](%d,%s)}", FUNCTION_CODE_CALLBACK, FUNCTION_CODE_CALLBACK, functionCode, jsonData);
                Log.i(TAG, script);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }


    /**
     * 执行JS方法实现
     */
    private static void callJsWithFunctionNameImpl(final AppActivity activity, final String methodName, final String jsonData) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example, name pay with data "ok" gives
                // window['onNativeFunctionNameCallback']('pay',"ok"): the name is a quoted string
                // and the JSON is a literal.
                String script = String.format(Locale.US, "if(window['%s']){window['%s']('%s',%s)}", FUNCTION_NAME_CALLBACK, FUNCTION_NAME_CALLBACK, methodName, jsonData);
                Log.i(TAG, script);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * 运行JavaScript函数
     *
     * @param methodName 函数名称
     * @param errcode    错误码 0表示成功, 其它表示各自不同的错误码
     * @param msg        错误信息
     */
    public static void onNativeCallScriptByMethodName(final AppActivity activity, final String methodName, final int errcode, final String msg) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // 转义后放入 JS 单引号字符串
                String msgSafe = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are doubled before quotes are escaped, so the added escapes are not
                // doubled again: it's becomes 'it\'s'. A null msg is formatted as the text null
                // inside the quotes.
                String script = String.format(Locale.US, "if(window['%s']){window['%s'](%d,'%s')}", methodName, methodName, errcode, msgSafe);
                Log.i(TAG, script);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * 运行JavaScript函数
     *
     * @param methodId 函数ID
     * @param errcode  错误码 0表示成功, 其它表示各自不同的错误码
     * @param msg      错误信息
     */
    public static void onNativeCallScript(final AppActivity activity, final int methodId, final int errcode, final String msg) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // An id outside the name list drops the call, leaving only the log written in
                // getMethodNameById.
                final String methodName = getMethodNameById(methodId);
                if (null == methodName) {
                    return;
                }

                // 转义后放入 JS 单引号字符串
                String msgSafe = msg.replace('\n', '-').replace("\\", "\\\\").replace("'", "\\'");

                // errcode is quoted here too, so the handler receives it as a string such as '0'.
                // Newlines were already turned into '-' because a raw newline would end the string
                // literal.
                String script = String.format(Locale.US, "if(window['%s']){window['%s']('%d','%s')}", methodName, methodName, errcode, msgSafe);
                Log.i(TAG, "callJs: " + methodName);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * 通过 method id 获取 method name
     *
     * @param methodId 方法索引
     * @return 方法名
     */
    static String getMethodNameById(int methodId) {
        // 参数判断
        if (!((methodId > 0) && (methodId < NativeMethodType.NativeMethodNameList.length))) {
            // Valid ids run from 1 to length - 1, so index 0 is never returned and id 0 is
            // rejected like a negative id. With a list of 5 names, id 4 passes and id 5 fails.
            Log.e(TAG, "getMethodNameById: 方法id未定义:" + methodId);
            return null;
        }
        return NativeMethodType.NativeMethodNameList[methodId];
    }
}
