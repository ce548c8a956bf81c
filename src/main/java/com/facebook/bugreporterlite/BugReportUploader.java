/*
 * Builds one multipart form: every field, the extras as a JSON string, and each attachment that
 * exists on disk as an octet-stream part. The form is posted to baseUrl plus "/bugs" through a new
 * OkHttpClient. Network failures surface as IOException and a refused report as
 * BugReportUploadException.
 */
package com.facebook.bugreporterlite;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** Posts a bug report as multipart/form-data: its fields, the extras as JSON, and each existing attachment. */
public class BugReportUploader {
  public void upload(BugReport report, String baseUrl) throws IOException, BugReportUploadException {
    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    for (Map.Entry<String, String> field : report.fields.entrySet()) {
      body.addFormDataPart(field.getKey(), field.getValue());
    }
    body.addFormDataPart("extras", new JSONObject(report.extras).toString());
    if (report.getAttachments() != null) {
      for (File file : report.getAttachments()) {
        // Files missing on disk are skipped without notice; "log.txt" is sent as the part
        // "attachment_log.txt".
        if (file.exists()) {
          body.addFormDataPart("attachment_" + file.getName(), file.getName(),
              RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
      }
    }
    Request request = new Request.Builder().url(baseUrl + "/bugs").post(body.build()).build();
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      if (!response.isSuccessful()) {
        // The body is read into the message before try-with-resources closes the response.
        throw new BugReportUploadException("HTTP " + response.code() + ": " + response.body().string());
      }
    }
  }
}
