/*
 * Fetches a URL over HttpURLConnection and wraps the outcome in a NetResult. connect opens the
 * connection through the overridable createConnection, checks for a 2xx status, reads the whole
 * body into memory via getByteArray and records the elapsed time. A non-2xx response yields a
 * result holding only the status. Caught exceptions and errors are logged and yield null.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 基础网络连接器，子类可重写 createConnection 以使用不同的连接方式
 *
 */
public class BaseNetConnector implements NetConnector {

    private static final String TAG = "BaseNetConnector";

    @Override
    public NetResult connect(String netUrl) {
        InputStream inputStream = null;
        NetResult result = null;
        HttpURLConnection conn = null;
        try {

            long startTime = System.currentTimeMillis();

            URL url = new URL(netUrl);
            conn = createConnection(url);
            conn.setDoInput(true);
            conn.connect();

            int status = conn.getResponseCode();
            // Any status outside 200–299, such as 304 or 404, returns a result carrying only the
            // code, and no body is read.
            if (status < 200 || status > 299) {
                SuningLog.e(TAG, "connect error, responseCode : " + status);
                result = new NetResult(status);
                return result;
            }

            inputStream = conn.getInputStream();
            String contentType = conn.getHeaderField("Content-Type");
            byte[] data = getByteArray(inputStream);
            // The elapsed milliseconds cover opening, connecting, waiting for the status and
            // reading the full body.
            long sdChange = System.currentTimeMillis() - startTime;

            result = new NetResult(status, contentType, sdChange, data);

        } catch (IOException e) {
            SuningLog.w(TAG, e);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        } catch (OutOfMemoryError e) {
            SuningLog.e(TAG, e);
            // This only requests a collection after a failed large read. The method still returns
            // null.
            System.gc();
        } catch (NoClassDefFoundError e) {
            SuningLog.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SuningLog.w(TAG, e);
                }
            }
            // This runs on every path, including the early non-2xx return, because finally
            // executes before the method leaves.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Loops until read returns -1, copying only the i bytes each call filled. The whole body is
     * held in memory.
     */
    private byte[] getByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        byte[] b = new byte[8196];
        while ((i = inputStream.read(b)) != -1) {
            baos.write(b, 0, i);
        }

        baos.flush();
        baos.close();

        return baos.toByteArray();
    }

    /**
     * Subclasses override this to change how the connection is opened. connect calls setDoInput
     * afterwards, so the returned connection must not be connected yet.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return HttpUrlConnectionUtils.openConnection(url);
    }
}
