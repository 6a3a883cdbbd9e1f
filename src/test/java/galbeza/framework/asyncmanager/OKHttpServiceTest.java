/*
 * Runs OKHttpService.getData against a local JDK HttpServer and checks what reaches the server:
 * method, raw query, body, Content-Type and Authorization. setUp stores a token in Preferences,
 * starts the server on a free port and points HttpParamObject.API_URL_PROPERTY at it. tearDown
 * clears that property and stops the server. The handler copies each request's details into fields
 * that the tests assert on afterwards, and it answers with the status and body held in status and
 * reply, which a test may change before it calls.
 */
package galbeza.framework.asyncmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import galbeza.framework.exceptionhandler.RestException;
import galbeza.framework.models.BaseApiResponse;
import galbeza.framework.utility.Preferences;

@RunWith(RobolectricTestRunner.class)
public class OKHttpServiceTest {

    private HttpServer server;
    private String method;
    private String query;
    private String body;
    private String contentType;
    private String authorization;
    /**
     * The default reply is a 200 response whose JSON has error false and message done; the failure
     * test overwrites both fields.
     */
    private int status = 200;
    private String reply = "{\"error\":false,\"code\":\"200\",\"message\":\"done\"}";

    @Before
    public void setUp() throws Exception {
        Preferences.initSharedPreferences(RuntimeEnvironment.getApplication(), "test");
        Preferences.saveData("_authToken", "token-1");
        // Port 0 lets the system pick a free port, and the real port is read back from getAddress
        // for the base URL property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // The body is read in full even for GET, where it is empty, before the reply is
            // written.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(HttpParamObject.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpParamObject.API_URL_PROPERTY);
        server.stop(0);
    }

    private HttpParamObject request(String path) {
        HttpParamObject param = new HttpParamObject();
        // The host here is not the local server, yet the requests reach it, so the tests rely on
        // the base from API_URL_PROPERTY taking the host's place.
        param.setUrl("https://api.clinic.example" + path);
        param.setClassType(BaseApiResponse.class);
        return param;
    }

    @Test
    public void getSendsParametersInTheQueryWithTheStoredToken() throws Exception {
        HttpParamObject param = request("/app/clinic/getPhysicians");
        // The space in the value shows the encoding: it must arrive as %20 in the raw query.
        param.addParameter("id", "c 1");
        BaseApiResponse response = (BaseApiResponse) new OKHttpService().getData(param);
        assertEquals("GET", method);
        assertEquals("id=c%201", query);
        // The stored token is sent as the whole Authorization value, with no prefix.
        assertEquals("token-1", authorization);
        assertFalse(response.getError());
        assertEquals("done", response.getMessage());
    }

    @Test
    public void postSendsTheJsonBodyAndParametersAsJsonWithoutOne() throws Exception {
        HttpParamObject param = request("/app/queue/add");
        param.setPostMethod();
        param.setJSONContentType();
        // The string given to setJson must go out unchanged as the POST body.
        param.setJson("{\"a\":1}");
        new OKHttpService().getData(param);
        assertEquals("POST", method);
        assertEquals("{\"a\":1}", body);
        // startsWith allows a charset suffix after application/json.
        assertTrue(contentType.startsWith("application/json"));

        // PATCH with a JSON content type but no setJson. The single parameter becomes the body
        // {"id":"q1"}, and the query written into the URL arrives once, as id=q1.
        HttpParamObject patch = request("/app/queue/delete?id=q1");
        patch.addParameter("id", "q1");
        patch.setPatchMethod();
        patch.setJSONContentType();
        new OKHttpService().getData(patch);
        assertEquals("PATCH", method);
        assertEquals("id=q1", query);
        assertEquals("{\"id\":\"q1\"}", body);
    }

    @Test
    public void nonSuccessReplyBecomesRestException() throws Exception {
        // A 500 reply carrying only a message field must surface as a RestException that holds the
        // HTTP code 500 and the message broken.
        status = 500;
        reply = "{\"message\":\"broken\"}";
        try {
            new OKHttpService().getData(request("/app/x"));
            // Reached only if getData returned normally instead of throwing.
            fail();
        } catch (RestException e) {
            assertEquals(500, e.getHttpCode());
            assertEquals("broken", e.getMessage());
        }
    }

    @Test
    public void removedHeadersAreNotSent() throws Exception {
        HttpParamObject param = request("/app/sms/forgotPin");
        // After removeHeaders no Authorization header arrives, even though a token is stored.
        param.removeHeaders();
        new OKHttpService().getData(param);
        assertEquals(null, authorization);
    }
}
