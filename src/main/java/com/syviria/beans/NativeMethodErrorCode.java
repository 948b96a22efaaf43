/*
 * Integer result codes sent with native callbacks, grouped by feature, where 0 means success. The
 * values are not sequential (Google Play uses 3–6, 55, 66 and 555), so compare against the
 * constants and give any new code a value that no other code uses.
 */
package com.syviria.beans;

//注意！每次添加新错误码后，应保存到这里，以保证错误码不会重复
public class NativeMethodErrorCode {
    /**
     * Returns the decimal text of a code, so 555 gives "555".
     */
    public static String  int2String(int code){
        return  Integer.toString(code);
    }

    //all
    public static final int success = 0;


    //facebook
    public static final int facebookCancel = 1;
    public static final int facebookUnknownError = 2;

    //googleplay
    public static final int googlePlayQuerySkuDetailsError = 3;
    public static final int googlePlayPurchasesCancel = 4;
    public static final int googlePlayPurchasesError = 5;
    public static final int googlePlayCacheConsumeError = 6;
    public static final int googlePlayCacheConsumeTimeOut = 66;
    public static final int googlePlayConsumeError = 55;
    public static final int googlePlayConsumeTimeOut = 555;
    //line
    public static final int lineCancel = 101;
    public static final int lineUnknownError = 201;


    //photo
    public static final int openCameraCancel = 13;
    public static final int openCameraError = 14;
    public static final int openPhotosCancel = 15;
    public static final int openPhotosError = 16;

}
