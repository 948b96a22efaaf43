/*
 * Callbacks through which BillingManager returns product-query, purchase, cached-purchase and
 * consume results; each method matches one outcome, and the three purchase outcomes arrive from
 * the billing client's purchase listener.
 */
package com.syviria.gPlay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface BillingUpdatesListener {

    // 缓存验证回调
    void onCacheVerifyPurchaseToken(List<Purchase> list);

    // 商品查询完成
    void onQuerySkuDetailsFinished(BillingResult billingResult, List<ProductDetails> productDetailsList);

    // 商品交易成功
    void onPurchasesSuccess(List<Purchase> list);

    // 商品交易取消
    void onPurchasesCancel();

    // 商品交易失败
    void onPurchasesError(int responseCode);

    // 交易确认完成
    void onConsumeFinished(String skuID, String purchaseToken, int responseCode, int tokenType, String serviceOrderId, int tryConsumeNumber);
}
