/*
 * Checks that InviteHelper keeps the link of the first launch that carries one. A later launch
 * with another link leaves the first link in place, and before any such launch the link is empty.
 */
package com.syviria.invite;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.cocos2dx.javascript.AppTest;
import org.junit.Test;

public class InviteHelperTest extends AppTest {
    @Test
    public void firstLaunchLinkIsKept() throws Exception {
        // scripts() is called only to run the main looper's pending work before the link is read.
        scripts();
        assertEquals("", InviteHelper.getFirebaseLink());
        launch(Uri.parse("https://casino.page.link/invite?uid=7"));
        scripts();
        assertEquals("https://casino.page.link/invite?uid=7", InviteHelper.getFirebaseLink());
        launch(Uri.parse("https://casino.page.link/invite?uid=8"));
        scripts();
        assertEquals("https://casino.page.link/invite?uid=7", InviteHelper.getFirebaseLink());
    }
}
