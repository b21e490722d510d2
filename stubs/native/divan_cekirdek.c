/*
 * Stand-in for libdivan_cekirdek, the app's native core (and the part of WebRTC's native side that
 * the Java capture classes call), which cannot be had here. It keeps the context and the H.264
 * answer, checks each I420 frame against its size and strides and prints one line for it, and
 * counts the samples of WebRTC's histograms.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

static jobject baglam;
static jboolean h264;

JNIEXPORT jboolean JNICALL Java_chat_divan_MainActivity_cekirdekAndroid(JNIEnv *env, jobject self, jobject context) {
    if (baglam != NULL) (*env)->DeleteGlobalRef(env, baglam);
    baglam = (*env)->NewGlobalRef(env, context);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_chat_divan_Goruntu_h264Var(JNIEnv *env, jclass cls, jboolean value) {
    h264 = value;
}

/* A plane of the given rows fits when its buffer holds every row's stride but the last's. */
static int sigar(JNIEnv *env, jobject plane, jint stride, jint en, jint boy) {
    jlong kapasite = plane != NULL ? (*env)->GetDirectBufferCapacity(env, plane) : -1;
    return stride >= en && kapasite >= (jlong) stride * (boy - 1) + en;
}

JNIEXPORT jboolean JNICALL Java_chat_divan_Goruntu_kare(JNIEnv *env, jclass cls, jint width, jint height,
        jint rotation, jobject y, jint strideY, jobject u, jint strideU, jobject v, jint strideV,
        jlong timestampNs) {
    jint en = (width + 1) / 2, boy = (height + 1) / 2;
    if (width <= 0 || height <= 0 || !sigar(env, y, strideY, width, height)
            || !sigar(env, u, strideU, en, boy) || !sigar(env, v, strideV, en, boy)) {
        return JNI_FALSE;
    }
    printf("kare %dx%d %d %s\n", width, height, rotation, h264 ? "H264" : "VP8");
    fflush(stdout);
    return JNI_TRUE;
}

/* WebRTC's histograms: each one a counter of its samples. */
JNIEXPORT jlong JNICALL Java_livekit_org_webrtc_Histogram_nativeCreateCounts(JNIEnv *env, jclass cls,
        jstring name, jint min, jint max, jint bucketCount) {
    return (jlong) (intptr_t) calloc(1, sizeof(long));
}

JNIEXPORT jlong JNICALL Java_livekit_org_webrtc_Histogram_nativeCreateEnumeration(JNIEnv *env, jclass cls,
        jstring name, jint max) {
    return (jlong) (intptr_t) calloc(1, sizeof(long));
}

JNIEXPORT void JNICALL Java_livekit_org_webrtc_Histogram_nativeAddSample(JNIEnv *env, jclass cls,
        jlong handle, jint sample) {
    (*(long *) (intptr_t) handle)++;
}
