/*
 * Connects Facebook login and sharing to the game's script layer. createFacebookListener must run
 * first. It builds the CallbackManager and registers a share callback that reports to the named
 * script callback facebook_share_content. It also registers a login callback that reports to
 * NativeMethodType.facebook_onLoginEvent, and both callbacks send a NativeMethodErrorCode and a
 * message. The activity has to keep the returned manager and pass it its activity results,
 * otherwise these callbacks never fire. Login outcomes come back through the login callback, and
 * photo-picking failures through direct script calls.
 */
package com.syviria.fBook;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.syviria.beans.FaceBookTokenInfo;
import com.syviria.beans.NativeMethodErrorCode;
import com.syviria.beans.NativeMethodType;
import com.syviria.myTools.CallJsUtils;
import com.syviria.photo.OpenPhotosCallback;
import com.syviria.photo.PhotoHelper;
import com.syviria.photo.RequestPermissionsCallback;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;

public class FacebookUtils {
    static  String TAG = "FacebookUtils";
    final static String facebook_share_callback_name = "facebook_share_content";
    public static CallbackManager createFacebookListener(final AppActivity activity) {
        CallbackManager callbackManager = CallbackManager.Factory.create();
        final ShareDialog shareDialog = new ShareDialog(activity); 


        //分享的回调
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i(TAG,"Facebook Share onSuccess");

                // Success sends an empty message; cancel sends code 1 and error sends code 2, each
                // with text.
                CallJsUtils.onNativeCallScriptByMethodName(activity,facebook_share_callback_name, NativeMethodErrorCode.success,"");
            }

            @Override
            public void onCancel() {
                Log.i(TAG,"Facebook Share onCancel");
                CallJsUtils.onNativeCallScriptByMethodName(activity,facebook_share_callback_name, NativeMethodErrorCode.facebookCancel,"user cancel share");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i(TAG,"Facebook Share onError"+ error);
                CallJsUtils.onNativeCallScriptByMethodName(activity,facebook_share_callback_name, NativeMethodErrorCode.facebookUnknownError,error.toString());
            }
        });


        
        //登陆的回调
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String uid = accessToken.getUserId();
                String token = accessToken.getToken();
                Log.i(TAG, "onSuccess: uid:"+uid);
                // Only the uid is logged; the token goes only into the JSON handed to the script.
                String ret = new FaceBookTokenInfo(uid,token).object2Jsonstr();

                // Login results are addressed by the numeric type 1, while share results use the
                // literal name in facebook_share_callback_name.
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.facebook_onLoginEvent, NativeMethodErrorCode.success,ret);

            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel");
                CallJsUtils.onNativeCallScript(activity,NativeMethodType.facebook_onLoginEvent,NativeMethodErrorCode.facebookCancel,"用户取消登录");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i(TAG, "onError");
                CallJsUtils.onNativeCallScript(activity,NativeMethodType.facebook_onLoginEvent,NativeMethodErrorCode.facebookUnknownError,error.getMessage());
            }
        });

        return callbackManager;
    }

    public static void loginByFacebook(Activity activity){
        // A current, unexpired token selects the re-login path, which requests public_profile;
        // without one the login uses an empty permission list. Both paths report through the login
        // callback.
        if(!getFaceBookToken().equals("")){
            reLoginByFacebook(activity);
        }else {
            
            Log.i(TAG, "loginByFacebook");
            LoginManager.getInstance().logIn(activity, Collections.<String> emptyList());
            
        }
    }

    public static void logoutByFacebook(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Logout goes ahead even without a token; the null case is only logged.
        if(accessToken==null)Log.i(TAG, "accessToken: null:");
        LoginManager.getInstance().logOut();
    }

    public static String getFaceBookToken(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.i(TAG, "getFaceBookToken: accessToken:" +accessToken);
        // Returns "" when the token is missing or expired, and loginByFacebook treats that as not
        // logged in.
        if(accessToken!=null && !accessToken.isExpired()){
            return accessToken.getToken();
        }
         return "";
    }

    public static void reLoginByFacebook(Activity activity){
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }
    public static void shareText(Activity activity, String url){
        Log.i(TAG, "shareText: "+url);
        // Uri.parse does not validate, so the string reaches the share content as given.
        Uri link = Uri.parse(url);
        Log.i(TAG, "shareText: uri - "+link.toString());
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(link).build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.NATIVE);
        Log.i(TAG, "Facebook分享文本:"+link.toString());
    }
    public static void shareFromImgPath(Activity activity, PhotoHelper photoHelper,String imgPath){
        Log.i(TAG, "shareFromPhotos: "+imgPath);
        Uri uri = Uri.parse("file://"+imgPath);
        Log.i(TAG, "shareFromPhotos: uri - "+uri.toString());
        // Marked as not user-generated, unlike the photos picked in shareFromPhotos.
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(uri)
                .setUserGenerated(false)
                .build();
        
        

        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.show(content, ShareDialog.Mode.NATIVE);

        
        Log.i(TAG, "Facebook分享图片:"+uri.toString());
        
    }
    public static void shareFromPhotos(Activity activity, PhotoHelper photoHelper){
        Log.i(TAG, "shareFromPhotos: ");
        // The steps run in order: permission first, then the picker, and the share dialog opens
        // only after a photo URI comes back.
        photoHelper.initPermission(new RequestPermissionsCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: 请求相册权限成功");
                photoHelper.openPhotos(new OpenPhotosCallback() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Log.i(TAG, "onSuccess: 打开相册成功"+ uri.toString());
                        SharePhoto photo = new SharePhoto.Builder()
                                .setImageUrl(uri)
                                .setUserGenerated(true)
                                .build();
                        
                        

                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                        
                        ShareDialog shareDialog = new ShareDialog(activity);
                        shareDialog.show(content, ShareDialog.Mode.NATIVE);

                        
                        Log.i(TAG, "Facebook分享图片:"+uri.toString());
                    }

                    @Override
                    public void onFail() {
                        Log.i(TAG, "onFail 打开相册失败了");
                        // The cast requires activity to be an AppActivity. Code 4 marks a failed
                        // pick. Codes 4 and 3 have the same values as two Google Play codes, so
                        // the script can tell them apart only by this callback name.
                        CallJsUtils.onNativeCallScriptByMethodName((AppActivity)activity,facebook_share_callback_name, 4,"打开相册失败了");
                    }
                });
            }

            @Override
            public void onFail() {
                Log.i(TAG, "onFail: 请求相册权限失败了");
                // Code 3 marks a refused permission, and in that case the picker never opens.
                CallJsUtils.onNativeCallScriptByMethodName((AppActivity)activity,facebook_share_callback_name, 3,"请求相册权限失败");
            }
        });

    }
}
