package com.syviria.gPlay;

/**
 * 记录商品消耗的参数
 */

public class RequestParm {
    /**
     * Together with purchaseToken this identifies a record; duplicates and deletes match on both.
     */
    public String skuID;            //商品ID
    public String purchaseToken;    //商品码

    public String serviceOrderId;   //订单号 每发起一次消耗都需要一次订单号，
}
