/*
 * Stand-in for android.net.http.AndroidHttpClient, which is gone from Android. Only the members the
 * app calls: newInstance, getParams, execute, close. It hands each request on to Apache httpclient
 * 4.5.14 (a DefaultHttpClient that reads its parameters when a request runs), so the proxy set in
 * getParams() under ConnRoutePNames.DEFAULT_PROXY and the timeouts set with HttpConnectionParams
 * apply. Like the real class it does not follow redirects. Plain http only (all the app uses).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	private final DefaultHttpClient mClient;

	private AndroidHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpClientParams.setRedirecting(params, false);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		mClient = new DefaultHttpClient(new BasicClientConnectionManager(registry), params);
	}

	/** userAgent is not used (the app passes null). */
	public static AndroidHttpClient newInstance(String userAgent) {
		// The real class sends userAgent as the User-Agent header of every request.
		return new AndroidHttpClient();
	}

	public HttpParams getParams() {
		return mClient.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
