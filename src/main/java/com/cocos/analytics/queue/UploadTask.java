package com.cocos.analytics.queue;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.AnalyticsLog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Posts the oldest stored records to the agent's upload address as a JSON array, and deletes
 * them only when the server accepted them (a 2xx answer); otherwise they stay for a later check.
 */
final class UploadTask implements Runnable {
    static final int MAX_RECORDS = 100;
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * The records and the address come from EventDatabase and CAAgent, so the uploader is not kept.
     */
    UploadTask(EventUploader uploader) {
    }

    @Override
    public void run() {
        try {
            JSONArray records = EventDatabase.readRecords(MAX_RECORDS);
            if (records.length() == 0) {
                return;
            }
            long lastId = records.getJSONObject(records.length() - 1).getLong("id");
            Request request = new Request.Builder()
                    .url(CAAgent.sharedInstance().getUploadUrl())
                    .post(RequestBody.create(records.toString(), MediaType.parse("application/json")))
                    .build();
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    EventDatabase.deleteRecords(lastId);
                    AnalyticsLog.debug("uploaded " + records.length() + " records");
                } else {
                    AnalyticsLog.error("upload refused: " + response.code());
                }
            }
        } catch (Exception e) {
            AnalyticsLog.exception(e);
        }
    }
}
