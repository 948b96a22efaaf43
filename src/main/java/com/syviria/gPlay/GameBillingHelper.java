/*
 * Connects the game's JavaScript layer to the billing manager for one-time Google Play products.
 * Methods called from JS start a product query, a purchase or a cache check, and the listener
 * callbacks turn each billing result into a JSON or code string sent back through CallJsUtils.
 * Each successful purchase is consumed at once, and each consume outcome is routed by an order
 * type: 0 for a live purchase, 1 for a cached purchase whose order id the server supplied, 2 for a
 * consume left unfinished earlier. Unfinished consumes are loaded once in the constructor and
 * replayed only by unFinishConsume.
 */
package com.syviria.gPlay;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.syviria.beans.IAPTokenInfo;
import com.syviria.beans.IAPTokenListInfo;
import com.syviria.beans.IAProductInfo;
import com.syviria.beans.IAProductListInfo;
import com.syviria.beans.NativeMethodErrorCode;
import com.syviria.beans.NativeMethodType;
import com.syviria.myTools.CallJsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生Java安卓商品消耗层
 *  APP层->GameBillingHelper _>BillingManager->BillingClient ->Sdk
 *  GameBillingHelper商品处理层(处理完成后与平台成功确认，回调GameBillingHelper再回调给GameJSBridge给js
 */

public class GameBillingHelper implements BillingUpdatesListener {
    /**
     * Used for the package name in reports and as the target of every JS callback.
     */
    private final AppActivity activity;
    final String TAG ="GameBillingHelper+js";
    // Purchase flow
    private BillingManager billingManager = null;
    /**
     * Filled once by the constructor and only read afterwards; unFinishConsume replays exactly
     * these entries.
     */
    private List<RequestParm> requestParmList;  //未完成的消耗订单
    /**
     * Set by each purchaseSku call and never reset, so every later purchase success is consumed
     * against the latest value until another purchaseSku replaces it.
     */
    private String serviceOrderId = null;       //记录js端传过来的订单号
    /**
     * Initial retry budget passed with every consume request; it is only read here, because
     * onConsumeFinished lowers its own parameter of the same name, not this field.
     */
    private int tryConsumeNumber = 3;          //消耗的时候失败再试的次数
    //-------------------------------生命周期-------------------------------
    /**
     *启动
     */
    public GameBillingHelper(AppActivity activity){
        Log.i(TAG, "GameBillingHelper: 初始化");
        this.activity = activity;   //持有主Activty的引用
        // The field starts as null, so this block runs on every construction.
        if (billingManager == null) {
            billingManager =new BillingManager(activity,this); //初始化SDK,activty作为BillingManager的上下文
            // The pending records are copied into memory, then each one is removed from the store
            // that getRequestStatusRecord returns; from here on, this list is what unFinishConsume
            // uses to retry them.
            requestParmList = billingManager.queryunFinishConsume(); //查询未完成的消耗
            for (int i = 0; i <requestParmList.size() ; i++)
            {
                RequestParm requestParm = requestParmList.get(i);
                billingManager.getRequestStatusRecord().deleteRecord(requestParm); //已读入内存，删除本地的消耗记录
            }
        }
    }
    /**
     * 销毁资源
     */
    public void destroy()
    {
        /**
         * 释放资源时，注意其他原生事件释放部分，譬如Recevier注销等...
         */
        if (billingManager!=null){
            billingManager.destroy();
        }
    }

    public void resume()
    {

    }

    /**
     *  js发起：查询本地cache里已支付未消耗的商品
     */
    public void checkCachePurchaseToken()
    {
        /**
         * 本地缓存有结算成功的商品，但还没消耗
         * 流程：
         * 1.查询已支付未发货商品
         * 2.回调给js层
         * 3.js层再传递到后台
         * 4.后台服务器完成操作
         */
        //1.查询本地缓存订单
        billingManager.queryCachePurchases();

    }

    /**
     *  js发起：查询商品信息
     * @param skuJson js传来的skuList商品数组 字符串
     *  1.拿到商品信息
     *  2.结果回调给js层
     */
    public void querySkuDetails(String skuJson){
        // Only BILLING_UNAVAILABLE stops the query early; any other code goes on to the async
        // query, whose result arrives in onQuerySkuDetailsFinished.
        int billingClientResponseCode = billingManager.getBillingClientResponseCode();
        if (billingClientResponseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        {
            String resStr = NativeMethodErrorCode.int2String(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE); //转返回码
            CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onQuerySkuDetailsEvent, NativeMethodErrorCode.googlePlayQuerySkuDetailsError,resStr);
            return;
        }
        Log.i(TAG, "querySkuDetailsJSON字符串"+skuJson);
        try {
            // Expects an object such as {"skuList":["gold_1","gold_2"]}; a malformed string or
            // missing key reaches the catch, which only logs, so JS gets no query event in that
            // case.
            JSONObject jsonObject = new JSONObject(skuJson);
            JSONArray skuList = jsonObject.getJSONArray("skuList");
            List<String> productList = new ArrayList<String>();

            for (int i = 0; i < skuList.length(); i++) {
                String productId = skuList.getString(i);
                productList.add(productId);
                Log.i(TAG, "querySkuDetails: 请求商品" + productId);
            }
            billingManager.querySkuDetailsAsync(productList);

        } catch (JSONException e) {
            Log.e(TAG, "querySkuDetails: json解析出错了",e);
        }
    }

    /**
     * js发起的
     * 确认购买商品
     * @param skuId
     */
    public void purchaseSku(String skuId,String serviceOrderId){
        Log.i(TAG,"请求购买商品skuId: "+skuId +"serviceOrderId:"+serviceOrderId);
        // Must be stored before the purchase flow starts, since onPurchasesSuccess reads it to tag
        // the consume of whatever purchase comes back.
        this.serviceOrderId = serviceOrderId;
        billingManager.handlePurchase(skuId);
    }

    /**
     * 商品消耗成功包括失败
     * @param productId
     * @param purchaseToken
     * @param responseCode
     * @param orderType
     */
    @Override
    public void onConsumeFinished(String productId,String purchaseToken,int responseCode,int orderType,String serviceOrderId,int tryConsumeNumber) {
        /*
            0 OK 交易完成。购买操作成功完成。如果您本地允许的话，用户可以拥有产品。
            1 USER_CANCELED 交易已取消。用户选择不完成购买操作。
            2 SERVICE_UNAVAILABLE 报错接口：Google Play 商店当前不可用原因：此错误通常由连接丢失造成。
            3 BILLING_UNAVAILABLE 结算接口不可用原因：运行应用的设备不支持此 API
            4 ITEM_UNAVAILABLE 产品不可购买错误原因：您尝试提供的商品未在 Google Play 商店中发布
            5 DEVELOPER_ERROR 开发者错误原因：请确保向 launchBillingFlow() 提供有效的
                                       正式版产品和类型。该错误还可能意味着您的应用在您的开发者账号中未被正确设置或签名。
            6 ERROR 严重错误。发生错误，请重试。
            7 ITEM_ALREADY_OWNED 报错接口：您已拥有该商品
            8 ITEM_NOT_OWNED 错误：您没有该商品
            -1或-3 服务器断开或超时
         */
        if (responseCode != BillingClient.BillingResponseCode.OK)
        {
            //消耗失败了，再试一次
            Log.i(TAG, "商品消耗失败了:"+responseCode);

            // Each failed callback with a positive count re-issues the consume with the count
            // lowered by one; starting from 3, the retries carry 2, 1 and 0, and a failure that
            // arrives with 0 falls through to reporting.
            if (tryConsumeNumber > 0) {
                tryConsumeNumber = tryConsumeNumber -1;
                Log.i(TAG, "还能继续尝试消耗次数"+ tryConsumeNumber);
                billingManager.purConsumeAsync(productId, purchaseToken, serviceOrderId,orderType,tryConsumeNumber); //商品消耗
                return;
            }else {
                Log.i(TAG, "没有尝试消耗次数了 返回失败 " + tryConsumeNumber);
            }
        }

        // Reached on success or once retries run out. The order type picks the JS event: 1 goes to
        // onVerityCachePurchasesEvent, 0 to onPurchasesEvent, 2 to onUnFinishConsumeEvent, and any
        // other value sends nothing. Success sends IAPTokenInfo JSON, a disconnect or timeout
        // sends a map that still carries the token and order id, and other failures send only the
        // code as a string.
        String report;
        String packageName = activity.getPackageName();
        if (orderType ==1) //缓存订单
        {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                report = new IAPTokenInfo(packageName, productId, purchaseToken, serviceOrderId).object2Jsonstr();
                Log.i(TAG, "消耗型商品购买确认事件 缓存订单:确认消耗成功 丢给js:" + report);
                CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onVerityCachePurchasesEvent,NativeMethodErrorCode.success,report);
            } else {
                report = Integer.toString(responseCode);
                // Only SERVICE_DISCONNECTED and SERVICE_TIMEOUT count as timeouts; they get the
                // full map so JS can keep the token for a later attempt.
                if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                    //商品消耗超时了
                    Log.i(TAG, "缓存订单 消耗商品超时了: " + productId);
                    Map<String, Object> reportMap = new HashMap<>();
                    reportMap.put("packName", packageName);
                    reportMap.put("serviceOrderId", serviceOrderId);
                    reportMap.put("productId", productId);
                    reportMap.put("purchaseToken", purchaseToken);
                    reportMap.put("errorCode", responseCode);
                    report = Utils.map2json(reportMap);
                    CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onVerityCachePurchasesEvent,NativeMethodErrorCode.googlePlayCacheConsumeTimeOut,report);
                } else {
                    Log.i(TAG, "消耗型商品购买确认事件 缓存订单:确认消耗出错:" + report);
                    CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onVerityCachePurchasesEvent,NativeMethodErrorCode.googlePlayCacheConsumeError,report);
                }
            }
        } else if (orderType ==0) //普通订单
            {
                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    report = new IAPTokenInfo(packageName, productId, purchaseToken, serviceOrderId).object2Jsonstr();
                    Log.i(TAG, "消耗型商品购买确认事件 普通订单:确认消耗成功 丢给js:" + report);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.success, report);

                } else {
                    report = Integer.toString(responseCode);
                    if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                        //商品消耗超时了
                        Log.i(TAG, "普通订单 消耗商品超时了: " + productId);
                        Map<String, Object> reportMap = new HashMap<String, Object>();
                        reportMap.put("packName", packageName);
                        reportMap.put("serviceOrderId", serviceOrderId);
                        reportMap.put("productId", productId);
                        reportMap.put("purchaseToken", purchaseToken);
                        reportMap.put("errorCode", responseCode);
                        report = Utils.map2json(reportMap);
                        CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayConsumeTimeOut, report);
                    } else {
                        Log.i(TAG, "消耗型商品购买确认事件 普通订单:确认消耗出错 丢给js:" + report);
                        CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayConsumeError, report);
                    }
                }
        } else if  (orderType ==2) //中断订单
        {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                report = new IAPTokenInfo(packageName, productId, purchaseToken, serviceOrderId).object2Jsonstr();
                Log.i(TAG, "消耗中断订单:" + report);
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onUnFinishConsumeEvent, NativeMethodErrorCode.success, report);
            } else {
                report = Integer.toString(responseCode);
                if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || responseCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                    //商品消耗超时了
                    Log.i(TAG, "消耗中断订单 消耗商品超时了: " + productId);
                    Map<String, Object> reportMap = new HashMap<String, Object>();
                    reportMap.put("packName", packageName);
                    reportMap.put("serviceOrderId", serviceOrderId);
                    reportMap.put("productId", productId);
                    reportMap.put("purchaseToken", purchaseToken);
                    reportMap.put("errorCode", responseCode);
                    report = Utils.map2json(reportMap);
                    // Interrupted orders use the cache-order timeout and error codes, so JS tells
                    // them apart from cache orders only by the event type.
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onUnFinishConsumeEvent, NativeMethodErrorCode.googlePlayCacheConsumeTimeOut, report);
                } else {
                    Log.i(TAG, "消耗中断订单 确认消耗出错:" + report);
                    CallJsUtils.onNativeCallScript(activity, NativeMethodType.googleplay_onUnFinishConsumeEvent, NativeMethodErrorCode.googlePlayCacheConsumeError, report);
                }
            }
        }
    }
    /**
     * 商品购买成功
     * @param purchases 成功的商品列表
     */
    @Override
    public void onPurchasesSuccess(List<Purchase> purchases)
    {
        // An empty batch returns without any JS event.
        if (purchases.size() == 0) return;
        /**
         * 每一个结算成功的商品都要消耗掉
         */
        for (Purchase item:purchases) {
            // Only the first product id of each purchase is consumed and reported.
            String skuID = item.getProducts().get(0);
            String purchaseToken = item.getPurchaseToken();
            // A missing order id returns from the whole method, not just this item, so later
            // purchases in the same batch are not consumed and JS gets no event for them.
            if (serviceOrderId == null) {
                Log.e(TAG, "购买商品成功事件: 没有订单号 skuID:"+skuID);
                return;
            }
            // Order type 0 makes onConsumeFinished report the outcome on onPurchasesEvent.
            billingManager.purConsumeAsync(skuID, purchaseToken, serviceOrderId,0,tryConsumeNumber);

        }
    }

    /**
     * 商品购买失败 用户主动取消
     */
    @Override
    public void onPurchasesCancel()
    {
        Log.i(TAG, "商品交易用户取消了");
        // A cancel reaches JS on the same event as purchase success and errors, told apart by
        // googlePlayPurchasesCancel.
        String resStr = NativeMethodErrorCode.int2String(BillingClient.BillingResponseCode.USER_CANCELED); //转返回码
        CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayPurchasesCancel,resStr);
    }

    /**
     * 商品购买失败 错误状态
     */
    @Override
    public void onPurchasesError(int errorCode)
    {
        Log.e(TAG, "商品交易出错了");
        String resStr = NativeMethodErrorCode.int2String(errorCode); //转返回码
        CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onPurchasesEvent, NativeMethodErrorCode.googlePlayPurchasesError,resStr);
    }
    /**
     * 询问商品信息事件
     * @param result 返回结果
     * @param productDetailsList 商品列表
     */
    @Override
    public void onQuerySkuDetailsFinished(BillingResult result,List<ProductDetails> productDetailsList){

        // A null list or result is reported with the literal string "500" rather than a billing
        // code.
        if (productDetailsList == null ||  result == null)
        {
            Log.e(TAG, "查询商品失败 返回数据为null ");
            CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onQuerySkuDetailsEvent,NativeMethodErrorCode.googlePlayQuerySkuDetailsError, "500");
            return;
        }
        if (result.getResponseCode()== BillingClient.BillingResponseCode.OK) {
            //询问商品信息成功
            IAProductListInfo list = new IAProductListInfo();
            for (ProductDetails item:productDetailsList) {
                String productId = item.getProductId();
                String description = item.getDescription();
                String title = item.getTitle();
                // Uses the formatted price of the one-time purchase offer, a display string rather
                // than a number.
                String price = item.getOneTimePurchaseOfferDetails().getFormattedPrice();
                IAProductInfo product = new IAProductInfo(productId,description,title,price);
                list.add(product);
            }
            String resStr =list.object2Jsonstr();
            Log.i(TAG, " 通知js 查询商品信息成功:" + resStr);
            CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onQuerySkuDetailsEvent,NativeMethodErrorCode.success,resStr);
        } else {
            Log.e(TAG, "查询商品失败: " + result.getResponseCode());
            String resStr = NativeMethodErrorCode.int2String(result.getResponseCode()); //转返回码
            CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onQuerySkuDetailsEvent, NativeMethodErrorCode.googlePlayQuerySkuDetailsError,resStr);
        }
    }
    /**
     * Step 2 of the cache flow started by checkCachePurchaseToken: each unconsumed purchase goes
     * to JS with an empty serviceOrderId, which the server is to fill in before JS calls
     * verifyCachePurchaseToken.
     */
    @Override
    public void onCacheVerifyPurchaseToken(List<Purchase> purchases) {
        /**
         * 本地缓存有结算成功的商品，但还没消耗
         * 流程：
         * 1.查询已支付未发货商品
         * 2.发送给后台服务器,请求服务器补全订单号
         * 3.拿到订单号
         * 4.去消耗商品
         * 5.完成操作
         */
        IAPTokenListInfo listInfo = new IAPTokenListInfo();
        for (Purchase item:purchases) {
            String productId = item.getProducts().get(0);
            String purchaseToken = item.getPurchaseToken();
            String packageName = item.getPackageName();
            Log.i(TAG, "处理缓存的未确认的订单,productId:"+productId+",taken:"+ purchaseToken);
            listInfo.add(new IAPTokenInfo(packageName,productId,purchaseToken,""));
        }
        String resStr = listInfo.object2Jsonstr();
        Log.i(TAG, "发送未处理的订单给js端,请求服务器补全订单号 "+resStr);
        CallJsUtils.onNativeCallScript(activity,NativeMethodType.googleplay_onCachePurchaseTokenEvent, NativeMethodErrorCode.success,resStr);
    }


    /**
     * Expects
     * {"tokenInfoList":[{"productId":…,"packageName":…,"purchaseToken":…,"serviceOrderId":…}]},
     * the order id now coming from the server.
     */
    public void verifyCachePurchaseToken(String jsonStr){
        /**
         * 5.后台服务器完成操作
         * 6.从js拿到缓存的订单并处理它
         */
        Log.i(TAG, "从js拿到的缓存订单jsonStr:"+jsonStr);
        // A parse error in a later entry stops the loop, but consumes already issued for earlier
        // entries still go ahead.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray tokenInfoList = jsonObject.getJSONArray("tokenInfoList");
            List<IAPTokenInfo> cachetokenList = new ArrayList<IAPTokenInfo>();
            for (int i = 0; i < tokenInfoList.length(); i++) {
                JSONObject tokenObj = tokenInfoList.getJSONObject(i);
                String skuID = tokenObj.getString("productId");
                String packageName = tokenObj.getString("packageName");
                String purchaseToken = tokenObj.getString("purchaseToken");
                String orderId = tokenObj.getString("serviceOrderId");
                // Entries for another package are logged and skipped, with no consume and no JS
                // event.
                if (!packageName.equals(activity.getPackageName())) {
                    //不是本游戏的包名
                    Log.e(TAG, "从js拿到的缓存订单包名错误:"+packageName);
                }
                else {
                    Log.i(TAG, "从js拿到的缓存订单:"+skuID);
                    //去消耗商品，订单类型1表示缓存订单，订单号由js提供

                    billingManager.purConsumeAsync(skuID, purchaseToken, orderId,1, tryConsumeNumber);
                }

            }//end  for (int i = 0; i < tokenInfoList.length(); i++)
        } catch (JSONException e) {
            Log.e(TAG, "querySkuDetails: json解析出错了",e);
        }
    }


    //商品消耗中断事件
    public void unFinishConsume(){
        // Each entry is replayed as order type 2; the list is not cleared here, so each call
        // re-issues every entry loaded at startup.
        Log.i(TAG, "查询消耗中断订单 -  订单数:"+requestParmList.size());
        for (int i = 0; i <requestParmList.size() ; i++) {

            RequestParm requestParm = requestParmList.get(i);
            Log.i(TAG, "重新请求消耗中断订单: "+ requestParm.skuID);
            billingManager.purConsumeAsync(requestParm.skuID,requestParm.purchaseToken, requestParm.serviceOrderId,2,tryConsumeNumber);
        }
    }


}
