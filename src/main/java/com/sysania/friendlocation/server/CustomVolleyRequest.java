/*
 * Volley request that sends a map of form fields and delivers the reply as a JSONObject. Volley
 * reads getParams to build a POST or PUT body and calls parseNetworkResponse on a worker thread to
 * decode the bytes. The parsed object goes to deliverResponse on the main thread, while any
 * failure goes to the error listener given to the constructor.
 */
package com.sysania.friendlocation.server;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the params as form fields and answers the server's JSON object.
 */
public class CustomVolleyRequest extends Request<JSONObject> {

    /**
     * May be null; Volley then sends no body.
     */
    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public CustomVolleyRequest(int method, String url, Map<String, String> params,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Building a cache entry from the headers lets Volley serve the reply from its cache.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an array or an HTML page, ends up as a
            // ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Called without a null check, so the listener passed to the constructor must not be null.
        mListener.onResponse(response);
    }
}
