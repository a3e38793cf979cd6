/*
 * With u1 signed in, a received EMMessage shows up in MessageActivity's conversation list as the
 * sender with an unread count, together with its text. A second message received while the screen
 * is open appears after a settle. setUp and tearDown both sign out, so no session passes between
 * tests.
 */
package com.fentavik.activity.message;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fentavik.testing.TestApp;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ky.syntask.request.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().start();
        TestApp.signOut();
        TestApp.login("u1", "1");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.signOut();
        server.shutdown();
    }

    @Test
    public void listsTheConversationsAndRefreshesOnNewMessages() {
        EMClient.getInstance().chatManager().receiveMessages(
                Collections.singletonList(new EMMessage("em-wang", "u1", "See you at the fair")));
        // The screen's appraisal count request gets a count of zero.
        server.answer(ApiConfig.getInstance().appraiseNumUrl, "{\"count\":0}");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestApp.settle();
        View root = activity.getWindow().getDecorView();
        String texts = TestApp.texts(root);
        // texts gathers the text under the root view; it is also the failure message, so a failure
        // prints what was on screen.
        assertTrue(texts, texts.contains("em-wang (1)") && texts.contains("See you at the fair"));

        EMClient.getInstance().chatManager().receiveMessages(
                Collections.singletonList(new EMMessage("em-li", "u1", "Your offer")));
        TestApp.settle();
        texts = TestApp.texts(root);
        assertTrue(texts, texts.contains("em-li (1)") && texts.contains("Your offer"));
    }
}
