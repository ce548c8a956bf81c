package com.facebook.analytics2.logger;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.facebook.analytics2.uploader.okhttp3.OkHttp3AnalyticsUploader;
import com.facebook.iorg.common.IorgEvent;
import com.facebook.report.UploadServer;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Events logged while the app is in the foreground are batched, then uploaded when it goes to the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLoggerTest {
  static String url;

  public static class Uploader extends OkHttp3AnalyticsUploader {
    public Uploader(Context context) {
      super(context);
    }

    @Override protected OkHttpClient b() { return new OkHttpClient(); }

    @Override protected String c() { return "test-agent"; }

    @Override protected String d() { return "app|token"; }

    @Override protected String e() { return url; }
  }

  @Test
  public void batchIsUploadedWhenAppGoesToBackground() throws Exception {
    boolean[] foreground = {true};
    db source = new db() {
      @Override protected String d() { return "device-1"; }
    };
    try (UploadServer server = new UploadServer()) {
      url = server.url() + "/logging_client_events";
      EventLogger logger = new EventLoggerBuilder(RuntimeEnvironment.getApplication())
          .setUploadCondition(() -> !foreground[0]).setSource(source)
          .setConfig(new g() {
            @Override public String a() { return "42"; }
            @Override public String b() { return "1.0"; }
            @Override public int c() { return 1; }
          })
          .setAppInfo(() -> "main").setUploader(Uploader.class).setFilter(event -> true).build();
      logger.logEvent(IorgEvent.LAUNCHED.config, Map.of("user_id", "7"));
      logger.logEvent(IorgEvent.PAUSED.config, Map.of());
      assertNull(server.next(1));
      foreground[0] = false;
      source.a();
      String upload = server.next(5);
      assertTrue(upload, upload.startsWith("POST /logging_client_events\ntest-agent\napplication/x-www-form-urlencoded\naccess_token=app%7Ctoken&"));
      assertTrue(upload, upload.contains("iorg_launched") && upload.contains("iorg_paused") && upload.contains("device-1"));
      assertNull(server.next(1));
    }
  }
}
