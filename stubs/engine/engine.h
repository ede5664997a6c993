/*
 * Stand-in for the game's native engine (lib_Android.so), which is not part of this project.
 * Each JNI function does no game work and returns 0/false/null; when the environment variable
 * ENGINE_TRACE names a file, each call appends one line "Class.method args" to it, so that a
 * run can see what reached the engine.
 */
#ifndef ENGINE_H
#define ENGINE_H

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static inline void trace(const char *fmt, ...)
{
    const char *path = getenv("ENGINE_TRACE");
    FILE *f;
    va_list ap;
    if (path == NULL || (f = fopen(path, "a")) == NULL)
        return;
    va_start(ap, fmt);
    vfprintf(f, fmt, ap);
    va_end(ap);
    fputc('\n', f);
    fclose(f);
}

/* Copies a Java string for tracing; "null" for null. Free with release_text. */
static inline const char *text(JNIEnv *env, jstring s)
{
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static inline void release_text(JNIEnv *env, jstring s, const char *t)
{
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, s, t);
}

/* The Java system property's value as a C string (NULL when unset); free with release_text. */
static inline const char *property(JNIEnv *env, const char *name, jstring *value)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    *value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    return *value == NULL ? NULL : (*env)->GetStringUTFChars(env, *value, NULL);
}

#endif
