// Stand-in for zhy's okhttputils PostFormBuilder: a POST with file parts (multipart/form-data).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String url;
    private final List<Object[]> files = new ArrayList<Object[]>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[] { name, filename, file });
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            body = new FormBody.Builder().build();
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] f : files) {
                String filename = (String) f[1];
                String type = URLConnection.guessContentTypeFromName(filename);
                mb.addFormDataPart((String) f[0], filename, RequestBody.create(
                        MediaType.parse(type != null ? type : "application/octet-stream"),
                        (File) f[2]));
            }
            body = mb.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
