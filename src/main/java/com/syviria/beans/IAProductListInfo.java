/*
 * The queried products sent to the script layer as {"productList":[...]}.
 */
package com.syviria.beans;

import java.util.ArrayList;
import java.util.List;

public class IAProductListInfo extends BaseInfo {
    List<IAProductInfo> productList = new ArrayList<>();

    public void add(IAProductInfo info) {
        productList.add(info);
    }
}
