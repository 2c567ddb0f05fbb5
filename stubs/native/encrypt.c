/*
 * Stand-in for libencrypt, the native library behind com.unicom.encryptlib.EncryptMananer.
 * The real library is not served; this one does plain reversible work: the text's UTF-8 bytes are
 * XORed with a keystream seeded from the key (the default key, a key per code, or the given key)
 * and written as hex. Decrypting with another key gives other bytes, not the input.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char *DEFAULT_KEY = "wohall-default-key";

static unsigned int seed_of(const char *key) {
    unsigned int h = 2166136261u;
    for (; *key; key++) {
        h = (h ^ (unsigned char) *key) * 16777619u;
    }
    return h ? h : 1u;
}

static unsigned char next_byte(unsigned int *state) {
    unsigned int x = *state;
    x ^= x << 13;
    x ^= x >> 17;
    x ^= x << 5;
    *state = x;
    return (unsigned char) (x >> 24);
}

static jstring encrypt(JNIEnv *env, jstring input, const char *key) {
    if (input == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, input, NULL);
    size_t len = strlen(text);
    char *out = malloc(len * 2 + 1);
    unsigned int state = seed_of(key);
    for (size_t i = 0; i < len; i++) {
        sprintf(out + i * 2, "%02x", (unsigned char) text[i] ^ next_byte(&state));
    }
    out[len * 2] = 0;
    (*env)->ReleaseStringUTFChars(env, input, text);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

static int hex_value(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

static jstring decrypt(JNIEnv *env, jstring input, const char *key) {
    if (input == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, input, NULL);
    size_t len = strlen(text) / 2;
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) len);
    jbyte *buf = malloc(len + 1);
    unsigned int state = seed_of(key);
    int ok = strlen(text) % 2 == 0;
    for (size_t i = 0; ok && i < len; i++) {
        int hi = hex_value(text[i * 2]), lo = hex_value(text[i * 2 + 1]);
        ok = hi >= 0 && lo >= 0;
        buf[i] = (jbyte) (((hi << 4) | lo) ^ next_byte(&state));
    }
    (*env)->ReleaseStringUTFChars(env, input, text);
    if (!ok) {
        free(buf);
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) len, buf);
    free(buf);
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, stringClass, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static void code_key(char *key, jint code) {
    sprintf(key, "wohall-code-%d", (int) code);
}

static jstring with_key(JNIEnv *env, jstring input, jstring key, int encrypting) {
    if (key == NULL) return NULL;
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    jstring result = encrypting ? encrypt(env, input, k) : decrypt(env, input, k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_unicom_encryptlib_EncryptMananer_defaultEncrypt(JNIEnv *env, jclass c, jstring s) {
    return encrypt(env, s, DEFAULT_KEY);
}

JNIEXPORT jstring JNICALL Java_com_unicom_encryptlib_EncryptMananer_defaultDecrypt(JNIEnv *env, jclass c, jstring s) {
    return decrypt(env, s, DEFAULT_KEY);
}

JNIEXPORT jstring JNICALL Java_com_unicom_encryptlib_EncryptMananer_encryptByCode(JNIEnv *env, jclass c, jstring s, jint code) {
    char key[32];
    code_key(key, code);
    return encrypt(env, s, key);
}

JNIEXPORT jstring JNICALL Java_com_unicom_encryptlib_EncryptMananer_decryptByCode(JNIEnv *env, jclass c, jstring s, jint code) {
    char key[32];
    code_key(key, code);
    return decrypt(env, s, key);
}

JNIEXPORT jstring JNICALL Java_com_unicom_encryptlib_EncryptMananer_encryptByKey(JNIEnv *env, jclass c, jstring s, jstring key) {
    return with_key(env, s, key, 1);
}

JNIEXPORT jstring JNICALL Java_com_unicom_encryptlib_EncryptMananer_decryptByKey(JNIEnv *env, jclass c, jstring s, jstring key) {
    return with_key(env, s, key, 0);
}
