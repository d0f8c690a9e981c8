/*
 * Stand-in for libaldaza-osp.so, the native P2P/STUN relay link behind aldaza.com.util.GNSocket (the real
 * library is a device-level link that can't be had). It behaves as a link whose relay can't be reached:
 * InitSocket reports Logining and then LoginFail through GNSocket.OnStateChanged; getStatus answers that
 * state; connects and sends reach no peer (no callback comes back), reads fail with -1; CloseSocket and
 * UnInitSocket reset the link. No peer is faked.
 */
#include <jni.h>
#include <pthread.h>

enum { INITIALIZE = 0, LOGINING = 1, LOGINFAIL = 3 };
static int state = INITIALIZE;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

/* sets the state and calls the static Java callback GNSocket.OnStateChanged(old, new) */
static void setState(JNIEnv *env, jclass cls, int s) {
    pthread_mutex_lock(&mu);
    int old = state;
    state = s;
    pthread_mutex_unlock(&mu);
    if (old == s) return;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "OnStateChanged", "(II)V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m, old, s);
}

static jint getState(void) {
    pthread_mutex_lock(&mu);
    jint s = state;
    pthread_mutex_unlock(&mu);
    return s;
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_aldaza_com_util_GNSocket_##name

F(void, InitSocket)(JNIEnv *env, jobject self, jstring ip, jstring port, jstring path) {
    jclass cls = (*env)->GetObjectClass(env, self);
    setState(env, cls, LOGINING);
    if (!(*env)->ExceptionCheck(env)) setState(env, cls, LOGINFAIL); /* no relay answers */
}
F(jint, getStatus)(JNIEnv *env, jclass c) { return getState(); }
F(jint, GetTeamlinkState)(JNIEnv *env, jclass c) { return getState(); }
F(void, UnInitSocket)(JNIEnv *env, jclass c) { setState(env, c, INITIALIZE); }
/* no relay, so no channel or peer: connects get no OnRemoteConnected, sends go nowhere, closing has nothing to close */
F(void, CloseSocket)(JNIEnv *env, jclass c, jstring id, jint idx) {}
F(void, connectedRemote)(JNIEnv *env, jclass c, jstring id, jint idx) {}
F(void, connectedClient)(JNIEnv *env, jclass c, jstring id, jint idx) {}
F(void, SendMsgByStun)(JNIEnv *env, jclass c, jstring id, jint idx, jstring msg, jint len) {}
F(void, SendConnectMsgByStun)(JNIEnv *env, jclass c, jstring id, jint idx, jstring msg, jint len, jstring key, jint klen) {}
F(void, SendFileDataByStun)(JNIEnv *env, jclass c, jstring id, jint idx, jstring path, jint lid, jbyteArray b, jint len) {}
F(void, WriteByStun__Ljava_lang_String_2I_3B)(JNIEnv *env, jclass c, jstring id, jint idx, jbyteArray b) {}
F(void, WriteByStun__Ljava_lang_String_2I_3BII)(JNIEnv *env, jclass c, jstring id, jint idx, jbyteArray b, jint off, jint len) {}
F(void, WriteByStun__Ljava_lang_String_2IB)(JNIEnv *env, jclass c, jstring id, jint idx, jbyte b) {}
/* no channel is ever open: reads and the readable count fail */
F(jint, ReadByStun__Ljava_lang_String_2I)(JNIEnv *env, jclass c, jstring id, jint idx) { return -1; }
F(jint, ReadByStun__Ljava_lang_String_2I_3BII)(JNIEnv *env, jclass c, jstring id, jint idx, jbyteArray b, jint off, jint len) { return -1; }
F(jint, ValidByStun)(JNIEnv *env, jclass c, jstring id, jint idx) { return -1; }
