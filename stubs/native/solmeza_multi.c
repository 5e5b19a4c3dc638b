/*
 * Stand-in for libSolmeZaMulti, the band protocol library that com.solmeza.multi.nativeprotocol.Protocol
 * loads. It frames what the app sends into 20-byte BLE packets (Protocol.CallBackWriteDataToBle) and
 * turns the band's packets back into JSON replies (Protocol.CallBackJsonData, called with the JSON, its
 * event and its error, the order in which CallBackJsonRunnable takes them) and system events
 * (Protocol.CallBackSysEvt). The band is played by handing the app packets in the same layout:
 *
 *   event packet: E0, a(2), b(2), c(2), d(4)   little-endian; app->band carries SysEvtSet(a, b, c, d),
 *                                               band->app becomes CallBackSysEvt(base a, type b, error c, value d)
 *   JSON packet:  D0, seq, count, evt(2), err, 14 bytes of JSON (the last packet zero-filled);
 *                 the packets 0..count-1 of one reply make up its JSON. The device info and function
 *                 table replies (GET_DEVICE_INFO, GET_FUNC_TABLE) are handed on as the Java objects
 *                 BasicInfos and FunctionInfos, parsed with Gson (CallBackDeviceInfo, CallBackFuncTable).
 *   health packet: 08, cmd, ...                  app->band: 01 start health sync (then the sport, sleep,
 *                                               heart rate and blood pressure offsets, 2 bytes each),
 *                                               02 stop it, 03 start activity sync, 04 stop it
 *
 * StartSyncConfigInfo asks the app for each setting (EVT_BASE_REQUEST events) and then reports the
 * config sync complete. A health sync runs until the band sends SYNC_EVT_HEALTH_SYNC_COMPLETE, an
 * activity sync until it sends ACTIVITY_SYNC_COMPLETE.
 */
#include <jni.h>
#include <string.h>

#define PACKET 20
#define JSON_CHUNK 14
#define MAX_JSON (255 * JSON_CHUNK)

enum {
    EVT_BASE_NOTICE_APP = 8960, EVT_BASE_REQUEST = 9728,
    SYNC_EVT_CONFIG_SYNC_COMPLETE = 4, SYNC_EVT_HEALTH_SYNC_COMPLETE = 5, ACTIVITY_SYNC_COMPLETE = 651,
    GET_DEVICE_INFO = 301, GET_FUNC_TABLE = 302, SET_CMD_TIME = 104, SET_CMD_USER_INFO = 107, SET_CMD_UINT = 108,
    SET_CMD_SPORT_GOAL = 105, SET_CMD_ALARM = 100, SET_CMD_LONG_SIT = 101, SET_CMD_DO_NOT_DISTURB = 116,
    SET_HEART_RATE_INTERVAL = 112, SET_HEART_RATE_MODE = 113, SET_UP_HAND_GESTURE = 114,
    JSON_SET_SPORT_MODE_SELECT = 151, JSON_SET_SLEEP_PERIOD = 152
};

static const int config_requests[] = {
    GET_DEVICE_INFO, GET_FUNC_TABLE, SET_CMD_TIME, SET_CMD_USER_INFO, SET_CMD_UINT, SET_CMD_SPORT_GOAL,
    SET_CMD_ALARM, SET_CMD_LONG_SIT, SET_CMD_DO_NOT_DISTURB, SET_HEART_RATE_INTERVAL, SET_HEART_RATE_MODE,
    SET_UP_HAND_GESTURE, JSON_SET_SPORT_MODE_SELECT, JSON_SET_SLEEP_PERIOD
};

static int enabled, mode, log_enabled, patch, config_syncing, health_syncing, activity_syncing;
static int offsets[4];
static unsigned char json_buf[MAX_JSON + 1];
static int json_len, json_next;

static void put16(unsigned char *p, int v) { p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; }
static int get16(const unsigned char *p) { return p[0] | (p[1] << 8); }

/* Hands one packet to Protocol.CallBackWriteDataToBle; -1 when Java threw. */
static int write_packet(JNIEnv *env, jobject thiz, const unsigned char *data, int len) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "CallBackWriteDataToBle", "([B)I");
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    (*env)->CallIntMethod(env, thiz, m, arr);
    (*env)->DeleteLocalRef(env, arr);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static int sys_evt(JNIEnv *env, jobject thiz, int base, int type, int error, int value) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "CallBackSysEvt", "(IIII)V");
    (*env)->CallVoidMethod(env, thiz, m, base, type, error, value);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* Parses the JSON reply into an object of bean with Gson and hands it to the Protocol method. */
static int object_reply(JNIEnv *env, jobject thiz, const char *bean, const char *method, const char *sig) {
    jclass gson_cls = (*env)->FindClass(env, "com/google/gson/Gson");
    jclass bean_cls = (*env)->FindClass(env, bean);
    jobject gson, obj;
    jstring json;
    if (gson_cls == NULL || bean_cls == NULL) return -1;
    gson = (*env)->NewObject(env, gson_cls, (*env)->GetMethodID(env, gson_cls, "<init>", "()V"));
    json_buf[json_len] = 0;
    json = (*env)->NewStringUTF(env, (const char *) json_buf);
    obj = (*env)->CallObjectMethod(env, gson, (*env)->GetMethodID(env, gson_cls, "fromJson",
            "(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;"), json, bean_cls);
    if ((*env)->ExceptionCheck(env)) return -1;
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), method, sig), obj);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static int json_reply(JNIEnv *env, jobject thiz, int evt, int err) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "CallBackJsonData", "([BII)V");
    jbyteArray arr;
    if (evt == GET_DEVICE_INFO)
        return object_reply(env, thiz, "com/solmeza/multi/nativedatabase/BasicInfos", "CallBackDeviceInfo",
                "(Lcom/solmeza/multi/nativedatabase/BasicInfos;)V");
    if (evt == GET_FUNC_TABLE)
        return object_reply(env, thiz, "com/solmeza/multi/nativedatabase/FunctionInfos", "CallBackFuncTable",
                "(Lcom/solmeza/multi/nativedatabase/FunctionInfos;)V");
    arr = (*env)->NewByteArray(env, json_len);
    (*env)->SetByteArrayRegion(env, arr, 0, json_len, (const jbyte *) json_buf);
    (*env)->CallVoidMethod(env, thiz, m, arr, evt, err);
    (*env)->DeleteLocalRef(env, arr);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static int send_event(JNIEnv *env, jobject thiz, int a, int b, int c, int d) {
    unsigned char p[PACKET] = {0xE0};
    put16(p + 1, a); put16(p + 3, b); put16(p + 5, c);
    put16(p + 7, d & 0xffff); put16(p + 9, (d >> 16) & 0xffff);
    return write_packet(env, thiz, p, PACKET);
}

static int send_health(JNIEnv *env, jobject thiz, int cmd) {
    unsigned char p[PACKET] = {0x08, (unsigned char) cmd};
    int i;
    for (i = 0; i < 4; i++) put16(p + 2 + 2 * i, offsets[i]);
    return write_packet(env, thiz, p, PACKET);
}

JNIEXPORT void JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolJNITest(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolSetLogEnable(JNIEnv *env, jobject thiz, jboolean e) {
    log_enabled = e;
}

JNIEXPORT void JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolGetVersion(JNIEnv *env, jobject thiz, jobject version) {
    jclass cls = (*env)->GetObjectClass(env, version);
    (*env)->SetIntField(env, version, (*env)->GetFieldID(env, cls, "major", "I"), 1);
    (*env)->SetIntField(env, version, (*env)->GetFieldID(env, cls, "minor", "I"), 0);
}

/* The stand-in starts no native timers, so no timer id ever fires. */
JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ProtocolLibTimerHandler(JNIEnv *env, jobject thiz, jint id) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_callBackEnable(JNIEnv *env, jobject thiz) {
    enabled = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SetPatch(JNIEnv *env, jobject thiz, jint p, jboolean e) {
    patch = e ? p : 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SetMode(JNIEnv *env, jobject thiz, jint m) {
    mode = m;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_GetMode(JNIEnv *env, jobject thiz) {
    return mode;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_ReceiveDatafromBle(JNIEnv *env, jobject thiz, jbyteArray data) {
    unsigned char p[PACKET] = {0};
    jsize len = (*env)->GetArrayLength(env, data);
    (*env)->GetByteArrayRegion(env, data, 0, len < PACKET ? len : PACKET, (jbyte *) p);
    if (!enabled) return -1;
    if (p[0] == 0xE0) {
        int base = get16(p + 1), type = get16(p + 3), error = (short) get16(p + 5);
        int value = get16(p + 7) | (get16(p + 9) << 16);
        if (base == EVT_BASE_NOTICE_APP && type == SYNC_EVT_HEALTH_SYNC_COMPLETE) health_syncing = 0;
        if (base == EVT_BASE_NOTICE_APP && type == ACTIVITY_SYNC_COMPLETE) activity_syncing = 0;
        return sys_evt(env, thiz, base, type, error, value);
    }
    if (p[0] == 0xD0) {
        int seq = p[1], count = p[2];
        if (seq == 0) json_len = json_next = 0;
        if (seq != json_next || count == 0) {   /* a lost packet drops the reply */
            json_next = 0;
            return -1;
        }
        memcpy(json_buf + json_len, p + 6, JSON_CHUNK);
        json_len += JSON_CHUNK;
        json_next++;
        if (seq == count - 1) {
            while (json_len > 0 && json_buf[json_len - 1] == 0) json_len--;
            json_next = 0;
            return json_reply(env, thiz, get16(p + 3), (signed char) p[5]);
        }
        return 0;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_WriteJsonData(JNIEnv *env, jobject thiz, jbyteArray str, jint evt) {
    unsigned char json[MAX_JSON];
    jsize len = (*env)->GetArrayLength(env, str);
    int count, i;
    if (!enabled || len > MAX_JSON) return -1;
    (*env)->GetByteArrayRegion(env, str, 0, len, (jbyte *) json);
    count = len == 0 ? 1 : (len + JSON_CHUNK - 1) / JSON_CHUNK;
    for (i = 0; i < count; i++) {
        unsigned char p[PACKET] = {0xD0, (unsigned char) i, (unsigned char) count};
        int n = len - i * JSON_CHUNK;
        put16(p + 3, evt);
        memcpy(p + 6, json + i * JSON_CHUNK, n > JSON_CHUNK ? JSON_CHUNK : (n < 0 ? 0 : n));
        if (write_packet(env, thiz, p, PACKET) != 0) return -1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SetSyncHealthOffset(JNIEnv *env, jobject thiz, jint type, jint index) {
    if (type < 0 || type > 3) return -1;
    offsets[type] = index;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StartSyncConfigInfo(JNIEnv *env, jobject thiz) {
    size_t i;
    if (!enabled) return -1;
    config_syncing = 1;
    for (i = 0; i < sizeof(config_requests) / sizeof(config_requests[0]); i++) {
        if (!config_syncing) return -1;                  /* stopped meanwhile */
        if (sys_evt(env, thiz, EVT_BASE_REQUEST, config_requests[i], 0, 0) != 0) return -1;
    }
    config_syncing = 0;
    return sys_evt(env, thiz, EVT_BASE_NOTICE_APP, SYNC_EVT_CONFIG_SYNC_COMPLETE, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StopSyncConfigInfo(JNIEnv *env, jobject thiz) {
    config_syncing = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_SysEvtSet(JNIEnv *env, jobject thiz, jint a, jint b, jint c, jint d) {
    if (!enabled) return -1;
    return send_event(env, thiz, a, b, c, d);
}

JNIEXPORT jboolean JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_isSyncConfigInfoing(JNIEnv *env, jobject thiz) {
    return config_syncing;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StartSyncHealthData(JNIEnv *env, jobject thiz) {
    if (!enabled) return -1;
    health_syncing = 1;
    return send_health(env, thiz, 1);
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_StopSyncHealthData(JNIEnv *env, jobject thiz) {
    health_syncing = 0;
    return enabled ? send_health(env, thiz, 2) : -1;
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_startSyncActivityData(JNIEnv *env, jobject thiz) {
    if (!enabled) return -1;
    activity_syncing = 1;
    return send_health(env, thiz, 3);
}

JNIEXPORT jint JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_stopSyncActivityData(JNIEnv *env, jobject thiz) {
    activity_syncing = 0;
    return enabled ? send_health(env, thiz, 4) : -1;
}

JNIEXPORT jboolean JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_getSyncActivityDataStatus(JNIEnv *env, jobject thiz) {
    return activity_syncing;
}

JNIEXPORT jboolean JNICALL Java_com_solmeza_multi_nativeprotocol_Protocol_isSyncHealthDataing(JNIEnv *env, jobject thiz) {
    return health_syncing;
}
