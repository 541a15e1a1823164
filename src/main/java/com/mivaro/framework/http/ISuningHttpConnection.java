package com.mivaro.framework.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Http连接
 */
public interface ISuningHttpConnection {
    /**
     * Request method: HEAD.
     */
    public static final String METHOD_HEAD = "HEAD";

    /**
     * Request method: GET.
     */
    public static final String METHOD_GET = "GET";

    /**
     * Request method: POST.
     */
    public static final String METHOD_POST = "POST";

    /**
     * "HTTP Status-Code 200: OK." HTTP 1.1
     */
    public static final int HTTP_OK = 200;

    /**
     * "HTTP Status-Code 201: Created." HTTP 1.1
     */
    public static final int HTTP_CREATED = 201;

    /**
     * "HTTP Status-Code 204: No Content." HTTP 1.1
     */
    public static final int HTTP_NO_CONTENT = 204;

    /**
     * "HTTP Status-Code 301: Moved Permanently." HTTP 1.1
     */
    public static final int HTTP_MOVED_PERM = 301;

    /**
     * "HTTP Status-Code 302: Moved Temporarily." HTTP 1.1
     */
    public static final int HTTP_MOVED_TEMP = 302;

    /**
     * "HTTP Status-Code 303: See Other." HTTP 1.1
     */
    public static final int HTTP_SEE_OTHER = 303;

    /**
     * "HTTP Status-Code 304: Not Modified." HTTP 1.1
     */
    public static final int HTTP_NOT_MODIFIED = 304;

    /**
     * "HTTP Status-Code 307: Temporary Redirect." HTTP 1.1
     */
    public static final int HTTP_TEMP_REDIRECT = 307;

    /**
     * "HTTP Status-Code 400: Bad Request." HTTP 1.1
     */
    public static final int HTTP_BAD_REQUEST = 400;

    /**
     * "HTTP Status-Code 401: Unauthorized." HTTP 1.1
     */
    public static final int HTTP_UNAUTHORIZED = 401;

    /**
     * "HTTP Status-Code 403: Forbidden." HTTP 1.1
     */
    public static final int HTTP_FORBIDDEN = 403;

    /**
     * "HTTP Status-Code 404: Not Found." HTTP 1.1
     */
    public static final int HTTP_NOT_FOUND = 404;

    /**
     * "HTTP Status-Code 406: Not Acceptable." HTTP 1.1
     */
    public static final int HTTP_UNACCEPTABLE = 406;

    /**
     * "HTTP Status-Code 408: Request Timeout." HTTP 1.1
     */
    public static final int HTTP_REQUEST_TIMEOUT = 408;

    /**
     * "HTTP Status-Code 409: Conflict." HTTP 1.1
     */
    public static final int HTTP_CONFLICT = 409;

    /**
     * "HTTP Status-Code 411: Length Required." HTTP 1.1
     */
    public static final int HTTP_LENGTH_REQUIRED = 411;

    /**
     * "HTTP Status-Code 413: Request Entity Too Large." HTTP 1.1
     */
    public static final int HTTP_REQUEST_TOO_LARGE = 413;

    /**
     * "HTTP Status-Code 415: Unsupported Media Type." HTTP 1.1
     */
    public static final int HTTP_UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * "HTTP Status-Code 500: Internal Server Error." HTTP 1.0
     */
    public static final int HTTP_INTERNAL_ERROR = 500;

    /**
     * "HTTP Status-Code 501: Not Implemented." HTTP 1.0
     */
    public static final int HTTP_NOT_IMPLEMENTED = 501;

    /**
     * "HTTP Status-Code 502: Bad Gateway." HTTP 1.0
     */
    public static final int HTTP_BAD_GATEWAY = 502;

    /**
     * "HTTP Status-Code 503: Service Unavailable." HTTP 1.0
     */
    public static final int HTTP_SERVICE_UNAVAILABLE = 503;

    /**
     * "HTTP Status-Code 207: Multi-Status." WebDAV
     */
    public static final int HTTP_MULTI_STATUS = 207;

    /**
     * unknow host.
     */
    public static final int HTTP_UNKNOW_HOST = 99;

    /**
     * The request header field "Accept".
     */
    public static final String HEADER_KEY_ACCEPT = "Accept";

    /**
     * The request header field "Accept-Charset".
     */
    public static final String HEADER_KEY_ACCEPT_CHARSET = "Accept-Charset";

    /**
     * The request header field "User-Agent".
     */
    public static final String HEADER_KEY_USER_AGENT = "User-Agent";

    /**
     * The request header field "Content-Type".
     */
    public static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";

    /**
     * The request header field "Cookie".
     */
    public static final String HEADER_KEY_COOKIE = "Cookie";

    /**
     * The response header field "Set-Cookie".
     */
    public static final String HEADER_KEY_SET_COOKIE = "Set-Cookie";

    /**
     * The field "Content-Length".
     */
    public static final String HEADER_KEY_CONTENT_LENGTH = "Content-Length";

    /**
     * The field "Location".
     */
    public static final String HEADER_KEY_LOCATION = "Location";

    /**
     * The status constants follow HTTP/1.x, except HTTP_UNKNOW_HOST (99), which lies outside the
     * 1xx–5xx range and so never matches a real server status. JSONRequest reads the entity only
     * after getResponseCode and handleResponseStatusCode return without throwing. It passes the
     * entity unchanged to the listener.
     */
    public HttpEntity getResponseEntity() throws IOException;

    /**
     * Sets a request header. The HEADER_KEY_* constants are the usual field names. JSONRequest's
     * setConnectionProperty hook is where subclasses call this. It runs before the form body is
     * set and before the response code is read.
     */
    public void setConnectionProperty(String field, String value) throws IOException;

    /**
     * Sets a ready-built entity as the request body, as an alternative to setUrlEncodedFormEntity.
     */
    public void setMultipartEntity(HttpEntity entity) throws IOException;

    /**
     * Sends name/value pairs as a URL-encoded form body. JSONRequest calls this only for POST. For
     * GET, the pairs go into the query string instead.
     */
    public void setUrlEncodedFormEntity(List<NameValuePair> nvps) throws IOException;


    /**
     * Open DataInputStream to get data.
     *
     * @return data input stream
     * @throws java.io.IOException if communication error occurs
     */
    public DataInputStream openDataInputStream() throws IOException;

    /**
     * Open DataOutputStream to send data.
     *
     * @return data output stream
     * @throws java.io.IOException if communication error occurs
     */
    public DataOutputStream openDataOutputStream() throws IOException;

    /**
     * Close the connection.
     *
     * @throws java.io.IOException if communication error occurs
     */
    public void close() throws IOException;

    /**
     * @throws java.io.IOException if communication error occurs
     */
    public int getResponseCode() throws IOException;

    /**
     * @throws java.io.IOException if communication error occurs
     */
    public String getContentType() throws IOException;

    /**
     * Length of content of this connection.
     *
     * @throws java.io.IOException if communication error occurs
     */
    public long getLength() throws IOException;

    /**
     * @throws java.io.IOException if communication error occurs
     */
    public void handleResponseStatusCode(int code) throws IOException;

    /**
     * Return the value of the named header field.
     *
     * @return the value of the named field, null if it does not exist.
     */
    public String getHeaderField(String name) throws IOException;

    /**
     * Returns the name of the header field at the given index.
     *
     * @return the name of the field, null if the field does not exist.
     */
    public String getHeaderFieldKey(int n) throws IOException;

    /**
     * Return the value of the header field at the given index.
     *
     * @return the value of the field, null if it does not exist.
     */
    public String getHeaderField(int index) throws IOException;

    /**
     * @throws java.io.IOException if communication error occurs
     */
    public String getResponseMessage() throws IOException;

    /**
     * Returns a URI that represents this HTTP connection.
     *
     * @return a URI that represents this HTTP connection.
     */
    URI getURI();

    /**
     * Get if is protocol of https.
     *
     * @return if is protocol of https.
     */
    public boolean isHttps();

    /**
     * Get protocol name.
     *
     * @return Scheme name
     */
    String getProtocolName();

    /**
     * Notify not responded before timeout.
     */
    void notifyTimeout();

}
