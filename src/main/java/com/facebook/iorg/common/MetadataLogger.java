package com.facebook.iorg.common;

import com.google.common.base.Strings;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to log metadata related to the app, user, device, etc.
 */
public abstract class MetadataLogger {

    public abstract void logEventWithParams(IorgEvent event, Map<String, String> params);

    private JSONObject readMetadata() {
        JSONObject json = null;

        // The whole resource is read as one token via the \A delimiter; an absent, empty or
        // malformed resource yields null.
        InputStream input = getClass().getClassLoader().getResourceAsStream("META-INF/FBMETA");
        if (input != null) {
            Scanner metadata = new Scanner(input).useDelimiter("\\A");
            if (metadata.hasNext()) {
                String data = metadata.next();
                if (!Strings.isNullOrEmpty(data)) {
                    try {
                        json = new JSONObject(data);
                    } catch (JSONException e) {
                        // Malformed metadata is ignored
                    }
                }
            }
        }

        return json;
    }

    /**
     * Returns null when metadata is absent or has no integer user_id. The resource is read again
     * on every call.
     */
    public Integer getUserId() {
        Integer result = null;
        JSONObject json = readMetadata();

        if (json != null) {
            try {
                result = json.getInt("user_id");
            } catch (JSONException e) {
                // A missing user id is ignored
            }
        }

        return result;
    }

    /**
     * Log an event that has no associated parameters.
     * @param event event to log
     */
    public void logEvent(IorgEvent event) {
        // Uses an immutable empty map, so implementations must not modify params.
        logEventWithParams(event, Collections.<String, String>emptyMap());
    }
}
