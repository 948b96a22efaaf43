/*
 * The program's start: the manifest's launcher activity. It shows the splash over the game view
 * until the script layer hides it, creates the helpers (analytics, billing, photo picker, Facebook,
 * data backups, Adjust, invite link), hands them the activity and permission results they wait
 * for, releases them on destroy, and gives the script layer its static entry points.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cocos.analytics.CAAgent;
import com.facebook.CallbackManager;
import com.syviria.adjust.AdjustHelper;
import com.syviria.fBook.FacebookUtils;
import com.syviria.gPlay.GameBillingHelper;
import com.syviria.invite.InviteHelper;
import com.syviria.lineUtils.LineUtils;
import com.syviria.lucky.casino.R;
import com.syviria.photo.PhotoHelper;
import com.syviria.sos.FbDataBak;
import com.syviria.sos.LineDataBak;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The helpers are instance fields, but the script layer reaches them through static methods that
 * go through the static _activity. These calls therefore require onCreate to have run.
 */
public class AppActivity extends Cocos2dxActivity {
    static final String TAG = "AppActivity";

    /**
     * The running activity; set in onCreate, so it is null until the app has started.
     */
    private static AppActivity _activity = null;

    private ImageView _splash = null;
    private GameBillingHelper _billingHelper = null;
    private CallbackManager _callbackManager = null;
    private PhotoHelper _photoHelper = null;
    private FbDataBak _fbDataBak = null;
    private LineDataBak _lineDataBak = null;

    public static AppActivity getContext() {
        return _activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Set before the helpers are built, so the static entry points and
        // Utils.onNativeCallScript can reach this activity through getContext.
        _activity = this;

        // 启动图盖在游戏画面上，由js调用hideSplash移除
        _splash = new ImageView(this);
        // FIT_XY stretches the splash to fill the frame, ignoring its aspect ratio.
        _splash.setImageResource(R.drawable.splash);
        _splash.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added as the last child of the frame, so it draws over the game view until hideSplash
        // removes it.
        mFrameLayout.addView(_splash);

        // Must run before onResume uses the event uploader. A repeated onCreate in the same
        // application keeps the existing agent and its uploader.
        CAAgent.init(this, getString(R.string.analytics_upload_url));
        _billingHelper = new GameBillingHelper(this);
        _photoHelper = new PhotoHelper(this);
        _callbackManager = FacebookUtils.createFacebookListener(this);
        _fbDataBak = new FbDataBak(this);
        _lineDataBak = new LineDataBak(this);
        AdjustHelper.init(this);
        InviteHelper.instance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the Facebook, photo and LINE handlers in turn. The photo
        // helper acts only on its own picker request code.
        _callbackManager.onActivityResult(requestCode, resultCode, data);
        _photoHelper.onActivityResult(requestCode, resultCode, data);
        LineUtils.getInstance().onLineActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results likewise go to the photo helper and both data backups; the photo
        // helper ignores every code except its own.
        _photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        _fbDataBak.onRequestPermissionsResult_FbDataBak(requestCode, permissions, grantResults);
        _lineDataBak.onRequestPermissionsResult_LineDataBak(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Heartbeats run only while the activity is in front: they start here and stop in onPause.
        // The test checks that no heartbeat record is added after a pause.
        CAAgent.sharedInstance().getEventUploader().startHeartbeat();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CAAgent.sharedInstance().getEventUploader().stopHeartbeat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _billingHelper.destroy();
        // Releases the billing helper and the analytics uploader. The agent itself stays in its
        // static field, so a later init with the same application keeps it.
        CAAgent.sharedInstance().getEventUploader().destroy();
    }

    public void hideSplash() {
        // Views may only be changed on the UI thread, and the script layer can call this from
        // another thread, so the removal is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated calls harmless: the view is removed once and the
                // field is cleared.
                if (_splash != null) {
                    mFrameLayout.removeView(_splash);
                    _splash = null;
                }
            }
        });
    }

    //-------------------------------Google Play-------------------------------
    public static void querySkuDetails(String skuJson) {
        // Each billing entry point forwards to the activity's billing helper and passes the
        // script's strings on unchanged.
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

    //-------------------------------Facebook-------------------------------
    public static void loginByFacebook() {
        FacebookUtils.loginByFacebook(_activity);
    }

    public static void logoutByFacebook() {
        FacebookUtils.logoutByFacebook();
    }

    public static String getFaceBookToken() {
        return FacebookUtils.getFaceBookToken();
    }

    public static void shareText(String url) {
        FacebookUtils.shareText(_activity, url);
    }

    public static void shareFromImgPath(String imgPath) {
        // Passes along the activity's photo helper, which is the one that receives this activity's
        // permission and picker results.
        FacebookUtils.shareFromImgPath(_activity, _activity._photoHelper, imgPath);
    }

    public static void shareFromPhotos() {
        FacebookUtils.shareFromPhotos(_activity, _activity._photoHelper);
    }

    //-------------------------------LINE-------------------------------
    public static void loginByLine() {
        LineUtils.login(_activity);
    }

    public static void logOutByLine() {
        LineUtils.logOut(_activity);
    }

    public static String getLineToken() {
        return LineUtils.getLineToken(_activity);
    }

    public static void shareByLine(String content) {
        LineUtils.shareByLine(_activity, content);
    }
}
