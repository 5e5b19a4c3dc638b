/*
 * Stand-in for libecgview, the drawing library that com.torvolio.view.EcgRealTimeView loads. It
 * scales and draws the live ECG at the paper's standard speed and gain, 25 mm/s and 10 mm/mV:
 *
 *   doSomething2(view)         sets the x step of one sample (abc_2, for 250 samples a second)
 *                              and the pixels of one millivolt (abc_1)
 *   doSomething6(view, mv)     the y of a sample, upwards from the centre line
 *   doSomething1(queued)       the samples drawn in one frame: 5, more while a backlog waits
 *   doSomething4(view)         the dirty rect of a frame: the whole view
 *   doSomething3(view, canvas) draws a frame: the grid (abcd1), then the wave (abcd2)
 */
#include <jni.h>

#define SAMPLES_PER_SECOND 250.0f
#define MM_PER_SECOND 25.0f
#define MM_PER_MV 10.0f

static jfloat call_mm(JNIEnv *env, jobject view, const char *name, jfloat mm) {
    jclass cls = (*env)->GetObjectClass(env, view);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "(F)F");
    return (*env)->CallFloatMethod(env, view, m, mm);
}

static jfieldID field(JNIEnv *env, jobject view, const char *name, const char *sig) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, view), name, sig);
}

JNIEXPORT void JNICALL Java_com_torvolio_view_EcgRealTimeView_doSomething2(JNIEnv *env, jclass cls, jobject view) {
    jfloat step = call_mm(env, view, "mm2pxX", MM_PER_SECOND) / SAMPLES_PER_SECOND;
    jfloat perMv = call_mm(env, view, "mm2pxY", MM_PER_MV);
    (*env)->SetFloatField(env, view, field(env, view, "abc_2", "F"), step);
    (*env)->SetFloatField(env, view, field(env, view, "abc_1", "F"), perMv);
}

JNIEXPORT jfloat JNICALL Java_com_torvolio_view_EcgRealTimeView_doSomething6(JNIEnv *env, jclass cls, jobject view, jfloat mv) {
    return -mv * (*env)->GetFloatField(env, view, field(env, view, "abc_1", "F"));
}

JNIEXPORT jint JNICALL Java_com_torvolio_view_EcgRealTimeView_doSomething1(JNIEnv *env, jclass cls, jint queued) {
    return queued > 125 ? queued / 25 : 5;
}

JNIEXPORT jintArray JNICALL Java_com_torvolio_view_EcgRealTimeView_doSomething4(JNIEnv *env, jclass cls, jobject view) {
    jint rect[4] = {0, 0,
                    (*env)->GetIntField(env, view, field(env, view, "viewWidth", "I")),
                    (*env)->GetIntField(env, view, field(env, view, "abc_3", "I"))};
    jintArray result = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, result, 0, 4, rect);
    return result;
}

JNIEXPORT void JNICALL Java_com_torvolio_view_EcgRealTimeView_doSomething3(JNIEnv *env, jclass cls, jobject view, jobject canvas) {
    jclass viewClass = (*env)->GetObjectClass(env, view);
    jmethodID grid = (*env)->GetMethodID(env, viewClass, "abcd1", "(Landroid/graphics/Canvas;)V");
    jmethodID wave = (*env)->GetMethodID(env, viewClass, "abcd2", "(Landroid/graphics/Canvas;)V");
    (*env)->CallVoidMethod(env, view, grid, canvas);
    (*env)->CallVoidMethod(env, view, wave, canvas);
}
