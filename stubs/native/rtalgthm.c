/* Stand-in for librtalgthm, the real-time ECG analysis library that com.cynenix.mirhythm.algthm.RTECG loads
 * (no package serves it). One lead of 12-bit samples around 2048: filter() removes baseline wander,
 * diagnose() finds R waves (rising through half the recent peak, 200 ms refractory), keeps the heart rate
 * from the last 8 RR intervals and flags tachycardia (1, > 100 bpm), bradycardia (2, < 60 bpm) and pauses
 * (3, RR > 2 s); getArrhymiaInfo() hands a flagged result on once. */
#include <jni.h>

static int rate = 128, since_r = 0, rr[8], rr_n = 0, peak = 200, prev = 0, hr = 0, pending = 0, code = 0;
static double baseline = 2048;

JNIEXPORT void JNICALL Java_com_cynenix_mirhythm_algthm_RTECG_initRTECGAnly(JNIEnv *env, jclass c, jint r, jdouble lsb, jshort leads) {
    rate = r > 0 ? r : 128;
    since_r = rr_n = prev = hr = pending = code = 0;
    peak = 200;
    baseline = 2048;
}

JNIEXPORT void JNICALL Java_com_cynenix_mirhythm_algthm_RTECG_filter(JNIEnv *env, jclass c, jshortArray wave, jint len) {
    jshort *w = (*env)->GetShortArrayElements(env, wave, NULL);
    for (int i = 0; i < len && i < (*env)->GetArrayLength(env, wave); i++) {
        baseline += (w[i] - baseline) / (2.0 * rate);
        w[i] = (jshort) (w[i] - baseline + 2048);
    }
    (*env)->ReleaseShortArrayElements(env, wave, w, 0);
}

static void beat(int interval) {
    if (rr_n < 8) rr_n++;
    for (int i = 7; i > 0; i--) rr[i] = rr[i - 1];
    rr[0] = interval;
    int sum = 0;
    for (int i = 0; i < rr_n; i++) sum += rr[i];
    hr = 60 * rate * rr_n / sum;
    int c = interval > 2 * rate ? 3 : hr > 100 ? 1 : hr < 60 ? 2 : 0;
    if (rr_n >= 4 && c != 0) { code = c; pending = 1; }
}

JNIEXPORT void JNICALL Java_com_cynenix_mirhythm_algthm_RTECG_diagnose(JNIEnv *env, jclass c, jshortArray wave, jboolean leadOff, jshortArray state) {
    jshort v;
    (*env)->GetShortArrayRegion(env, wave, 0, 1, &v);
    int a = v - 2048;
    since_r++;
    if (leadOff) {
        rr_n = 0; hr = 0; since_r = 0;
    } else {
        if (a > peak) peak = a;
        if (a > peak / 2 && prev <= peak / 2 && since_r > rate / 5) {
            if (since_r < 4 * rate * 60) beat(since_r);
            since_r = 0;
        }
        if (since_r % rate == 0 && peak > 200) peak = peak * 7 / 8;
        prev = a;
    }
    jshort s = (jshort) hr;
    (*env)->SetShortArrayRegion(env, state, 0, 1, &s);
}

JNIEXPORT jboolean JNICALL Java_com_cynenix_mirhythm_algthm_RTECG_getArrhymiaInfo(JNIEnv *env, jclass c, jobject result) {
    if (!pending || result == NULL) return JNI_FALSE;
    jclass cls = (*env)->GetObjectClass(env, result);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "eArrhymiaCode", "I"), code);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "heartRate", "I"), hr);
    pending = 0;
    return JNI_TRUE;
}
