/*
 * Stand-in for the handheld vendor's native connectivity library (PXConJNI), behind
 * com.ti.eps.pxconnect.connectivity.ConnectivityAPI. Each handheld is a folder: every sub-folder of
 * the folder named by the Java system property "pxconnect.devices.dir" whose name is 8 hex digits
 * is one device at that address. A device folder holds the state files "serial" (its first two
 * characters give the handheld type), "battery" (percent), "capacity" (KB) and "screen.pgm" (binary
 * PGM, P5, 8-bit, no comments), and "fs", the device's file system: a single top folder holding
 * "documents" ("tmp" and "os" are made beside it). Removing a device folder unplugs the device.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_ti_eps_pxconnect_connectivity_ConnectivityAPI_##name
#define APP "com/ti/eps/pxconnect/app/"
#define XFER APP "DeviceFileXferException"
#define HOST_IO "Error.DeviceFileXfer.HostIOFailed"
#define SLOTS 16

/* Open enumerations (dirinit / deviceInit); a handle is an index into this table. */
static struct slot {
    int used, n, next;
    struct dirent **list;
    char dir[PATH_MAX];
} slots[SLOTS];

/* Throws the project's exception class cls with the bundle key as its message. */
static jint fail(JNIEnv *env, const char *cls, const char *key)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, cls), key);
    return -1;
}

static jint gone(JNIEnv *env)
{
    return fail(env, APP "DeviceNotConnectedException", "Error.DeviceNotConnected");
}

/* Calls the Java setter name(sig) on obj. */
static void set(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    jclass c = (*env)->GetObjectClass(env, obj);
    va_list ap;

    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, (*env)->GetMethodID(env, c, name, sig), ap);
    va_end(ap);
    (*env)->DeleteLocalRef(env, c);
}

/* Reports progress through the Java sendCallBack; nonzero when the user cancelled. */
static int progress(JNIEnv *env, jobject api, int percent)
{
    jclass c = (*env)->GetObjectClass(env, api);
    int rc = (*env)->CallIntMethod(env, api, (*env)->GetMethodID(env, c, "sendCallBack", "(I)I"), percent);

    (*env)->DeleteLocalRef(env, c);
    return rc == 1 || (*env)->ExceptionCheck(env);
}

/* Fills the FileAttributes attrs from the file at p; nonzero when there is none. */
static int fill(JNIEnv *env, jobject attrs, const char *p)
{
    struct stat st;

    if (stat(p, &st))
        return 1;
    set(env, attrs, "setSize", "(J)V", (jlong) (S_ISDIR(st.st_mode) ? 0 : st.st_size));
    set(env, attrs, "setIsFolder", "(Z)V", (int) S_ISDIR(st.st_mode));
    set(env, attrs, "setDate", "(J)V", (jlong) st.st_mtime);
    return 0;
}

static int real(const struct dirent *e)
{
    return strcmp(e->d_name, ".") && strcmp(e->d_name, "..");
}

static int is_device(const struct dirent *e)
{
    return strlen(e->d_name) == 8 && strspn(e->d_name, "0123456789abcdefABCDEF") == 8;
}

/* out = dir/name; out may be dir. */
static char *join(char *out, const char *dir, const char *name)
{
    size_t n;

    if (out != dir)
        snprintf(out, PATH_MAX, "%s", dir);
    n = strlen(out);
    snprintf(out + n, PATH_MAX - n, "/%s", name);
    return out;
}

static void drop(struct dirent **list, int n)
{
    while (n-- > 0)
        free(list[n]);
    free(list);
}

/* Host path of path; on the device whose folder is dev, if given ("a/b" and "/a/b" alike). */
static void resolve(JNIEnv *env, const char *dev, jstring path, char *out)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);

    if (dev)
        join(join(out, dev, "fs"), out, p + (*p == '/'));
    else
        snprintf(out, PATH_MAX, "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}

/* The devices folder, from the system property; nonzero when unset. */
static int devroot(JNIEnv *env, char *out)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jstring dir = (*env)->CallStaticObjectMethod(env, sys,
            (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "pxconnect.devices.dir"));

    if ((*env)->ExceptionCheck(env) || !dir)
        return -1;
    resolve(env, NULL, dir, out);
    return 0;
}

/* The folder of the device at addr; nonzero when it is gone. */
static int devdir(JNIEnv *env, jlong addr, char *out)
{
    char root[PATH_MAX];
    struct dirent **list = NULL;
    int i, n, rc = -1;

    if (devroot(env, root))
        return -1;
    n = scandir(root, &list, is_device, alphasort);
    for (i = 0; i < n; i++)
        if (rc && strtoul(list[i]->d_name, NULL, 16) == (unsigned long) addr) {
            join(out, root, list[i]->d_name);
            rc = 0;
        }
    drop(list, n);
    return rc;
}

/* The device's top folder: the first entry of its file system's root. */
static int top(const char *dev, char *out)
{
    struct dirent **list = NULL;
    int n;

    n = scandir(join(out, dev, "fs"), &list, real, alphasort);
    if (n > 0)
        join(out, out, list[0]->d_name);
    drop(list, n);
    return n <= 0;
}

/* Bytes held by the files in dir, and in its sub-folders when deep. */
static long long du(const char *dir, int deep)
{
    char p[PATH_MAX];
    struct dirent **list = NULL;
    struct stat st;
    long long sum = 0;
    int i, n = scandir(dir, &list, real, alphasort);

    for (i = 0; i < n; i++)
        if (!stat(join(p, dir, list[i]->d_name), &st))
            sum += S_ISDIR(st.st_mode) ? (deep ? du(p, 1) : 0) : st.st_size;
    drop(list, n);
    return sum;
}

/* Reads one value of the state file dev/name with fmt into value; nonzero when read. */
static int state(const char *dev, const char *name, const char *fmt, void *value)
{
    char p[PATH_MAX];
    FILE *f;
    int ok = 0;

    if ((f = fopen(join(p, dev, name), "r"))) {
        ok = fscanf(f, fmt, value) == 1;
        fclose(f);
    }
    return ok;
}

/* Free bytes on the device: its capacity less what its file system holds. */
static long long room(const char *dev)
{
    char fs[PATH_MAX];
    long long kb = 0;

    state(dev, "capacity", "%lld", &kb);
    return kb * 1024 - du(join(fs, dev, "fs"), 1);
}

/* Opens the device's screen positioned at its pixels; NULL without one. */
static FILE *screen(const char *dev, int *w, int *h, int *max)
{
    char p[PATH_MAX];
    FILE *f;

    f = fopen(join(p, dev, "screen.pgm"), "rb");
    if (f && (fscanf(f, "P5 %d %d %d", w, h, max) != 3 || fgetc(f) == EOF)) {
        fclose(f);
        f = NULL;
    }
    return f;
}

/* Next pixel of the screen reduced to 4 bits. */
static int pixel(FILE *f, int max)
{
    int v = fgetc(f);

    return v < 0 ? 0 : v * 15 / max;
}

/*
 * Copies the n files src to dst in chunks, calling sendCallBack with the share done and 100 at the
 * end; room is the free space at the destination. On a missing source or destination folder, throws
 * srcbad or dstbad. Returns 1 when cancelled, the partial copy removed.
 */
static jint copy(JNIEnv *env, jobject api, int n, char (*src)[PATH_MAX], char (*dst)[PATH_MAX],
        long long room, const char *srcbad, const char *dstbad)
{
    char buf[16384];
    struct stat st;
    FILE *in, *out;
    long long total = 0, done = 0;
    size_t len;
    int i, rc = 0;

    for (i = 0; i < n; i++) {
        if (stat(src[i], &st) || !S_ISREG(st.st_mode))
            return fail(env, XFER, srcbad);
        total += st.st_size;
        if (!stat(dst[i], &st))
            room += st.st_size; /* overwritten */
    }
    if (total > room)
        return fail(env, XFER, "Error.DeviceFileXfer.DeviceDiskFull");
    for (i = 0; i < n && !rc; i++) {
        if (!(in = fopen(src[i], "rb")))
            return fail(env, XFER, srcbad);
        if (!(out = fopen(dst[i], "wb"))) {
            fclose(in);
            return fail(env, XFER, dstbad);
        }
        while (!rc && (len = fread(buf, 1, sizeof buf, in)) > 0) {
            done += len;
            /* below 100 until the end: 100 tells the status loops that the transfer is over */
            rc = fwrite(buf, 1, len, out) != len ? -1 : progress(env, api, done * 100 / (total + 1));
        }
        if (ferror(in))
            rc = -1;
        fclose(in);
        if (fclose(out) && !rc)
            rc = -1;
        if (rc)
            remove(dst[i]);
    }
    if (rc < 0)
        return fail(env, XFER, HOST_IO);
    if (!rc)
        progress(env, api, 100);
    return rc;
}

/* One file from src to dst, each on the device or on the host. */
static jint transfer(JNIEnv *env, jobject api, jlong addr, jstring src, int srcdev, jstring dst, int dstdev,
        const char *bad)
{
    char dev[PATH_MAX], s[1][PATH_MAX], d[1][PATH_MAX];

    if (devdir(env, addr, dev))
        return gone(env);
    resolve(env, srcdev ? dev : NULL, src, s[0]);
    resolve(env, dstdev ? dev : NULL, dst, d[0]);
    return copy(env, api, 1, s, d, dstdev ? room(dev) : LLONG_MAX / 2, srcdev ? bad : HOST_IO, dstdev ? bad : HOST_IO);
}

/* A handle to the sorted entries of dir; -1 when all handles are taken. */
static int enum_open(const char *dir, int (*filter)(const struct dirent *))
{
    int h;

    for (h = 0; h < SLOTS && slots[h].used; h++)
        ;
    if (h == SLOTS)
        return -1;
    slots[h].used = 1;
    slots[h].next = 0;
    slots[h].list = NULL;
    slots[h].n = scandir(dir, &slots[h].list, filter, alphasort);
    if (slots[h].n < 0)
        slots[h].n = 0;
    snprintf(slots[h].dir, PATH_MAX, "%s", dir);
    return h;
}

/* The next entry name of the handle, NULL at the end. */
static const char *enum_next(int h)
{
    return slots[h].next < slots[h].n ? slots[h].list[slots[h].next++]->d_name : NULL;
}

static jint enum_close(int h)
{
    drop(slots[h].list, slots[h].n);
    slots[h].used = 0;
    return 0;
}

JNI(jint, initAPI)(JNIEnv *env, jobject api)
{
    return 0;
}

JNI(jint, deviceInit)(JNIEnv *env, jobject api)
{
    char root[PATH_MAX];

    return devroot(env, root) ? -1 : enum_open(root, is_device);
}

JNI(jint, deviceEnum)(JNIEnv *env, jobject api, jint h, jobject attrs)
{
    const char *name = enum_next(h);

    if (!name)
        return 1;
    set(env, attrs, "setAddr", "(J)V", (jlong) strtoul(name, NULL, 16));
    return 0;
}

JNI(jint, deviceDone)(JNIEnv *env, jobject api, jint h)
{
    return enum_close(h);
}

JNI(jint, isDeviceStillResponsive)(JNIEnv *env, jobject api, jlong addr)
{
    char dev[PATH_MAX];

    return devdir(env, addr, dev) != 0;
}

JNI(jint, dirinit)(JNIEnv *env, jobject api, jlong addr, jstring path)
{
    char dev[PATH_MAX], dir[PATH_MAX];

    if (devdir(env, addr, dev))
        return -1;
    resolve(env, dev, path, dir);
    return enum_open(dir, real);
}

JNI(jstring, direnum)(JNIEnv *env, jobject api, jint h, jobject attrs)
{
    char p[PATH_MAX];
    const char *name = enum_next(h);

    if (!name)
        return NULL;
    fill(env, attrs, join(p, slots[h].dir, name));
    return (*env)->NewStringUTF(env, name);
}

JNI(jint, dirdone)(JNIEnv *env, jobject api, jint h)
{
    return enum_close(h);
}

JNI(jint, fileAttrs)(JNIEnv *env, jobject api, jlong addr, jstring path, jobject attrs)
{
    char dev[PATH_MAX], p[PATH_MAX];

    if (devdir(env, addr, dev))
        return gone(env);
    resolve(env, dev, path, p);
    return fill(env, attrs, p);
}

JNI(jint, sendFile)(JNIEnv *env, jobject api, jlong addr, jstring src, jstring dst)
{
    return transfer(env, api, addr, src, 0, dst, 1, "Error.DeviceFileXfer.Send.BadPath");
}

JNI(jint, getFile)(JNIEnv *env, jobject api, jlong addr, jstring src, jstring dst)
{
    return transfer(env, api, addr, src, 1, dst, 0, "Error.DeviceFileXfer.Get.BadPath");
}

JNI(jint, copyFile)(JNIEnv *env, jobject api, jlong addr, jstring src, jstring dst)
{
    return transfer(env, api, addr, src, 1, dst, 1, "Error.DeviceFileXfer.Copy.BadPath");
}

JNI(jint, mkDir)(JNIEnv *env, jobject api, jlong addr, jstring path)
{
    char dev[PATH_MAX], p[PATH_MAX];

    if (devdir(env, addr, dev))
        return gone(env);
    resolve(env, dev, path, p);
    return mkdir(p, 0777) ? fail(env, APP "MkDirException", "Error.MakeDirectoryFailed") : 0;
}

JNI(jint, rmDir)(JNIEnv *env, jobject api, jlong addr, jstring path)
{
    char dev[PATH_MAX], p[PATH_MAX];
    struct stat st;

    if (devdir(env, addr, dev))
        return gone(env);
    resolve(env, dev, path, p);
    if (stat(p, &st))
        return fail(env, APP "DeviceFileNotFoundException", "Error.DeviceFileNotFound");
    return rmdir(p) ? fail(env, APP "rmDirException", "Error.RemoveDirectoryFailed") : 0;
}

JNI(jint, delete)(JNIEnv *env, jobject api, jlong addr, jstring path)
{
    char dev[PATH_MAX], p[PATH_MAX];
    struct stat st;

    if (devdir(env, addr, dev))
        return gone(env);
    resolve(env, dev, path, p);
    if (stat(p, &st))
        return fail(env, APP "DeviceFileNotFoundException", "Error.DeviceFileNotFound");
    return unlink(p) ? fail(env, APP "DeleteFileException", "Error.DeleteFileFailed") : 0;
}

JNI(jint, moveFile)(JNIEnv *env, jobject api, jlong addr, jstring src, jstring dst)
{
    char dev[PATH_MAX], s[PATH_MAX], d[PATH_MAX];
    struct stat st;

    if (devdir(env, addr, dev))
        return gone(env);
    resolve(env, dev, src, s);
    resolve(env, dev, dst, d);
    if (!stat(d, &st))
        return fail(env, APP "RenameFileException", "Error.RenameAlreadyExists");
    return rename(s, d) ? fail(env, APP "RenameFileException", "Error.RenameFailed") : 0;
}

/* Copies the OS image and manifest (device paths) into the "os" folder beside "documents". */
JNI(jint, installOS)(JNIEnv *env, jobject api, jlong addr, jstring img, jstring manifest)
{
    char dev[PATH_MAX], os[PATH_MAX], src[2][PATH_MAX], dst[2][PATH_MAX];
    jstring files[2] = { img, manifest };
    int i;

    if (devdir(env, addr, dev) || top(dev, os))
        return gone(env);
    join(os, os, "os");
    mkdir(os, 0777);
    for (i = 0; i < 2; i++) {
        resolve(env, dev, files[i], src[i]);
        join(dst[i], os, strrchr(src[i], '/') + 1);
    }
    return copy(env, api, 2, src, dst, room(dev), "Error.DeviceInstallOS.BadFile", "Error.DeviceInstallOS.BadFile");
}

/* Battery, memory, screen, serial and the OS-install flags DeviceInfo decodes. */
JNI(jint, getDeviceInfo)(JNIEnv *env, jobject api, jlong addr, jobject info)
{
    char dev[PATH_MAX], tmp[PATH_MAX], serial[64];
    long long total = 0, avail, need = 0;
    int battery = 0, w = 0, h = 0, max, flags = 0;
    FILE *f;

    if (devdir(env, addr, dev))
        return gone(env);
    state(dev, "battery", "%d", &battery);
    state(dev, "capacity", "%lld", &total);
    avail = room(dev);
    if (!top(dev, tmp)) {
        join(tmp, tmp, "tmp");
        need = du(tmp, 0); /* the OS files sent there for installOS */
    }
    if (battery <= 10)
        flags |= 0x8008; /* failed, battery low */
    if (need > avail)
        flags |= 0x8002; /* failed, disk full */
    if ((f = screen(dev, &w, &h, &max)))
        fclose(f);
    set(env, info, "setBatteryLevel", "(I)V", battery);
    set(env, info, "setTotalMemoryKB", "(J)V", (jlong) total);
    set(env, info, "setAvailableMemoryKB", "(J)V", (jlong) (avail / 1024));
    set(env, info, "setOSInstallationSpaceDeficitKB", "(J)V", (jlong) (need > avail ? (need - avail + 1023) / 1024 : 0));
    set(env, info, "setImageWidth", "(I)V", w);
    set(env, info, "setImageHeight", "(I)V", h);
    set(env, info, "setImageBitsPerPixel", "(I)V", f ? 4 : 0);
    set(env, info, "setDisplaySize", "(J)V", (jlong) w * h / 2);
    set(env, info, "setInstallOSInfo", "(S)V", (int) (jshort) flags);
    if (state(dev, "serial", "%63s", serial))
        set(env, info, "setSerialNumber", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, serial));
    return 0;
}

/* The screen's pixels at 4 bits, two to a byte, high nibble first. */
JNI(jint, getDeviceDisplayDataArray)(JNIEnv *env, jobject api, jlong addr, jbyteArray data, jlong frame_width_down,
        jint size)
{
    char dev[PATH_MAX];
    jbyte *buf;
    FILE *f;
    int i, w, h, max;

    if (devdir(env, addr, dev))
        return gone(env);
    if (!(f = screen(dev, &w, &h, &max)))
        return fail(env, APP "DeviceException", "Error.ScreenCaptureFailure");
    buf = (*env)->GetByteArrayElements(env, data, NULL);
    for (i = 0; i < size && 2L * i < (long) w * h; i++) {
        int hi = pixel(f, max);

        buf[i] = (jbyte) (hi << 4 | pixel(f, max));
    }
    (*env)->ReleaseByteArrayElements(env, data, buf, 0);
    fclose(f);
    return 0;
}

/* The stand-in models no hardware version: the four bytes stay 0. */
JNI(jint, getDeviceHardwareVersion)(JNIEnv *env, jobject api, jlong addr, jbyteArray version)
{
    char dev[PATH_MAX];

    return devdir(env, addr, dev) ? gone(env) : 0;
}
