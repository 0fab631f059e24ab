/*
 * Sends asynchronous GET and POST requests through the Android Async HTTP library, building a new
 * client for each call. When EConst reports a logged-in user, that user's id and token go in the
 * auth-user-id and auth-token headers; otherwise the request goes out without them. Every request
 * asks for JSON, uses a 12-second timeout and returns results only through the given handler.
 */
package com.talnerex.android.eschool.common.util;

import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.model.UserModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class EHttpClient {

    public static void get(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient client = new AsyncHttpClient();
        UserModel currentUser = EConst.getCurrentUser();
        if (currentUser != null) {
            client.addHeader("auth-user-id", currentUser.user_id);
            client.addHeader("auth-token", currentUser.token);
        }
        client.addHeader("Accept", "application/json");
        client.setTimeout(12000);
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params,
            AsyncHttpResponseHandler responseHandler){
        AsyncHttpClient client = new AsyncHttpClient();
        UserModel currentUser = EConst.getCurrentUser();
        if (currentUser != null) {
        	  client.addHeader("auth-user-id", currentUser.user_id);
              client.addHeader("auth-token", currentUser.token);
        }
        client.addHeader("Accept", "application/json");
        client.setTimeout(12000);
        client.post(url, params, responseHandler);
    }

}
