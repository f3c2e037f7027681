/*
 * Sends one asynchronous POST through OkHttp, built from a string map, and reports the outcome to
 * a CallBack. The OkHttp callbacks run off the caller's thread, so each outcome is packed into a
 * Message (what = one of the HANDLE_MSG codes, text under DATA_KEY) and posted to the handler
 * field. The handler then calls the matching CallBack method on the thread that built this object.
 * The listener must be set before request() is called, because the handler calls it without a null
 * check. The errorList table, filled in the constructor, turns error codes into display text.
 */
package com.melnorel.lehuishou.okhttp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnorel.lehuishou.util.HashMapUtil;
import com.melnorel.lehuishou.util.Logger;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpNetRequest {
    /**
     * Log tag taken from the runtime class name, used for the URL, parameter and response logs in
     * request().
     */
    private final String TAG = HttpNetRequest.this.getClass().getSimpleName();

    /**
     * Message.what values shared by request() and the handler switch. A message whose what matches
     * none of them reaches no callback method.
     */
    public static final int HANDLE_MSG_FAILTURE_CODE = 0x01;
    public static final int HANDLE_MSG_ERROR_CODE = 0x02;
    public static final int HANDLE_MSG_SUCCESS_CODE = 0x03;
    /**
     * Bundle key under which every posted message carries its single string payload.
     */
    private final String DATA_KEY = "data";

    Context context;
    HashMap<String, String> map;//参数
    String URL;
    /**
     * Sent as the content type of the body built in request().
     */
    public MediaType JSON = MediaType.parse("application/x-www-form-urlencoded"); // mediaType
    public String RETURN_SUCC = "200 OK";

    /**
     * Maps error codes to display text. Only the ERROR branch of the handler reads it, using the
     * code carried in the message.
     */
    private HashMap<String, String> errorList = new HashMap<>();//错误列表

    /**
     * 是否有可用网络
     */
    public static boolean isHasNet(Context context) {
        // True only when an active network exists and reports itself available. No active network
        // gives null, which yields false.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    OkHttpClient okHttpClient = new OkHttpClient();

    private final String ERRORNETCONN = "当前没有可用网络";
    private final String ERRORCONNTIMEOUT = "服务器连接超时";
    /**
     * This is a lookup key into errorList, not display text. The handler turns "99" into "未知错误".
     */
    private final String ERRORNOTFOUND = "99";

    public HttpNetRequest(Context context, String URL, HashMap<String, String> params) {
        this.map = params;
        this.context = context;
        this.URL = URL;
        // Filled here so the table is ready before any response can reach the handler.
        initErrorHash();
    }

    CallBack callBackLisentener;

    public void setCallBackLisentener(CallBack callBackLisentener) {
        this.callBackLisentener = callBackLisentener;
    }

    public interface CallBack {
        void onSuccess(JSONObject jsonObject) throws JSONException;

        void onError(String error);

        void onFailure(String msg);
    }

    public void request() {
        // The parameter map is serialized by HashMapUtil into the request body.
        RequestBody body = RequestBody.create(JSON, HashMapUtil.hashMapToJson(map));
        final Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();
        Logger.e(TAG, "url:" + URL + "-params:" + map);

        // With no network the call is never started, and the failure message is posted at once.
        if (!isHasNet(context)) {
            Message message = new Message();
            message.what = HANDLE_MSG_FAILTURE_CODE;
            Bundle bundle = new Bundle();
            bundle.putString(DATA_KEY, ERRORNETCONN);
            message.setData(bundle);
            handler.sendMessage(message);
        } else {
            // enqueue returns immediately, and its callbacks run on an OkHttp worker thread. That
            // is why every result goes through the handler instead of calling the listener
            // directly.
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Every transport IOException is reported with the same timeout text, whatever
                    // its actual cause.
                    Message message = new Message();
                    message.what = HANDLE_MSG_FAILTURE_CODE;
                    Bundle bundle = new Bundle();
                    bundle.putString(DATA_KEY, ERRORCONNTIMEOUT);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            // The body is read once here. The JSON is turned back into a string
                            // because a Bundle carries strings, and the handler parses it again.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            Logger.e(TAG, jsonObject.toString());
                            Message message = new Message();
                            message.what = HANDLE_MSG_SUCCESS_CODE;
                            Bundle bundle = new Bundle();
                            bundle.putString(DATA_KEY, jsonObject.toString());
                            message.setData(bundle);
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            // A 2xx reply whose body is not JSON becomes an ERROR message carrying
                            // code "99", not a failure.
                            Message message = new Message();
                            message.what = HANDLE_MSG_ERROR_CODE;
                            Bundle bundle = new Bundle();
                            bundle.putString(DATA_KEY, ERRORNOTFOUND);
                            message.setData(bundle);
                            handler.sendMessage(message);
                            e.printStackTrace();
                        }
                    } else {
                        Message message = new Message();
                        message.what = HANDLE_MSG_FAILTURE_CODE;
                        Bundle bundle = new Bundle();
                        // A non-2xx status is reported with the HTTP reason phrase as the failure
                        // text.
                        bundle.putString(DATA_KEY, response.message());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        response.body().close();

                        // Thrown after the failure message is already posted, so the listener has
                        // been notified before OkHttp sees the exception.
                        throw new IOException("Unexpected code " + response);
                    }
                }
            });
        }
    }


    /**
     * 初始化错误列表
     */
    public void initErrorHash() {
        errorList.put("00", "请求失败");
        errorList.put(ERRORNOTFOUND, "未知错误");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. That
     * thread needs a Looper, and all CallBack methods run on it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_FAILTURE_CODE:
                    callBackLisentener.onFailure(msg.getData().getString(DATA_KEY));
                    break;
                case HANDLE_MSG_SUCCESS_CODE:
                    try {
                        // If onSuccess itself throws JSONException, the listener is told through
                        // onError instead.
                        callBackLisentener.onSuccess(new JSONObject(msg.getData().getString(DATA_KEY)));
                    } catch (JSONException e) {
                        callBackLisentener.onError("异常的数据");
                        e.printStackTrace();
                    }
                    break;
                case HANDLE_MSG_ERROR_CODE:
                    try {
                        // A code missing from errorList gives null, which is passed to onError as
                        // is. The catch covers only exceptions thrown by onError itself, which
                        // then gets a second, generic call.
                        callBackLisentener.onError(errorList.get(msg.getData().getString(DATA_KEY)));
                    } catch (Exception e) {
                        callBackLisentener.onError("未知错误");
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
