/*
 * One purchase token sent to and read back from the script layer.
 */
package com.syviria.beans;

public class IAPTokenInfo extends BaseInfo {
    public IAPTokenInfo(String packageName, String productId, String purchaseToken, String serviceOrderId) {
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.serviceOrderId = serviceOrderId;
    }

    String packageName;
    String productId;
    String purchaseToken;
    String serviceOrderId;
}
