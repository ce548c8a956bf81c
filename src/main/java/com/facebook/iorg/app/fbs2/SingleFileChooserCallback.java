/*
 * Handles the result of a single-file chooser started for the WebView; the owning chrome client
 * supplies the camera photo path.
 */
package com.facebook.iorg.app.fbs2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.facebook.iorg.common.util.ActivityResultCallback;

import java.io.File;

/**
 * Passes the chosen file, or else the photo the camera took, to the WebView callback, or null when
 * the chooser was cancelled.
 */
class SingleFileChooserCallback implements ActivityResultCallback {

  final Fbs2ChromeClient host;
  final ValueCallback callback;

  SingleFileChooserCallback(Fbs2ChromeClient host, ValueCallback callback) {
    this.host = host;
    this.callback = callback;
  }

  public void onFileChosen(Integer code, Intent data) {
    Uri result = null;
    // The URI the chooser returns wins; the camera path is used as the fallback only for an OK
    // result with no URI.
    if (data != null && code.intValue() == Activity.RESULT_OK) {
      result = data.getData();
    }
    if (result == null && code.intValue() == Activity.RESULT_OK && host.pendingPhotoPath != null) {
      result = Uri.fromFile(new File(host.pendingPhotoPath));
    }
    // Always called, even with null, so the WebView's pending file request is completed.
    callback.onReceiveValue(result);
  }

  @Override
  public void onActivityResult(Object code, Object data) {
    onFileChosen((Integer) code, (Intent) data);
  }
}
