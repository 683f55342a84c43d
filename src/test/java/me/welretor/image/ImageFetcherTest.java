/*
 * Checks ImageFetcher against a loopback HTTP server that answers every path with the same 400 by
 * 400 PNG and counts the requests. Each test gets a fresh server and a zeroed counter. One test
 * loads the same URL into two views and expects a sampled bitmap first, then a cache hit with no
 * second request. The other test loads a URL and then null into one view and expects the view to
 * end up empty.
 */
package me.welretor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import me.welretor.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Thumbnails: fetched once over http, sampled down, then served from the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFetcherTest {

    private HttpServer server;
    /**
     * Incremented on the server's handler threads while the test thread reads it, hence atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Encoded once, then written unchanged for every request.
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void loadsSampledImageThenUsesCache() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageFetcher fetcher = new ImageFetcher(activity, 140);
        // With a cache set, a repeated URL can be answered without the network.
        fetcher.setImageCache(ImageCache.findOrCreateCache(activity, new ImageCache.ImageCacheParams("test")));

        ImageView first = new ImageView(activity);
        fetcher.loadImage(baseUrl + "/a_S320x480.png", first);
        // The first load finishes in the background, so the drawable is polled for.
        Bitmap bitmap = ((BitmapDrawable) Session.await(first::getDrawable)).getBitmap();
        assertNotNull(bitmap);
        // The 400-pixel source comes back 200 wide, sampled down by half.
        assertEquals(200, bitmap.getWidth());

        ImageView second = new ImageView(activity);
        fetcher.loadImage(baseUrl + "/a_S320x480.png", second);
        // The second drawable is already set with no waiting, and the counter stays at 1, so it
        // came from the cache.
        assertNotNull(second.getDrawable());
        assertEquals(1, requests.get());
    }

    @Test
    public void recycledViewKeepsItsLatestImage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageFetcher fetcher = new ImageFetcher(activity, 140);
        ImageView view = new ImageView(activity);
        fetcher.loadImage(baseUrl + "/old.png", view);
        // The null load replaces the pending one on the same view.
        fetcher.loadImage(null, view);
        // The sleep and looper drain give the first fetch time to finish and post its result, yet
        // the view must stay empty.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }
}
