// Stand-in for the afinal library's AjaxParams: request parameters, text fields sent as a query or a form.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AjaxParams {

    final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    /** Files to upload: with any, the body is sent as multipart/form-data. */
    final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        fileParams.put(key, file);
    }

    /** The parameters as one JSON object of strings, e.g. {"user_id":"7"}. */
    public String toJson() {
        return new JSONObject(urlParams).toString();
    }

    /** key=value&... in UTF-8, for a query string or a form body. */
    String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
