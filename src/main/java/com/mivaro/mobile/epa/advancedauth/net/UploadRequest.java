/*
 * Sends a multipart POST whose parts are built once in the constructor from a map of strings and
 * byte arrays, and turns the reply into a BasicBean. getBody serialises the shared entity, and
 * getBodyContentType reads the same entity's content type, so the boundary in the header matches
 * the body. Reply parsing follows the same header check and JSON path as the form request.
 * deliverResponse hands the bean to the listener when one was given.
 */
package com.mivaro.mobile.epa.advancedauth.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest extends Request<BasicBean> {
    /**
     * Holds every part added in the constructor; both getBody and getBodyContentType read it, so
     * the two stay consistent only while this same entity is used.
     */
    MultipartEntity entity = new MultipartEntity();
    private Response.Listener listener;


    public UploadRequest(String url, Map<String, Object> params,
                         Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;

        // Parts are added in the map's iteration order. String values become UTF-8 text parts and
        // byte arrays become file parts. Values of any other type, including null, are skipped.
        Iterator iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = params.get(key);
            if (value instanceof String) {
                try {
                    entity.addPart(key, new StringBody((String) value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    // parts that cannot be encoded are skipped
                }
            } else {
                if (value instanceof byte[]) {
                    // The file name is the key plus ".png", so the key idFront is sent as
                    // idFront.png whatever the image bytes are.
                    entity.addPart(key, new ByteArrayBody((byte[]) value, key + ".png"));
                }
            }

        }
        // Each attempt may take up to 30000 ms, and a failed upload is not retried because the
        // retry count is 0.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));

    }

    @Override
    protected Response<BasicBean> parseNetworkResponse(NetworkResponse response) {
        Response returnResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                // A marker header short-circuits parsing and yields a bean with code 5015, which
                // the activity maps to a logon-required result.
                if (entry.getKey().equals("passport.login.flag") || entry.getKey().equals("sdk.session.timeout")) {
                    BasicBean basicBean = new BasicBean();
                    basicBean.setResponseCode("5015");
                    return Response.success(basicBean, HttpHeaderParser.parseCacheHeaders(response));
                }
            }
            JSONObject json = new JSONObject(jsonString);
            BasicBean bean = new BasicBean(json);
            returnResponse = Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            returnResponse = Response.error(new ParseError(e));
        } catch (JSONException je) {
            returnResponse = Response.error(new ParseError(je));
        }
        return returnResponse;
    }

    @Override
    protected void deliverResponse(BasicBean response) {
        // The listener is raw-typed and may be null; with no listener, the parsed bean is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Writes the whole multipart entity into memory on each call; if writing fails, the stack
        // trace is printed and null is returned as the body.
        byte[] result = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            entity.writeTo(bos);
            result = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getBodyContentType() {
        // The value includes the boundary generated for this entity.
        return entity.getContentType().getValue();
    }
}
