/*
 * Receives a file chooser activity's result, converts the result code and intent into a URI array
 * with the platform's FileChooserParams parser, and passes that array to the stored web view
 * callback. The callback is a raw ValueCallback, so the array is handed over unchecked.
 */
package com.facebook.iorg.app.fbs2;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.facebook.iorg.common.util.ActivityResultCallback;

/**
 * Passes the result of a file chooser back to the web view's value callback.
 */
class FileChooserCallback implements ActivityResultCallback<Integer, Intent> {
    final Fbs2ChromeClient owner;
    final ValueCallback callback;

    FileChooserCallback(Fbs2ChromeClient owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(Integer resultCode, Intent intent) {
        Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
        callback.onReceiveValue(result);
    }
}
