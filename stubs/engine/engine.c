/*
 * Stand-in for the native game engine (libsummonwar-android / libsummonwar-androidGL3).
 *
 * The real library is the whole game and its renderer; this one only lets PlaydekActivity run.
 * Each of its 43 native methods prints one line with its arguments, on standard output and, when
 * the environment variable ENGINE_LOG names a file, at the end of that file too. The purchase
 * state that the getters read back (last purchase, purchase status, product request status) is
 * kept from the setters' calls.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) Java_com_dravidor_android_SummonerWars_1Beta_PlaydekActivity_##name

static char lastPurchase[256] = "";
static int purchaseStatus = 0;
static int productRequestStatus = 0;

static void say(const char *fmt, ...)
{
	char line[2048];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof(line), fmt, args);
	va_end(args);

	printf("engine: %s\n", line);
	fflush(stdout);

	const char *logName = getenv("ENGINE_LOG");
	if (logName != NULL && logName[0] != '\0')
	{
		FILE *log = fopen(logName, "a");
		if (log != NULL)
		{
			fprintf(log, "%s\n", line);
			fclose(log);
		}
	}
}

/* Copies a Java string into buf, or "null" when there is none. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
	{
		snprintf(buf, size, "null");
		return buf;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

#define VOID0(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self) { say(#name "()"); }
#define VOID_OBJ(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jobject o) { say(#name "(%s)", o ? "object" : "null"); }
#define VOID_INT(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jint a) { say(#name "(%d)", a); }
#define VOID_INT2(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jint a, jint b) { say(#name "(%d, %d)", a, b); }
#define VOID_BOOL(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jboolean a) { say(#name "(%s)", a ? "true" : "false"); }
#define VOID_STR(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jstring s) \
	{ char b[1024]; say(#name "(%s)", str(env, s, b, sizeof(b))); }
#define VOID_FINGER(name) \
	JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jobject self, jint m, jfloat x, jfloat y) \
	{ say(#name "(%d, %.1f, %.1f)", m, x, y); }

VOID0(nativeConfigurationChanged)
VOID0(nativeIAPNotification)
VOID_INT(nativeIAPSetPurchaseQuantity)
VOID_STR(nativeIAP_1KV_1SetAsPurchased)
VOID_INT2(nativeInputSetScreenOffset)
VOID_INT2(nativeInputSignalNewCharacter)
VOID_STR(nativeIAPCancelTransaction)
VOID_BOOL(nativeInputSetLoginActive)
VOID_BOOL(nativeInputSetTextEntryActive)
VOID_STR(nativeInputSignalTextChanged)
VOID0(nativeInputSignalTextReady)
VOID_INT(nativeInputSignalKeyboardShown)
VOID0(nativeInputSignalKeyboardHidden)
VOID0(nativeOnPause)
VOID0(nativeOnResume)
VOID0(nativeOnStart)
VOID0(nativeOnStop)
VOID0(nativeOnDestroy)
VOID0(nativeOnLowMemory)
VOID_OBJ(nativeOnWindowCreated)
VOID_OBJ(nativeOnWindowDestroyed)
VOID_INT(nativeOnWindowFocusChanged)
VOID_STR(nativeNotifyKeyMultiple)
VOID_INT2(nativeNotifyKeyPressed)
VOID_INT2(nativeNotifyKeyReleased)
VOID_FINGER(nativeNotifyFingerMoved)
VOID_FINGER(nativeNotifyFingerPressed)
VOID_FINGER(nativeNotifyFingerReleased)
VOID_OBJ(nativeOnInputQueueCreated)
VOID_OBJ(nativeOnInputQueueDestroyed)

JNIEXPORT void JNICALL FN(nativeMain)(JNIEnv *env, jobject self, jobject activity, jobject assets, jstring path)
{
	char b[1024];
	say("nativeMain(%s)", str(env, path, b, sizeof(b)));
}

JNIEXPORT void JNICALL FN(nativeOnWindowChanged)(JNIEnv *env, jobject self, jobject surface, jint format, jint width, jint height)
{
	say("nativeOnWindowChanged(%d, %d, %d)", format, width, height);
}

JNIEXPORT void JNICALL FN(nativeIAPStartValidation)(JNIEnv *env, jobject self, jstring payload, jstring info, jstring reserved)
{
	char a[1024], b[1024], c[1024];
	say("nativeIAPStartValidation(%s, %s, %s)", str(env, payload, a, sizeof(a)),
		str(env, info, b, sizeof(b)), str(env, reserved, c, sizeof(c)));
}

JNIEXPORT void JNICALL FN(nativeInputSaveText)(JNIEnv *env, jobject self, jstring text, jint field, jint size)
{
	char b[1024];
	say("nativeInputSaveText(%s, %d, %d)", str(env, text, b, sizeof(b)), field, size);
}

JNIEXPORT void JNICALL FN(nativeIAPSetLastPurchase)(JNIEnv *env, jobject self, jstring productId)
{
	str(env, productId, lastPurchase, sizeof(lastPurchase));
	say("nativeIAPSetLastPurchase(%s)", lastPurchase);
}

JNIEXPORT jstring JNICALL FN(nativeIAPGetLastPurchased)(JNIEnv *env, jobject self)
{
	say("nativeIAPGetLastPurchased() = %s", lastPurchase);
	return (*env)->NewStringUTF(env, lastPurchase);
}

JNIEXPORT void JNICALL FN(nativeIAPSetPurchaseStatus)(JNIEnv *env, jobject self, jint status)
{
	purchaseStatus = status;
	say("nativeIAPSetPurchaseStatus(%d)", status);
}

JNIEXPORT jint JNICALL FN(nativeIAPGetPurchaseRequestStatus)(JNIEnv *env, jobject self)
{
	say("nativeIAPGetPurchaseRequestStatus() = %d", purchaseStatus);
	return purchaseStatus;
}

JNIEXPORT void JNICALL FN(nativeIAPSetProductRequestStatus)(JNIEnv *env, jobject self, jint status)
{
	productRequestStatus = status;
	say("nativeIAPSetProductRequestStatus(%d)", status);
}

JNIEXPORT jint JNICALL FN(nativeIAPGetProductRequestStatus)(JNIEnv *env, jobject self)
{
	say("nativeIAPGetProductRequestStatus() = %d", productRequestStatus);
	return productRequestStatus;
}

/* The stand-in draws no fields of its own, so every touch point is off them. */
JNIEXPORT jboolean JNICALL FN(nativeInputGetShouldHide)(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
	say("nativeInputGetShouldHide(%.1f, %.1f) = true", x, y);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(nativeInputGetTextEntryLimit)(JNIEnv *env, jobject self)
{
	say("nativeInputGetTextEntryLimit() = 64");
	return 64;
}

JNIEXPORT jstring JNICALL FN(nativeInputGetAltCaptionLabel)(JNIEnv *env, jobject self)
{
	say("nativeInputGetAltCaptionLabel() = ");
	return (*env)->NewStringUTF(env, "");
}
