/*
 * Downloads a file to disk through HttpURLConnection and reports progress as it goes. The outer
 * class only forwards excute and shutdown to an inner client, which reads the outer fields
 * directly. The inner client adds a Range header when resuming, streams the body in 1024-byte
 * chunks into the file, and reports each new percentage to the listener.
 */
package com.welrivo.network.http;

import com.welrivo.util.LogUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下载文件,带进度回调
 */
class DownloadProgressHttpClient extends AbsHttpClient {

    /**
     * Always the inner ConnectionHttpClient, so both public methods act on the same connection.
     */
    private HttpClient httpClient;
    private String url;
    private List<BasicNameValuePair> params;
    private String saveFilePath;
    private DownloadProgessListener listener;
    private HttpConfig httpConfig;
    /**
     * Byte offset to resume from. A value of zero or less sends no Range header and starts the
     * file over.
     */
    private long range;

    DownloadProgressHttpClient(String url, List<BasicNameValuePair> params,
                               String saveFilePath, DownloadProgessListener listener,
                               HttpConfig httpConfig, long range) {
        this.url = url;
        this.params = params;
        this.saveFilePath = saveFilePath;
        this.listener = listener;
        this.httpConfig = httpConfig;
        this.range = range;
        httpClient = new ConnectionHttpClient();
    }

    @Override
    public HttpResult excute() throws Exception {
        return httpClient.excute();
    }

    @Override
    public void shutdown() {
        httpClient.shutdown();
    }

    private class ConnectionHttpClient extends AbsHttpClient {

        private HttpURLConnection connection;

        @Override
        public HttpResult excute() throws Exception {
            HttpResult result = null;
            try {
                url = HttpUtil.encodeUrl(url, params);
                LogUtil.log(getClass(), "download req:" + url);
                connection = getHttpURLConnection(url, httpConfig);
                // A bad URL has already been logged by getHttpURLConnection. Null is returned
                // without an exception, and finally runs the null-safe shutdown.
                if (connection == null) {
                    return null;
                }
                connection.setRequestMethod("GET");
                // 设置是否从httpUrlConnection读入，默认情况下是true;
                connection.setDoInput(true);
                if (range > 0)
                    connection.addRequestProperty("RANGE", "bytes=" + range
                            + "-");

                connection.connect();

                int status = connection.getResponseCode();
                // Any other status writes nothing and returns null.
                if (status == HttpStatus.SC_OK
                        || status == HttpStatus.SC_PARTIAL_CONTENT) {
                    int preProgess = -1;
                    // Only a 206 answer resumes at range; a server that ignores the range sends
                    // the whole file with 200, which then replaces the partial one.
                    int downFileSize = status == HttpStatus.SC_PARTIAL_CONTENT ? (int) range : 0;
                    // Total size is the bytes sent plus the bytes already on disk. Example:
                    // resuming at 1000 with Content-Length 4000 gives fileSize 5000.
                    int fileSize = connection.getContentLength() + downFileSize;
                    Map<String, List<String>> header = connection
                            .getHeaderFields();
                    for (String k : header.keySet()) {
                        List<String> v = header.get(k);
                        LogUtil.log(k + ":" + v.toString());
                    }
                    InputStream is = connection.getInputStream();

                    FileOutputStream fos = new FileOutputStream(saveFilePath,
                            downFileSize == 0 ? false : true);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // 一边读取一边写入
                    while ((len = is.read(buffer)) != -1) {
                        downFileSize = downFileSize + len;
                        // Computed in double so that downFileSize * 100 cannot overflow int on
                        // large files. Example: 2500 of 5000 bytes gives 50.
                        int process = (int) ((downFileSize * 100.0) / fileSize);
                        fos.write(buffer, 0, len);
                        // 100 is sent only when the byte count matches fileSize exactly.
                        if (downFileSize == fileSize) {
                            if (listener != null) {
                                listener.onDownloadProgess(100);
                            }
                        } else {
                            // Each percentage is sent once. A fast chunk can skip values, for
                            // example from 3 to 7.
                            if (preProgess != process) {
                                preProgess = process;
                                if (listener != null) {
                                    listener.onDownloadProgess(process);
                                }
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // Reports 200 even for a 206 answer. No body is attached, because the data is
                    // on disk.
                    result = new HttpResult(HttpStatus.SC_OK);
                    LogUtil.log("download rsp:" + result.toString());
                }
            } catch (Exception e) {
                LogUtil.error(getClass(), "download", e);
                // Failures are logged and rethrown wrapped. The finally block still disconnects.
                throw new Exception(e);
            } finally {
                shutdown();
            }
            return result;
        }

        @Override
        public void shutdown() {
            super.shutdown(connection);
            connection = null;
        }
    }

}
