package com.facebook.liblite.bugreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;

import com.facebook.R;
import com.facebook.bugreporterlite.BugReport;
import com.facebook.bugreporterlite.BugReportBuilder;
import com.facebook.report.UploadServer;
import com.google.common.util.concurrent.SettableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BugReportTest {
  @Test
  public void reportWithScreenshotIsUploadedAndFilesRemoved() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File screenshot = new File(app.getCacheDir(), "IMG_1.jpg");
    Files.write(screenshot.toPath(), new byte[] {1, 2, 3});
    try (UploadServer server = new UploadServer()) {
      BugReporter.config = (BugReporterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {BugReporterConfig.class}, (proxy, method, args) -> server.url());
      BugReport report = new BugReportBuilder().setDescription("page is blank").setSource("REPORT")
          .setExtras(Map.of("sdk", "35")).setAttachments(List.of(screenshot)).build();
      SettableFuture<Object> result = SettableFuture.create();
      new BugReportSender(null, report, result).run();
      assertNull(result.get());
      String upload = server.next(1);
      assertTrue(upload, upload.startsWith("POST /bugs\n") && upload.contains("page is blank")
          && upload.contains("filename=\"IMG_1.jpg\"") && upload.contains("\"sdk\":\"35\""));
      assertFalse(screenshot.exists());
    }
  }

  @Test
  public void emptyDescriptionIsRefused() {
    ReportBugActivity activity = Robolectric.buildActivity(ReportBugActivity.class,
        ReportBugActivity.createIntent(RuntimeEnvironment.getApplication(), "/none.jpg", ReportSource.REPORT, null, null)).setup().get();
    activity.findViewById(R.id.report_button).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.bug_report_empty_input),
        org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
  }
}
