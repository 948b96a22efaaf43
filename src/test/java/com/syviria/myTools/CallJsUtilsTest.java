/*
 * Checks the script strings that CallJsUtils and Utils build. Each wraps a window function call in
 * a check that the function exists, and string arguments go in single quotes with quotes and
 * backslashes escaped.
 */
package com.syviria.myTools;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppTest;
import org.cocos2dx.javascript.Utils;
import org.junit.Test;

public class CallJsUtilsTest extends AppTest {
    @Test
    public void callByIdQuotesCodeAndEscapesMessage() {
        // Id 7 maps to line_onLoginEvent; the apostrophe and the backslash are escaped, and the
        // newline becomes a dash.
        CallJsUtils.onNativeCallScript(activity, 7, 0, "it's\\ok\n");
        assertEquals("if(window['line_onLoginEvent']){window['line_onLoginEvent']('0','it\\'s\\\\ok-')}", lastScript());
        // An id with no mapped function produces no script, so the count stays at one.
        CallJsUtils.onNativeCallScript(activity, 8, 0, "unknown id");
        assertEquals(1, scripts().size());
    }

    @Test
    public void callByMethodName() {
        CallJsUtils.onNativeCallScriptByMethodName(activity, "facebook_share_content", 2, "a'b");
        assertEquals("if(window['facebook_share_content']){window['facebook_share_content'](2,'a\\'b')}", lastScript());
    }

    @Test
    public void callWithFunctionCodeAndName() {
        // Code callbacks pass the code as a number and the map as JSON; name callbacks pass the
        // name quoted and the list as a JSON array.
        CallJsUtils.callJsWithFunctionCode(activity, 9, Collections.singletonMap("url", "a=b&c"));
        assertEquals("if(window['onNativeFunctionCodeCallback']){window['onNativeFunctionCodeCallback'](9,{\"url\":\"a=b&c\"})}", lastScript());
        CallJsUtils.callJsWithFunctionName(activity, "onRank", Arrays.asList(1, 2));
        assertEquals("if(window['onNativeFunctionNameCallback']){window['onNativeFunctionNameCallback']('onRank',[1,2])}", lastScript());
    }

    @Test
    public void utilsCallQuotesArgument() {
        // The JSON argument is single-quoted as a whole, and only its apostrophe is escaped.
        Utils.onNativeCallScript("onEvent", "{\"a\":\"it's\"}");
        assertEquals("if(window['onEvent']){window['onEvent']('{\"a\":\"it\\'s\"}')}", lastScript());
    }
}
