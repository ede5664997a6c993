/*
 * Stand-in for the native engine's side of C2DMAndroidUtils (push notifications): nativeInit when
 * the push part starts, and nativeCallBack with each asynchronous request's answer (slot: 0 device,
 * 1 user, 2 send, 3 delete, 5 token, 6 auth; result 0 done, -2 given up) and its bundle.
 */
#include "engine.h"

#define PN(name) Java_com_solsatra_android_ANMP_GloftIMHM_PushNotification_C2DMAndroidUtils_##name

JNIEXPORT void JNICALL PN(nativeInit)(JNIEnv *env, jclass cls) { trace("C2DMAndroidUtils.nativeInit"); }

JNIEXPORT void JNICALL PN(nativeCallBack)(JNIEnv *env, jclass cls, jint slot, jint result, jobject bundle)
{
    jstring s = NULL;
    const char *t;
    if (bundle != NULL) {
        jmethodID str = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bundle), "toString", "()Ljava/lang/String;");
        s = (jstring) (*env)->CallObjectMethod(env, bundle, str);
    }
    t = text(env, s);
    trace("C2DMAndroidUtils.nativeCallBack %d %d %s", slot, result, t);
    release_text(env, s, t);
}
