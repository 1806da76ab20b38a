/*
 * Wraps an Apache DefaultHttpClient that sends GET and POST requests, returns the body as text,
 * and carries cookies across instances. get and post both build a request and pass it to
 * fetchResponse. fetchResponse first loads the class-wide COOKIE_STORE into this client, then
 * executes with the shared context, then copies the client's cookies back into COOKIE_STORE. As a
 * result, a session cookie received through one instance is sent by the next. Interceptors ask for
 * gzip on every request and inflate gzip-encoded replies. Status codes from 200 to 304 return the
 * body; any other code throws HttpException.
 */
package com.galritra.net;

import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

public class PersistenceHttpClient {

    private static final String TAG = "PersistenceHttpClient";

    private final DefaultHttpClient innerClient;
    private final SyncBasicHttpContext httpCtx;

    /**
     * Cookie snapshot shared by every instance; it is null until the first response is handled,
     * and it is only read or replaced while holding the class lock.
     */
    private static CookieStore COOKIE_STORE;

    /**
     * The given context is reused for every execute call of this instance, so whatever it holds
     * carries over between requests.
     */
    public PersistenceHttpClient(SyncBasicHttpContext httpCtx) {

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With expect-continue on, a POST sends the Expect: 100-continue header and waits for the
        // server's go-ahead before sending its body.
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpProtocolParams.setUserAgent(params, "sumaibao_android");

        // Set the timeout in milliseconds for obtaining a connection from the pool.
        ConnManagerParams.setTimeout(params, 2000);
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain sockets on port 80, and the default SSL socket factory on 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe pooled manager lets one instance serve several threads; the 2000 ms pool
        // timeout set above bounds the wait for a free connection.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        innerClient = new DefaultHttpClient(cm, params);
        // The request interceptor adds Accept-Encoding: gzip, and the response interceptor swaps
        // in an inflating entity when the reply is gzip-encoded.
        innerClient.addRequestInterceptor(new GZipHttpRequestInterceptor());
        innerClient.addResponseInterceptor(new GZipHttpResponseInterceptor());

        this.httpCtx = httpCtx;
    }

    /**
     * Rebuilds the shared store as a copy of the client's cookies; the lock is the class lock,
     * shared by every instance.
     */
    private void syncCookies() {
        synchronized (PersistenceHttpClient.class) {
        // A fresh store replaces the old one instead of merging, so after the copy below the
        // snapshot holds exactly the client's current cookies.
        COOKIE_STORE = new BasicCookieStore();

        List<Cookie> cookies = innerClient.getCookieStore().getCookies();
        if (cookies == null) {
            return;
        }
        // Copies are stored, so the shared store never holds the client's own cookie objects.
        for (Cookie cookie : cookies) {
            COOKIE_STORE.addCookie(copyOf(cookie));
        }
        }
    }

    private void restoreCookies() {
        synchronized (PersistenceHttpClient.class) {
        if (COOKIE_STORE == null) {
            return;
        }
        List<Cookie> cookies = COOKIE_STORE.getCookies();
        if (cookies == null) {
            return;
        }
        // Clearing first makes this client's cookies equal to the shared snapshot, replacing
        // whatever it held from earlier requests.
        innerClient.getCookieStore().clear();
        for (Cookie cookie : cookies) {
            innerClient.getCookieStore().addCookie(copyOf(cookie));
        }
        }
    }

    /**
     * Copies name, value, comment, domain, expiry, path, version and the secure flag; no other
     * attribute of the source cookie is carried over.
     */
    private static BasicClientCookie copyOf(Cookie cookie) {
        BasicClientCookie bcookie = new BasicClientCookie(cookie.getName(), cookie.getValue());
        bcookie.setComment(cookie.getComment());
        bcookie.setDomain(cookie.getDomain());
        bcookie.setExpiryDate(cookie.getExpiryDate());
        bcookie.setPath(cookie.getPath());
        bcookie.setVersion(cookie.getVersion());
        bcookie.setSecure(cookie.isSecure());
        return bcookie;
    }

    public String post(String uri, List<? extends NameValuePair> paramList) throws IOException, HttpException {
        HttpPost post = new HttpPost(uri);
        LogHelper.d(TAG, "post to '" + uri + "'");
        StringBuilder sb = new StringBuilder();
        // Logs every parameter name, without its value, with a trailing "&".
        for (NameValuePair p : paramList) {
            sb.append(p.getName());
            sb.append("&");
        }
        LogHelper.d(TAG, sb.toString());
        try {
            // All pairs are form-encoded as UTF-8; the catch only handles the checked exception
            // the constructor declares.
            post.setEntity(new UrlEncodedFormEntity(paramList, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            throw new HttpException("Exception when Checking login name exists", e);
        }
        return fetchResponse(post);
    }

    public String get(String uri, List<? extends NameValuePair> paramList) throws IOException, HttpException {
        if (paramList != null && paramList.size() > 0) {
            for (NameValuePair nvp : paramList) {
                // The first pair opens the query with ? unless the uri already has one, and later
                // pairs join with &. For example, uri "a" with p=1 and q="x y" gives
                // "a?p=1&q=x+y".
                uri += (uri.indexOf("?") == -1 ? "?" : "&");
                // Only values are URL-encoded; names are appended as given, and a null or empty
                // value produces "name=".
                String value = (StringHelper.isNullOrEmpty(nvp.getValue()) ? "" : URLEncoder.encode(nvp.getValue(), HTTP.UTF_8));
                uri = uri + nvp.getName() + "=" + value;
            }
        }

        HttpGet get = new HttpGet(uri);
        return fetchResponse(get);
    }

    private String fetchResponse(HttpUriRequest request)
            throws IOException, HttpException {

		/* 为保存cookie做准备 */
        restoreCookies();

        // Runs after the shared cookies were loaded into the client, so the request carries
        // cookies from any earlier response seen by any instance.
        HttpResponse response = innerClient.execute(request, httpCtx);
        if (response == null) {
            throw new HttpException("The response is null.");
        }
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();

		/* 为保存cookie做准备 */
        syncCookies();

        // The cookies were synced before the status check, so cookies set by an error response
        // also reach the shared store.
        HttpEntity entity = response.getEntity();
        // We assume that the response code between HttpStatus.SC_OK and HttpStatus.SC_USE_PROXY are correct ones.
        if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_USE_PROXY) {
            if (entity != null) {
                // The body is consumed before throwing so that the pooled connection is released
                // back to the manager.
                entity.consumeContent();
            }
            // The status code also travels as text, for example "500", so catchers can read it
            // without parsing the message.
            throw new HttpException("The server returns error status code: " + statusCode, String.valueOf(statusCode));
        }
        String responseText;

        try {
            // A null entity, as in a 204 reply, gives an empty string; otherwise the body, already
            // inflated if it was gzipped, is decoded as UTF-8 unless the entity declares another
            // charset.
            responseText = entity == null ? "" : EntityUtils.toString(entity, HTTP.UTF_8);
            LogHelper.d(TAG, "Server response: " + responseText);
        } catch (ParseException e) {
            throw new HttpException("Exception when reading response.", e);
        }
        return responseText;


    }

    private static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    private static final String ENCODING_GZIP = "gzip";

    /**
     * 配合服务器端的GZIP编码
     */
    private static class GZipHttpResponseInterceptor implements HttpResponseInterceptor {

        @Override
        public void process(HttpResponse response, HttpContext context) throws org.apache.http.HttpException, IOException {
            final HttpEntity entity = response.getEntity();
            // getEntity() can be null, for example on a 204 or 304 reply, and there is then
            // nothing to decode.
            if (entity == null) {
                return;
            }
            final Header encoding = entity.getContentEncoding();
            if (encoding != null) {
                for (HeaderElement element : encoding.getElements()) {
                    if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                        // The wrapper inflates lazily in getContent, so the body is decompressed
                        // only when it is read.
                        response.setEntity(new InflatingEntity(response.getEntity()));
                    }
                }
            }
        }
    }

    /**
     * 配合服务器端的GZIP编码
     */
    private static class GZipHttpRequestInterceptor implements HttpRequestInterceptor {

        @Override
        public void process(HttpRequest request, HttpContext context) throws org.apache.http.HttpException, IOException {
            // An Accept-Encoding header already set on the request is left unchanged.
            if (!request.containsHeader(HTTP_HEADER_ACCEPT_ENCODING)) {
                request.addHeader(HTTP_HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
            }
        }
    }

    /**
     * 配合服务器端的GZIP编码
     */
    private static class InflatingEntity extends HttpEntityWrapper {
        public InflatingEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public InputStream getContent() throws IOException {
            // Each call opens a new GZIPInputStream over the wrapped stream, so content is
            // inflated as it is read.
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            // Returns -1, meaning the length is unknown, because the inflated size differs from
            // the compressed length the server sent.
            return -1;
        }
    }
}
