/*
 * Connects WebView page events to the activity. Console messages go to the page manager, and file
 * upload requests from the page become activity launches whose results come back through callback
 * objects. onShowFileChooser uses the intent the platform builds from FileChooserParams, while
 * openFileChooser builds its own intents from an accept-type string and a capture hint. Building a
 * camera intent picks a new JPEG path under the public DCIM folder and stores it in
 * pendingPhotoPath. openFileChooser clears that field first, so video and audio requests leave it
 * null rather than holding an earlier path.
 */
package com.facebook.iorg.app.fbs2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.facebook.R;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.facebook.proguard.annotations.DoNotStrip;

import java.io.File;

public class Fbs2ChromeClient extends WebChromeClient {
  private final Fbs2MainActivity activity;
  private final Fbs2CurrentPageManager pageManager;
  private final ErrorLogger logger;

  /**
   * Path to a file where a photo taken by the camera will be stored.
   */
  String pendingPhotoPath;

  public Fbs2ChromeClient(Fbs2MainActivity activity,
                          Fbs2CurrentPageManager pageManager,
                          ErrorLogger logger) {
    this.activity = activity;
    this.pageManager = pageManager;
    this.logger = logger;
  }

  private Intent buildChooserIntent() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("*/*");

    Intent chooser = buildChooser(
      createImageCaptureIntent(),
      createVideoCaptureIntent(),
      createAudioCaptureIntent()
    );
    chooser.putExtra(Intent.EXTRA_INTENT, intent);

    return chooser;
  }

  private Intent buildMimeIntent(String mimeType) {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType(mimeType);

    return intent;
  }

  /**
   * Puts any number of capture intents in EXTRA_INITIAL_INTENTS of a bare ACTION_CHOOSER. Callers
   * must add EXTRA_INTENT themselves as the main target.
   */
  private Intent buildChooser(Intent... intents) {
    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
    chooser.putExtra(Intent.EXTRA_TITLE, activity.getString(
      R.string.choose_upload_file_folders));

    return chooser;
  }

  /**
   * The callback later receives the picked or captured result through SingleFileChooserCallback.
   */
  private void launchChooser(Intent intent, ValueCallback callback) {
    // Intent.createChooser wraps the given intent again, so chooser intents built above end up
    // inside a second chooser with the same title. This client goes along with the callback into
    // SingleFileChooserCallback.
    Intent chooser = Intent.createChooser(intent, activity.getString(
      R.string.choose_upload_file_folders));
    activity.startActivityForCallback(chooser, new SingleFileChooserCallback(this, callback));
  }

  private Intent createImageCaptureIntent() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // Side effect: this creates DCIM/browser-photos if needed and names the file after the current
    // time in milliseconds, as in .../DCIM/browser-photos/<millis>.jpg. EXTRA_OUTPUT then tells
    // the camera app to write to that path.
    File browserPhotos = Environment.getExternalStoragePublicDirectory(
      Environment.DIRECTORY_DCIM);
    browserPhotos = new File(browserPhotos.getAbsolutePath() +
      File.separator + "browser-photos");
    browserPhotos.mkdirs();

    pendingPhotoPath = browserPhotos.getAbsolutePath() + File.separator +
      System.currentTimeMillis() + ".jpg";

    Uri uri = Uri.fromFile(new File(pendingPhotoPath));
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

    return intent;
  }

  private Intent createVideoCaptureIntent() {
    return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
  }

  private Intent createAudioCaptureIntent() {
    return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage message) {
    // Each message goes to the page manager, where a mixed-content message marks the current page
    // as not secure until the next startNavigation.
    pageManager.recordConsoleMessage(message);
    return super.onConsoleMessage(message);
  }

  @Override
  public boolean onShowFileChooser(
      WebView webView,
      ValueCallback filePathCallback,
      WebChromeClient.FileChooserParams fileChooserParams) {
    boolean result = true;

    // If no activity can handle this intent, the callback is still answered with null so the
    // page's upload request gets a reply, the error is logged and false is returned.
    Intent intent = fileChooserParams.createIntent();
    try {
      activity.startActivityForCallback(intent, new FileChooserCallback(this, filePathCallback));
    } catch (ActivityNotFoundException e) {
      filePathCallback.onReceiveValue(null);
      logger.logError("Fbs2ChromeClient", "Cannot Open File Chooser " + e);
      result = false;
    }

    return result;
  }

  @Override
  @DoNotStrip
  public void openFileChooser(ValueCallback filePathCallback, String acceptTypes,
      String capture) {

    // If capture names a source such as 'camera', launch that capture intent directly.
    // Otherwise show a chooser.
    String[] acceptTypeArray = acceptTypes.split(";");
    String baseType = acceptTypeArray[0];
    String captureMode = capture.length() > 0 ? capture : "filesystem";
    // Scheme is capture=(value). Dig through the types in the accepts entry
    // and see if they use it.
    if (captureMode.equals("filesystem")) {
      for (String acceptType : acceptTypeArray) {
        String[] captureSplits = acceptType.split("=");
        if (captureSplits.length == 2 && "capture".equals(captureSplits[0])) {
          captureMode = captureSplits[1];
        }
      }
    }
    pendingPhotoPath = null;

    if (baseType.equals("image/*")) {
      if (captureMode.equals("camera")) {
        launchChooser(createImageCaptureIntent(), filePathCallback);
      } else {
        Intent chooserIntent = buildChooser(createImageCaptureIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, buildMimeIntent("image/*"));
        launchChooser(chooserIntent, filePathCallback);
      }
    } else if (baseType.equals("video/*")) {
      if (captureMode.equals("camcorder")) {
        launchChooser(createVideoCaptureIntent(), filePathCallback);
      } else {
        Intent chooserIntent = buildChooser(createVideoCaptureIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, buildMimeIntent("video/*"));
        launchChooser(chooserIntent, filePathCallback);
      }
    } else if (baseType.equals("audio/*")) {
      if (captureMode.equals("microphone")) {
        launchChooser(createAudioCaptureIntent(), filePathCallback);
      } else {
        Intent chooserIntent = buildChooser(createAudioCaptureIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, buildMimeIntent("audio/*"));
        launchChooser(chooserIntent, filePathCallback);
      }
    } else {
      Intent chooserIntent = buildChooserIntent();
      launchChooser(chooserIntent, filePathCallback);
    }

  }

}
