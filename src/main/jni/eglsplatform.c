/*
 * eglsplatform: the SDK's passport and pay client behind EglsPlatformNativeHelper.
 *
 * Setters keep their values and every request sends them along. Each request* / *Pay / queryPay
 * call sends one HTTP POST on the calling thread to the passport server and then calls
 * EglsPlatformNativeHelper.onHttpState(1 answered | 2 not reached).
 *
 * Wire format (the only definition):
 *   request:  POST /sdk/<request name in lower case>, e.g. /sdk/login_quick, with a form-encoded
 *             body: the kept settings, "session" (the login token) and the call's fields.
 *             Password fields go as the lower-case hex MD5 of the password.
 *   answer:   HTTP 200, lines "key=value" with percent-encoded values; "code" names an
 *             Action.Response, "message" is the text to show, "login" is 1/0 when the session
 *             starts/ends; every other key fills the getter of the same name (table ANSWERS) or,
 *             as "activity.<CODE>.<title|description|link|images>", an SDK activity item
 *             (images: URLs separated by spaces).
 * The server: the Java system property egls.passport.host (host:port) for the profile request,
 * afterwards the passport host the profile answer names (or setPassportHost).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>
#include "action.h"

#define JNI(name) JNICALL Java_com_norlavex_platform_components_EglsPlatformNativeHelper_##name
#define TIMEOUT_SECONDS 15

#define EGLS_NAME(n) #n,
static const char *const REQUEST_NAMES[] = { EGLS_REQUESTS(EGLS_NAME) };
static const char *const RESPONSE_NAMES[] = { EGLS_RESPONSES(EGLS_NAME) };

/* Values the setters keep: Java name, form key. */
#define SETTINGS(X) \
    X(RoleId, "roleId") X(Level, "level") X(VipLevel, "vipLevel") X(Game, "game") X(Subgame, "subgame") \
    X(PackageName, "packageName") X(AppId, "appId") X(ALAppId, "alAppId") X(WeChatAppId, "weChatAppId") \
    X(QQAppId, "qqAppId") X(GoogleClientId, "googleClientId") X(OneStoreAppId, "oneStoreAppId") \
    X(Version, "version") X(Channel, "channel") X(Brand, "brand") X(Chip, "chip") X(Adid, "adid") \
    X(Udid, "udid") X(Locale, "locale") X(ADFrom, "adFrom") X(MacAddress, "mac") X(Wifi, "wifi") \
    X(SdkVersion, "sdkVersion") X(PlatformDevice, "device") X(PlatformIsRoot, "isRoot") \
    X(PlatformVersion, "platformVersion") X(PayAppId, "payAppId") X(PayExtra, "payExtra") X(Uid, "playerUid")

/* What the answers fill: Java getter name, answer key. */
#define ANSWERS(X) \
    X(LoginToken, "token") X(LoginGameName, "gameName") X(LoginPassportAccount, "account") \
    X(LoginPassportAccountId, "uid") X(IsNew, "isNew") X(PassportMessage, "message") \
    X(ClientVersionStatus, "versionStatus") X(IdentityNumber, "identityNumber") X(PortalURL, "portalURL") \
    X(AgreementURI, "agreementURI") X(PolicyURI, "policyURI") X(AccountDeviceId, "deviceId") \
    X(AccountMobile, "mobile") X(AccountExt, "ext") X(AccountMail, "mail") \
    X(AccountRegisterTime, "registerTime") X(PayResult, "payResult") X(QueryPayResult, "queryPayResult") \
    X(PassportHost, "passportHost")

#define KEY_ENUM_S(m, k) S_##m,
#define KEY_ENUM_A(m, k) A_##m,
#define KEY_NAME(m, k) k,
enum { SETTINGS(KEY_ENUM_S) S_COUNT };
enum { ANSWERS(KEY_ENUM_A) A_COUNT };
static const char *const SETTING_KEYS[] = { SETTINGS(KEY_NAME) };
static const char *const ANSWER_KEYS[] = { ANSWERS(KEY_NAME) };

enum { ITEM_TITLE, ITEM_DESCRIPTION, ITEM_LINK, ITEM_IMAGES, ITEM_FIELDS };
static const char *const ITEM_KEYS[] = { "title", "description", "link", "images" };
typedef struct { char *code; char *field[ITEM_FIELDS]; } Item;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *settings[S_COUNT];
static char *answers[A_COUNT];
static Item *items;
static int item_count;
static int logged_in, login_action, request_action, response, show_log = 1, requests_sent;

/* ---- strings ---- */

static void put(char **slot, const char *value) {
    free(*slot);
    *slot = value ? strdup(value) : NULL;
}

static char *jdup(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

static jstring jstr(JNIEnv *env, const char *value) {
    return (*env)->NewStringUTF(env, value ? value : "");
}

typedef struct { char *data; size_t len, cap; } Buf;

static void add(Buf *b, const char *s, size_t n) {
    if (b->len + n + 1 > b->cap) {
        b->cap = (b->len + n + 1) * 2;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, s, n);
    b->len += n;
    b->data[b->len] = 0;
}

static void add_field(Buf *b, const char *key, const char *value) {
    static const char hex[] = "0123456789ABCDEF";
    if (b->len) add(b, "&", 1);
    add(b, key, strlen(key));
    add(b, "=", 1);
    for (const unsigned char *p = (const unsigned char *) value; *p; p++) {
        if (isalnum(*p) || strchr("-_.~", *p)) {
            add(b, (const char *) p, 1);
        } else {
            char esc[3] = { '%', hex[*p >> 4], hex[*p & 15] };
            add(b, esc, 3);
        }
    }
}

static void url_decode(char *s) {
    char *out = s;
    for (; *s; s++) {
        if (*s == '%' && isxdigit((unsigned char) s[1]) && isxdigit((unsigned char) s[2])) {
            char h[3] = { s[1], s[2], 0 };
            *out++ = (char) strtol(h, NULL, 16);
            s += 2;
        } else {
            *out++ = *s == '+' ? ' ' : *s;
        }
    }
    *out = 0;
}

/* ---- MD5 (RFC 1321), for the password fields ---- */

static void md5_hex(const char *text, char out[33]) {
    static const uint32_t K[64] = {
        0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
        0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
        0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
        0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
        0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
        0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
        0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
        0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };
    static const int R[16] = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
    uint32_t h[4] = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
    size_t len = strlen(text), total = ((len + 8) / 64 + 1) * 64;
    unsigned char *msg = calloc(total, 1);
    memcpy(msg, text, len);
    msg[len] = 0x80;
    for (int i = 0; i < 8; i++) msg[total - 8 + i] = (unsigned char) ((uint64_t) len * 8 >> (8 * i));
    for (size_t off = 0; off < total; off += 64) {
        uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
        for (int i = 0; i < 16; i++)
            w[i] = (uint32_t) msg[off + i * 4] | (uint32_t) msg[off + i * 4 + 1] << 8
                   | (uint32_t) msg[off + i * 4 + 2] << 16 | (uint32_t) msg[off + i * 4 + 3] << 24;
        for (int i = 0; i < 64; i++) {
            uint32_t f;
            int g;
            if (i < 16) { f = (b & c) | (~b & d); g = i; }
            else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
            else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
            else { f = c ^ (b | ~d); g = (7 * i) % 16; }
            uint32_t t = d, x = a + f + K[i] + w[g];
            int s = R[(i / 16) * 4 + i % 4];
            d = c;
            c = b;
            b = b + ((x << s) | (x >> (32 - s)));
            a = t;
        }
        h[0] += a; h[1] += b; h[2] += c; h[3] += d;
    }
    free(msg);
    for (int i = 0; i < 16; i++) sprintf(out + i * 2, "%02x", (h[i / 4] >> (8 * (i % 4))) & 0xff);
}

/* ---- HTTP ---- */

/* POSTs body to http://host/path; returns the HTTP status (body in *answer) or -1 if unreachable. */
static int http_post(const char *host, const char *path, const char *body, char **answer) {
    char name[256], *colon;
    const char *port = "80";
    snprintf(name, sizeof name, "%s", host);
    if ((colon = strrchr(name, ':')) != NULL) {
        *colon = 0;
        port = colon + 1;
    }
    struct addrinfo hints = { .ai_family = AF_UNSPEC, .ai_socktype = SOCK_STREAM }, *res, *ai;
    if (!*name || getaddrinfo(name, port, &hints, &res) != 0) return -1;
    int fd = -1;
    struct timeval tv = { TIMEOUT_SECONDS, 0 };
    for (ai = res; ai && fd < 0; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
            close(fd);
            fd = -1;
        }
    }
    freeaddrinfo(res);
    if (fd < 0) return -1;

    Buf out = { 0 };
    char head[512];
    int n = snprintf(head, sizeof head, "POST %s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n"
                     "Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\nContent-Length: %zu\r\n\r\n",
                     path, host, strlen(body));
    add(&out, head, (size_t) n);
    add(&out, body, strlen(body));
    size_t sent = 0;
    while (sent < out.len) {
        ssize_t w = send(fd, out.data + sent, out.len - sent, MSG_NOSIGNAL);
        if (w <= 0) break;
        sent += (size_t) w;
    }
    int complete = sent == out.len;
    free(out.data);
    Buf in = { 0 };
    char chunk[4096];
    ssize_t r;
    while (complete && (r = recv(fd, chunk, sizeof chunk, 0)) > 0) add(&in, chunk, (size_t) r);
    close(fd);

    int status = -1;
    char *start = in.data ? strstr(in.data, "\r\n\r\n") : NULL;
    if (start && sscanf(in.data, "HTTP/%*s %d", &status) == 1) {
        size_t length = strlen(start + 4);
        for (char *h = strstr(in.data, "\r\n"); h && h < start; h = strstr(h + 2, "\r\n"))
            if (strncasecmp(h + 2, "Content-Length:", 15) == 0 && (size_t) atol(h + 17) < length)
                length = (size_t) atol(h + 17);
        *answer = strndup(start + 4, length);
    }
    free(in.data);
    return status;
}

/* ---- answers ---- */

static Item *item(const char *code, int create) {
    for (int i = 0; i < item_count; i++)
        if (strcmp(items[i].code, code) == 0) return &items[i];
    if (!create) return NULL;
    items = realloc(items, sizeof(Item) * (size_t) (item_count + 1));
    memset(&items[item_count], 0, sizeof(Item));
    items[item_count].code = strdup(code);
    return &items[item_count++];
}

/* Takes one "key=value" line of an answer (caller holds the lock). */
static void apply(char *line, int action) {
    char *eq = strchr(line, '=');
    if (!eq) return;
    *eq = 0;
    char *key = line, *value = eq + 1;
    url_decode(value);
    if (strcmp(key, "code") == 0) {
        for (int i = 0; i < RESP_COUNT; i++)
            if (strcmp(value, RESPONSE_NAMES[i]) == 0) response = i;
    } else if (strcmp(key, "login") == 0) {
        logged_in = strcmp(value, "1") == 0;
        if (logged_in) login_action = action;
    } else if (strncmp(key, "activity.", 9) == 0) {
        char *dot = strrchr(key, '.');
        *dot = 0;
        for (int f = 0; f < ITEM_FIELDS; f++)
            if (strcmp(dot + 1, ITEM_KEYS[f]) == 0) put(&item(key + 9, 1)->field[f], value);
    } else {
        for (int i = 0; i < A_COUNT; i++)
            if (strcmp(key, ANSWER_KEYS[i]) == 0) put(&answers[i], value);
    }
}

static void clear_all(void) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < S_COUNT; i++) put(&settings[i], NULL);
    for (int i = 0; i < A_COUNT; i++) put(&answers[i], NULL);
    for (int i = 0; i < item_count; i++) {
        free(items[i].code);
        for (int f = 0; f < ITEM_FIELDS; f++) free(items[i].field[f]);
    }
    free(items);
    items = NULL;
    item_count = logged_in = login_action = request_action = response = requests_sent = 0;
    show_log = 1;
    pthread_mutex_unlock(&lock);
}

/* ---- the request helper ---- */

static char *property_host(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "egls.passport.host");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    char *host = value ? jdup(env, value) : NULL;
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, system);
    if (value) (*env)->DeleteLocalRef(env, value);
    return host;
}

/* Calls EglsPlatformNativeHelper.onHttpState(state): 1 the server answered, 2 it was not reached. */
static void report(JNIEnv *env, jclass cls, int state) {
    jmethodID on_state = (*env)->GetStaticMethodID(env, cls, "onHttpState", "(I)V");
    if (on_state) (*env)->CallStaticVoidMethod(env, cls, on_state, state);
}

/*
 * Sends one request: keys names the call's fields, comma-separated ('#' before a key: a password,
 * sent as its MD5), followed by one jstring per key. Keeps the answer and reports the state.
 */
static void request(JNIEnv *env, jclass cls, int action, const char *keys, ...) {
    Buf body = { 0 };
    char *host = NULL, path[64] = "/sdk/", list[128], md5[33], *save = NULL;
    if (action < 0 || action >= REQ_COUNT) { /* not an Action.Request: nothing to send */
        pthread_mutex_lock(&lock);
        request_action = action;
        response = RESP_FAIL;
        put(&answers[A_PassportMessage], "");
        pthread_mutex_unlock(&lock);
        report(env, cls, 1);
        return;
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < S_COUNT; i++)
        if (settings[i] && *settings[i]) add_field(&body, SETTING_KEYS[i], settings[i]);
    add_field(&body, "session", answers[A_LoginToken] ? answers[A_LoginToken] : "");
    if (action != REQ_REQUEST_POLICY && answers[A_PassportHost] && *answers[A_PassportHost])
        host = strdup(answers[A_PassportHost]);
    requests_sent++;
    int log = show_log;
    pthread_mutex_unlock(&lock);

    va_list args;
    va_start(args, keys);
    snprintf(list, sizeof list, "%s", keys);
    for (char *key = strtok_r(list, ",", &save); key; key = strtok_r(NULL, ",", &save)) {
        char *value = jdup(env, va_arg(args, jstring));
        if (*key == '#') {
            if (*value) md5_hex(value, md5);
            add_field(&body, key + 1, *value ? md5 : "");
        } else {
            add_field(&body, key, value);
        }
        free(value);
    }
    va_end(args);
    size_t n = strlen(path);
    for (const char *p = REQUEST_NAMES[action]; *p && n < sizeof path - 1; p++) path[n++] = (char) tolower((unsigned char) *p);
    path[n] = 0;
    if (!host) host = property_host(env);

    char *answer = NULL;
    int status = host ? http_post(host, path, body.data, &answer) : -1;
    if (log) fprintf(stderr, "eglsplatform: POST http://%s%s -> %d\n", host ? host : "(no host)", path, status);

    pthread_mutex_lock(&lock);
    request_action = action;
    response = RESP_FAIL;
    put(&answers[A_PassportMessage], "");
    if (status == 200 && answer) {
        char *line_save = NULL;
        for (char *line = strtok_r(answer, "\r\n", &line_save); line; line = strtok_r(NULL, "\r\n", &line_save))
            apply(line, action);
    } else if (status > 0) {
        char message[32];
        snprintf(message, sizeof message, "HTTP %d", status);
        put(&answers[A_PassportMessage], message);
    }
    pthread_mutex_unlock(&lock);
    free(answer);
    free(host);
    free(body.data);

    report(env, cls, status > 0 ? 1 : 2);
}

static int action_of(JNIEnv *env, jstring ordinal) {
    char *text = jdup(env, ordinal);
    int action = *text ? atoi(text) : -1;
    free(text);
    return action;
}

/* ---- life cycle, setters, getters ---- */

JNIEXPORT jint JNI(run)(JNIEnv *env, jclass cls) {
    (void) env; (void) cls;
    pthread_mutex_lock(&lock);
    int sent = requests_sent;
    pthread_mutex_unlock(&lock);
    return sent;
}
JNIEXPORT void JNI(init)(JNIEnv *env, jclass cls) { (void) env; (void) cls; clear_all(); }
JNIEXPORT void JNI(destroy)(JNIEnv *env, jclass cls) { (void) env; (void) cls; clear_all(); }

static void keep(JNIEnv *env, char **slot, jstring value) {
    char *copy = jdup(env, value);
    pthread_mutex_lock(&lock);
    free(*slot);
    *slot = copy;
    pthread_mutex_unlock(&lock);
}

#define SETTER(m, k) \
    JNIEXPORT void JNI(set##m)(JNIEnv *env, jclass cls, jstring v) { (void) cls; keep(env, &settings[S_##m], v); }
SETTINGS(SETTER)

JNIEXPORT void JNI(setPassportHost)(JNIEnv *env, jclass cls, jstring host) {
    (void) cls;
    keep(env, &answers[A_PassportHost], host);
}

JNIEXPORT void JNI(setShowLog)(JNIEnv *env, jclass cls, jstring isShowLog, jstring tester) {
    (void) cls; (void) tester;
    char *value = jdup(env, isShowLog);
    pthread_mutex_lock(&lock);
    show_log = strcmp(value, "true") == 0;
    pthread_mutex_unlock(&lock);
    free(value);
}

static jstring answer(JNIEnv *env, int slot) {
    pthread_mutex_lock(&lock);
    jstring value = jstr(env, answers[slot]);
    pthread_mutex_unlock(&lock);
    return value;
}

#define GETTER(m, k) \
    JNIEXPORT jstring JNI(get##m)(JNIEnv *env, jclass cls) { (void) cls; return answer(env, A_##m); }
ANSWERS(GETTER)

static jint number(int *value) {
    pthread_mutex_lock(&lock);
    jint n = *value;
    pthread_mutex_unlock(&lock);
    return n;
}
JNIEXPORT jboolean JNI(isLogin)(JNIEnv *env, jclass cls) { (void) env; (void) cls; return number(&logged_in) ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jint JNI(getPassportLoginAction)(JNIEnv *env, jclass cls) { (void) env; (void) cls; return number(&login_action); }
JNIEXPORT jint JNI(getPassportRequestAction)(JNIEnv *env, jclass cls) { (void) env; (void) cls; return number(&request_action); }
JNIEXPORT jint JNI(getPassportResponse)(JNIEnv *env, jclass cls) { (void) env; (void) cls; return number(&response); }

/* One field of an SDK activity item; "" when the item or field is unknown. */
static char *item_field(JNIEnv *env, jstring code, int field) {
    char *name = jdup(env, code);
    pthread_mutex_lock(&lock);
    Item *it = item(name, 0);
    char *value = strdup(it && it->field[field] ? it->field[field] : "");
    pthread_mutex_unlock(&lock);
    free(name);
    return value;
}

static jstring item_string(JNIEnv *env, jstring code, int field) {
    char *value = item_field(env, code, field);
    jstring s = jstr(env, value);
    free(value);
    return s;
}

JNIEXPORT jstring JNI(getActivityTitle)(JNIEnv *env, jclass cls, jstring code) { (void) cls; return item_string(env, code, ITEM_TITLE); }
JNIEXPORT jstring JNI(getActivityDescription)(JNIEnv *env, jclass cls, jstring code) { (void) cls; return item_string(env, code, ITEM_DESCRIPTION); }
JNIEXPORT jstring JNI(getActivityLink)(JNIEnv *env, jclass cls, jstring code) { (void) cls; return item_string(env, code, ITEM_LINK); }

JNIEXPORT jobjectArray JNI(getActivityImages)(JNIEnv *env, jclass cls, jstring code) {
    (void) cls;
    char *images = item_field(env, code, ITEM_IMAGES), *save = NULL;
    int count = 0;
    for (char *p = images; *p;) {
        while (*p == ' ') p++;
        if (*p) count++;
        while (*p && *p != ' ') p++;
    }
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray array = (*env)->NewObjectArray(env, count, string_class, NULL);
    int i = 0;
    for (char *url = strtok_r(images, " ", &save); url && array; url = strtok_r(NULL, " ", &save)) {
        jstring s = jstr(env, url);
        (*env)->SetObjectArrayElement(env, array, i++, s);
        (*env)->DeleteLocalRef(env, s);
    }
    free(images);
    return array;
}

JNIEXPORT jint JNI(getActivityImageNum)(JNIEnv *env, jclass cls, jstring code) {
    jobjectArray images = JNI(getActivityImages)(env, cls, code);
    return images ? (*env)->GetArrayLength(env, images) : 0;
}

/* ---- requests: one line each, the call's fields named in the order Java passes them ---- */

#define RQ(name) JNIEXPORT void JNI(name)
#define S jstring
RQ(requestEglsSdkProfile)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_REQUEST_POLICY, "server", a); }
RQ(requestEglsSdkActivity)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_SDK_ACTIVITY, "code", a); }
RQ(requestEglsGuestLogin)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_LOGIN_QUICK, "deviceId", a); }
RQ(requestEglsAccountLogin)(JNIEnv *e, jclass c, S a, S b) { request(e, c, REQ_LOGIN, "account,#password", a, b); }
/* The first argument of the channel calls is the Action.Request ordinal, as text. */
RQ(requestChannelAuth)(JNIEnv *e, jclass c, S a, S b, S d, S f) { request(e, c, action_of(e, a), "uid,token,extra", b, d, f); }
RQ(requestChannelBind)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, action_of(e, a), "token,uid", b, d); }
RQ(requestEglsAccountQuery)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_QUERY_ACCOUNT, "token", a); }
RQ(requestEglsMobileVerifyForRegister)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_SEND_MOBILE_REGISTER_AUTH_CODE, "account", a); }
RQ(requestEglsMailVerifyForRegister)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_SEND_MAIL_REGISTER_AUTH_CODE, "account", a); }
RQ(requestEglsMobileRegister)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_REGISTER_MOBILE, "account,#password,code", a, b, d); }
RQ(requestEglsMailRegister)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_REGISTER_MAIL, "account,#password,code", a, b, d); }
RQ(requestEglsMobileVerifyForBind)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_SEND_MOBILE_AUTH_CODE, "account", a); }
RQ(requestEglsMailVerifyForBind)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_SEND_MAIL_AUTH_CODE, "account", a); }
RQ(requestEglsMobileBind)(JNIEnv *e, jclass c, S a, S b, S d, S f) { request(e, c, REQ_BIND_MOBILE, "account,#password,code,captcha", a, b, d, f); }
RQ(requestEglsMailBind)(JNIEnv *e, jclass c, S a, S b, S d, S f) { request(e, c, REQ_BIND_MAIL, "account,#password,code,captcha", a, b, d, f); }
RQ(requestEglsMobileRebind)(JNIEnv *e, jclass c, S a, S b) { request(e, c, REQ_MOBILE_REBIND, "code,captcha", a, b); }
RQ(requestEglsMailRebind)(JNIEnv *e, jclass c, S a, S b) { request(e, c, REQ_MAIL_REBIND, "code,captcha", a, b); }
/* The third argument is the Action.Request ordinal of the captcha's purpose, as text. */
RQ(requestEglsCaptchaSend)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, action_of(e, d), "account,type", a, b); }
RQ(requestEglsCaptchaValidate)(JNIEnv *e, jclass c, S a) { request(e, c, REQ_CAPTCHA_VALIDATE, "captcha", a); }
RQ(requestEglsPasswordReset)(JNIEnv *e, jclass c, S a, S b) { request(e, c, REQ_RESET_PASSWORD_MAIL, "account,code", a, b); }
RQ(requestEglsPasswordModify)(JNIEnv *e, jclass c, S a, S b) { request(e, c, REQ_CHANGE_PASSWORD, "#oldPassword,#password", a, b); }
RQ(requestEglsIdentityCardVerify)(JNIEnv *e, jclass c, S a, S b) { request(e, c, REQ_REAL_NAME_AUTHENTICATION, "name,idNumber", a, b); }

#define ORDER "productId,amount,cpOrderInfo"
RQ(wxPay)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_WX, ORDER, a, b, d); }
RQ(aliPay)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_ALI, ORDER, a, b, d); }
RQ(aliPayWeb)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_ALI_WEB, ORDER, a, b, d); }
RQ(googlePay)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_GOOGLE, ORDER, a, b, d); }
RQ(oneStorePay)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_ONE_STORE, ORDER, a, b, d); }
RQ(ecPay)(JNIEnv *e, jclass c, S a, S b, S d) { request(e, c, REQ_EC, ORDER, a, b, d); }
RQ(myCardPay)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g, S h) { request(e, c, REQ_MYCARD, ORDER ",productName,payMode,calledByCP", a, b, d, f, g, h); }
RQ(gashPay)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g) { request(e, c, REQ_GASH, ORDER ",currency,ip", a, b, d, f, g); }
RQ(cardPay)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g, S h) { request(e, c, REQ_CARD, ORDER ",cardType,cardNo,cardPassword", a, b, d, f, g, h); }
RQ(adyenPay)(JNIEnv *e, jclass c, S a, S b, S d, S f, S g, S h, S i) {
    request(e, c, REQ_ADYEN, ORDER ",country,shopperLocale,paymentData,paymentMethod", a, b, d, f, g, h, i);
}
RQ(queryPay)(JNIEnv *e, jclass c) { request(e, c, REQ_QUERY_PAY, ""); }
