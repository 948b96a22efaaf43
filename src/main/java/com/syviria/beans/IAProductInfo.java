/*
 * One in-app product as the store describes it.
 */
package com.syviria.beans;

/**
 * Gson in BaseInfo serializes these four package-private fields, so their names become the JSON
 * keys the script layer reads.
 */
public class IAProductInfo extends BaseInfo {
    public IAProductInfo(String productId, String description, String title, String price) {
        this.productId = productId;
        this.description = description;
        this.title = title;
        this.price = price;
    }

    String productId;
    String description;
    String title;
    String price;
}
