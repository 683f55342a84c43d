package com.selletor;

import me.welretor.R;

/**
 * The localizer's configuration inside the app, and the library's resource ids. ServiceConfig reads
 * the overrides of RuntimeConfig keys from the string resources named in {@link string}; the other
 * inner classes name the library's layouts and their views.
 */
public class DefaultConfig extends ServiceConfig {

  public DefaultConfig() {
    super();
  }

  /** String resources that override RuntimeConfig keys of the same name. */
  public static final class string {
    public static final int data_host = R.string.data_host;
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
