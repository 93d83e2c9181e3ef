/*
 * Singleton facade over the Retrofit RequestService: each public request method first rebuilds an
 * OkHttpClient and Retrofit instance, stores them in the retrofit and requestService fields, then
 * returns the service's Observable without subscribing. Each client adds an authorization header
 * read from the application's JWT token on every request and a TLS setup that accepts a server
 * chain trusted either by the system store or by the bundled server certificate asset. toSubscribe
 * is the companion that runs such an Observable on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.zenlerel.emscontrol.net;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlerel.commonlib.Common.AppConstant;
import com.zenlerel.commonlib.Common.BaseApplication;
import com.zenlerel.commonlib.Common.IOUtil;
import com.zenlerel.commonlib.Common.LogPrintUtils;
import com.zenlerel.commonlib.Common.SSLUtil;
import com.zenlerel.commonlib.Common.TimeUtil;
import com.zenlerel.commonlib.bean.EMSPayRestultEntity;
import com.zenlerel.commonlib.bean.EMSPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainPayStatusEntity;
import com.zenlerel.commonlib.bean.TrainResultCommitEntity;
import com.zenlerel.commonlib.bean.TrainResultResponseEntity;
import com.zenlerel.commonlib.bean.UpLoadApkEntity;
import com.zenlerel.commonlib.net.ApiException;
import com.zenlerel.commonlib.net.HttpResult;
import com.zenlerel.commonlib.net.Urls;
import com.zenlerel.commonlib.net.cert.AuthenticationParameters;
import com.zenlerel.emscontrol.EmsConfigEntity;
import com.zenlerel.emscontrol.emspay.EmsCouponEntity;
import com.zenlerel.emscontrol.emspay.EmsPayEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpMethod {
    private static final int METER_OPERTATOR_TIMEOUT = 300;
    private Retrofit retrofit;
    /**
     * Connect timeout in seconds used by the no-argument build and as the fallback for a 0
     * timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Connect timeout in seconds for training result uploads.
     */
    private static final int DEFAULT_UPLOAD_TIMEOUT = 30;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile HttpMethod defaultHttpMethod;
    private RequestService requestService;
    /**
     * Shared Gson for request and response bodies: dates use TimeUtil.dateFormat, and protected
     * fields are skipped both when writing and when reading.
     */
    private static final Gson gsonFormat = new GsonBuilder().setDateFormat(TimeUtil.dateFormat).excludeFieldsWithModifiers(Modifier.PROTECTED).create();
    /**
     * Reassigned from the certificate asset on every getInstance call; when loading throws, the
     * assignment is skipped, the previous value stays and the error is only logged.
     */
    private static SSLSocketFactory socketFactory = null;

    private static final String client_cert_password = "<client_cert_password>";
    private static final String server_cert_asset_name = "";
    private static final String client_cert_file_name = "certificate.crt";


    /**
     * If either argument is null nothing is subscribed and no error is raised; otherwise both work
     * and unsubscription run on io and callbacks arrive on the main thread.
     */
    public <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        if (o != null && s != null)
            o.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s);
    }

    /**
     * Unwraps an HttpResult: code 0 yields getData(), any other code throws ApiException carrying
     * the whole result, which RxJava routes to onError when this is used as a map function.
     */
    private class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
        @Override
        public T call(HttpResult<T> httpResult) {
            Log.i("HttpMethod", "httpResult: " + httpResult.toString());
            if (httpResult.getCode() != 0) {
                throw new ApiException(httpResult);
            }
            return httpResult.getData();
        }
    }

    /**
     * Private so instances are obtained only through getInstance.
     */
    private HttpMethod() {
    }

    /**
     * The instance is created once under the class lock; the certificate loading that follows runs
     * on every call, outside the lock.
     */
    public static HttpMethod getInstance() {
        if (defaultHttpMethod == null) {
            synchronized (HttpMethod.class) {
                if (defaultHttpMethod == null) {
                    defaultHttpMethod = new HttpMethod();
                }
            }
        }
        try {
            socketFactory = SSLUtil.getSSLSocketFactory(BaseApplication.baseApplication.getAssets().open("zenlerel-server-aliyun.crt"));

        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
        return defaultHttpMethod;
    }

    /**
     * Builds the default client: 10 s connect timeout, the auth header, the TLS setup, then
     * Retrofit with the shared Gson and the RxJava adapter against Urls.baseUrl().
     */
    private void retrofitBuild() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // header() replaces any existing value instead of adding a second one; the token
                // is fetched per request, so a new token is used without rebuilding the client.
                Request build = chain.request().newBuilder().header("Grpc-Metadata-Authorization", BaseApplication.baseApplication.getJwtToken()).build();
                return chain.proceed(build);
            }
        });
        // Must run before builder.build() so the custom socket factory becomes part of the built
        // client.
        setSslBuild(builder);

        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gsonFormat))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Urls.baseUrl())
                .build();
        // Every public method calls a build method first, so requestService is set before they use
        // it.
        requestService = retrofit.create(RequestService.class);

    }

    /**
     * A null or empty baseUrl falls back to Urls.baseUrl(), and a timeOut of 0 means
     * DEFAULT_TIMEOUT; for example, (null, 0) gives the base URL setting and 10 s. Unlike the
     * no-argument build, this one also retries on connection failure.
     */
    private void retrofitBuild(String baseUrl, int timeOut) {
        String baseUrls = TextUtils.isEmpty(baseUrl) ? Urls.baseUrl() : baseUrl;
        int timeOuts = timeOut == 0 ? DEFAULT_TIMEOUT : timeOut;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeOuts, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request build = chain.request().newBuilder().header("Grpc-Metadata-Authorization", BaseApplication.baseApplication.getJwtToken()).build();
                return chain.proceed(build);
            }
        });

        setSslBuild(builder);
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gsonFormat))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrls)
                .build();
        requestService = retrofit.create(RequestService.class);
    }

    /**
     * When createSSLTest returns null or installing its factory throws, the builder keeps OkHttp's
     * default TLS setup and the failure is only logged.
     */
    private void setSslBuild(OkHttpClient.Builder builder) {
        try {
            final SSLContext sslContext = createSSLTest();
            if (sslContext != null) {
                builder.sslSocketFactory(sslContext.getSocketFactory());
            }
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
        }
    }

    /**
     * Two trust managers are built: one over the system's default roots and one over a key store
     * holding only the bundled server certificate. The returned context checks server chains with
     * the first and falls back to the second. Any exception while loading stores or the asset is
     * logged and turns into a null result.
     */
    private SSLContext createSSLTest() {
        try {
            TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted roots.
            defaultTmf.init((KeyStore) null);
            final X509TrustManager defaultTm = findX509TrustManager(defaultTmf);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty in-memory store that then receives the single
            // certificate under the alias "server".
            keyStore.load(null, null);
            InputStream in = BaseApplication.baseApplication.getAssets().open("zenlerel-server-aliyun.crt");
            try {
                keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
            } finally {
                // Closes the asset stream even when certificate parsing throws.
                in.close();
            }
            TrustManagerFactory serverTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            serverTmf.init(keyStore);
            final X509TrustManager serverTm = findX509TrustManager(serverTmf);

            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] tm = {new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    defaultTm.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        defaultTm.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        // Reached only when the system store rejects the chain; if the bundled
                        // certificate rejects it too, this CertificateException propagates and the
                        // handshake fails.
                        serverTm.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Advertises only the system issuers, not the bundled certificate.
                    return defaultTm.getAcceptedIssuers();
                }
            }};
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            sc.init(null, tm, null);
            return sc;
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
            return null;
        }
    }

    /**
     * Returns the first X509TrustManager offered; createSSLTest catches the IllegalStateException
     * and converts it into a logged null.
     */
    private X509TrustManager findX509TrustManager(TrustManagerFactory factory) {
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Any failure, such as a missing CA asset, is logged and yields null instead of a partly
     * filled object.
     */
    private AuthenticationParameters initAuthenticationParameters(
            String clientCertName, String clientCertPassword,
            String caCertName) {
        try {
            AuthenticationParameters parameters = new AuthenticationParameters();
            parameters.setClientCertificate(getClientCertFile(clientCertName));
            parameters.setClientCertificatePassword(clientCertPassword);
            parameters.setCaCertificate(readCaCert(caCertName));
            return parameters;
        } catch (Exception e) {
            LogPrintUtils.e(e.getMessage());
            return null;
        }
    }

    /**
     * Resolves the name against the external storage root without checking that the file exists.
     */
    private File getClientCertFile(String fileName) {
        File root = Environment.getExternalStorageDirectory();
        return new File(root, fileName);
    }

    /**
     * Reads the whole asset as text; a missing asset makes open throw, and that exception
     * propagates to the caller.
     */
    private String readCaCert(String assetName) throws Exception {
        return IOUtil
                .readFully(BaseApplication.getAppContext().getAssets().open(assetName));

    }


    /**
     * Like every request method here: rebuild the client, then return a cold Observable; nothing
     * is sent until the caller subscribes, for example through toSubscribe.
     */
    public Observable<HttpResult> getValidCode(String phone) {
        retrofitBuild();
        return requestService.smsreg(phone);
    }

    public Observable<HttpResult<EmsConfigEntity>> getEmsList(String id, HashMap<String, Object> param) {
        retrofitBuild();
        return requestService.getEmsList(id, param);
    }

    /**
     * POSTs the map as the JSON body of users/{id}/emsconfig/{emsconfigId}/user-train.
     */
    public Observable<HttpResult> bindTrainEms(String userAccountId, String emsconfigId, HashMap<String, Object> param) {
        retrofitBuild();
        return requestService.bindTrainEms(userAccountId, emsconfigId, param);
    }

    /**
     * POSTs the parameter object as JSON to create a config under the user.
     */
    public Observable<HttpResult> createEmsConfig(String userAccountId, EmsConfigEntity.EmsParamObject emsParamObject) {
        retrofitBuild();
        return requestService.createEmsConfig(userAccountId, emsParamObject);
    }

    /**
     * PUTs the parameter object to replace one config, addressed by user id and config id.
     */
    public Observable<HttpResult> putEmsConfig(String id, String emsconfigId, EmsConfigEntity.EmsParamObject emsParamObject) {
        retrofitBuild();
        return requestService.putEmsConfig(id, emsconfigId, emsParamObject);
    }

    /**
     * DELETE on the same path that putEmsConfig writes to.
     */
    public Observable<HttpResult> deleteEmsConfig(String id, String emsconfigId) {
        retrofitBuild();
        return requestService.deleteEmsConfig(id, emsconfigId);
    }


    /**
     * Sends the same GET users/{id}/emsconfig request as getEmsList; the parameter annotations
     * here have no runtime effect, because Retrofit reads only those declared on RequestService.
     */
    public Observable<HttpResult<EmsConfigEntity>> getUserEmsConfig(@Path("id") String id, @QueryMap HashMap<String, Object> option) {
        retrofitBuild();
        return requestService.getUserEmsConfig(id, option);
    }

    public Observable<HttpResult<EmsCouponEntity>> getEmsCoupon(@QueryMap HashMap<String, Object> option) {
        retrofitBuild();
        return requestService.getEmsCoupon(option);
    }

    /**
     * POSTs to vouchers/payment, the same path commitTrainPay uses with a different body type.
     */
    public Observable<HttpResult> payEms(@Body EmsPayEntity body) {
        retrofitBuild();
        return requestService.payEms(body);
    }

    /**
     * Flattens the entity into four query parameters for GET vouchers/payment/status; Retrofit
     * rejects a null value in a query map, so each getter must return non-null or the subscription
     * errors.
     */
    public Observable<HttpResult<EMSPayRestultEntity>> getTrainPayStatus(EMSPayStatusEntity entity) {
        retrofitBuild();

        HashMap<String, Object> param = new HashMap<>();
        param.put("accountId", entity.getAccountId());
        param.put("vType", entity.getVType());
        param.put("userTrainId", entity.getUserTrainId());
        param.put("deviceEUI", entity.getDeviceEUI());

        return requestService.getTrainPayStatus(param);
    }

    /**
     * POSTs the map as JSON to the same path that getTrainPayStatus reads with GET.
     */
    public Observable<HttpResult> endEmsTrain(HashMap<String, Object> params) {
        retrofitBuild();
        return requestService.endEmsTrain(params);
    }

    /**
     * url is not used. The upload uses a 30 s connect timeout and the base-URL setting fallback.
     */
    public Observable<HttpResult<TrainResultResponseEntity>> commitTrainResult(String url, TrainResultCommitEntity commitEntity) {
        retrofitBuild("", DEFAULT_UPLOAD_TIMEOUT);
        return requestService.commitTrainResult(commitEntity);
    }

    //EMS设备连接状态回报
    public Observable<HttpResult<EmsConnectReponseStatus>> postDeviceConnectStatus(EmsConnectStatus emsConnectStatus) {
        // Sends a PUT to ems/connect despite the method name; the reply data is an
        // EmsConnectReponseStatus.
        retrofitBuild();
        return requestService.postDeviceConnectStatus(emsConnectStatus);
    }


    /**
     * The only call whose reply is not wrapped in HttpResult.
     */
    public Observable<UpLoadApkEntity> getVersionUpDate() {
        retrofitBuild();
        return requestService.getVersionUpDate();
    }

    public Observable<HttpResult> commitTrainPay(TrainPayStatusEntity entity) {
        retrofitBuild();
        // Overwrites the caller's entity in place, so its device version is
        // AppConstant.EMS_VERSION after this returns, whatever it held before.
        entity.setDeviceVer(AppConstant.EMS_VERSION);
        return requestService.commitTrainPay(entity);
    }
}
