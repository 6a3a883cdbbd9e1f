/*
 * Checks HostActivity.executeTask end to end against a local HttpServer that always replies with
 * the message fresh and counts its calls. A reply must reach activity.results parsed as a
 * BaseApiResponse and be saved under the request's storage key in Preferences. When a stored copy
 * exists, it is delivered and the fresh reply is not, unless refreshEveryTime is set, in which
 * case both arrive. runUntilServed polls the main looper because results arrive asynchronously.
 */
package galbeza.framework.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import galbeza.framework.activity.HostActivity;
import galbeza.framework.asyncmanager.HttpParamObject;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    private HttpServer server;
    private HostActivity activity;
    /**
     * Raised once per request by the server handler and read by runUntilServed to know that a
     * request has reached the server.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls++;
            byte[] out = ("{\"error\":false,\"code\":\"200\",\"message\":\"fresh\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(HttpParamObject.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Preferences are set up after the activity exists, with the activity as the context.
        Preferences.initSharedPreferences(activity, "test");
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpParamObject.API_URL_PROPERTY);
        server.stop(0);
    }

    /**
     * The storage key names the Preferences entry that holds the raw reply, and refreshEveryTime
     * decides whether a stored reply still leads to a fresh one being delivered.
     */
    private HttpParamObject request(String storageKey, boolean refreshEveryTime) {
        HttpParamObject param = new HttpParamObject();
        param.setUrl("https://api.clinic.example/app/list");
        param.setClassType(BaseApiResponse.class);
        param.setStorageKey(storageKey);
        param.setRefreshEveryTime(refreshEveryTime);
        return param;
    }

    /**
     * Polls until the server has seen a call and results holds the wanted count, or until 10
     * seconds pass. The final 200 ms sleep and idle let a late, unwanted delivery land, so the
     * size checks that follow can catch it.
     */
    private void runUntilServed(int results) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (calls == 0 || activity.results.size() < results)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message(int index) {
        return ((BaseApiResponse) activity.results.get(index)).getMessage();
    }

    @Test
    public void replyReachesTheActivityParsedAndIsStored() throws Exception {
        activity.executeTask(7, request("key", false));
        runUntilServed(1);
        assertEquals(1, activity.results.size());
        assertEquals("fresh", message(0));
        // The stored value is the raw reply text, byte for byte.
        assertEquals("{\"error\":false,\"code\":\"200\",\"message\":\"fresh\"}", Preferences.getData("key", ""));
    }

    @Test
    public void storedReplyIsReplayedAndTheFreshOneDroppedUnlessRefreshEveryTime() throws Exception {
        Preferences.saveData("key", "{\"error\":false,\"code\":\"200\",\"message\":\"cached\"}");
        activity.executeTask(7, request("key", false));
        runUntilServed(1);
        // Only the cached result is delivered, even though runUntilServed waited for the server to
        // be called and to answer fresh.
        assertEquals(1, activity.results.size());
        assertEquals("cached", message(0));

        activity.results.clear();
        // calls is reset so that runUntilServed waits for the second request to reach the server.
        calls = 0;
        activity.executeTask(7, request("key", true));
        runUntilServed(2);
        assertEquals(2, activity.results.size());
        // With refreshEveryTime set, two results arrive, and the second is the fresh reply.
        assertEquals("fresh", message(1));
    }
}
