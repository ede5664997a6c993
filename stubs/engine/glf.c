/*
 * Stand-in for the native engine's side of com.solsatra.glf.GL2JNILib and of DataSharing.
 * init() calls back GL2JNILib.setupPaths() and GL2JNILib.createView() as the engine does when
 * it starts; nothing in Java calls those two.
 */
#include "engine.h"
#include <string.h>

#define GLF(name) Java_com_solsatra_glf_GL2JNILib_##name

static void call_static(JNIEnv *env, jclass cls, const char *name)
{
    jmethodID m;
    if ((*env)->ExceptionCheck(env))
        return;
    m = (*env)->GetStaticMethodID(env, cls, name, "()V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL GLF(init)(JNIEnv *env, jclass cls)
{
    trace("GL2JNILib.init");
    call_static(env, cls, "setupPaths");
    call_static(env, cls, "createView");
}

JNIEXPORT jint JNICALL GLF(getNumExtraContext)(JNIEnv *env, jclass cls) { trace("GL2JNILib.getNumExtraContext"); return 0; }
JNIEXPORT void JNICALL GLF(setNumExtraContext)(JNIEnv *env, jclass cls, jint n) { trace("GL2JNILib.setNumExtraContext %d", n); }
JNIEXPORT void JNICALL GLF(destroy)(JNIEnv *env, jclass cls) { trace("GL2JNILib.destroy"); }
JNIEXPORT void JNICALL GLF(initGL)(JNIEnv *env, jclass cls) { trace("GL2JNILib.initGL"); }
JNIEXPORT void JNICALL GLF(InitViewSettings)(JNIEnv *env, jclass cls) { trace("GL2JNILib.InitViewSettings"); }
JNIEXPORT void JNICALL GLF(getViewSettings)(JNIEnv *env, jclass cls) { trace("GL2JNILib.getViewSettings"); }
JNIEXPORT void JNICALL GLF(touchEvent)(JNIEnv *env, jclass cls, jint action, jint x, jint y, jint id) { trace("GL2JNILib.touchEvent %d %d %d %d", action, x, y, id); }
JNIEXPORT void JNICALL GLF(resize)(JNIEnv *env, jclass cls, jint w, jint h) { trace("GL2JNILib.resize %d %d", w, h); }
JNIEXPORT void JNICALL GLF(step)(JNIEnv *env, jclass cls) { trace("GL2JNILib.step"); }
JNIEXPORT void JNICALL GLF(onPause)(JNIEnv *env, jclass cls) { trace("GL2JNILib.onPause"); }
JNIEXPORT void JNICALL GLF(onResume)(JNIEnv *env, jclass cls) { trace("GL2JNILib.onResume"); }
JNIEXPORT void JNICALL GLF(focusChanged)(JNIEnv *env, jclass cls, jint f) { trace("GL2JNILib.focusChanged %d", f); }
JNIEXPORT void JNICALL GLF(orientationChanged)(JNIEnv *env, jclass cls, jint r, jint d) { trace("GL2JNILib.orientationChanged %d %d", r, d); }
JNIEXPORT void JNICALL GLF(stateChanged)(JNIEnv *env, jclass cls, jboolean v) { trace("GL2JNILib.stateChanged %d", v); }
JNIEXPORT void JNICALL GLF(OnKeyboardClosed)(JNIEnv *env, jclass cls) { trace("GL2JNILib.OnKeyboardClosed"); }
/* The engine's text box is open while the run says so (system property engine.inputBox=true). */
JNIEXPORT jboolean JNICALL GLF(nativeIsInputBoxState)(JNIEnv *env, jclass cls)
{
    jstring value;
    const char *open = property(env, "engine.inputBox", &value);
    jboolean result = open != NULL && strcmp(open, "true") == 0;
    if (open != NULL)
        release_text(env, value, open);
    trace("GL2JNILib.nativeIsInputBoxState");
    return result;
}
JNIEXPORT void JNICALL GLF(nativeSetLostFocus)(JNIEnv *env, jclass cls) { trace("GL2JNILib.nativeSetLostFocus"); }
JNIEXPORT void JNICALL GLF(OnIGPClosed)(JNIEnv *env, jclass cls) { trace("GL2JNILib.OnIGPClosed"); }
JNIEXPORT void JNICALL GLF(UpdateNetworkState)(JNIEnv *env, jclass cls, jboolean b) { trace("GL2JNILib.UpdateNetworkState %d", b); }
JNIEXPORT void JNICALL GLF(OnGLLiveClosed)(JNIEnv *env, jclass cls) { trace("GL2JNILib.OnGLLiveClosed"); }
JNIEXPORT void JNICALL GLF(OnKeyDown)(JNIEnv *env, jclass cls, jint k) { trace("GL2JNILib.OnKeyDown %d", k); }
JNIEXPORT void JNICALL GLF(OnKeyUp)(JNIEnv *env, jclass cls, jint k) { trace("GL2JNILib.OnKeyUp %d", k); }

JNIEXPORT void JNICALL GLF(setPaths)(JNIEnv *env, jclass cls, jstring app, jstring pub, jstring priv)
{
    const char *a = text(env, app), *b = text(env, pub), *c = text(env, priv);
    trace("GL2JNILib.setPaths %s %s %s", a, b, c);
    release_text(env, app, a); release_text(env, pub, b); release_text(env, priv, c);
}

JNIEXPORT void JNICALL GLF(UpdateCashWithAmount)(JNIEnv *env, jclass cls, jint cash, jstring item, jstring purchase)
{
    const char *a = text(env, item), *b = text(env, purchase);
    trace("GL2JNILib.UpdateCashWithAmount %d %s %s", cash, a, b);
    release_text(env, item, a); release_text(env, purchase, b);
}

JNIEXPORT void JNICALL GLF(SplashScreenFunc)(JNIEnv *env, jclass cls, jstring s)
{
    const char *a = text(env, s);
    trace("GL2JNILib.SplashScreenFunc %s", a);
    release_text(env, s, a);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftIMHM_DataSharing_nativeInit(JNIEnv *env, jclass cls) { trace("DataSharing.nativeInit"); }
