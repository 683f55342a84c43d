/*
 * A ServiceConfig with no settings of its own that also republishes the app's R resource ids under
 * fixed names, so library code can name the localizer listener layout, the upload notification
 * layout and their views.
 */
package com.selletor;

import me.welretor.R;

/**
 * The localizer's configuration inside the app, and the library's resource ids: the inner classes
 * name the library's layouts and their views. It names no string overrides: the data_host setting
 * comes from assets/api.properties (a system property), read before this configuration is set.
 */
public class DefaultConfig extends ServiceConfig {

  public DefaultConfig() {
    super();
  }

  public static final class layout {
    public static final int localizer_listener = R.layout.localizer_listener;
  }

  public static final class id {
    public static final int title = R.id.title;
    public static final int summary = R.id.summary;
    public static final int value = R.id.value;
    public static final int detail = R.id.detail;
    public static final int status = R.id.status;
  }

  /**
   * The upload notification layout; its views are in Elements, whose title and detail are the same
   * ids as in id.
   */
  public static final class Layouts {
    public static final int uploadNotification = R.layout.upload_notification;
  }

  public static final class Elements {
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int detail = R.id.detail;
    public static final int percent = R.id.percent;
    public static final int progress = R.id.progress;
  }
}
