/*
 * Stand-in for the Breakpad native library "breakpad-core" (not Breakpad): it only keeps the dump
 * folder that NativeCrashHandler hands it. No crash handler is installed, so it writes no dumps.
 */
#include <jni.h>
#include <string.h>

static char dump_dir[4096];

JNIEXPORT void JNICALL
Java_com_braletor_crashcollectlib_NativeCrashHandler_initBreakpadNative(JNIEnv *env, jclass clazz, jstring path) {
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    strncpy(dump_dir, dir, sizeof(dump_dir) - 1);
    (*env)->ReleaseStringUTFChars(env, path, dir);
}
