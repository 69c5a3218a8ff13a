/*
 * Stand-in for the game's native engine (libfire.so, loaded by com.welnoria.fire.vtc.Fire).
 * It implements every native method of com.welnoria.fire.MyPlatform: it keeps what it is told,
 * prints each call on one line (to the file named by FIRE_ENGINE_LOG, else to stdout), answers
 * the getters from what it was told or with plain defaults, and downloads nothing.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_welnoria_fire_MyPlatform_##name

static char channel[16], platform[16], device_id[256], ext_path[1024], package_name[256];
static char phone_info[2048], root_path[1024], login_uid[256];

/* Copies a Java string (null gives "") into buf. */
static const char *keep(JNIEnv *env, jstring s, char *buf, size_t size) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(buf, size, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

static void say(const char *fmt, ...) {
    const char *path = getenv("FIRE_ENGINE_LOG");
    FILE *out = path ? fopen(path, "a") : stdout;
    if (!out) return;
    va_list args;
    va_start(args, fmt);
    fputs("engine: ", out);
    vfprintf(out, fmt, args);
    fputc('\n', out);
    va_end(args);
    if (path) fclose(out); else fflush(out);
}

JNIEXPORT void JNICALL FN(pfSetPhoneInfo)(JNIEnv *env, jclass c, jstring s) {
    say("pfSetPhoneInfo %s", keep(env, s, phone_info, sizeof phone_info));
}
JNIEXPORT void JNICALL FN(pfSetExtWritePath)(JNIEnv *env, jclass c, jstring s) {
    say("pfSetExtWritePath %s", keep(env, s, ext_path, sizeof ext_path));
}
JNIEXPORT void JNICALL FN(pfSetDeviceId)(JNIEnv *env, jclass c, jstring s) {
    say("pfSetDeviceId %s", keep(env, s, device_id, sizeof device_id));
}
JNIEXPORT void JNICALL FN(pfDownloadZipFile)(JNIEnv *env, jclass c, jstring s) {
    char dir[1024];
    say("pfDownloadZipFile %s", keep(env, s, dir, sizeof dir));
}
JNIEXPORT void JNICALL FN(pfSetPackageName)(JNIEnv *env, jclass c, jstring s) {
    say("pfSetPackageName %s", keep(env, s, package_name, sizeof package_name));
}
JNIEXPORT void JNICALL FN(pfLoginRequest)(JNIEnv *env, jclass c, jstring id, jstring key,
                                          jstring account, jint uid) {
    char k[256], a[256];
    keep(env, id, login_uid, sizeof login_uid);
    say("pfLoginRequest %s %s %s %d", login_uid, keep(env, key, k, sizeof k),
        keep(env, account, a, sizeof a), uid);
}
JNIEXPORT void JNICALL FN(pfLoginResponse)(JNIEnv *env, jclass c, jstring sign, jstring session) {
    char s1[512], s2[512];
    say("pfLoginResponse %s %s", keep(env, sign, s1, sizeof s1), keep(env, session, s2, sizeof s2));
}
JNIEXPORT void JNICALL FN(pfPayResponse)(JNIEnv *env, jclass c, jstring sign) {
    char s[512];
    say("pfPayResponse %s", keep(env, sign, s, sizeof s));
}
JNIEXPORT void JNICALL FN(pfLogout)(JNIEnv *env, jclass c) {
    login_uid[0] = 0;
    say("pfLogout");
}
JNIEXPORT void JNICALL FN(pfExit)(JNIEnv *env, jclass c) { say("pfExit"); }
JNIEXPORT void JNICALL FN(pfSetChannelId)(JNIEnv *env, jclass c, jint id) {
    snprintf(channel, sizeof channel, "%d", id);
    say("pfSetChannelId %d", id);
}
JNIEXPORT void JNICALL FN(pfSetPlatformId)(JNIEnv *env, jclass c, jint id) {
    snprintf(platform, sizeof platform, "%d", id);
    say("pfSetPlatformId %d", id);
}
JNIEXPORT jstring JNICALL FN(pfGetPatchFileName)(JNIEnv *env, jclass c) {
    say("pfGetPatchFileName");
    return (*env)->NewStringUTF(env, "patch.zip");
}
JNIEXPORT void JNICALL FN(pfSetRootResPath)(JNIEnv *env, jclass c, jstring s, jint flag) {
    say("pfSetRootResPath %s %d", keep(env, s, root_path, sizeof root_path), flag);
}
JNIEXPORT void JNICALL FN(pfUnpackZipResPercnt)(JNIEnv *env, jclass c, jint percent) {
    say("pfUnpackZipResPercnt %d", percent);
}
JNIEXPORT jint JNICALL FN(pfGetAid)(JNIEnv *env, jclass c) { return atoi(login_uid); }
JNIEXPORT jstring JNICALL FN(pfGetPlayerName)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}
JNIEXPORT jint JNICALL FN(pfGetPid)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jint JNICALL FN(pfGetLvl)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jint JNICALL FN(pfGetBalance)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL FN(pfGetVipLvl)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL FN(pfGetServerID)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jstring JNICALL FN(pfGetServerName)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}
JNIEXPORT jstring JNICALL FN(pfGetGuild)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}
JNIEXPORT jstring JNICALL FN(pfGetUrl)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "http://update.example/fire.apk");
}
JNIEXPORT jint JNICALL FN(pfGetMapId)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jstring JNICALL FN(pfGetMapName)(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "");
}
JNIEXPORT void JNICALL FN(pfFBInviteQueryCnt)(JNIEnv *env, jclass c) { say("pfFBInviteQueryCnt"); }
