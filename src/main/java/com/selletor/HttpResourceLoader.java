/*
 * Downloads named resources by HTTP GET from a fixed host, port and base path, retrying failed
 * attempts up to a configured count and returning each body fully buffered in memory as a
 * replayable handle with metadata. The constructor parses the server address once, and
 * verifyServer can check DNS resolution up front. load goes through loadWithRetry, which checks
 * connectivity, builds the base URL and calls fetchResource for each attempt. fetchResource runs
 * the request while holding the client's monitor, turns non-200 responses into exceptions, reports
 * read progress to an optional listener and decodes gzip-encoded bodies.
 */
package com.selletor;
import com.google.common.io.ByteStreams; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.MapMaker; import com.google.common.base.Preconditions;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Provides resources over HTTP.
 */
public class HttpResourceLoader implements ResourceSource {
  private final Logger log = LoggerFactory.getLogger(getClass());
  private final ConcurrentMap<String, Long> versions = new MapMaker().concurrencyLevel(1).makeMap();
  private final DefaultHttpClient client;
  private final String host;
  private final int port;
  private final String path;
  /**
   * Read from runtime config when the instance is created; a value of zero makes verifyServer and
   * loadWithRetry fail without making any attempt.
   */
  private final int retries =
      (Integer) RuntimeConfig.maxOnlineRetries.get().value;
  private final ConnectionChecker connectionChecker;

  /**
   * Consulted once per load before any network attempt; false ends the load immediately with an
   * IOException.
   */
  public interface ConnectionChecker {
    boolean isConnected();
  }

  public HttpResourceLoader(DefaultHttpClient client, ConnectionChecker connectionChecker,
                            String serverAddress, String path) {
    this.connectionChecker = connectionChecker;
    this.path = path;
    this.client = client;

    try {
      // The scheme is prefixed so URL can parse a bare "host:port"; "myhost:8080" gives port 8080,
      // while "myhost" gives -1, which becomes 80.
      URL url = new URL("http://" + serverAddress);
      host = url.getHost();
      port = (url.getPort() == -1) ? 80 : url.getPort();
    } catch (MalformedURLException mue) {
      log.error("Malformed url: ", mue);
      // host and port are final, so construction must stop here rather than continue without them.
      throw new RuntimeException("Don't use a malformed url: " + serverAddress);
    }

    log.info("Server address is '{}', port is '{}'", host, port);
  }

  /**
   * Only DNS resolution is tested, up to retries times with no pause between tries; the server
   * itself is never contacted.
   */
  public void verifyServer() throws IOException {
    boolean success = false;
    for (int i = 0; !success && i < retries; ++i) {
      try {
        InetAddress addr = InetAddress.getByName(host);
        success = true;
        log.info("HTTP loader setup for " + host + " at " + addr.getHostAddress());
      } catch (UnknownHostException uhe) {
        log.error("Couldn't resolve hostname {} on try #{}", host, i);
        log.error("Error: ", uhe);
      }
    }
    if (!success) {
      throw new IOException("Unable to load version data from the server.  Online will not work.");
    }
  }

  /**
   * Load an individual resource.
   *
   * @param resourceName Name of the resource to load.
   * @return The downloaded resource.
   * @throws IOException Unable to load the resource.
   */
  private ResourceSource.ResourceHandle loadWithRetry(String resourceName,
      ProgressInputStream.ReadProgressListener listener) throws IOException {
    if (!connectionChecker.isConnected()){
      throw new IOException("Not connected to internet");
    }
    // Built once per load and reused for every attempt.
    URL baseUrl = UriUtils.joinHttpPath(host + ":" + port, path).toURL();
    for (int attempt = 0; attempt < retries; ++attempt) {
      try {
        return fetchResource(baseUrl, resourceName, listener);
      } catch (ResourceForbiddenException rfe) {
        throw rfe;
      } catch (IOException ioe) {
        log.warn("Failed to load resource {} on attempt #{}", resourceName, attempt);
        log.warn("Error: ", ioe);
      }
    }
    // Reached only when every attempt failed with a non-forbidden IOException.
    throw new IOException("Failed to load resource " + resourceName + " after "
        + retries + " retries");
  }

  /**
   * Load an individual resource.
   *
   * @param baseUrl Base URL to load from.
   * @param resourceName Name of the resource requested.
   *
   * @return The downloaded resource.
   * @throws MalformedURLException Unable to connect to the server.
   * @throws IOException Unable to load the resource.
   */
  private ResourceSource.ResourceHandle fetchResource(URL baseUrl, final String resourceName,
      final ProgressInputStream.ReadProgressListener listener)
      throws MalformedURLException, IOException {

    URL url = UriUtils.joinPath(baseUrl.toString(), resourceName).toURL();
    log.debug("Loading resource {} from {} (URL: {})", resourceName, baseUrl, url);
    HttpGet method = new HttpGet(url.toString());
    // gzip is only requested; the body is decoded below only if the response's Content-Encoding
    // says gzip.
    method.addHeader("Accept-Encoding", "gzip");
    method.addHeader("Cache-Control", "no-cache");
    // The connect timeout of 15 seconds is written into the shared client's params on every call,
    // so it applies to every user of that client.
    HttpParams params = client.getParams();
    HttpConnectionParams.setConnectionTimeout(params, 15000);
    client.setParams(params);
    // Holding the client's monitor serializes requests from all threads sharing this client, and
    // the whole body is read before the lock is released.
    synchronized (client) {
      HttpResponse response = client.execute(method);
      int responseCode = response.getStatusLine().getStatusCode();
      HttpEntity entity = response.getEntity();
      if (responseCode != 200) {
        // A -1 status carries the body text into the message; 403 maps to
        // ResourceForbiddenException so loadWithRetry stops; any other code is a plain
        // IOException.
        if (responseCode == -1) {
          String content = EntityUtils.toString(entity);
          throw new IOException("No HTTP response reading resource: " + url + "\n" + content);
        } else if (responseCode == 403) {
          // The body is read and discarded so the entity is consumed before throwing.
          EntityUtils.toString(entity);
          throw new ResourceForbiddenException("Bad HTTP response code (" + responseCode
              + ") reading resource: " + url);
        } else {
          EntityUtils.toString(entity);
          throw new IOException("Bad HTTP response code (" + responseCode + ") reading resource: " +
                  url);
        }
      }

      // The inner listener tolerates a null caller listener, so progress reporting is optional.
      ProgressInputStream progressStream = new ProgressInputStream(
          entity.getContent(), entity.getContentLength(),
          new ProgressInputStream.ReadProgressListener() {
            @Override public void onProgress(long bytesRead, long totalBytes) {
              if (listener != null) {
                listener.onProgress(bytesRead, totalBytes);
              }
            }
          });
      // Buffering the whole body here finishes the network read inside the lock and gives the
      // RepeatableInputStream bytes it can replay.
      byte[] contentBytes = ByteStreams.toByteArray(progressStream);
      progressStream.close();
      ByteArrayInputStream bytesStream = new ByteArrayInputStream(contentBytes);
      RepeatableInputStream repeatableInputStream = new RepeatableInputStream(bytesStream);

      long lastModified = HttpDates.lastModifiedMillis(response);

      // This is the length the entity reports, -1 when unknown, and for gzip bodies it counts
      // compressed bytes.
      long contentLength = entity.getContentLength();

      FilterInputStream loadedResource = repeatableInputStream;
      Header contentEncoding = entity.getContentEncoding();
      // Decompression wraps the replay stream, so handle.stream yields decoded bytes while
      // replayStream still yields the bytes as received.
      if ((contentEncoding != null) && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
        loadedResource = new GZIPInputStream(repeatableInputStream);
      }

      // Absolute names are rejected only after the download, with IllegalStateException, which
      // loadWithRetry does not catch, so no retry follows.
      Preconditions.checkState(!new File(resourceName).isAbsolute(),
                      "resources should be specified as relative paths, resourceName=%s", resourceName);
      log.debug("Loading resource {} from {} (URL: {})", resourceName, baseUrl, url);

      // Metadata is built from the name, the Last-Modified time and the reported length.
      ResourceMetadata meta = new ResourceMetadata(resourceName, lastModified, contentLength);
      ResourceSource.ResourceHandle resource = new ResourceSource.ResourceHandle(meta, loadedResource,
          repeatableInputStream);
      log.info("Success reading url {} -- Metadata = {}", url, meta);
      return resource;
    }
  }

  public ResourceSource.ResourceHandle load(String resourceName, ProgressInputStream.ReadProgressListener listener)
      throws IOException {
    return loadWithRetry(resourceName, listener);
  }
}
