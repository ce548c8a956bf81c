/*
 * Posts a crash report to the configured report URL, either as a multipart upload with attachments
 * or as a form post, over a secure or plain transport. The URL is parsed once at construction.
 * setHost can later swap its authority, and setUseSsl picks the transport for later sends. Any
 * failure while posting is rethrown as HttpSendException.
 */
package com.facebook.report.sender;

import android.net.Uri;
import android.util.Log;

import com.facebook.anr.AnrExperiments;
import com.facebook.anr.CrashReport;
import com.facebook.report.http.FormPoster;
import com.facebook.report.http.HttpTransport;
import com.facebook.report.http.MultipartPoster;
import com.facebook.report.http.PlainHttpTransport;
import com.facebook.report.http.ReportFormData;
import com.facebook.report.http.SecureHttpTransport;
import com.facebook.report.config.ReportConfig;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;

/**
 * Sends crash reports as an HTTP form post to the configured report URL.
 */
public class HttpReportSender implements ConfigurableSender {

    private final ReportConfig config;

    private Uri uri;

    private boolean multipart;

    private Proxy proxy;

    private boolean compressed;

    private boolean useSsl;

    public HttpReportSender(ReportConfig config) {
        this.config = config;
        this.uri = Uri.parse(config.getReportUrl());
    }

    private void postReport(CrashReport crashReport) throws IOException {
        final URL url = new URL(uri.toString());

        Log.d(AnrExperiments.LOG_TAG, "Connect to " + url.toString());

        Proxy usedProxy = null;

        // The proxy is applied only when the config's dialog flag is set; otherwise the transport
        // gets null.
        if (config.isDialogEnabled()) {
            usedProxy = proxy;
        }

        final HttpTransport transport;

        // The secure transport is chosen whenever SSL is requested; otherwise the plain transport
        // is used.
        if (useSsl) {
            transport = new SecureHttpTransport(config.getMaxAttempts(), usedProxy);
        } else {
            transport = new PlainHttpTransport(config.getMaxAttempts(), usedProxy);
        }

        // The user agent comes from the global experiment config's app name, not from this
        // sender's config.
        final String userAgent = AnrExperiments.getConfig().getAppName();

        if (multipart) {
            final MultipartPoster poster = new MultipartPoster(transport);
            poster.post(url, crashReport, crashReport.getAttachments(), new ReportFormData(),
                    userAgent, compressed);
        } else {
            final FormPoster poster = new FormPoster(transport);
            poster.post(url, crashReport, new ReportFormData(), userAgent);
        }
    }

    @Override
    public void send(CrashReport crashReport) throws HttpSendException {
        try {
            postReport(crashReport);
        } catch (Throwable e) {
            throw new HttpSendException("Error while sending report to Http Post Form.", e);
        }
    }

    @Override
    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public boolean isMultipart() {
        return multipart;
    }

    @Override
    public boolean setHost(String host) {
        boolean changed = false;

        // A null or empty host leaves the URI alone and returns false, while a host equal to the
        // current one returns true without any rebuild.
        if (host != null && !host.equals("")) {
            if (!host.equals(uri.getHost())) {
                // The whole authority is replaced, so a port in the old URI is dropped:
                // "a.example:8080" set to "b.example" keeps no port.
                uri = uri.buildUpon().authority(host).build();
            }

            changed = true;
        }

        return changed;
    }
}
