/*
 * Appends parameters to a URL as a UTF-8 form-encoded query string.
 */
package com.welrivo.network.http;

import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    public static String encodeUrl(String url, List<BasicNameValuePair> params) {
        // Null or empty params leave url unchanged.
        if (params != null && params.size() > 0) {
            try {
                UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
                        params, "UTF-8");
                // If encoding throws, the exception is swallowed and the url comes back without
                // the query.
                url = url + "?" + EntityUtils.toString(urlEntity);
            } catch (Exception e) {
            }
        }

        return url;
    }
}
