/*
 * Starts a loopback HTTP server that answers every request with a fixed JSON envelope, points
 * ServerApi at it, and checks what callers get back. Paths containing "/business/" get a success
 * envelope holding one business; every other path gets a failure envelope with code 301 and a
 * message. The server is shared by the whole class: it is started once before the tests and
 * stopped after them. The last test checks the JSON date parser directly, without the server.
 */
package me.welretor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import me.welretor.api.impl.util.DateUtils;
import me.welretor.api.model.Business;
import me.welretor.api.services.ResponseException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Replies through the app's own parsers: a failed envelope reaches the caller as a ResponseException
 * with the server's message and code; AverageRating travels as "rate;count".
 */
public class ServerApiErrorTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The "/" context matches every path, so this one handler serves every API call the tests
        // make.
        server.createContext("/", exchange -> {
            String json = exchange.getRequestURI().getPath().contains("/business/")
                    ? "{\"Success\":true,\"ErrorCode\":0,\"Message\":null,\"Value\":[{\"ItemId\":5,"
                            + "\"Name\":\"Hall\",\"AverageRating\":\"4.5;12\",\"ItemTimings\":[]}]}"
                    : "{\"Success\":false,\"ErrorCode\":301,\"Message\":\"User not found\",\"Value\":null}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count. The status is 200 even for the failure envelope,
            // so the ResponseException has to come from the envelope's Success flag.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Properties props = new Properties();
        // Uses the port the system picked for port 0, plus an "/api" prefix that the "/" context
        // still matches.
        props.setProperty("api.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/api");
        props.setProperty("api.namespace", "http://local/welretor");
        props.setProperty("api.application_key", "app1");
        props.setProperty("api.secret_key", "secret");
        props.setProperty("api.use_oauth", "true");
        props.setProperty("api.data_format", "json");
        ServerApi.initialize(props);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Passes only when the call throws a ResponseException carrying the failure envelope's exact
     * message and code. A normal return reaches fail, whose AssertionError this catch does not
     * swallow.
     */
    private static void assertServerError(Call call) {
        try {
            call.run();
            fail("no ResponseException");
        } catch (ResponseException e) {
            assertEquals("User not found", e.getMessage());
            assertEquals(301, e.getErrorCode());
        }
    }

    /**
     * Lets the lambdas throw the checked ResponseException, which Runnable does not allow.
     */
    private interface Call {
        void run() throws ResponseException;
    }

    @Test
    public void averageRatingIsReadFromItsString() throws ResponseException {
        Business business = ServerApi.getBusinessById(5);
        assertEquals("Hall", business.getName());
        // "4.5;12" splits into rate 4.5 and count 12. A delta of 0f is enough because 4.5 is exact
        // as a float.
        assertEquals(4.5f, business.getAverageRatingRate(), 0f);
        assertEquals(12, business.getAverageRatingComments());
    }

    @Test
    public void singleValueReplyFails() {
        assertServerError(() -> ServerApi.getUserById(7));
    }

    @Test
    public void listReplyFails() {
        // The list-returning path fails the same way as the single-value one.
        assertServerError(() -> ServerApi.getCheckinComments("900"));
    }

    @Test
    public void aJsonDateTakesTheHoursAndMinutesOfItsOffset() throws Exception {
        // The "+0530" offset adds 5 × 60 + 30 = 330 minutes, which is 19,800,000 ms, to the
        // milliseconds in the string.
        assertEquals(1325440050000L + (5 * 60 + 30) * 60000L, DateUtils.parseDateJSON("/Date(1325440050000+0530)/").getTime());
    }
}
