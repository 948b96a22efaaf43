/*
 * The purchase tokens sent to the script layer as {"tokenInfoList":[...]}; verifyCachePurchaseToken
 * reads the same shape back.
 */
package com.syviria.beans;

import java.util.ArrayList;
import java.util.List;

public class IAPTokenListInfo extends BaseInfo {
    List<IAPTokenInfo> tokenInfoList = new ArrayList<>();

    public void add(IAPTokenInfo info) {
        tokenInfoList.add(info);
    }
}
