/*
 * Exercises the Google Play billing bridge of AppActivity, with PaidPurchases.hold given a
 * purchase JSON before the bridge is called. Each bridge call ends in one script callback, whose
 * event name, code and detail the tests read with lastEvent. Purchase records to be consumed live
 * in RequestStatusRecordFilePath.data under the files directory, and a completed consume leaves
 * that file empty. Security.verifyPurchase is checked on its own with a freshly generated RSA key
 * pair.
 */
package com.syviria.gPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.PaidPurchases;
import com.syviria.beans.IAPTokenInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppTest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class BillingTest extends AppTest {
    private static final String PACKAGE = "com.syviria.lucky.casino";
    /**
     * Purchase JSON for coins_100 of this package in paid state; %s takes the purchase token.
     */
    private static final String PAID = "{\"productId\":\"coins_100\",\"packageName\":\"" + PACKAGE + "\",\"purchaseToken\":\"%s\",\"purchaseState\":1}";

    private static String token(String packageName, String purchaseToken) {
        // Builds one token entry as the bridge reports it, with the order id "order-" plus the
        // token, so the same helper serves both for input lists and for expected answers.
        return new IAPTokenInfo(packageName, "coins_100", purchaseToken, "order-" + purchaseToken).object2Jsonstr();
    }

    @Test
    public void queryAnswersListedProductsOnly() throws Exception {
        AppActivity.querySkuDetails("{\"skuList\":[\"coins_100\",\"gems_1\",\"coins_600\"]}");
        // Only the event name and code are compared here, because the third part is the product
        // JSON parsed below.
        assertEquals(Arrays.asList("googleplay_onQuerySkuDetailsEvent", "0"), lastEvent().subList(0, 2));
        JSONArray products = new JSONObject(lastEvent().get(2)).getJSONArray("productList");
        // Three SKUs were asked for but only two products come back, gems_1 being left out;
        // coins_600 comes second, at $4.99.
        assertEquals(2, products.length());
        assertEquals("coins_600", products.getJSONObject(1).getString("productId"));
        assertEquals("$4.99", products.getJSONObject(1).getString("price"));
        // Malformed JSON produces no callback, so the script count stays at one.
        AppActivity.querySkuDetails("{skuList:[");
        assertEquals(1, scripts().size());
    }

    @Test
    public void purchaseEndsCancelledAsNothingIsPaid() {
        AppActivity.querySkuDetails("{\"skuList\":[\"coins_100\"]}");
        AppActivity.purchaseSku("coins_100", "order-1");
        // No purchase is held, so the purchase ends with code 4 and detail 1.
        assertEquals(Arrays.asList("googleplay_onPurchasesEvent", "4", "1"), lastEvent());
    }

    @Test
    public void cachedPurchasesWithoutValidSignatureAreLeftOut() throws Exception {
        // The held purchase carries no valid signature, so the cache check answers code 0 with an
        // empty tokenInfoList.
        PaidPurchases.hold(String.format(PAID, "unsigned"));
        AppActivity.checkCachePurchaseToken();
        assertEquals(Arrays.asList("googleplay_onCachePurchaseTokenEvent", "0", "{\"tokenInfoList\":[]}"), lastEvent());
    }

    @Test
    public void verifyCachePurchaseTokenConsumesHeldTokensOfThisPackage() throws Exception {
        PaidPurchases.hold(String.format(PAID, "t1"));
        // Both entries carry token t1, but only the one for this package is consumed and echoed
        // back; the other.game entry is dropped.
        AppActivity.verifyCachePurchaseToken("{\"tokenInfoList\":[" + token("other.game", "t1") + "," + token(PACKAGE, "t1") + "]}");
        assertEquals(Arrays.asList("googleplay_onVerityCachePurchasesEvent", "0", token(PACKAGE, "t1")), lastEvent());
        // The record file is empty after the consume.
        assertEquals("", new String(Files.readAllBytes(new File(activity.getFilesDir(), "RequestStatusRecordFilePath.data").toPath())));
        // A second verify of the same token answers code 6 with detail 8, and the count of two
        // scripts shows each verify made exactly one callback.
        AppActivity.verifyCachePurchaseToken("{\"tokenInfoList\":[" + token(PACKAGE, "t1") + "]}");
        assertEquals(Arrays.asList("googleplay_onVerityCachePurchasesEvent", "6", "8"), lastEvent());
        assertEquals(2, scripts().size());
    }

    @Test
    public void unFinishConsumeRetriesRecordsOfEarlierRun() throws Exception {
        File records = new File(activity.getFilesDir(), "RequestStatusRecordFilePath.data");
        // The record and the held purchase are set up before the relaunch, so the new activity
        // finds them as if left from an earlier run.
        Files.write(records.toPath(), "[{\"skuID\":\"coins_100\",\"purchaseToken\":\"t2\",\"serviceOrderId\":\"order-t2\"}]".getBytes());
        PaidPurchases.hold(String.format(PAID, "t2"));
        launch(null);
        AppActivity.unFinishConsume();
        assertEquals(Arrays.asList("googleplay_onUnFinishConsumeEvent", "0", token(PACKAGE, "t2")), lastEvent());
        assertEquals("", new String(Files.readAllBytes(records.toPath())));
    }

    @Test
    public void signatureMustMatchKeyAndData() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // verifyPurchase is given a Base64 X.509 public key, the signed text and a Base64
        // SHA1withRSA signature, which is what these lines build.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("data".getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);
        assertTrue(Security.verifyPurchase(key, "data", signature));
        // The same signature over changed data fails verification.
        assertFalse(Security.verifyPurchase(key, "tampered", signature));
        // A key string that does not decode as a key throws IOException rather than returning
        // false.
        assertThrows(IOException.class, () -> Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "data", signature));
    }
}
