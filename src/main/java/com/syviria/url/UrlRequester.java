/*
 * Wraps one shared OkHttp client in a lazily created singleton. GET and POST calls build a Request
 * and pass it to doRequest, which enqueues it asynchronously. Results reach the caller only
 * through the supplied Callback, which runs on OkHttp's worker threads rather than the calling
 * thread.
 */
package com.syviria.url;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class UrlRequester {
    static final String TAG = "UrlRequester";
    /**
     * Created on the first instance() call and then reused for the life of the process.
     */
    private static UrlRequester _instance = null;
    /**
     * All requests share this one client, so they also share its connections and threads.
     */
    private final OkHttpClient _httpClient = new OkHttpClient();

    public static UrlRequester instance() {
        if (_instance == null) {
            _instance = new UrlRequester();
        }
        return _instance;
    }

    private UrlRequester() {
    }

    void doGet(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        doRequest(request, callback);
    }

    void doPost(String url, String content, String contentType, Callback callback) {
        // MediaType.parse turns the contentType string into the body's media type.
        RequestBody body = RequestBody.create(content, MediaType.parse(contentType));
        Request request = new Request.Builder().url(url).post(body).build();
        doRequest(request, callback);
    }

    void doRequest(Request request, Callback callback) {
        Call call = _httpClient.newCall(request);
        // enqueue returns at once; the callback fires later, when the call succeeds or fails.
        call.enqueue(callback);
    }
}
