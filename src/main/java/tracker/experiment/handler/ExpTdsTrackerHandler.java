/*
 * Buffers tracking events per tracker name on the handler's looper thread, keeps the unsent ones
 * on disk, and uploads them in batches as LZ4-compressed protobuf log groups signed with
 * HMAC-SHA1. track() builds device parameters on the caller's thread and posts MSG_TRACK. The
 * handler then caches the message, uploads any full batch, queues MSG_CONFIG_UPDATE to save the
 * buffer (throttled to one save per 500 ms), and queues MSG_RETRY to flush the rest after five
 * seconds. MSG_INIT restores saved messages once. pendingMessages, the two error flags and the
 * optional callback are shared by all these paths, and the callback receives counts of generated
 * and unsent messages.
 */
package tracker.experiment.handler;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tapsdk.tapad.internal.tracker.experiment.ExpTdsTrackerConfig;
import com.tapsdk.tapad.internal.tracker.experiment.entities.ExpTrackMessage;
import com.tapsdk.tapad.internal.tracker.experiment.entities.ExpTrackMessageList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;

import common.util.lazy.LazyValue;
import tracker.experiment.handler.model.ExperimentRecord;
import tracker.experiment.handler.model.LogProto;
import android.util.Pair;
import app.util.DeviceInfo;
import tracker.experiment.handler.util.HexEncoder;
import app.util.OutsideServer;
import java.security.MessageDigest;
import app.util.ListSerializer;
import app.util.Lz4Utils;
import app.util.ParcelUtils;
import app.base.sdk.internal.store.KeyValueStore;
import net.ellazo.client.ApiClient;
import sellano.device.util.GuidManager;
import sellano.device.util.Md5Utils;
import sellano.device.util.UserAgentProvider;

/**
 * Every message kind is handled serially on the looper passed to the constructor, so the
 * non-concurrent fields below are only touched from that thread, while track() and the schedule
 * methods only post messages.
 */
public class ExpTdsTrackerHandler extends Handler {
    public static final String TAG = "ExpTdsTrackerHandler";
    public static final String AMOUNT_KEY = "amount";
    public static final String GENERATED_AMOUNT_EVENT = "generatedAmount";
    public static final String UPDATE_UNSENT_EVENT = "updateUnsentMessageSize";
    /**
     * Key of the string set that lists the topic paths that currently have a saved file.
     */
    private static final String TOPIC_PREF_KEY = "topic_preference";
    /**
     * The two suffixes are appended to a tracker name to form per-tracker keys: one holds the
     * message count and one holds the uncompressed byte length of the saved buffer.
     */
    private static final String TOPIC_COUNT_PREF_SUFFIX = "_topic_count_preference";
    private static final String TOPIC_SIZE_PREF_SUFFIX = "_topic_data_size_preference";
    private static final int MSG_INIT = 0;
    private static final int MSG_TRACK = 1;
    private static final int MSG_RETRY = 2;
    /**
     * This is not an upload batch size. It is the buffer length at which trimOversized discards
     * every pending message for a tracker.
     */
    public static final int MAX_BATCH_SIZE = 2000;
    public static final int RETRY_DELAY_MS = 5 * 1000;
    private static final int MSG_CONFIG_UPDATE = 3;
    /**
     * Minimum gap, in uptime milliseconds, between two saves made by MSG_CONFIG_UPDATE.
     */
    private static final long THROTTLE_MS = 500;
    /**
     * Static, so it is shared by all handler instances; MSG_TRACK adds each message's topic to it.
     */
    private static final Set<String> sentTopics = new HashSet<>();

    /**
     * Built with an empty base URL; uploadBatch always passes a full https URL to postBytesStatus.
     */
    public ApiClient httpClient;
    /**
     * trackerName - Messages
     */
    public Map<String, CopyOnWriteArrayList<ExpTrackMessage>> pendingMessages = new ConcurrentHashMap<>();

    private Application application;
    private final KeyValueStore preferences;
    /**
     * Set by flushAll on a 5xx or 4xx response. No method here clears either flag, so after one is
     * set, shouldFlush stays false and MSG_TRACK stops caching new messages.
     */
    private boolean serverErrorFlag = false;
    private boolean clientErrorFlag = false;
    /**
     * Guards MSG_INIT so that saved data is loaded into pendingMessages only once, even though
     * both the constructor and attachApplication post it.
     */
    private boolean initialized = false;

    private LazyValue<ExperimentRecord> callback;

    /**
     * Uptime of the last save done by MSG_CONFIG_UPDATE; -1 means no save has happened yet, so the
     * first request saves at once.
     */
    private long lastSendTime = -1;

    public ExpTdsTrackerHandler(Looper looper) {
        super(looper);
        OkHttpClient raw = new OkHttpClient().newBuilder()
                .addInterceptor(OutsideServer.interceptor())
                .build();

        httpClient = new ApiClient.ClientBuilder()
                .baseUrl("")
                .client(raw)
                .build();
        preferences = KeyValueStore.open(TAG);
        // Loading is posted rather than called, so disk reads run on the looper thread, ahead of
        // any MSG_TRACK posted later.
        sendInit();
    }

    private List<LogProto.Log> buildLogs(List<ExpTrackMessage> messages) {
        List<LogProto.Log> logs = new ArrayList<>();
        for (ExpTrackMessage msg : messages) {
            Log.d("trackerData", "contents:" + msg.logContentsMap + "\n common params" + msg.logCommonParams + "\n");
            LogProto.Log log = LogProto.Log.newBuilder()
                    .setTime((int) msg.createTime)
                    .addAllContents(buildKeyValues(msg.logContentsMap, msg.logCommonParams))
                    .build();
            logs.add(log);
        }
        return logs;
    }

    /**
     * Writes the tracker's whole pending list as one snapshot. If the list is empty, or
     * serializing it fails, the topic is removed from the set, both counts are zeroed and the file
     * is deleted. Otherwise the file is overwritten with the compressed Parcel bytes.
     */
    private void saveTopicData(ExpTdsTrackerConfig config) {
        if (preferences == null) {
            return;
        }
        long start = System.currentTimeMillis();
        String topic = config.topic;
        Pair<Integer, byte[]> unsentData = getUnsentData(config.trackerName);
        int amount = unsentData.first;
        byte[] data = unsentData.second;
        Set<String> topicSet = preferences.getStringSet(TOPIC_PREF_KEY, new HashSet<>());
        if (data == null) {
            topicSet.remove(config.topic);
            preferences.putInt(config.trackerName + TOPIC_SIZE_PREF_SUFFIX, 0);
            preferences.putInt(config.trackerName + TOPIC_COUNT_PREF_SUFFIX, 0);
            Md5Utils.deleteFile(topic);
        } else {
            int dataSize = data.length;
            // Stores the uncompressed length; loadUnsentMessages passes it to decompress to undo
            // the compression below.
            preferences.putInt(config.trackerName + TOPIC_SIZE_PREF_SUFFIX, dataSize);
            preferences.putInt(config.trackerName + TOPIC_COUNT_PREF_SUFFIX, amount);
            topicSet.add(config.topic);
            // The compressed bytes replace the previous file for this topic, so each save holds
            // the complete current buffer rather than an append.
            Md5Utils.writeBytes(Lz4Utils.compress(data), topic);
        }
        preferences.putStringSet(TOPIC_PREF_KEY, topicSet);
    }

    /**
     * Business parameters come first and common parameters follow; a key present in both maps
     * yields two separate Content entries, not one overwritten value.
     */
    private List<LogProto.Content> buildKeyValues(Map<String, String> map,
                Map<String, String> commonParams) {
        List<LogProto.Content> contents = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogProto.Content content = LogProto.Content.newBuilder()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            contents.add(content);
        }
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            LogProto.Content content = LogProto.Content.newBuilder()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            contents.add(content);
        }
        return contents;
    }

    private boolean hasPendingMessages() {
        for (Map.Entry<String, CopyOnWriteArrayList<ExpTrackMessage>> entry : pendingMessages.entrySet()) {
            if (entry.getValue().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each saved topic path, the tracker name is taken as the text after the last slash. That
     * name locates the stored uncompressed size. The file is then decompressed and unparceled, and
     * its messages are appended to pendingMessages by their own tracker name.
     */
    private void loadUnsentMessages() {
        if (preferences == null) {
            return;
        }
        Set<String> topics = preferences.getStringSet(TOPIC_PREF_KEY, new HashSet<>());
        for (String topic: topics) {
            try {
                int index = topic.lastIndexOf("/");
                // Example: topic "a/b/clicks" gives lastIndexOf 3, substring(3) gives "/clicks",
                // and substring(1) gives "clicks". A topic with no slash gives index -1, and its
                // first character is dropped.
                String name = topic.substring(index).substring(1);
                int size = preferences.getInt(name + TOPIC_SIZE_PREF_SUFFIX, 0);
                // size is the uncompressed length saved by saveTopicData, which decompress needs
                // to rebuild the Parcel bytes.
                byte[] rawData = Lz4Utils.decompress(Md5Utils.readBytes(topic), size);
                ExpTrackMessageList trackMessages = ParcelUtils.fromBytes(rawData, ExpTrackMessageList.CREATOR);
                List<ExpTrackMessage> messages = trackMessages.trackMessageList;
                // A null or empty list decoded from the file becomes an empty list, so the
                // unsent-count event below still fires with amount 0.
                if (ListSerializer.isEmpty(messages)) {
                    messages = new ArrayList<>();
                }
                for (ExpTrackMessage message:
                        messages) {
                    if (message != null) {
                        // Messages without a tracker name are skipped because pendingMessages is
                        // keyed by that name.
                        if (message.tdsTrackerConfig == null ||
                                TextUtils.isEmpty(message.tdsTrackerConfig.trackerName)) {
                            continue;
                        }
                        CopyOnWriteArrayList<ExpTrackMessage> conMessages = pendingMessages.get(message.tdsTrackerConfig.trackerName);
                        if (conMessages == null) {
                            conMessages = new CopyOnWriteArrayList<>();
                            pendingMessages.put(message.tdsTrackerConfig.trackerName, conMessages);
                        }
                        conMessages.add(message);
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put(AMOUNT_KEY, messages.size());
                if (callback != null) {
                    callback.emit(new ExperimentRecord(name, UPDATE_UNSENT_EVENT, map));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Restored messages are uploaded right away unless an earlier response has set an error
        // flag.
        if (shouldFlush()) {
            flushAll();
        }
    }

    private String signHmacSha1(String content, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // The raw MAC is returned Base64-encoded with NO_WRAP, so the signature has no line breaks
        // and fits inside a header value.
        byte[] hexArray = Base64.encode(rawHmac, Base64.NO_WRAP);
        return new String(hexArray, StandardCharsets.UTF_8);
    }

    private void clearTopicCache(ExpTdsTrackerConfig config) {
        // Deletes only the file; the topic set entry and the saved counts are left as they were.
        Md5Utils.deleteFile(config.topic);
    }

    private boolean shouldFlush() {
        return !serverErrorFlag && !clientErrorFlag && hasPendingMessages();
    }

    /**
     * Walks every tracker's list and uploads its head in batches until the list is empty. The
     * first non-200 result or exception stops the whole flush, so later trackers wait for the next
     * attempt.
     */
    private void flushAll() {
        for (Map.Entry<String, CopyOnWriteArrayList<ExpTrackMessage>> entry : pendingMessages.entrySet()) {
            if (entry.getValue() != null) {
                List<ExpTrackMessage> messageList = entry.getValue();
                while (messageList.size() > 0) {
                    ExpTdsTrackerConfig config = messageList.get(0).tdsTrackerConfig;
                    // Example: 7 messages with batchSize 3 are sent as 3, then 3, then 1. The size
                    // is read from the first message's config on each pass.
                    int batchSize = Math.min(messageList.size(), config.batchSize);
                    try {
                        // When the list has reached MAX_BATCH_SIZE it is emptied instead of
                        // uploaded, and the flush ends for every tracker in this round.
                        if (trimOversized(messageList)) return;

                        List<ExpTrackMessage> current = messageList.subList(0, batchSize);
                        int code = uploadBatch(current);
                        if (code == HttpURLConnection.HTTP_OK) {
                            // The saved file is rewritten only after a successful upload, so
                            // messages that were not sent stay on disk for the next load.
                            messageList.removeAll(current);
                            saveTopicData(config);

                            Map<String, Object> map = new HashMap<>();
                            map.put(AMOUNT_KEY, messageList.size());

                            if (callback != null) {
                                callback.emit(new ExperimentRecord(config.trackerName, UPDATE_UNSENT_EVENT, map));
                            }
                        } else if (code >= HttpURLConnection.HTTP_BAD_REQUEST && code < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            clientErrorFlag = true;
                            clearTopicCache(config);
                            return;
                        } else if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR && code < 600) {
                            serverErrorFlag = true;
                            return;
                        } else {
                            scheduleRetry();
                            return;
                        }
                    } catch (Exception e) {
                        scheduleRetry();
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the pending count together with the Parcel bytes. The bytes are null when there are
     * no messages, and also when serializing fails while the count is above zero. saveTopicData
     * treats both cases alike.
     */
    private Pair<Integer, byte[]> getUnsentData(String trackerName) {
        Log.i(TAG, "-------getUnSendByteData-------start");
        byte[] byteArrayData = null;
        List<ExpTrackMessage> logMsgData = pendingMessages.get(trackerName);
        if (logMsgData != null && logMsgData.size() > 0) {
            try {
                byteArrayData = ParcelUtils.toBytes(new ExpTrackMessageList(logMsgData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int count = logMsgData != null ? logMsgData.size() : 0;
        Log.i(TAG, "-------getUnSendByteData-------end");
        return new Pair<>(count, byteArrayData);
    }


    @SuppressLint("DefaultLocale")
    private int uploadBatch(List<ExpTrackMessage> messages) {
        if (serverErrorFlag) {
            return -1;
        }
        ExpTdsTrackerConfig config = messages.get(0).tdsTrackerConfig;
        try {
            byte[] body = serializeBatch(messages);
            byte[] compressed = Lz4Utils.compress(body);

            Map<String, String> headers = new HashMap<>();
            // Upper-case hex of the compressed body's MD5. The same string goes into the signed text
            // and the Content-MD5 header.
            String md5 = HexEncoder.toHex(MessageDigest.getInstance("MD5").digest(compressed)).toUpperCase();
            String timestamp = getTimestampString();
            // Text to sign: the method, the MD5, the content type, the x-log headers in
            // alphabetical order with their values, and the resource path. The values must match
            // the headers set below. The raw size is the uncompressed body length.
            String content = String.format("POST\n%s\napplication/x-protobuf\nx-log-apiversion:0.6.0\nx-log-bodyrawsize:%d\nx-log-compresstype:lz4\nx-log-signaturemethod:hmac-sha1\nx-log-timestamp:%s\n/putrecords/%s/%s",
                    md5, body.length, timestamp, config.project, config.logStore);
            // If signing fails, the request is still sent with an empty signature after "LOG
            // accessKeyId:".
            String signature = "";
            try {
                signature = signHmacSha1(content, config.accessKeySecret);
            } catch (NoSuchAlgorithmException | InvalidKeyException e) {
                e.printStackTrace();
            }
            String auth = String.format("LOG %s:%s", config.accessKeyId, signature);
            headers.put("x-log-timestamp", timestamp);
            headers.put("Content-MD5", md5);
            headers.put("Content-Length", String.valueOf(compressed.length));
            headers.put("x-log-bodyrawsize", String.valueOf(body.length));
            headers.put("Authorization", auth);
            headers.put("Content-Type", "application/x-protobuf");
            headers.put("x-log-apiversion", "0.6.0");
            headers.put("x-log-compresstype", "lz4");
            headers.put("x-log-signaturemethod", "hmac-sha1");
            headers.put("Host", config.host);
            headers.put("accept", "*/*");
            headers.put("Accept-Encoding", "identity");
            String userAgent = UserAgentProvider.getInstance().getUserAgent(config.host);
            if (!TextUtils.isEmpty(userAgent)) headers.put("user-agent", userAgent);
            String url = "https://" + config.host + "/putrecords/" + config.project + "/" + config.logStore;
            return httpClient.postBytesStatus(url, null, headers, compressed);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The tracker name becomes the group topic. All messages come from one per-tracker list, so
     * the first message's name stands for the batch.
     */
    private LogProto.LogGroup buildLogGroup(List<ExpTrackMessage> messages) {
        LogProto.LogGroup.Builder builder = LogProto.LogGroup.newBuilder()
                .setTopic(messages.get(0).tdsTrackerConfig.trackerName);

        builder.addAllLogs(buildLogs(messages));
        return builder.build();
    }

    /**
     * Drops all buffered messages once the buffer reaches {@link #MAX_BATCH_SIZE} entries.
     *
     * @param messageList - message list
     * @return true if the buffer was oversized and has been cleared
     */
    private boolean trimOversized(List<ExpTrackMessage> messageList) {
        // Example: with 1999 buffered messages nothing happens; at 2000 the list is cleared.
        boolean oversizeFlag = messageList != null && messageList.size() >= MAX_BATCH_SIZE;
        if (oversizeFlag) {
            ExpTdsTrackerConfig config = messageList.get(0).tdsTrackerConfig;
            messageList.clear();
            // After the clear, saveTopicData finds no data, so it removes the topic, zeroes the
            // counts and deletes the file; clearTopicCache then deletes it again.
            saveTopicData(config);
            clearTopicCache(config);
            Map<String, Object> params = new HashMap<>();
            params.put(AMOUNT_KEY, 0);
            if (callback != null) {
                callback.emit(new ExperimentRecord(config.trackerName, UPDATE_UNSENT_EVENT, params));
            }
        }
        return oversizeFlag;
    }

    private byte[] serializeBatch(List<ExpTrackMessage> messages) {
        LogProto.LogGroup group = buildLogGroup(messages);
        return group.toByteArray();
    }

    /**
     * Handle all messages here.
     *
     * @param msg handler's message
     */
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_INIT:
                    // Both the constructor and attachApplication post MSG_INIT; only the first one
                    // to arrive loads data.
                    if (!initialized) {
                        loadUnsentMessages();
                        initialized = true;
                    }
                    break;
                case MSG_TRACK:
                    // Messages posted without an ExpTrackMessage are ignored. The return inside
                    // try leaves handleMessage without side effects.
                    if (!(msg.obj instanceof ExpTrackMessage)) {
                        return;
                    }
                    ExpTrackMessage message = (ExpTrackMessage) msg.obj;
                    Map<String, Object> map = new HashMap<>();
                    map.put(AMOUNT_KEY, 1);
                    if (callback != null) {
                        // The generated event fires for every tracked message, even one dropped
                        // because an error flag is set.
                        callback.emit(new ExperimentRecord(message.tdsTrackerConfig.trackerName, GENERATED_AMOUNT_EVENT, map));
                    }
                    sentTopics.add(message.tdsTrackerConfig.topic);
                    // While either error flag is set, new messages are neither buffered nor
                    // uploaded.
                    if (!serverErrorFlag && !clientErrorFlag) {
                        cacheMessage(message);
                    }
                    // Requests a save of the tracker's buffer, which runs as a separate
                    // MSG_CONFIG_UPDATE.
                    scheduleSend(message.tdsTrackerConfig);
                    break;
                case MSG_RETRY:
                    flushAll();
                    break;
                // Example: a save at uptime 1000 sets lastSendTime. A request at 1200 is within
                // 500 ms, so it is reposted for 1700. That replaces any queued request, and at
                // 1700 the gap is 700, so the save runs.
                case MSG_CONFIG_UPDATE:
                    long now = SystemClock.uptimeMillis();
                    if (lastSendTime == -1 || now - lastSendTime > THROTTLE_MS) {
                        ExpTdsTrackerConfig config = (ExpTdsTrackerConfig) msg.obj;
                        saveTopicData(config);
                        lastSendTime = now;
                    } else {
                        // The case has no break, so it runs on into default, which does nothing
                        // more.
                        scheduleSendDelayed((ExpTdsTrackerConfig) msg.obj, THROTTLE_MS);
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first non-null callback is kept; later calls cannot replace it.
     */
    public void setCallback(LazyValue<ExperimentRecord> callback) {
        if (this.callback == null && callback != null) {
            this.callback = callback;
        }
    }

    /**
     * Safe to call from any thread because it only builds data and posts MSG_TRACK. Device
     * parameters and the seconds timestamp are captured at call time, not when the message is
     * handled.
     */
    public void track(ExpTdsTrackerConfig config, Map<String, String> bizParams) {
        Map<String, String> commonParams = buildDeviceParams(config);
        ExpTrackMessage message = new ExpTrackMessage(config, bizParams, currentTimeSeconds(), commonParams);
        sendMessage(Message.obtain(this, MSG_TRACK, message));
    }

    public void sendInit() {
        sendMessage(Message.obtain(this, MSG_INIT));
    }

    /**
     * Unix time in whole seconds, used both as the x-log-timestamp header and inside the signed
     * text.
     */
    public String getTimestampString() {
        long timestamp = currentTimeSeconds();
        return String.valueOf(timestamp);
    }


    @SuppressLint("DefaultLocale")
    public void cacheMessage(ExpTrackMessage track) {
        ExpTdsTrackerConfig config = track.tdsTrackerConfig;
        CopyOnWriteArrayList<ExpTrackMessage> messageList;
        if (pendingMessages.containsKey(config.trackerName)) {
            messageList = pendingMessages.get(config.trackerName);
        } else {
            messageList = new CopyOnWriteArrayList<>();
            pendingMessages.put(config.trackerName, messageList);
        }
        // When the list is already at MAX_BATCH_SIZE, it is cleared and the incoming message is
        // dropped as well.
        if (messageList == null || trimOversized(messageList)) {
            return;
        }
        messageList.add(track);

        Map<String, Object> params = new HashMap<>();
        params.put(AMOUNT_KEY, String.valueOf(messageList.size()));
        if (callback != null) {
            callback.emit(new ExperimentRecord(config.trackerName, UPDATE_UNSENT_EVENT, params));
        }

        if (preferences != null) {
            // Only the count key is updated here; the size key and the file change on the next
            // saveTopicData.
            preferences.putInt(config.trackerName + TOPIC_COUNT_PREF_SUFFIX, messageList.size());
        }
        // Example: batchSize 3 with 7 buffered messages uploads two batches of 3 and leaves 1 for
        // a later flush. Only full batches are sent here.
        while (messageList.size() >= config.batchSize) {
            List<ExpTrackMessage> current = messageList.subList(0, config.batchSize);
            int code = uploadBatch(current);
            if (code == HttpURLConnection.HTTP_OK) {
                messageList.removeAll(current);
                saveTopicData(config);

                Map<String, Object> map = new HashMap<>();
                map.put(AMOUNT_KEY, String.valueOf(messageList.size()));

                if (callback != null) {
                    callback.emit(new ExperimentRecord(config.trackerName, UPDATE_UNSENT_EVENT, map));
                }
            } else {
                // Any non-200 result stops the loop without setting an error flag; the retry below
                // handles what is left.
                break;
            }
        }
        if (shouldFlush()) {
            // Flushing after the delay also sends the partial batch that the loop above leaves
            // behind.
            scheduleRetry();
        }
    }

    public void scheduleRetry() {
        // Removing a queued retry first means repeated calls push the flush back by five seconds
        // instead of stacking several flushes.
        removeMessages(MSG_RETRY);
        sendMessageDelayed(Message.obtain(this, MSG_RETRY), RETRY_DELAY_MS);
    }

    /**
     * Every call draws a new random UUID for T_LOG_ID, so each tracked message gets its own log
     * id. The other values come from the config or from DeviceInfo.
     */
    public Map<String, String> buildDeviceParams(ExpTdsTrackerConfig config) {
        Map<String, String> params = new HashMap<>();
        params.put(TrackParamKeys.SDK_VERSION, String.valueOf(config.sdkVersion));
        params.put(TrackParamKeys.SDK_VERSION_NAME, String.valueOf(config.sdkVersionName));
        params.put(TrackParamKeys.DEVICE_ID, GuidManager.INSTANCE.getGuid());
        params.put(TrackParamKeys.T_LOG_ID, UUID.randomUUID().toString());
        params.put(TrackParamKeys.VERSION, "1.0.2");
        params.put(TrackParamKeys.DV, DeviceInfo.getManufacturer());
        params.put(TrackParamKeys.MD, DeviceInfo.getModel());
        params.put(TrackParamKeys.CPU, DeviceInfo.getCpuAbi());
        params.put(TrackParamKeys.APP_PACKAGE_NAME, config.appPackageName);
        params.put(TrackParamKeys.APP_VERSION, config.appVersion);
        params.put(TrackParamKeys.RAM, config.ram);
        params.put(TrackParamKeys.ROM, config.rom);
        params.put(TrackParamKeys.NETWORK_TYPE, config.networkType);
        params.put(TrackParamKeys.MOBILE_TYPE, config.mobileType);
        params.put(TrackParamKeys.OS, DeviceInfo.getOsName());
        params.put(TrackParamKeys.SV, DeviceInfo.getSdkVersion());
        return params;
    }

    public void scheduleSend(ExpTdsTrackerConfig config) {
        // Any queued save request, including a delayed one, is replaced by this immediate one, so
        // at most one is waiting.
        removeMessages(MSG_CONFIG_UPDATE);
        Message msg = Message.obtain(this, MSG_CONFIG_UPDATE);
        msg.obj = config;
        sendMessage(msg);
    }

    public long currentTimeSeconds() {
        return new Date().getTime() / 1000;
    }

    /**
     * Only the first non-null Application is kept. Its extra MSG_INIT does nothing if data has
     * already been loaded.
     */
    public void attachApplication(Application application) {
        if (this.application == null && application != null) {
            this.application = application;
            sendInit();
        }
    }

    public void scheduleSendDelayed(ExpTdsTrackerConfig config, long delay) {
        // Like scheduleSend, but it runs after the given delay; the throttle in handleMessage uses
        // it.
        removeMessages(MSG_CONFIG_UPDATE);
        Message msg = Message.obtain(this, MSG_CONFIG_UPDATE);
        msg.obj = config;
        sendMessageDelayed(msg, delay);
    }
}
