/*
 * Stand-in for the CAN controller driver libychcan (the JNI library behind
 * com.android.ych.demo.YchCan), which exists only on the tablet. On a host it puts the two
 * controllers can0 and can1 on one virtual bus inside the process, as if the two ports were
 * wired together: a frame sent through one handle is queued for every other open handle of the
 * same port (local loopback) and for every open handle of the other port that runs at the same
 * bitrate (nodes at different bitrates do not hear each other). Each handle has its own receive
 * queue, filtered by the id/mask table given to caninit like a SocketCAN raw socket.
 *
 * Calls (as YchCan uses them):
 *   caninit(name, bitrate, ids, masks, len) -> handle >= 0, or -1 (unknown port, bad bitrate)
 *   cansend(handle, id, len, data, eff, rtr) -> payload length sent, or -1 (closed, len > 8)
 *   canrecv(handle, directByteBuffer)        -> can_id with the EFF/RTR flag bits, -1 when no
 *       frame came within RECV_TIMEOUT_MS; the buffer gets the length at byte 0, payload after
 *   canuninit(handle, name)                  -> 0, or -1 when the handle is not open
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <time.h>
#include <errno.h>

#define MAX_HANDLES 64
#define MAX_FILTERS 16
#define QUEUE_LEN 256
#define MAX_DLC 8
#define RECV_TIMEOUT_MS 100

#define CAN_EFF_FLAG 0x80000000U
#define CAN_RTR_FLAG 0x40000000U
#define CAN_SFF_MASK 0x000007FFU
#define CAN_EFF_MASK 0x1FFFFFFFU

struct frame {
    unsigned int id;          /* with flag bits */
    unsigned char len;
    unsigned char data[MAX_DLC];
};

struct handle {
    int used;
    int fd;
    int port;                 /* 0 = can0, 1 = can1 */
    int bitrate;
    int nfilters;
    unsigned int ids[MAX_FILTERS];
    unsigned int masks[MAX_FILTERS];
    struct frame queue[QUEUE_LEN];
    int head, count;
    pthread_cond_t cond;
};

static struct handle handles[MAX_HANDLES];
static pthread_mutex_t bus_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_once_t once = PTHREAD_ONCE_INIT;
static int next_fd = 3;

static void init_conds(void) {
    pthread_condattr_t attr;
    pthread_condattr_init(&attr);
    pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
    for (int i = 0; i < MAX_HANDLES; i++) {
        pthread_cond_init(&handles[i].cond, &attr);
    }
    pthread_condattr_destroy(&attr);
}

/* Caller holds bus_lock. */
static struct handle *find(int fd) {
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (handles[i].used && handles[i].fd == fd) {
            return &handles[i];
        }
    }
    return NULL;
}

static int port_of(JNIEnv *env, jstring name) {
    if (name == NULL) {
        return -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    if (s == NULL) {
        return -1;
    }
    int port = strcmp(s, "can0") == 0 ? 0 : strcmp(s, "can1") == 0 ? 1 : -1;
    (*env)->ReleaseStringUTFChars(env, name, s);
    return port;
}

/* A frame passes when any filter matches, as with SocketCAN: (id & mask) == (filter & mask). */
static int accepts(const struct handle *h, unsigned int id) {
    if (h->nfilters == 0) {
        return 1;
    }
    for (int i = 0; i < h->nfilters; i++) {
        if ((id & h->masks[i]) == (h->ids[i] & h->masks[i])) {
            return 1;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_android_ych_demo_YchCan_caninit(JNIEnv *env, jobject self,
        jstring pName, jint bitrate, jintArray canIdtable, jintArray maskTable, jint len) {
    pthread_once(&once, init_conds);
    int port = port_of(env, pName);
    if (port < 0 || bitrate <= 0) {
        return -1;
    }
    int n = 0;
    jint ids[MAX_FILTERS], masks[MAX_FILTERS];
    if (canIdtable != NULL && maskTable != NULL && len > 0) {
        n = len;
        if (n > MAX_FILTERS) n = MAX_FILTERS;
        if (n > (*env)->GetArrayLength(env, canIdtable)) n = (*env)->GetArrayLength(env, canIdtable);
        if (n > (*env)->GetArrayLength(env, maskTable)) n = (*env)->GetArrayLength(env, maskTable);
        (*env)->GetIntArrayRegion(env, canIdtable, 0, n, ids);
        (*env)->GetIntArrayRegion(env, maskTable, 0, n, masks);
    }
    pthread_mutex_lock(&bus_lock);
    struct handle *h = NULL;
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!handles[i].used) {
            h = &handles[i];
            break;
        }
    }
    int fd = -1;
    if (h != NULL) {
        h->used = 1;
        h->fd = fd = next_fd++;
        h->port = port;
        h->bitrate = bitrate;
        h->nfilters = n;
        for (int i = 0; i < n; i++) {
            h->ids[i] = (unsigned int) ids[i];
            h->masks[i] = (unsigned int) masks[i];
        }
        h->head = h->count = 0;
    }
    pthread_mutex_unlock(&bus_lock);
    return fd;
}

JNIEXPORT jint JNICALL Java_com_android_ych_demo_YchCan_cansend(JNIEnv *env, jobject self,
        jint fd, jint canId, jint len, jbyteArray buff, jint effflg, jint rtrflg) {
    if (len < 0 || len > MAX_DLC || (len > 0 && (buff == NULL || (*env)->GetArrayLength(env, buff) < len))) {
        return -1;
    }
    struct frame f;
    f.id = effflg ? (((unsigned int) canId & CAN_EFF_MASK) | CAN_EFF_FLAG) : ((unsigned int) canId & CAN_SFF_MASK);
    if (rtrflg) {
        f.id |= CAN_RTR_FLAG;
    }
    f.len = (unsigned char) len;
    if (len > 0) {
        (*env)->GetByteArrayRegion(env, buff, 0, len, (jbyte *) f.data);
    }
    pthread_mutex_lock(&bus_lock);
    struct handle *src = find(fd);
    if (src == NULL) {
        pthread_mutex_unlock(&bus_lock);
        return -1;
    }
    for (int i = 0; i < MAX_HANDLES; i++) {
        struct handle *h = &handles[i];
        if (!h->used || h == src) continue;
        if (h->port != src->port && h->bitrate != src->bitrate) continue;
        if (!accepts(h, f.id)) continue;
        if (h->count == QUEUE_LEN) continue;      /* receive queue full: the frame is lost */
        h->queue[(h->head + h->count) % QUEUE_LEN] = f;
        h->count++;
        pthread_cond_signal(&h->cond);
    }
    pthread_mutex_unlock(&bus_lock);
    return len;
}

JNIEXPORT jint JNICALL Java_com_android_ych_demo_YchCan_canrecv(JNIEnv *env, jobject self,
        jint fd, jobject data) {
    unsigned char *out = data == NULL ? NULL : (unsigned char *) (*env)->GetDirectBufferAddress(env, data);
    if (out == NULL || (*env)->GetDirectBufferCapacity(env, data) < 1 + MAX_DLC) {
        return -1;
    }
    struct timespec until;
    clock_gettime(CLOCK_MONOTONIC, &until);
    until.tv_nsec += (long) RECV_TIMEOUT_MS * 1000000L;
    if (until.tv_nsec >= 1000000000L) {
        until.tv_sec += until.tv_nsec / 1000000000L;
        until.tv_nsec %= 1000000000L;
    }
    pthread_mutex_lock(&bus_lock);
    struct handle *h = find(fd);
    while (h != NULL && h->count == 0) {
        if (pthread_cond_timedwait(&h->cond, &bus_lock, &until) == ETIMEDOUT) break;
        if (!h->used || h->fd != fd) h = NULL;   /* closed while waiting */
    }
    jint ret = -1;
    if (h != NULL && h->count > 0) {
        struct frame f = h->queue[h->head];
        h->head = (h->head + 1) % QUEUE_LEN;
        h->count--;
        out[0] = f.len;
        memcpy(out + 1, f.data, f.len);
        ret = (jint) f.id;
    }
    pthread_mutex_unlock(&bus_lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_android_ych_demo_YchCan_canuninit(JNIEnv *env, jobject self,
        jint fd, jstring pName) {
    pthread_mutex_lock(&bus_lock);
    struct handle *h = find(fd);
    if (h != NULL) {
        h->used = 0;
        h->count = 0;
        pthread_cond_broadcast(&h->cond);
    }
    pthread_mutex_unlock(&bus_lock);
    return h != NULL ? 0 : -1;
}
