/*
 * Base of the beans sent to the script layer: object2Jsonstr writes the bean's fields as a JSON
 * object.
 */
package com.syviria.beans;

import com.google.gson.GsonBuilder;

public class BaseInfo {
    public String object2Jsonstr() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
