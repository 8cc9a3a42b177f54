/*
 * Stand-in for the native library MakSekure (libMakSekure.so), which holds the ads service's base
 * URL. This stand-in holds no address: it returns the Java system property "maksekure.ads.url",
 * or the stand-in ads server on this machine (stubs/server) when the property is not set.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_photo_maker_frames_music_MitUtils_LoadMakSekure_KetchAdsService(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "maksekure.ads.url");
    jstring local = (*env)->NewStringUTF(env, "http://localhost:8089/");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, key, local);
}
