package com.mivaro.mobile.paysdk.kernel.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.paysdk.kernel.auth.model.SdkFileBean;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * 认证图片上传：multipart/form-data，表单字段加若干 jpeg 文件，响应体原样（String）交给 listener
 */
public class SdkUploadRequest extends Request<String> {

    private final Response.Listener listener;
    private final String boundary = "----paysdk" + UUID.randomUUID().toString().replace("-", "");
    private final ArrayList<SdkFileBean> files;
    private final Map<String, String> params;
    private final String contentType;

    public SdkUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener listener,
                            ArrayList<SdkFileBean> files, Map<String, String> params, String contentType) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.files = files;
        this.params = params;
        this.contentType = contentType;
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
    }

    @Override
    public String getBodyContentType() {
        return contentType + "; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n");
            }
            for (SdkFileBean bean : files) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + bean.getPartName()
                        + "\"; filename=\"" + bean.getFileName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                InputStream in = new FileInputStream(bean.getFile());
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                write(out, "\r\n");
            }
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new AuthFailureError("upload body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
