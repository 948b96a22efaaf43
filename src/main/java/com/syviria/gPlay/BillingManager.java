/*
 * Wraps a Google Play Billing client for one-time in-app products and reports every outcome to a
 * BillingUpdatesListener. The constructor builds the client and starts connecting. Each later
 * request (product query, cached-purchase query, consume, purchase launch) is wrapped in a
 * Runnable and passed to executeServiceRequest, which runs it at once when connected, or otherwise
 * starts a new connection and runs it after a successful setup. Product details from
 * querySkuDetailsAsync are kept in mQueryProductDetails, which handlePurchase searches by ID, so a
 * query must finish before a purchase can start. Fresh and cached purchases are kept only if their
 * signature check passes and their state is PURCHASED.
 */
package com.syviria.gPlay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager {

    private static final String TAG = "BillingManager+js";
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    /**
     * Set true only when setup returns OK and false on disconnect; executeServiceRequest reads it
     * to choose between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected;

    /**
     * Record of consume requests: purConsumeAsync writes to it before consuming and deletes from
     * it when the consume responds.
     */
    private RequestStatusRecord mRequestStatusRecord;

    /**
     * Rebuilt on each OK cached-purchase query and handed to onCacheVerifyPurchaseToken.
     */
    private List<Purchase> cachePurchases = new ArrayList<>();
    /**
     * Rebuilt on each OK purchase update, and this same list object is passed to
     * onPurchasesSuccess, so its contents change on the next update.
     */
    private List<Purchase> normalPurchases = new ArrayList<>();
    /**
     * Replaced by the list from the latest product-details response; handlePurchase can only find
     * products present here.
     */
    private List<ProductDetails> mQueryProductDetails = new ArrayList<>();

    // 连接谷歌服务是否成功
    private int mBillingClientResponseCode = -1;

    /**
     * Public key passed to Security.verifyPurchase for every signature check.
     */
    private final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // 用户付款监听
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // On OK each purchase is checked; one that fails verification or is not yet PURCHASED
            // is dropped without notice, so onPurchasesSuccess may receive an empty list.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                normalPurchases.clear();

                for (Purchase purchase : purchases) {
                    if (verifyPurchase(purchase)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            normalPurchases.add(purchase);
                            Log.i(TAG, "交易成功的商品:" + purchase);
                        }
                    }
                }

                Log.i(TAG, "用户付款成功了");
                mBillingUpdatesListener.onPurchasesSuccess(normalPurchases);

            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.i(TAG, "用户取消了购买流程");
                mBillingUpdatesListener.onPurchasesCancel();

            } else {
                // Every remaining response code is passed on unchanged to onPurchasesError.
                Log.w(TAG, "购买出错了 " + result.getResponseCode() + result.getDebugMessage());
                mBillingUpdatesListener.onPurchasesError(result.getResponseCode());
            }

        }

    };


    /**
     * The Runnable passed to the first connection only logs, so a request made before setup
     * finishes sees mIsServiceConnected false and starts its own connection through
     * executeServiceRequest.
     */
    public BillingManager(Activity mActivity, BillingUpdatesListener mBillingUpdatesListener) {
        this.mActivity = mActivity;

        mRequestStatusRecord = new RequestStatusRecord(this.mActivity);
        // 初始化
        this.mBillingUpdatesListener = mBillingUpdatesListener;
        mBillingClient = BillingClient.newBuilder(this.mActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        Log.i(TAG, "mBillingClient: 初始化");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "连接google play成功");
            }
        });

    }

    /**
     * Ends the connection and drops the client only if it exists and reports ready; otherwise the
     * client is kept.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    // 验证支付订单
    private boolean verifyPurchase(Purchase purchase) {
        // Checks the purchase's original JSON against its signature; the purchase state is checked
        // separately by the callers.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.w(TAG, "获取到一个签名错误的订单,不处理跳过:" + purchase);
            return false;
        } else {
            Log.d(TAG, "订单签名校验成功: " + purchase);
        }

        return true;
    }

    /**
     * An IOException from the check counts as a failed verification, so the purchase is skipped
     * rather than the call failing.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Builds one INAPP product entry per ID, in list order, and sends them all in a single details
     * query once connected.
     */
    public void querySkuDetailsAsync(final List<String> skuList) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>(skuList.size());
                Log.i(TAG, "skuList长度:" + skuList.size());
                for (int i = 0; i< skuList.size(); i++){
                    String skuId = skuList.get(i);
                    Log.i(TAG, "要查询的商品信息: " + skuId);
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuId)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());
                }

                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                try {
                    mBillingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult,
                                                                     List<ProductDetails> productDetailsList) {
                                    // The null check guards only the logging; the list is still
                                    // stored and passed on when null.
                                    if (productDetailsList != null) {
                                        Log.i(TAG, "商品查询错误码: " + Integer.toString(billingResult.getResponseCode()));
                                        Log.i(TAG, "商品总数量: " + Integer.toString(productDetailsList.size()));
                                        for (int i = 0; i < productDetailsList.size(); i++) {
                                            Log.i(TAG, "商品信息: " + productDetailsList.get(i).getProductId());
                                        }

                                    }
                                    if (mQueryProductDetails != null) {
                                        mQueryProductDetails.clear();
                                    }
                                    // Stores the response list itself, so handlePurchase searches
                                    // exactly what the last query returned; querying [a, b] and
                                    // then [c] leaves only c purchasable.
                                    mQueryProductDetails = productDetailsList;
                                    mBillingUpdatesListener.onQuerySkuDetailsFinished(billingResult, productDetailsList);
                                }
                            }
                    );
                } catch (Exception e) {
                    // When the query call throws, the stored details are emptied, so
                    // handlePurchase finds nothing until a query succeeds, and the listener gets
                    // (null, null) in place of a result.
                    if (mQueryProductDetails != null) {
                        mQueryProductDetails.clear();
                    }
                    Log.e(TAG, "查询商品信息出错了", e);
                    mBillingUpdatesListener.onQuerySkuDetailsFinished(null, null);
                }
            }
        };
        executeServiceRequest(queryRequest);
    }

    /**
     * Asks Play for the user's owned INAPP purchases and reports the verified, PURCHASED ones
     * through onCacheVerifyPurchaseToken.
     */
    public void queryCachePurchases() {

        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                mBillingClient.queryPurchasesAsync(queryPurchasesParams,
                        new PurchasesResponseListener() {

                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                // A bad result code, or a client dropped by destroy before the
                                // response, returns here without calling the listener, so the
                                // caller gets no callback in that case.
                                if (mBillingClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    Log.w(TAG, "Billing client was null or result code (" + billingResult.getResponseCode()
                                            + ") was bad - quitting");
                                    return;
                                }

                                Log.i(TAG, "查询缓存订单库存成功,缓存订单数量:" + list.size());
                                // Cleared only after an OK response, so a failed query leaves the
                                // previous result in place.
                                cachePurchases.clear();
                                for (Purchase purchase: list){
                                    Log.i(TAG, "缓存订单合法性验证: 签名验证 " + verifyPurchase(purchase));
                                    Log.i(TAG, "缓存订单合法性验证: 付款完成验证 " + purchase.getPurchaseState() +"" +Purchase.PurchaseState.PURCHASED);
                                    // Both a valid signature and the PURCHASED state are needed; a
                                    // pending purchase with a valid signature is left out.
                                    if (verifyPurchase(purchase) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        cachePurchases.add(purchase);
                                        Log.i(TAG, "查询缓存的有效订单:" + purchase);
                                    }
                                }
                                mBillingUpdatesListener.onCacheVerifyPurchaseToken(cachePurchases);

                            }
                        });
            }
        };
        executeServiceRequest(queryRequest);

    }

    /**
     * Consumes one purchase token so the product can be bought again; skuID, serviceOrderId,
     * tokenType and tryConsumeNumber are not sent to Play, only echoed back to onConsumeFinished.
     */
    public void purConsumeAsync(String skuID, String purchaseToken, String serviceOrderId, int tokenType, int tryConsumeNumber){
        Log.i(TAG, "请求确认交易" + skuID);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        // The request is written to the record here and deleted only in the response callback
        // below; queryunFinishConsume reads this record.
        RequestParm requestParm = new RequestParm();
        requestParm.skuID = skuID;
        requestParm.purchaseToken = purchaseToken;
        requestParm.serviceOrderId = serviceOrderId;
        mRequestStatusRecord.writeRecord(requestParm);

        ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                // The listener is told first and the record removed afterwards, even on a failed
                // response code, so retrying a failure is left to the listener using
                // tryConsumeNumber.
                mBillingUpdatesListener.onConsumeFinished(skuID, s, billingResult.getResponseCode(), tokenType, serviceOrderId, tryConsumeNumber);
                mRequestStatusRecord.deleteRecord(requestParm);

            }
        };

        // The consume goes through executeServiceRequest, so it may wait on a new connection while
        // the record is already written.
        Runnable purConsumeRequest = new Runnable() {
            @Override
            public void run() {
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };
        executeServiceRequest(purConsumeRequest);

    }

    /**
     * Looks the product up among the last queried details by exact ID; if it is absent, this logs
     * the known IDs and returns without any listener call, so querySkuDetailsAsync must have
     * returned that ID first.
     */
    public void handlePurchase(final String productId) {

        ProductDetails productDetails = null;
        for(ProductDetails itemProduct : mQueryProductDetails){
            Log.i(TAG, "已经查询到的商品: " + itemProduct);

            if (itemProduct.getProductId().equals(productId)){
                productDetails = itemProduct;
                break;
            }
        }

        if (productDetails == null){
            Log.w(TAG, "未能找到要购买的商品skuId:" + productId);

            for(ProductDetails itemProduct : mQueryProductDetails){
                Log.w(TAG, "查询到的所有商品:" + itemProduct.getProductId());
            }
            return;
        }

        Log.i(TAG, "想要购买的商品: " + productDetails.getProductId() + ",type:" + productDetails.getProductType());
        launchBillingFlow(productDetails);
    }

    /**
     * Opens the Play purchase screen for a single product on mActivity; the outcome arrives later
     * through purchasesUpdatedListener, not from this method.
     */
    private void launchBillingFlow(final ProductDetails productDetails) {
        Runnable launchBillingFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "请求购买的商品信息:" + String.valueOf(productDetails));

                BillingFlowParams.ProductDetailsParams productDetailsParams =
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build();

                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                .build();

                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);

            }
        };

        executeServiceRequest(launchBillingFlowRequest);

    }

    /**
     * Returns -1 until the first setup finishes, then the response code of the latest setup
     * attempt, OK or not.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        Log.i(TAG, "startConnection");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                // The success Runnable runs only on OK; on any other code the waiting request is
                // not run and only the response code is kept.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                mBillingClientResponseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected: 连接google play服务器失败了");
                // After a disconnect, the next executeServiceRequest call reconnects before
                // running its request.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * When the flag says disconnected, the request becomes the success action of a new connection
     * attempt, so it runs only if that setup returns OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Returns what the record store reads back; purConsumeAsync writes to and deletes from that
     * same record.
     */
    public List<RequestParm> queryunFinishConsume() {
        return mRequestStatusRecord.readRecord();
    }


    /**
     * Exposes the same record instance that purConsumeAsync writes to, so callers can act on it
     * directly.
     */
    public RequestStatusRecord getRequestStatusRecord() {
        return mRequestStatusRecord;
    }

}
