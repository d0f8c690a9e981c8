/*
 * Stand-in for libaldaza-osp.so, the native P2P/STUN relay link behind aldaza.com.util.GNSocket (the real library
 * and its relay can't be had). A thin client of a relay (stubs/relay/relay.py stands in for it) whose address
 * "host:port" comes from the system property aldaza.relay or the environment variable ALDAZA_RELAY; with none, or
 * when the relay can't be reached, the login ends in LoginFail.
 * One TCP connection carries frames both ways: type (1 byte), index (4, big-endian), ID (16, NUL-padded),
 * length (4, big-endian), payload. Types: L login (the reply's index is the new state, its payload a message),
 * K kicked out (the ID logged in elsewhere), C connect a chat channel (reply: connected), V open a byte channel
 * (reply: opened), M message (payload: 4-byte text length, the UTF-8 text, binary data), B channel bytes,
 * X channel closed, U presence or service push (payload: the text).
 * A reader thread, attached to the JVM, turns what the relay sends into the static callbacks of GNSocket; byte
 * channels are buffered for ReadByStun.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

enum { INITIALIZE, LOGINING, LOGINED, LOGINFAIL, SERVERQUIT, NICERROR, KICKOUT };
#define IDLEN 16
#define HEAD 25

typedef struct chan {
    char id[IDLEN + 1];
    int index, closed;
    unsigned char *buf;
    size_t len, cap;
    struct chan *next;
} chan;

static JavaVM *vm;
static jclass cls;  /* GNSocket, looked up once in InitSocket and kept as a global ref */
static jmethodID onState, onLogin, onConnected, onTcp, onUdp, onVnc;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER, wmu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static int state = INITIALIZE, fd = -1;
static chan *chans;

static void check(JNIEnv *env) {  /* an exception thrown by a callback is reported, not left pending */
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* sets the state and tells GNSocket.OnStateChanged(old, new) */
static void setState(JNIEnv *env, int s) {
    pthread_mutex_lock(&mu);
    int old = state;
    state = s;
    pthread_mutex_unlock(&mu);
    if (old == s) return;
    (*env)->CallStaticVoidMethod(env, cls, onState, old, s);
    check(env);
}

static jint getState(void) {
    pthread_mutex_lock(&mu);
    jint s = state;
    pthread_mutex_unlock(&mu);
    return s;
}

/* the first n UTF-16 units of s (all if n is out of range) as UTF-8, NULs kept; free() the result */
static char *toUtf8(JNIEnv *env, jstring s, jint n, size_t *out) {
    jsize sl = s ? (*env)->GetStringLength(env, s) : 0;
    if (n < 0 || n > sl) n = sl;
    jchar *u = malloc((n + 1) * sizeof(jchar));
    char *b = malloc(n * 3 + 1), *p = b;
    if (n) (*env)->GetStringRegion(env, s, 0, n, u);
    for (jsize i = 0; i < n; i++) {
        unsigned c = u[i];
        if (c >= 0xd800 && c < 0xdc00 && i + 1 < n && u[i + 1] >= 0xdc00 && u[i + 1] < 0xe000)
            c = 0x10000 + ((c - 0xd800) << 10) + (u[++i] - 0xdc00);
        if (c < 0x80) *p++ = c;
        else if (c < 0x800) *p++ = 0xc0 | c >> 6;
        else if (c < 0x10000) *p++ = 0xe0 | c >> 12;
        else *p++ = 0xf0 | c >> 18, *p++ = 0x80 | (c >> 12 & 63);
        if (c >= 0x800) *p++ = 0x80 | (c >> 6 & 63);
        if (c >= 0x80) *p++ = 0x80 | (c & 63);
    }
    free(u);
    *out = p - b;
    return b;
}

/* UTF-8 bytes (NULs included) as a Java string */
static jstring fromUtf8(JNIEnv *env, const unsigned char *b, size_t n) {
    jchar *u = malloc((n + 1) * sizeof(jchar));
    jsize k = 0;
    for (size_t i = 0; i < n;) {
        unsigned c = b[i++];
        int more = c >= 0xf0 ? 3 : c >= 0xe0 ? 2 : c >= 0xc0 ? 1 : 0;
        if (more) c &= 0x3f >> more;
        while (more-- > 0 && i < n) c = c << 6 | (b[i++] & 63);
        if (c >= 0x10000) c -= 0x10000, u[k++] = 0xd800 + (c >> 10), c = 0xdc00 + (c & 0x3ff);
        u[k++] = c;
    }
    jstring s = (*env)->NewString(env, u, k);
    free(u);
    return s;
}

static void put32(unsigned char *p, uint32_t v) {
    p[0] = v >> 24, p[1] = v >> 16, p[2] = v >> 8, p[3] = v;
}

static uint32_t get32(const unsigned char *p) {
    return (uint32_t) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}

/* sends one frame whose payload is a then b (either may be empty); dropped when no relay is connected */
static void frame(int type, const char *id, int index, const void *a, size_t an, const void *b, size_t bn) {
    unsigned char *f = malloc(HEAD + an + bn);
    f[0] = type;
    put32(f + 1, index);
    strncpy((char *) f + 5, id ? id : "", IDLEN);
    put32(f + 21, an + bn);
    if (an) memcpy(f + HEAD, a, an);
    if (bn) memcpy(f + HEAD + an, b, bn);
    pthread_mutex_lock(&wmu);
    pthread_mutex_lock(&mu);
    int s = fd;
    pthread_mutex_unlock(&mu);
    for (size_t off = 0, n = HEAD + an + bn; s >= 0 && off < n;) {
        ssize_t w = send(s, f + off, n - off, MSG_NOSIGNAL);
        if (w <= 0) break;
        off += w;
    }
    pthread_mutex_unlock(&wmu);
    free(f);
}

/* a message frame: the text's byte count, the text, then data */
static void message(JNIEnv *env, jstring id, jint index, const char *text, size_t tn, jbyteArray data, jint dn) {
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    jsize max = data ? (*env)->GetArrayLength(env, data) : 0;
    if (dn < 0 || dn > max) dn = dn < 0 ? 0 : max;
    unsigned char *p = malloc(4 + tn + dn);
    put32(p, tn);
    memcpy(p + 4, text, tn);
    if (dn) (*env)->GetByteArrayRegion(env, data, 0, dn, (jbyte *) p + 4 + tn);
    frame('M', sid, index, p, 4 + tn + dn, NULL, 0);
    free(p);
    (*env)->ReleaseStringUTFChars(env, id, sid);
}

/* the byte channel (id, index); call with mu held */
static chan *find(const char *id, int index) {
    for (chan *c = chans; c; c = c->next)
        if (c->index == index && !strncmp(c->id, id, IDLEN)) return c;
    return NULL;
}

static chan *findJ(JNIEnv *env, jstring id, int index) {
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    chan *c = find(sid, index);
    (*env)->ReleaseStringUTFChars(env, id, sid);
    return c;
}

/* ends every channel (or the one named), waking its readers; call with mu held */
static void closeChans(const char *id, int index) {
    for (chan *c = chans; c; c = c->next)
        if (!id || (c->index == index && !strncmp(c->id, id, IDLEN))) c->closed = 1;
    pthread_cond_broadcast(&cv);
}

/* what the relay sent: one frame turned into the callback it stands for */
static void dispatch(JNIEnv *env, int type, const char *id, int index, unsigned char *p, uint32_t n) {
    jstring jid = (*env)->NewStringUTF(env, id);
    if (type == 'L') {
        setState(env, index);
        (*env)->CallStaticVoidMethod(env, cls, onLogin, index, fromUtf8(env, p, n));
    } else if (type == 'K') {
        setState(env, KICKOUT);
    } else if (type == 'C' || type == 'V') {
        (*env)->CallStaticVoidMethod(env, cls, onConnected, jid, index);
        check(env);
        if (type == 'V') (*env)->CallStaticVoidMethod(env, cls, onVnc);
    } else if (type == 'M' && n >= 4 && get32(p) <= n - 4) {
        uint32_t tn = get32(p), dn = n - 4 - tn;
        jbyteArray data = NULL;
        if (dn) {
            data = (*env)->NewByteArray(env, dn);
            (*env)->SetByteArrayRegion(env, data, 0, dn, (jbyte *) p + 4 + tn);
        }
        (*env)->CallStaticVoidMethod(env, cls, onTcp, jid, index, fromUtf8(env, p + 4, tn), data);
    } else if (type == 'U') {
        (*env)->CallStaticVoidMethod(env, cls, onUdp, jid, fromUtf8(env, p, n));
    } else if (type == 'B' || type == 'X') {
        pthread_mutex_lock(&mu);
        chan *c = find(id, index);
        if (c && type == 'X') closeChans(id, index);
        if (c && type == 'B' && !c->closed) {
            if (c->len + n > c->cap) c->buf = realloc(c->buf, c->cap = (c->len + n) * 2);
            memcpy(c->buf + c->len, p, n);
            c->len += n;
            pthread_cond_broadcast(&cv);
        }
        pthread_mutex_unlock(&mu);
    }
    check(env);
}

static int readAll(int s, unsigned char *p, size_t n) {
    for (size_t off = 0; off < n;) {
        ssize_t r = recv(s, p + off, n - off, 0);
        if (r <= 0) return 0;
        off += r;
    }
    return 1;
}

/* reads frames until the relay closes the connection or UnInitSocket ends it */
static void *reader(void *arg) {
    int s = (int) (intptr_t) arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    unsigned char h[HEAD];
    while (readAll(s, h, HEAD)) {
        uint32_t n = get32(h + 21);
        unsigned char *p = malloc(n + 1);
        if (!readAll(s, p, n)) {
            free(p);
            break;
        }
        char id[IDLEN + 1] = {0};
        memcpy(id, h + 5, IDLEN);
        if ((*env)->PushLocalFrame(env, 16) == 0) {
            dispatch(env, h[0], id, (int) get32(h + 1), p, n);
            (*env)->PopLocalFrame(env, NULL);
        }
        free(p);
    }
    pthread_mutex_lock(&mu);
    int current = fd == s;  /* not ended by UnInitSocket or a newer InitSocket */
    if (current) fd = -1, closeChans(NULL, 0);
    pthread_mutex_unlock(&mu);
    close(s);
    if (current && getState() == LOGINING) {
        setState(env, LOGINFAIL);
        (*env)->CallStaticVoidMethod(env, cls, onLogin, LOGINFAIL, (*env)->NewStringUTF(env, "relay closed"));
        check(env);
    } else if (current && getState() != KICKOUT) {
        setState(env, SERVERQUIT);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* the relay's address from the system property aldaza.relay or the environment variable ALDAZA_RELAY */
static char *relayAddress(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "aldaza.relay"));
    char *addr = NULL;
    if (v) {
        const char *s = (*env)->GetStringUTFChars(env, v, NULL);
        addr = strdup(s);
        (*env)->ReleaseStringUTFChars(env, v, s);
    } else if (getenv("ALDAZA_RELAY")) {
        addr = strdup(getenv("ALDAZA_RELAY"));
    }
    return addr;
}

/* a TCP connection to "host:port", or -1 */
static int dial(char *addr) {
    char *colon = addr ? strrchr(addr, ':') : NULL;
    if (!colon) return -1;
    *colon = 0;
    struct addrinfo hints = {.ai_socktype = SOCK_STREAM}, *res, *r;
    int s = -1;
    if (getaddrinfo(addr, colon + 1, &hints, &res)) return -1;
    for (r = res; r && s < 0; r = r->ai_next) {
        s = socket(r->ai_family, r->ai_socktype, r->ai_protocol);
        if (s >= 0 && connect(s, r->ai_addr, r->ai_addrlen)) close(s), s = -1;
    }
    freeaddrinfo(res);
    return s;
}

/* ends the connection to the relay (its reader thread then ends) and every channel */
static void hangUp(void) {
    pthread_mutex_lock(&mu);
    int s = fd;
    fd = -1;
    closeChans(NULL, 0);
    pthread_mutex_unlock(&mu);
    if (s >= 0) shutdown(s, SHUT_RDWR);
}

#define F(ret, name) JNIEXPORT ret JNICALL Java_aldaza_com_util_GNSocket_##name

/* logs in to the relay with the ID szIP: Logining, then Logined or LoginFail as the relay answers */
F(void, InitSocket)(JNIEnv *env, jobject self, jstring szIP, jstring szPort, jstring szMobile) {
    if (!cls) {
        (*env)->GetJavaVM(env, &vm);
        cls = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
        onState = (*env)->GetStaticMethodID(env, cls, "OnStateChanged", "(II)V");
        onLogin = (*env)->GetStaticMethodID(env, cls, "OnLogin_new", "(ILjava/lang/String;)V");
        onConnected = (*env)->GetStaticMethodID(env, cls, "OnRemoteConnected", "(Ljava/lang/String;I)V");
        onTcp = (*env)->GetStaticMethodID(env, cls, "OnRecvTcpData", "(Ljava/lang/String;ILjava/lang/String;[B)V");
        onUdp = (*env)->GetStaticMethodID(env, cls, "OnRecvUdpData", "(Ljava/lang/String;Ljava/lang/String;)V");
        onVnc = (*env)->GetStaticMethodID(env, cls, "OnVncChannelOpend", "()V");
    }
    hangUp();
    setState(env, LOGINING);
    char *addr = relayAddress(env);
    int s = dial(addr);
    free(addr);
    if (s < 0) {
        setState(env, LOGINFAIL);
        (*env)->CallStaticVoidMethod(env, cls, onLogin, LOGINFAIL, (*env)->NewStringUTF(env, "relay unreachable"));
        return;
    }
    pthread_mutex_lock(&mu);
    fd = s;
    pthread_mutex_unlock(&mu);
    const char *id = (*env)->GetStringUTFChars(env, szIP, NULL);
    frame('L', id, 0, NULL, 0, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, szIP, id);
    pthread_t t;
    if (pthread_create(&t, NULL, reader, (void *) (intptr_t) s) == 0) pthread_detach(t);
}

F(jint, getStatus)(JNIEnv *env, jclass c) { return getState(); }
F(jint, GetTeamlinkState)(JNIEnv *env, jclass c) { return getState(); }

F(void, UnInitSocket)(JNIEnv *env, jclass c) {
    hangUp();
    if (cls) setState(env, INITIALIZE);
}

/* asks the relay for a chat channel to the peer; OnRemoteConnected follows once the peer answers */
F(void, connectedClient)(JNIEnv *env, jclass c, jstring id, jint idx) {
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    frame('C', sid, idx, NULL, 0, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, id, sid);
}

/* opens a byte channel to the peer (read and written by ReadByStun/WriteByStun); OnRemoteConnected and
 * OnVncChannelOpend follow once it is open */
F(void, connectedRemote)(JNIEnv *env, jclass c, jstring id, jint idx) {
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    pthread_mutex_lock(&mu);
    chan *ch = find(sid, idx);
    if (!ch) {
        ch = calloc(1, sizeof(chan));
        strncpy(ch->id, sid, IDLEN);
        ch->index = idx;
        ch->next = chans;
        chans = ch;
    }
    ch->closed = 0;
    ch->len = 0;
    pthread_mutex_unlock(&mu);
    frame('V', sid, idx, NULL, 0, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, id, sid);
}

F(void, CloseSocket)(JNIEnv *env, jclass c, jstring id, jint idx) {
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    pthread_mutex_lock(&mu);
    closeChans(sid, idx);
    pthread_mutex_unlock(&mu);
    frame('X', sid, idx, NULL, 0, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, id, sid);
}

F(void, SendMsgByStun)(JNIEnv *env, jclass c, jstring id, jint idx, jstring msg, jint len) {
    size_t n;
    char *t = toUtf8(env, msg, len, &n);
    message(env, id, idx, t, n, NULL, 0);
    free(t);
}

/* the message followed by the key: the message ends with the key's name ("password:") */
F(void, SendConnectMsgByStun)(JNIEnv *env, jclass c, jstring id, jint idx, jstring msg, jint len, jstring key, jint klen) {
    size_t n, kn;
    char *t = toUtf8(env, msg, len, &n), *k = toUtf8(env, key, klen, &kn);
    t = realloc(t, n + kn + 1);
    memcpy(t + n, k, kn);
    message(env, id, idx, t, n + kn, NULL, 0);
    free(t);
    free(k);
}

/* the message text (its first iLocalID characters: the caller passes its length there) and iLength bytes of data */
F(void, SendFileDataByStun)(JNIEnv *env, jclass c, jstring id, jint idx, jstring path, jint lid, jbyteArray b, jint len) {
    size_t n;
    char *t = toUtf8(env, path, lid, &n);
    message(env, id, idx, t, n, b, len);
    free(t);
}

static void writeBytes(JNIEnv *env, jstring id, jint idx, jbyteArray b, jint off, jint len) {
    jbyte *p = malloc(len > 0 ? len : 1);
    if (len > 0) (*env)->GetByteArrayRegion(env, b, off, len, p);
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    if (len > 0 && !(*env)->ExceptionCheck(env)) frame('B', sid, idx, p, len, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, id, sid);
    free(p);
}

F(void, WriteByStun__Ljava_lang_String_2I_3B)(JNIEnv *env, jclass c, jstring id, jint idx, jbyteArray b) {
    writeBytes(env, id, idx, b, 0, (*env)->GetArrayLength(env, b));
}

F(void, WriteByStun__Ljava_lang_String_2I_3BII)(JNIEnv *env, jclass c, jstring id, jint idx, jbyteArray b, jint off, jint len) {
    writeBytes(env, id, idx, b, off, len);
}

F(void, WriteByStun__Ljava_lang_String_2IB)(JNIEnv *env, jclass c, jstring id, jint idx, jbyte b) {
    const char *sid = (*env)->GetStringUTFChars(env, id, NULL);
    frame('B', sid, idx, &b, 1, NULL, 0);
    (*env)->ReleaseStringUTFChars(env, id, sid);
}

/* waits for bytes of the channel; its chan (with mu held) once some are buffered, NULL once it is closed */
static chan *await(JNIEnv *env, jstring id, jint idx) {
    pthread_mutex_lock(&mu);
    chan *c = findJ(env, id, idx);
    while (c && !c->closed && !c->len) pthread_cond_wait(&cv, &mu);
    if (c && c->len) return c;
    pthread_mutex_unlock(&mu);
    return NULL;
}

static void take(chan *c, size_t n) {
    memmove(c->buf, c->buf + n, c->len -= n);
}

/* one byte of the channel (blocks), or -1 once it is closed */
F(jint, ReadByStun__Ljava_lang_String_2I)(JNIEnv *env, jclass c, jstring id, jint idx) {
    chan *ch = await(env, id, idx);
    if (!ch) return -1;
    jint v = ch->buf[0];
    take(ch, 1);
    pthread_mutex_unlock(&mu);
    return v;
}

/* up to len bytes of the channel (blocks until there is at least one), or -1 once it is closed */
F(jint, ReadByStun__Ljava_lang_String_2I_3BII)(JNIEnv *env, jclass c, jstring id, jint idx, jbyteArray b, jint off, jint len) {
    if (len <= 0) return 0;
    chan *ch = await(env, id, idx);
    if (!ch) return -1;
    jint n = ch->len < (size_t) len ? (jint) ch->len : len;
    (*env)->SetByteArrayRegion(env, b, off, n, (jbyte *) ch->buf);
    take(ch, n);
    pthread_mutex_unlock(&mu);
    return n;
}

/* the bytes buffered for the channel, or -1 once it is closed and read out */
F(jint, ValidByStun)(JNIEnv *env, jclass c, jstring id, jint idx) {
    pthread_mutex_lock(&mu);
    chan *ch = findJ(env, id, idx);
    jint n = !ch || (ch->closed && !ch->len) ? -1 : (jint) ch->len;
    pthread_mutex_unlock(&mu);
    return n;
}
