/*
 * The program's start: the manifest's launcher activity. It shows the splash over the game view
 * until the script layer hides it, and gives the script layer its static entry points.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.syviria.gPlay.GameBillingHelper;
import com.syviria.lucky.casino.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    static final String TAG = "AppActivity";

    /**
     * The running activity; set in onCreate, so it is null until the app has started.
     */
    private static AppActivity _activity = null;

    private ImageView _splash = null;
    private GameBillingHelper _billingHelper = null;

    public static AppActivity getContext() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        _activity = this;

        // 启动图盖在游戏画面上，由js调用hideSplash移除
        _splash = new ImageView(this);
        _splash.setImageResource(R.drawable.splash);
        _splash.setScaleType(ImageView.ScaleType.FIT_XY);
        mFrameLayout.addView(_splash);

        _billingHelper = new GameBillingHelper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _billingHelper.destroy();
    }

    public void hideSplash() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_splash != null) {
                    mFrameLayout.removeView(_splash);
                    _splash = null;
                }
            }
        });
    }

    //-------------------------------Google Play-------------------------------
    public static void querySkuDetails(String skuJson) {
        _activity._billingHelper.querySkuDetails(skuJson);
    }

    public static void purchaseSku(String skuId, String serviceOrderId) {
        _activity._billingHelper.purchaseSku(skuId, serviceOrderId);
    }

    public static void checkCachePurchaseToken() {
        _activity._billingHelper.checkCachePurchaseToken();
    }

    public static void verifyCachePurchaseToken(String jsonStr) {
        _activity._billingHelper.verifyCachePurchaseToken(jsonStr);
    }

    public static void unFinishConsume() {
        _activity._billingHelper.unFinishConsume();
    }
}
