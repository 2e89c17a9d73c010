/*
 * Sends HTTP requests to paths under one base URL through a shared OkHttp client and turns the
 * replies into strings, parsed objects, status codes or protobuf ad responses. Every string, typed
 * and JSON call ends in executeRequest, which builds the URL with ParamEncoder, merges headers,
 * picks the User-Agent and turns failures into ApiException; the typed variants then pass the text
 * to ResponseParser. The Observable variants wrap these blocking calls so that a request runs only
 * when subscribed, once per subscription, on the subscribing thread. fetchProto and
 * postBytesStatus build their own protobuf requests and skip the User-Agent merging. Instances
 * come only from ClientBuilder, and the three fields never change after construction.
 */
package net.ellazo.client;

import android.text.TextUtils;

import com.tapsdk.tapad.constants.ErrorCodeEnum;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ad.sdk.core.exception.ServiceException;
import app.base.sdk.model.proto.ad.AdResponse;
import ads.sdk.core.model.proto.request.AdSpaceRequest;
import ads.sdk.core.model.proto.request.Record;
import app.ad.manager2.AdExperiment;
import ads.sdk.core.common.http.error.ApiException;
import ad.sdk.core.internal.bidding.notice.ParamEncoder;
import ads.sdk.core.common.http.util.ResponseParser;
import ads.sdk.core.common.http.util.TypeReference;
import sellano.device.util.UserAgentProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * 核心HTTP客户端实现，封装OkHttp并提供以下功能：
 * - 拼接请求参数并统一处理User-Agent
 * - 支持GET/POST请求及protobuf请求
 * - 内置响应解析与异常处理
 */
public class ApiClient {
    private final OkHttpClient httpClient;
    /**
     * Joined to each path by plain string concatenation, so exactly one side must carry the
     * separating slash, e.g. base "/v1" plus path "/ads" gives "/v1/ads".
     */
    private final String baseUrl;
    /**
     * SDK agent string appended after a browser or caller User-Agent in executeRequest; fetchProto
     * shadows it with its own local and never reads it.
     */
    private final String userAgent;

    // 私有构造函数防止直接实例化
    private ApiClient(ClientBuilder builder) {
        this.baseUrl = ClientBuilder.getBaseUrl(builder);
        this.userAgent = ClientBuilder.getUserAgent(builder);
        this.httpClient = ClientBuilder.getClient(builder);
    }

    /**
     * Delegates with no headers; the GET is not sent until the returned Observable is subscribed.
     */
    public <T> Observable<T> observeTyped(final TypeReference<T> typeRef,
            final String path,
            final Map<String, String> params) {
        return observeGetTyped(typeRef, path, params, null);
    }

    /**
     * Blocking core shared by all string and JSON calls: returns the body text of a 2xx reply, or
     * "" when there is no body, and throws ApiException for every failure.
     */
    private String executeRequest(String path,
            Map<String, String> params,
            Map<String, String> headers,
            String method,
            String requestBody) throws IOException, ApiException {
        String urlWithParams = ParamEncoder.appendParams(baseUrl + path, params);
        Request.Builder builder = new Request.Builder().url(urlWithParams);
        // 添加请求头（User-Agent单独处理）
        String prototypeUA = "";
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // The name is matched exactly, so a key spelled with different case is not held
                // back here and is added as an ordinary header.
                if (entry.getKey().equals("User-Agent")) {
                    // 如果自己设置了userAgent,那么就直接说明需要拼接userAgent
                    // 因为后面又要拼接真实的ua，所以这里的ua不能直接加入请求头
                    prototypeUA = entry.getValue();
                } else {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        String currentUA = "";
        String systemBrowserUA = UserAgentProvider.getInstance().getBrowserUserAgent();
        //是否启用浏览器ua
        boolean isOpenBrowserUA = AdExperiment.getInstance().get("browser_ua_enable", Integer.class, -1) == 1;
        // Trace with browser UA "B", SDK agent "S" and caller UA "P": enabled and B present gives
        // "B S" if shouldAppendSdkAgent accepts the URL, otherwise "B"; disabled with B empty
        // gives "P S". When B and P are both empty no User-Agent is set at all. A caller UA is
        // ignored whenever B is non-empty.
        if (isOpenBrowserUA) {
            if (systemBrowserUA != null && systemBrowserUA.length() > 0) {
                // Whether the SDK agent is appended is decided per full URL, query parameters
                // included.
                if (UserAgentProvider.getInstance().shouldAppendSdkAgent(urlWithParams)) {
                    currentUA = systemBrowserUA + " " + userAgent;
                } else {
                    currentUA = systemBrowserUA;
                }
            } else if (prototypeUA != null && prototypeUA.length() > 0) {
                //不需要拼接时直接使用业务设置的userAgent
                if (UserAgentProvider.getInstance().shouldAppendSdkAgent(urlWithParams)) {
                    currentUA = prototypeUA + " " + userAgent;
                } else {
                    currentUA = prototypeUA;
                }
            }
        } else {
            //未启用时总是拼接sdk的userAgent
            if (systemBrowserUA != null && systemBrowserUA.length() > 0) {
                currentUA = systemBrowserUA + " " + userAgent;
            } else if (prototypeUA != null && prototypeUA.length() > 0) {
                //prototypeUA为空时不设置User-Agent，由框架默认处理
                currentUA = prototypeUA + " " + userAgent;
            }
        }

        //替换请求头中的User-Agent
        if (currentUA.length() > 0) {
            // OkHttp matches header names ignoring case when removing, so a differently cased
            // User-Agent that the loop above did add is dropped and exactly one merged value is
            // sent.
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", currentUA);
        }

        // A null body is passed through for GET; OkHttp rejects a null body for methods that
        // require one, such as POST.
        if (requestBody == null) {
            builder.method(method, null);
        } else {
            // 动态Content-Type获取
            String contentType = "application/json"; // 默认值
            // The caller's Content-Type, which the header loop already sent as a plain header,
            // also sets the body's media type; absent, null or empty values fall back to JSON.
            if (headers != null && headers.containsKey("Content-Type")
                    && headers.get("Content-Type") != null) {
                contentType = headers.get("Content-Type");
            }
            // 确保非空且有效的媒体类型
            if (contentType == null || contentType.length() == 0) {
                contentType = "application/json";
            }
            RequestBody body = RequestBody.create(
                    MediaType.parse(contentType), requestBody);
            builder.method(method, body);
        }
        Response resp = null;
        try {
            // execute() blocks the calling thread until the reply headers arrive.
            resp = httpClient.newCall(builder.build()).execute();

            // Any status outside 200–299 becomes ApiException carrying the code, the reason phrase
            // and the error body text.
            if (!resp.isSuccessful()) {
                String errorBody = resp.body() != null ? resp.body().string() : "";
                throw new ApiException(resp.code(), resp.message(), errorBody);
            }
            // Reading the body as a string consumes it and closes the response on this path.
            return resp.body() != null ? resp.body().string() : "";
        } catch (Exception e) {
            // On every failure the response, if one was received, is closed quietly so its
            // connection is released.
            if (resp != null) {
                try {
                    resp.close();
                } catch (Exception ignore) {
                }
            }
            if (e instanceof ApiException) {
                throw (ApiException) e;
            }
            // Any other exception, including network IOException, is rethrown as ApiException code
            // 9999 with an empty body, so IOException does not leave this method in practice.
            throw new ApiException(9999, e.getMessage(), "");
        }
    }

    // ---------------------------------------------------------------------------
    // 同步请求实现
    // ---------------------------------------------------------------------------

    private long firstRecordTime(AdSpaceRequest request) {
        // Returns the time of the first record, or -1 when there are no records or that time is
        // negative; e.g. records [1500, 20] give 1500, and a first time of -3 gives -1.
        long recordTime = -1L;
        if (request.getRecordsCount() <= 0) {
            return recordTime;
        }
        Record record = request.getRecords(0);
        if (record.getTime() >= 0) {
            recordTime = record.getTime();
        }
        return recordTime;
    }

    /**
     * GET with no body; the reply text comes back untouched.
     */
    public String getString(String path, Map<String, String> params,
            Map<String, String> headers) throws IOException, ApiException {
        return executeRequest(path, params, headers, "GET", null);
    }

    public String postString(String path, Map<String, String> params,
            Map<String, String> headers, String requestBody)
            throws IOException, ApiException {
        return executeRequest(path, params, headers, "POST", requestBody);
    }

    /**
     * The response text is parsed by the generic type reference; a JSONException from parsing
     * reaches the caller unchanged.
     */
    public <T> T getTyped(TypeReference<T> typeRef,
            String path,
            Map<String, String> params,
            Map<String, String> headers)
            throws IOException, JSONException, ApiException {
        String responseStr = getString(path, params, headers);
        return ResponseParser.parseWithType(responseStr, typeRef);
    }

    public <T> T postTyped(TypeReference<T> typeRef,
            String path,
            Map<String, String> params,
            Map<String, String> headers,
            JSONObject body)
            throws IOException, JSONException, ApiException {
        String responseStr = postJson(path, params, headers, body);
        return ResponseParser.parseWithType(responseStr, typeRef);
    }

    /**
     * Shortcut with no query parameters and no extra headers.
     */
    public <T> T post(TypeReference<T> typeRef, String path, JSONObject body)
            throws IOException, JSONException, ApiException {
        return postTyped(typeRef, path, null, null, body);
    }

    /**
     * 可观察的字符串请求，正常返回原始响应，请求失败时通过onError回调ApiException
     */
    public Observable<String> observeStringFull(final String path, final Map<String, String> params,
                    final Map<String, String> headers) {
        // The finally block calls onComplete even after onError; a create emitter that has already
        // terminated ignores it, so subscribers see a single terminal event.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    emitter.onNext(getString(path, params, headers));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Plain GET with neither parameters nor headers, delivered as raw text.
     */
    public Observable<String> observeRaw(final String path) {
        return observeString(path, null);
    }

    public <T> Observable<T> observePostTyped(final TypeReference<T> typeRef,
                    final String path, final Map<String, String> params,
                    final Map<String, String> headers, final JSONObject body) {
        // Unlike the other string and typed wrappers, this one emits nothing terminal once the
        // subscriber has disposed, so a late error is not routed to RxJava's global error handler.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(postTyped(typeRef, path, params, headers, body));
                } catch (Exception | Error e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Shortcut with no parameters or headers.
     */
    public <T> Observable<T> observePost(TypeReference<T> typeRef, String path, JSONObject body) {
        return observePostTyped(typeRef, path, null, null, body);
    }

    /**
     * The null cast only chooses the headers argument; no headers are sent.
     */
    public String getText(String path, Map<String, String> params)
            throws IOException, ApiException {
        return getString(path, params, (Map) null);
    }

    public String getRaw(String path) throws IOException, ApiException {
        return getText(path, null);
    }

    // 获取广告需要直接发送protobuf请求
    public Observable<AdResponse> observeProto(
            final String path,
            final Map<String, String> params,
            final Map<String, String> headers,
            final AdSpaceRequest request) {
        // onComplete follows only a successful onNext; on failure the error alone is delivered,
        // and not at all once disposed.
        return Observable.create(new ObservableOnSubscribe<AdResponse>() {
            @Override
            public void subscribe(ObservableEmitter<AdResponse> emitter) throws Exception {
                try {
                    emitter.onNext(fetchProto(path, params, headers, request));
                    emitter.onComplete();
                } catch (Exception | Error e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            }
        });
    }

    /**
     * Posts the serialized ad request as protobuf and returns the decoded reply only when it
     * carries code 0, no message and at least one ad; each other case throws, tagged with the
     * first record time.
     */
    public AdResponse fetchProto(
            String path, Map<String, String> params,
            Map<String, String> headers,
            AdSpaceRequest entry) throws Exception {

        byte[] body = entry.toByteArray();
        // Taken before the request so every error path below can report it in TrackBackData.
        long recordTime = firstRecordTime(entry);

        String urlWithParams = ParamEncoder.appendParams(baseUrl + path, params);
        // The User-Agent comes from the provider keyed by the base URL, not from the builder's
        // userAgent.
        String userAgent = UserAgentProvider.getInstance().getUserAgent(baseUrl);
        Request.Builder builder = new Request.Builder().url(urlWithParams);
        // Headers are copied verbatim here, User-Agent included, with none of executeRequest's
        // merging.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        // Added only when the provider returned text, so a caller's User-Agent header may be sent
        // alongside it.
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader("User-Agent", userAgent);
        }

        if (body == null) {
            builder.method("POST", null);
        } else {
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/x-protobuf"), body);
            builder.method("POST", reqBody);
        }
        AdResponse respEntry = null;
        try {
            Response response = httpClient.newCall(builder.build()).execute();
            byte[] respBytes = response.body().bytes();
            // Protobuf parse failures throw InvalidProtocolBufferException, an IOException
            // subclass, so a malformed reply is reported like a network error.
            respEntry = AdResponse.parseFrom(respBytes);
        } catch (IOException e) {
            // Only IOException is converted here, with empty trace and request ids; other
            // exceptions propagate as they are.
            throw new ApiException(ErrorCodeEnum.COMMON_NET_ERROR.getCode(),
                    e.getMessage(),
                    ErrorCodeEnum.COMMON_NET_ERROR.getDesc(),
                    new TrackBackData("", "", recordTime));
        }

        if (respEntry == null) return null;
        // Checks run in order: a non-zero server code wins, then a message sent alongside code 0,
        // then an empty ad list.
        if (respEntry.getCode() != 0) {
            String msg;
            if (TextUtils.isEmpty(respEntry.getMessage())) {
                // Fallback text used when the server returns an error code without a message.
                msg = "未获取到广告素材:未知错误";
            } else {
                msg = respEntry.getMessage();
            }
            throw new ApiException(respEntry.getCode(),
                    msg,
                    msg,
                    new TrackBackData(respEntry.getTraceId(), respEntry.getRequestId(),
                            recordTime));
        } else if (!TextUtils.isEmpty(respEntry.getMessage())) {
            // Code 0 with a non-empty message is still treated as a failure and given the local
            // parameter/internal error code.
            throw new ApiException(ErrorCodeEnum.COMMON_PARAM_INTERERROR.getCode(),
                    respEntry.getMessage(),
                    respEntry.getMessage(),
                    new TrackBackData(respEntry.getTraceId(), respEntry.getRequestId(),
                            recordTime));
        } else if (respEntry.getAdCount() < 1) {
            // An empty ad list is reported as ServiceException rather than ApiException, so
            // callers catching only ApiException miss it.
            throw new ServiceException(ErrorCodeEnum.COMMON_UNKOWN_ERROR.getCode(),
                    ErrorCodeEnum.COMMON_UNKOWN_ERROR.getDesc(),
                    respEntry.getRequestId(),
                    respEntry.getTraceId());
        }

        return respEntry;
    }

    /**
     * Returns only the HTTP status; the reply body is discarded and IOException reaches the caller
     * unwrapped.
     */
    public int postBytesStatus(String path, Map<String, String> params,
            Map<String, String> headers, byte[] body) throws IOException {
        String urlWithParams = ParamEncoder.appendParams(baseUrl + path, params);
        Request.Builder builder = new Request.Builder().url(urlWithParams);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (body == null) {
            // OkHttp requires a non-null body for POST, so a missing payload becomes an empty body
            // with no media type.
            builder.method("POST", RequestBody.create(null, new byte[0]));
        } else {
            RequestBody reqBody = RequestBody.create(
                    MediaType.parse("application/x-protobuf"), body);
            builder.method("POST", reqBody);
        }
        Response response = httpClient.newCall(builder.build()).execute();
        // Closing first releases the connection; the status code stays readable on the closed
        // response.
        response.close();
        return response.code();
    }

    /**
     * json must be non-null; it is sent as its toString text, labelled JSON unless headers supply
     * a Content-Type.
     */
    public String postJson(String path, Map<String, String> params,
            Map<String, String> headers, JSONObject json)
            throws IOException, ApiException {
        return executeRequest(path, params, headers, "POST", json.toString());
    }

    /**
     * Same as postJson with no parameters or headers.
     */
    public String postJsonString(String path, JSONObject json)
            throws IOException, ApiException {
        return executeRequest(path, null, null, "POST", json.toString());
    }

    /**
     * 可观察的普通字符串请求
     */
    public Observable<String> observeString(final String path,
                    final Map<String, String> params) {
        return observeStringFull(path, params, null);
    }

    /**
     * Shortcut: no parameters, no headers.
     */
    public <T> T get(TypeReference<T> typeRef, String path)
            throws IOException, JSONException, ApiException {
        return this.getWithMap(typeRef, path, null);
    }

    public <T> T getWithMap(TypeReference<T> typeRef, String path,
            Map<String, String> params) throws IOException, JSONException, ApiException {
        return this.getTyped(typeRef, path, params, null);
    }

    /**
     * Parses the GET reply into the given class through ResponseParser.parseWithClass instead of a
     * type reference.
     */
    public <T> T getAs(Class<T> clazz, String path,
            Map<String, String> params) throws IOException, JSONException, ApiException {
        return this.getAsWithHeaders(clazz, path, params, null);
    }

    public <T> T getAsWithHeaders(Class<T> clazz, String path,
            Map<String, String> params, Map<String, String> headers) throws IOException, JSONException, ApiException {
        String response = getString(path, params, headers);
        return ResponseParser.parseWithClass(response, clazz);
    }

    /**
     * POST JSON with no parameters or headers, parsed into the given class.
     */
    public <T> T postClass(Class<T> clazz, String path, JSONObject json) throws IOException, JSONException, ApiException {
        return this.postAs(clazz, path, null, null, json);
    }

    public <T> T postAs(Class<T> clazz, String path, Map<String, String> params,
            Map<String, String> headers, JSONObject json) throws IOException, JSONException, ApiException {
        String response = this.postJson(path, params, headers, json);
        return ResponseParser.parseWithClass(response, clazz);
    }

    // get请求可观察拓展接口
    public <T> Observable<T> observeClass(final Class<T> clazz, String path) {
        // Subscribing issues a GET with no parameters or headers.
        return observeGetWithMap(clazz, path, null);
    }

    public <T> Observable<T> observeGetWithMap(final Class<T> clazz, final String path, final Map<String, String> params) {
        return observeClassWithHeaders(clazz, path, params, null);
    }

    public <T> Observable<T> observeClassWithHeaders(final Class<T> clazz,
                    final String path, final Map<String, String> params,
                    final Map<String, String> headers) {
        // The same terminal pattern as observeStringFull: after onError the finally onComplete is
        // ignored.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(getAsWithHeaders(clazz, path, params, headers));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Backs observeTyped; each subscription issues its own blocking GET.
     */
    public <T> Observable<T> observeGetTyped(final TypeReference<T> typeRef, final String path, final Map<String, String> params,
                    final Map<String, String> headers) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(getTyped(typeRef, path, params, headers));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * No parameters or headers.
     */
    public <T> Observable<T> observeTypedUrl(TypeReference<T> typeRef, String path) {
        return observeTyped(typeRef, path, null);
    }

    // post请求可观察拓展接口
    public <T> Observable<T> observePostClass(final Class<T> clazz, final String path, final Map<String, String> params,
                    final Map<String, String> headers, final JSONObject json) {
        // Each subscription sends the POST again; errors go to onError, and the later onComplete
        // is ignored.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(postAs(clazz, path, params, headers, json));
                } catch (Exception | Error e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        });
    }

    // ---------------------------------------------------------------------------
    // Builder模式实现
    // ---------------------------------------------------------------------------
    public static class ClientBuilder {
        private OkHttpClient client;
        private String userAgent;
        private String baseUrl;

        /**
         * Static readers used by the private ApiClient constructor to copy the builder's values.
         */
        public static OkHttpClient getClient(ClientBuilder builder) {
            return builder.client;
        }

        public static String getBaseUrl(ClientBuilder builder) {
            return builder.baseUrl;
        }

        public static String getUserAgent(ClientBuilder builder) {
            return builder.userAgent;
        }

        public ClientBuilder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ClientBuilder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public ClientBuilder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Only baseUrl is required; client and userAgent are not checked and are taken as set,
         * possibly null.
         */
        public ApiClient build() {
            if (baseUrl == null) {
                throw new IllegalStateException("baseUrl required");
            }
            return new ApiClient(this);
        }
    }
}
