/*
 * Runs SignedPostProtocol end to end against a LocalServer. Each test queues an answer or a
 * failure for the login URL, sends a request through login(), and then checks three things: what
 * the callback stored in status and error, the parsed response, and the form the server received.
 * login() starts the protocol on a TaskUtil thread, joins that thread and then idles the main
 * looper, so the assertions read the fields only after the task's posted work has run. Every test
 * gets a fresh server from setUp, and tearDown shuts it down.
 */
package com.ky.syntask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ky.syntask.exception.KyException;
import com.ky.syntask.exception.NetException;
import com.ky.syntask.protocol.data.LoginResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.SignedPostProtocol;
import com.ky.syntask.utils.AppContext;
import com.ky.syntask.utils.Md5Util;
import com.ky.syntask.utils.TaskUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SignedPostProtocolTest {

    private LocalServer server;

    /** What the callback got. */
    private int status = -100;
    /**
     * error stays null unless the callback passes an exception. status, which the callback sets at
     * the same time, starts at -100; no test expects that value, so a callback that never ran
     * shows up as a mismatch.
     */
    private KyException error;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three AppContext statics are pointed at this test's Robolectric application before
        // any request runs, replacing whatever an earlier test left in them.
        AppContext.application = app;
        AppContext.app = app;
        AppContext.context = app;
        server = new LocalServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SignedPostProtocol login(String mobile) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The null password is deliberate: signatureIsMd5OfNonEmptyValuesInDescendingKeyOrder
        // depends on it going out as an empty value.
        params.put("password", null);
        SignedPostProtocol protocol = new SignedPostProtocol();
        protocol.setParams(params);
        protocol.setResponseClass(LoginResponse.class);
        protocol.setUrl(ApiConfig.getInstance().loginUrl);
        // The callback receives a status code, an exception and extras. It stores only the first
        // two; the success test shows the exception is null when the call succeeds.
        TaskUtil.TaskThread thread = TaskUtil.startTask(protocol, (s, e, extras) -> {
            status = s;
            error = e;
        });
        // join waits up to 10 s for the request thread. idle() then runs anything the task posted
        // to the main looper, so status and error are filled in before the assertions read them.
        thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return protocol;
    }

    @Test
    public void successIsParsedIntoTheResponseClass() throws Exception {
        server.answer(ApiConfig.getInstance().loginUrl,
                "{\"userId\":\"u1\",\"token\":\"t1\",\"showName\":\"张三\",\"useras\":\"2\"}");

        LoginResponse response = (LoginResponse) login("13800000000").getResponse();

        assertEquals(1, status);
        assertNull(error);
        assertEquals(1, response.code);
        assertEquals("u1", response.data.userId);
        assertEquals("t1", response.data.token);
        assertEquals("张三", response.data.showName);
        // platForm is not among the params that login() sets, so the protocol must add it to the
        // form itself.
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().loginUrl);
        assertEquals("13800000000", form.get("mobile"));
        assertEquals("android", form.get("platForm"));
    }

    @Test
    public void otherCodeGivesKyExceptionWithServerMsg() throws Exception {
        // fail() makes the server answer with code 3 and this message. The code reaches the
        // callback both as status and as the exception's code, and the exception must not be the
        // network kind.
        server.fail(ApiConfig.getInstance().loginUrl, 3, "密码错误");

        login("13800000000");

        assertEquals(3, status);
        assertEquals(3, error.getCode());
        assertEquals("密码错误", error.getMessage());
        assertTrue(!(error instanceof NetException));
    }

    @Test
    public void noNetworkGivesNetException2000() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a disconnected Wi-Fi network the active one. The protocol must then stop before
        // sending, so the server records no call and the callback gets a NetException with code
        // 2000.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        login("13800000000");

        assertEquals(2000, status);
        assertTrue(error instanceof NetException);
        assertEquals(2000, error.getCode());
        assertTrue(server.calls().isEmpty());
    }

    @Test
    public void signatureIsMd5OfNonEmptyValuesInDescendingKeyOrder() throws Exception {
        // password is null: it goes out as "" and is left out of the signature
        login("13800000000");

        // Recomputes the signature from the received form. Drop signature, sort the remaining keys
        // case-insensitively in descending order and join their values. For example, if only
        // mobile, password and platForm were sent, the order is platForm, password, mobile, and
        // the joined text is android, then nothing, then 13800000000.
        Map<String, String> form = server.lastForm(ApiConfig.getInstance().loginUrl);
        List<String> keys = new ArrayList<>(form.keySet());
        keys.remove("signature");
        Collections.sort(keys, Collections.reverseOrder(String.CASE_INSENSITIVE_ORDER));
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            joined.append(form.get(key));
        }
        assertTrue(keys.contains("password"));
        assertTrue(keys.contains("mobile"));
        byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes("UTF-8"));
        // new BigInteger(1, digest) reads the digest as unsigned, and %032x restores leading zero
        // digits that the number alone would drop, giving 32 lower-case hex characters.
        String expected = String.format("%032x", new BigInteger(1, digest));
        assertEquals(expected, form.get("signature"));
        // Separately pins Md5Util.md5Upper to upper-case hex output for a fixed input; the
        // signature above is compared in lower case.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5Upper("abc"));
    }
}
