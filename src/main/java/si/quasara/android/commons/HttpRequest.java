/*
 * Sends one HTTP request through OkHttp and returns the response, or throws HttpRequestException
 * on a non-2xx status. Subclasses pick the method and body via getOkHttpRequestBuilder and add
 * headers by overriding getHeaders. Each send resolves the URL, rebuilds the trust manager from
 * the optional PKCS12 trust store, builds a fresh client with timeouts, optional TLS settings and
 * Basic auth, and executes the call synchronously. Timeouts, credentials and the query string
 * persist across sends.
 */
package si.quasara.android.commons;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Abstract HTTP request, which implements general aspects to contact server. 
 */
public abstract class HttpRequest {
    public static final String CHARSET = "UTF-8";
    public static final int NO_CONTENT_STATUS_CODE = 204;
    private String url;
    private Integer httpsPort;
    private KeyManagerFactory keyManagerFactory;
    private TrustStoreProvider trustStoreProvider;
    private UrlProvider urlProvider;
    /**
     * Timeouts are in seconds: 15 to connect and 20 to read unless changed by the setters.
     */
    private int connectionTimeout = 15;
    private int readTimeout = 20;
    /**
     * Replaced, not merged, by setQueryString; its toUrlString output is appended to url when the
     * request is built.
     */
    private QueryString queryString = QueryString.EMPTY;
    private UsernamePasswordCredentials credentials;
    /**
     * Rebuilt by initTrustManager on each send and used by that send's socket factory and hostname
     * check.
     */
    private FallbackX509TrustManager fallbackX509TrustManager;

    public HttpRequest(String url) {
        this(url, null);
    }

    public HttpRequest(String url, Integer httpsPort, KeyManagerFactory keyManagerFactory) {
        this(url, httpsPort, keyManagerFactory, null);
    }

    public HttpRequest(String url, Integer httpsPort, KeyManagerFactory keyManagerFactory, TrustStoreProvider trustStoreProvider) {
        this.url = url;
        this.httpsPort = httpsPort;
        this.keyManagerFactory = keyManagerFactory;
        this.trustStoreProvider = trustStoreProvider;
    }

    public HttpRequest(String url, TrustStoreProvider trustStoreProvider) {
        this(url, null, null, trustStoreProvider);
    }

    public HttpRequest(UrlProvider urlProvider, KeyManagerFactory keyManagerFactory) {
        this(urlProvider, keyManagerFactory, null);
    }

    public HttpRequest(UrlProvider urlProvider, KeyManagerFactory keyManagerFactory, TrustStoreProvider trustStoreProvider) {
        this.urlProvider = urlProvider;
        this.keyManagerFactory = keyManagerFactory;
        this.trustStoreProvider = trustStoreProvider;
    }

    /**
     * Execute the request.
     *
     * @throws IOException
     * @throws HttpRequestException
     */
    public HttpResponseWrapper send() throws IOException, HttpRequestException {
        // With a UrlProvider, url and port are re-read on every send, overwriting earlier values.
        if (urlProvider != null) {
            url = urlProvider.getUrl();
            httpsPort = urlProvider.getPort();
        }

        // Must run before getOkHttpClient, which hands fallbackX509TrustManager to the socket
        // factory.
        initTrustManager();

        // Blocks the current thread; network failures surface as IOException.
        Response response = getOkHttpClient().newCall(getOkHttpRequest()).execute();

        // isSuccessful covers codes 200 to 299; the unread response is handed to the wrapper for
        // the caller to read.
        if (response.isSuccessful()) {
            return new HttpResponseWrapper(response);
        }

        int responseCode = response.code();
        String responseMessage = response.message();
        // The error body is read fully so it can go to the hook and into the exception; a 204
        // yields an empty string.
        String responseBody = new HttpResponseWrapper(response).getContent();

        // E.g. a 404 reaches the hook as (404, body), then send throws HttpRequestException
        // carrying 404 and the same body.
        executeErrorStatusCodeHandler(responseCode, responseBody);

        throw new HttpRequestException("Server returned with error: " + responseMessage + "(" + responseCode + ")"
                                                                            , responseCode, responseBody);
    }

    /**
     * Does nothing by default; an override can only replace the exception by throwing an unchecked
     * one itself.
     */
    protected void executeErrorStatusCodeHandler(int responseStatusCode, String content) {
    }

    /**
     * Set connection timeout in seconds
     *
     * @param connectionTimeout connection timeout in seconds
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Set read timeout in seconds.
     *
     * @param readTimeout read timeout in seconds
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * @param credentials Optional credentials to access the url.
     */
    public void setCredentials(UsernamePasswordCredentials credentials) {
        this.credentials = credentials;
    }

    private OkHttpClient getOkHttpClient() {
        try {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            // A new client is built per send, so changed timeouts or credentials apply from the
            // next send.
            httpClientBuilder.followRedirects(true)
                             .followSslRedirects(true)
                             .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                             .readTimeout(readTimeout, TimeUnit.SECONDS);

            // Without a trust store provider the client keeps OkHttp's default TLS setup and
            // keyManagerFactory is not used.
            boolean customTrustStoreUsed = trustStoreProvider != null;

            if (customTrustStoreUsed) {
                httpClientBuilder.sslSocketFactory(getSslSocketFactory(), fallbackX509TrustManager)
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                // A host passes if the standard hostname check succeeds or,
                                // failing that, the own trust store alone accepts the peer chain.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)
                                        || isIssuedByOwnTrustStore(sslSession);
                            }
                        });
            }

            if (credentials != null) {
                httpClientBuilder.authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // Returning null stops authentication when the failed request already
                        // carried Authorization, so wrong credentials cause one retry, not a loop.
                        if (response.request().header("Authorization") != null) {
                            return null;
                        }

                        String credential = Credentials.basic(credentials.getUsername(), credentials.getPassword());

                        return response.request().newBuilder().header("Authorization", credential).build();
                    }
                });
            }

            return httpClientBuilder.build();
        } catch (Exception e) {
            // Builder failures are rethrown unchecked, so send callers see a RuntimeException
            // rather than IOException.
            throw new RuntimeException(e);
        }
    }

    private SSLSocketFactory getSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance(getRequestedProtocol().getName());
            // Client key managers come from keyManagerFactory when given; trust decisions always
            // go through the fallback manager.
            sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(), new TrustManager[] { fallbackX509TrustManager }, null);

            return new Tls12SocketFactory(sslContext.getSocketFactory());

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Any exception, such as an unverified peer or a non-X509 certificate, gives false, as does an
     * empty chain.
     */
    private boolean isIssuedByOwnTrustStore(SSLSession sslSession) {
        try {
            Certificate[] peerCertificates = sslSession.getPeerCertificates();
            X509Certificate[] chain = new X509Certificate[peerCertificates.length];
            for (int i = 0; i < peerCertificates.length; i++) {
                chain[i] = (X509Certificate) peerCertificates[i];
            }
            return chain.length > 0 && fallbackX509TrustManager.isServerTrustedByOwnStore(chain, "GENERIC");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Override to change the protocol name passed to SSLContext.getInstance.
     */
    protected Tls12SocketFactory.Protocol getRequestedProtocol() {
        return Tls12SocketFactory.Protocol.TLS_DEFAULT;
    }

    private int getHttpsPort() {
        // Falls back to 443 when no port was given.
        return httpsPort == null ? 443 : httpsPort;
    }

    /**
     * @return HTTP headers
     */
    public HttpHeaders getHeaders() {
        // Returns a new empty set on each call; subclasses call super and add their own entries.
        return new HttpHeaders();
    }


    /**
     * @return OkHttp request builder used to make custom OkHttp requests.
     */
    public abstract Request.Builder getOkHttpRequestBuilder();


    private Request getOkHttpRequest() {
        // Method and body come from the subclass builder; url plus the query string are set on it
        // here.
        Request.Builder okHttpRequestBuilder = getOkHttpRequestBuilder().url(url + queryString.toUrlString());

        Map<String, String> headerValues = getHeaders().getValues();

        // header() replaces any earlier value of the same name, so each name is sent once.
        for (Map.Entry<String, String> headerValue : headerValues.entrySet()) {
            okHttpRequestBuilder.header(headerValue.getKey(), headerValue.getValue());
        }

        return okHttpRequestBuilder.build();
    }

    /**
     * @param params Query string parameters.
     */
    public void setQueryString(QueryString params) {
        queryString = params;
    }

    /**
     * Wraps every failure, checked or not, in RuntimeException, so a bad trust store makes send
     * fail at once.
     */
    private void initTrustManager() {
        try {
            this.fallbackX509TrustManager = new FallbackX509TrustManager(getTrustStore());
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the provider's PKCS12 stream with its password and closes the stream even on failure;
     * returns null without a provider, leaving both trust managers on the platform default.
     */
    private KeyStore getTrustStore() throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException {
        if (trustStoreProvider != null) {
            KeyStore localKeystore = KeyStore.getInstance("pkcs12");

            InputStream trustStoreInputStream = trustStoreProvider.getPkcs12TrustStoreInputStream();
            try {
                localKeystore.load(trustStoreInputStream, trustStoreProvider.getTrustStorePassword().toCharArray());
            } finally {
                if (trustStoreInputStream != null) {
                    trustStoreInputStream.close();
                }
            }

            return localKeystore;
        }
        return null;
    }
}
