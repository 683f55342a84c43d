/*
 * Posts a device's pose estimates to a user-position service over Thrift binary on HTTP and
 * returns the positions reported for the estimate's floor. The connection opens on the first post
 * and again after a disconnect. A failed connect closes the transport and sleeps for a growing
 * backoff before returning, so that postLocation call returns null. The site id is a colour picked
 * from the device id's hash.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import org.apache.thrift.protocol.TBinaryProtocol; import org.apache.thrift.TException; import org.apache.thrift.transport.THttpClient; import org.apache.thrift.transport.TTransport;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

/** Sends the current location to a server. */
public class LocationPoster2 {
  private final Logger LOG = LoggerFactory.getLogger(getClass());
  private TTransport poster;
  private UserPositionService.Client posterClient;
  private final int siteId;
  private final NanoClock.Backoff retryBackoff = new NanoClock.Backoff(1000);
  private final String deviceId;
  private final ServerUrls config;
  private final DefaultHttpClient httpClient;

  private final static Color[] SERVER_ORDER = {
      Color.RED,
      Color.GREEN,
      Color.BLUE,
      Color.YELLOW,
      Color.CYAN,
      Color.MAGENTA,
      Color.ORANGE,
      Color.PURPLE };

  public LocationPoster2(final String deviceId, final DefaultHttpClient client,
      final ServerUrls config) {
    // The same device id always maps to the same colour, and so to the same ARGB site id.
    this.siteId = GlUtil2.toArgb(pickStateFor(deviceId));
    this.deviceId = deviceId;
    this.httpClient = LoginClient.copyClient(client);
    this.config = config;
  }

  private void reconnect() {
    try {
      LOG.info("Connecting location poster to {}", this.config.userUrl);
      poster = new THttpClient(this.config.userUrl, httpClient);
      posterClient = new UserPositionService.Client(new TBinaryProtocol(poster));
      poster.open();
      // A successful open resets the backoff, so the next failure waits the initial delay again.
      retryBackoff.reset();
    } catch(TException ex) {
      LOG.error("Failure to reconnect, will try again in {} seconds.",
          retryBackoff.getDelay() / 1000, ex);
      disconnect();
      // Blocks the calling thread for the current delay and then lengthens the delay for the next
      // failure.
      retryBackoff.sleepAndGrow();
    }
  }

  public void disconnect() {
    if (poster != null) {
      poster.close();
    }
    poster = null;
    posterClient = null;
  }

  public List<UserWebPosition> postLocation(PoseEstimate estimate, final boolean save)
      throws TException {
    List<UserWebPosition> ret = null;
    // A null estimate returns null without connecting.
    if(estimate != null) {
      if (posterClient == null) {
        reconnect();
      }
      if (posterClient != null) {
        posterClient.sendSetUserPosition(new UserWebPosition(this.siteId, this.deviceId,
            estimate, ""));
        ret = posterClient.getUserPositions(estimate.floorId);
      }
    }
    return ret;
  }

  public static Color pickStateFor(String deviceId) {
    // Takes the absolute hash modulo 8 as the index; a hash of 21 gives 21 % 8 = 5, which is
    // MAGENTA.
    return SERVER_ORDER[Math.abs(deviceId.hashCode()) % SERVER_ORDER.length];
  }
}
