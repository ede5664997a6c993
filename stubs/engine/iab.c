/*
 * Stand-in for the native engine's side of com.solsatra.android.ANMP.GloftIMHM.iab.InAppBilling.
 * nativeSendData answers InAppBilling.sendCommand(operation, index) (a Bundle holding only the
 * ints "O" and "I") with a Bundle whose string "R" is a neutral key "k<op>_<index>", except for
 * the names the code needs to work:
 *   (0,139) the purchase activity's class suffix, ".iab.GMPActivity";
 *   (5,134)/(0,145) the class and public static method(Bundle) that take a purchase result:
 *           InAppBilling.nativeSendData itself, so the result reaches this stand-in's trace;
 *   (0,130) the URL of the billing service list: "<system property gloft.billing.server>/services"
 *           (default server http://billing.example).
 * Any other Bundle (a purchase result, sendRequest, sendSignedRequest, sendTransaction) is traced
 * whole and answered with null.
 */
#include "engine.h"

#define IAB(name) Java_com_solsatra_android_ANMP_GloftIMHM_iab_InAppBilling_##name

JNIEXPORT void JNICALL IAB(nativeInit)(JNIEnv *env, jclass cls, jobject context)
{
    trace("InAppBilling.nativeInit");
}

JNIEXPORT jobject JNICALL IAB(nativeSendData)(JNIEnv *env, jclass cls, jobject in)
{
    jclass bundle = (*env)->FindClass(env, "android/os/Bundle");
    jmethodID size = (*env)->GetMethodID(env, bundle, "size", "()I");
    jmethodID has = (*env)->GetMethodID(env, bundle, "containsKey", "(Ljava/lang/String;)Z");
    jmethodID get_int = (*env)->GetMethodID(env, bundle, "getInt", "(Ljava/lang/String;)I");
    jmethodID put_string = (*env)->GetMethodID(env, bundle, "putString", "(Ljava/lang/String;Ljava/lang/String;)V");
    jstring key_o = (*env)->NewStringUTF(env, "O"), key_i = (*env)->NewStringUTF(env, "I");
    jobject out;
    jstring answer;
    char name[512];
    int op, index;

    if (in == NULL || (*env)->CallIntMethod(env, in, size) != 2 || !(*env)->CallBooleanMethod(env, in, has, key_o)
        || !(*env)->CallBooleanMethod(env, in, has, key_i)) {
        jclass object = (*env)->FindClass(env, "java/lang/Object");
        jstring all = in == NULL ? NULL : (jstring) (*env)->CallObjectMethod(env, in,
            (*env)->GetMethodID(env, object, "toString", "()Ljava/lang/String;"));
        const char *t = text(env, all);
        trace("InAppBilling.nativeSendData %s", t);
        release_text(env, all, t);
        return NULL;
    }
    op = (*env)->CallIntMethod(env, in, get_int, key_o);
    index = (*env)->CallIntMethod(env, in, get_int, key_i);
    trace("InAppBilling.nativeSendData %d %d", op, index);

    if (op == 0 && index == 139) {
        snprintf(name, sizeof name, ".iab.GMPActivity");
    } else if (op == 5 && index == 134) {
        snprintf(name, sizeof name, "com.solsatra.android.ANMP.GloftIMHM.iab.InAppBilling");
    } else if (op == 0 && index == 145) {
        snprintf(name, sizeof name, "nativeSendData");
    } else if (op == 0 && index == 130) {
        jstring server;
        const char *s = property(env, "gloft.billing.server", &server);
        snprintf(name, sizeof name, "%s/services", s != NULL ? s : "http://billing.example");
        release_text(env, server, s);
    } else {
        snprintf(name, sizeof name, "k%d_%d", op, index);
    }
    answer = (*env)->NewStringUTF(env, name);
    out = (*env)->NewObject(env, bundle, (*env)->GetMethodID(env, bundle, "<init>", "()V"));
    (*env)->CallVoidMethod(env, out, put_string, (*env)->NewStringUTF(env, "R"), answer);
    return out;
}
