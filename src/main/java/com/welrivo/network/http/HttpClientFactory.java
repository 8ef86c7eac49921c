/*
 * Static entry points that pick the request class for each kind of call. Every method only builds
 * its object, and nothing is sent until the caller runs excute on the returned HttpClient. The two
 * progress downloads share one class and differ only in the range they pass.
 */
package com.welrivo.network.http;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpClientFactory {

    /**
     * 创建POST请求处理
     *
     * @param url
     * @param params
     */
    public static HttpClient createPostHttpClient(String url,
                                                  List<BasicNameValuePair> params, HttpConfig httpConfig) {
        // The params travel as a UTF-8 form body. Null or empty params send a POST with no body.
        return new PostHttpClient(url, params, httpConfig);
    }

    /**
     * 创建GET请求处理
     *
     * @param url
     * @param params
     */
    public static HttpClient createGetHttpClient(String url,
                                                 List<BasicNameValuePair> params, HttpConfig httpConfig) {
        // The params become a UTF-8 query string appended to url.
        return new GetHttpClient(url, params, httpConfig);
    }

    /**
     * 创建文件上传处理
     *
     * @param url
     * @param params
     * @param files
     */
    public static HttpClient createUploadHttpClient(String url,
                                                    List<BasicNameValuePair> params, List<FormFile> files,
                                                    HttpConfig httpConfig) {
        // The params and files are passed on unchanged.
        return new UploadHttpClient(url, params, files, httpConfig);
    }

    /**
     * 创建指定下载数据处理
     *
     * @param url
     * @param params
     * @return
     */
    public static HttpClient createDownloadHttpClient(String url,
                                                      List<BasicNameValuePair> params, HttpConfig httpConfig) {
        // On 200 or 206 the body ends up in memory in HttpResult.stream. Other statuses leave it
        // as text in response.
        return new DownloadHttpClient(url, params, httpConfig);
    }

    /**
     * 创建指定下载文件，带进度处理
     *
     * @param url
     * @param params
     * @param saveFilePath
     * @param listener
     * @return
     */
    public static HttpClient createDownloadProgressHttpClient(String url,
                                                              List<BasicNameValuePair> params, String saveFilePath,
                                                              DownloadProgessListener listener, HttpConfig httpConfig) {
        // Range 0 sends no Range header, so any existing file at saveFilePath is overwritten from
        // the start.
        return new DownloadProgressHttpClient(url, params, saveFilePath,
                listener, httpConfig, 0);
    }

    /**
     * 断点续传
     *
     * @param url
     * @param params
     * @param saveFilePath
     * @param listener
     * @param httpConfig
     * @param range        从range处开始继续下载,0则重新下载
     * @return
     */
    public static HttpClient createResumingDownloadHttpClient(String url,
                                                              List<BasicNameValuePair> params, String saveFilePath,
                                                              DownloadProgessListener listener, HttpConfig httpConfig,
                                                              long range) {
        // A positive range asks the server for the bytes after that offset. The file is appended
        // to only when the server answers 206.
        return new DownloadProgressHttpClient(url, params, saveFilePath,
                listener, httpConfig, range);
    }
}
