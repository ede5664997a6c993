/*
 * Stand-in for the native engine's side of the social libraries (com.solsatra.GLSocialLib):
 * PlatformAndroid, FacebookAndroidGLSocialLib, SinaWeiboAndroidGLSocialLib and
 * GameAPIAndroidGLSocialLib. Each call is traced and does no game work.
 */
#include "engine.h"

#define PLATFORM(name) Java_com_solsatra_GLSocialLib_PlatformAndroid_##name
#define FB(name) Java_com_solsatra_GLSocialLib_facebook_FacebookAndroidGLSocialLib_##name
#define SW(name) Java_com_solsatra_GLSocialLib_weibo_SinaWeiboAndroidGLSocialLib_##name
#define GAPI(name) Java_com_solsatra_GLSocialLib_GameAPI_GameAPIAndroidGLSocialLib_##name

JNIEXPORT void JNICALL PLATFORM(nativeInit)(JNIEnv *env, jclass cls) { trace("PlatformAndroid.nativeInit"); }

JNIEXPORT void JNICALL FB(nativeInit)(JNIEnv *env, jclass cls) { trace("FacebookAndroidGLSocialLib.nativeInit"); }

JNIEXPORT void JNICALL SW(nativeInit)(JNIEnv *env, jclass cls) { trace("SinaWeiboAndroidGLSocialLib.nativeInit"); }

JNIEXPORT void JNICALL SW(nativeOnSWComplete)(JNIEnv *env, jclass cls, jstring response)
{
    const char *r = text(env, response);
    trace("SinaWeiboAndroidGLSocialLib.nativeOnSWComplete %s", r);
    release_text(env, response, r);
}

JNIEXPORT void JNICALL SW(nativeOnSWFailWithError)(JNIEnv *env, jclass cls, jstring error)
{
    const char *e = text(env, error);
    trace("SinaWeiboAndroidGLSocialLib.nativeOnSWFailWithError %s", e);
    release_text(env, error, e);
}

JNIEXPORT void JNICALL GAPI(nativeInit)(JNIEnv *env, jclass cls) { trace("GameAPIAndroidGLSocialLib.nativeInit"); }
JNIEXPORT void JNICALL GAPI(nativeGameAPIComplete)(JNIEnv *env, jclass cls) { trace("GameAPIAndroidGLSocialLib.nativeGameAPIComplete"); }
JNIEXPORT void JNICALL GAPI(nativeGameAPIDidPlusOneButton)(JNIEnv *env, jclass cls) { trace("GameAPIAndroidGLSocialLib.nativeGameAPIDidPlusOneButton"); }

JNIEXPORT void JNICALL GAPI(nativeGameAPICompleteWithData)(JNIEnv *env, jclass cls, jstring json, jboolean invalidSession, jbyteArray rawData)
{
    const char *j = text(env, json);
    trace("GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData %s %d %d", j, invalidSession,
          rawData == NULL ? -1 : (int) (*env)->GetArrayLength(env, rawData));
    release_text(env, json, j);
}

JNIEXPORT void JNICALL GAPI(nativeGameAPIDidNotComplete)(JNIEnv *env, jclass cls, jstring message)
{
    const char *m = text(env, message);
    trace("GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete %s", m);
    release_text(env, message, m);
}
