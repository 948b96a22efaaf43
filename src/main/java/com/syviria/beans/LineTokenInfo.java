/*
 * Holds a LINE user id and token; object2Jsonstr concatenates them into a JSON object string with
 * two keys.
 */
package com.syviria.beans;

public class LineTokenInfo extends BaseInfo{
    public LineTokenInfo(String linekUid, String lineToken) {
        this.linekUid = linekUid;
        this.lineToken = lineToken;
    }

    String linekUid = null;
    String lineToken = null;
    @Override
    public String object2Jsonstr(){
        return "{\"linekUid\":\"" + linekUid + "\"," +
                "\"lineToken\":\""+lineToken +"\"}";
    }
}
