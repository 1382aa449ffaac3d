/*
 * Plain stand-in for the phone's native R2D display library, written for this project and not the
 * phone's code. In the phone's place it keeps the display in memory: a root window of the whole
 * screen (SCREEN_WIDTH x SCREEN_HEIGHT) and its child windows, surfaces and resources of ARGB int
 * pixels that the drawing calls really draw into, PNG images read with libpng, regions as pixel
 * masks, fixed-pitch box fonts that fill the cell of each character instead of drawing glyphs, and
 * video cameras, decoders and encoders that show no frames, each with a window of its size. Calls
 * that only instruct the device print one line to standard output, the stand-in device's console.
 *
 * Rectangles (x1, y1)-(x2, y2) include both corners: x1..x2 and y1..y2. Drawing is clipped to the
 * surface. Ids are small positive ints; 0 means failure.
 *
 * Settings: none.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <png.h>

#define FN(name) JNICALL Java_cip_g3_r2d_NativeR2d_##name

#define SCREEN_WIDTH 320
#define SCREEN_HEIGHT 240
#define MAX_BRIGHTNESS 15
#define MAX_OBJECTS 256

/* The flags of NativeR2d */
#define R2D_SURF_BLIT_COLOURKEY 0x01
#define R2D_PRIM_FILL 0x04
#define R2D_WND_HIDE (0x40 << 8)

struct image {
	int used;
	int width, height;
	int *px;
	int alpha;	/* 0-255, mixed in when blitted */
	int flags;
};

struct window {
	int used;
	char name[64];
	int parent;
	int x, y, width, height;
	int style, shown, z;
	int clip;
	int surface;
	int ownSurface;
};

/* A video camera, decoder or encoder (kind 0 when free) and its window */
struct codec {
	int kind;
	int window;
	int position[4];
};

static struct codec codecs[MAX_OBJECTS];

static struct window windows[MAX_OBJECTS];
static struct image surfaces[MAX_OBJECTS];
static struct image resources[MAX_OBJECTS];
static int root;
static int brightness;

static void console(const char *format, ...)
{
	va_list args;

	va_start(args, format);
	vprintf(format, args);
	va_end(args);
	putchar('\n');
	fflush(stdout);
}

static jintArray newInts(JNIEnv *env, int count, const int *values)
{
	jintArray result = (*env)->NewIntArray(env, count);

	(*env)->SetIntArrayRegion(env, result, 0, count, (const jint *) values);
	return result;
}

/* An int[] {a, b}: a point or a size. */
static jintArray newPair(JNIEnv *env, int a, int b)
{
	int pair[2] = { a, b };

	return newInts(env, 2, pair);
}

static void copyString(JNIEnv *env, jstring s, char *buf, size_t size)
{
	const char *text;

	buf[0] = '\0';
	if (s == NULL)
		return;
	text = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", text);
	(*env)->ReleaseStringUTFChars(env, s, text);
}

/* Images: surfaces and resources */

static struct image *image(struct image *pool, jint id)
{
	return id >= 1 && id <= MAX_OBJECTS && pool[id - 1].used ? &pool[id - 1] : NULL;
}

/* A new image of the size, transparent black; its id, or 0. */
static int newImage(struct image *pool, int width, int height)
{
	int i;

	if (width <= 0 || height <= 0)
		return 0;
	for (i = 0; i < MAX_OBJECTS; i++) {
		if (!pool[i].used) {
			pool[i].px = calloc((size_t) width * height, sizeof(int));
			if (pool[i].px == NULL)
				return 0;
			pool[i].used = 1;
			pool[i].width = width;
			pool[i].height = height;
			pool[i].alpha = 255;
			pool[i].flags = 0;
			return i + 1;
		}
	}
	return 0;
}

static void freeImage(struct image *pool, jint id)
{
	struct image *img = image(pool, id);

	if (img != NULL) {
		free(img->px);
		memset(img, 0, sizeof(*img));
	}
}

static int getPixel(const struct image *img, int x, int y)
{
	return x >= 0 && y >= 0 && x < img->width && y < img->height ? img->px[y * img->width + x] : 0;
}

static void order(int *a, int *b)
{
	if (*a > *b) {
		int t = *a;
		*a = *b;
		*b = t;
	}
}

static void fill(struct image *img, int x1, int y1, int x2, int y2, int color)
{
	int x, y;

	order(&x1, &x2);
	order(&y1, &y2);
	for (y = y1 < 0 ? 0 : y1; y <= y2 && y < img->height; y++)
		for (x = x1 < 0 ? 0 : x1; x <= x2 && x < img->width; x++)
			img->px[y * img->width + x] = color;
}

/* A line of the given width: a square brush moved along Bresenham's line. */
static void line(struct image *img, int x1, int y1, int x2, int y2, int color, int width)
{
	int dx = abs(x2 - x1), dy = -abs(y2 - y1), sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
	int err = dx + dy, half = (width > 1 ? width : 1) / 2, e2;

	for (;;) {
		fill(img, x1 - half, y1 - half, x1 - half + (width > 1 ? width : 1) - 1,
			y1 - half + (width > 1 ? width : 1) - 1, color);
		if (x1 == x2 && y1 == y2)
			break;
		e2 = 2 * err;
		if (e2 >= dy) {
			err += dy;
			x1 += sx;
		}
		if (e2 <= dx) {
			err += dx;
			y1 += sy;
		}
	}
}

static void rect(struct image *img, int x1, int y1, int x2, int y2, int color, int width, int flags)
{
	int w = width > 1 ? width : 1;

	order(&x1, &x2);
	order(&y1, &y2);
	if (flags & R2D_PRIM_FILL) {
		fill(img, x1, y1, x2, y2, color);
		return;
	}
	fill(img, x1, y1, x2, y1 + w - 1, color);
	fill(img, x1, y2 - w + 1, x2, y2, color);
	fill(img, x1, y1, x1 + w - 1, y2, color);
	fill(img, x2 - w + 1, y1, x2, y2, color);
}

/* Mixes src over dst by alpha 0-255, channel by channel. */
static int mix(int src, int dst, int alpha)
{
	int result = 0, shift;

	for (shift = 0; shift < 32; shift += 8) {
		int s = (src >> shift) & 0xff, d = (dst >> shift) & 0xff;
		result |= ((s * alpha + d * (255 - alpha)) / 255) << shift;
	}
	return result;
}

/* Copies (x1, y1)-(x2, y2) of src to dst at (tx, ty), skipping the colour key when flagged. Rows and
 * columns are copied away from the target, so that src and dst may be one surface and overlap. */
static void blit(const struct image *src, int x1, int y1, int x2, int y2, struct image *dst, int tx, int ty,
		int colorKey, int flags, int alpha)
{
	int i, j;

	if (src == NULL || dst == NULL)
		return;
	order(&x1, &x2);
	order(&y1, &y2);
	for (j = y1; j <= y2; j++) {
		for (i = x1; i <= x2; i++) {
			int x = tx > x1 ? x1 + x2 - i : i, y = ty > y1 ? y1 + y2 - j : j;
			int p, dx = tx + x - x1, dy = ty + y - y1;

			if (x < 0 || y < 0 || x >= src->width || y >= src->height
					|| dx < 0 || dy < 0 || dx >= dst->width || dy >= dst->height)
				continue;
			p = src->px[y * src->width + x];
			if ((flags & R2D_SURF_BLIT_COLOURKEY) && p == colorKey)
				continue;
			dst->px[dy * dst->width + dx] = alpha >= 255 ? p : mix(p, dst->px[dy * dst->width + dx], alpha);
		}
	}
}

static jintArray pixels(JNIEnv *env, const struct image *img, int x0, int y0, int width, int height)
{
	jintArray result;
	int *px, x, y;

	if (img == NULL || width < 0 || height < 0)
		return NULL;
	px = malloc(((size_t) width * height + 1) * sizeof(int));
	for (y = 0; y < height; y++)
		for (x = 0; x < width; x++)
			px[y * width + x] = getPixel(img, x0 + x, y0 + y);
	result = newInts(env, width * height, px);
	free(px);
	return result;
}

/* A PNG file read with libpng into a new image; its id, or 0. */
static int fromPng(JNIEnv *env, struct image *pool, jstring path)
{
	png_image png;
	char file[4096];
	int id;

	copyString(env, path, file, sizeof(file));
	memset(&png, 0, sizeof(png));
	png.version = PNG_IMAGE_VERSION;
	if (file[0] == '\0' || !png_image_begin_read_from_file(&png, file))
		return 0;
	png.format = PNG_FORMAT_BGRA;	/* an int of ARGB on this little-endian machine */
	id = newImage(pool, png.width, png.height);
	if (id == 0 || !png_image_finish_read(&png, NULL, pool[id - 1].px, 0, NULL)) {
		png_image_free(&png);
		freeImage(pool, id);
		return 0;
	}
	return id;
}

/* An IP-phone image (one palette index per byte) into a new image; its id, or 0. */
static int fromIPPhoneImage(JNIEnv *env, struct image *pool, jint w, jint h, jintArray palette, jbyteArray img, jboolean alpha)
{
	int colors, id, i, ok = 1;
	jint *pal;
	jbyte *idx;

	if (palette == NULL || img == NULL || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, img) < w * h)
		return 0;
	colors = (*env)->GetArrayLength(env, palette);
	if ((id = newImage(pool, w, h)) == 0)
		return 0;
	pal = (*env)->GetIntArrayElements(env, palette, NULL);
	idx = (*env)->GetByteArrayElements(env, img, NULL);
	for (i = 0; i < w * h && ok; i++) {
		int n = (unsigned char) idx[i];
		ok = n < colors;
		if (ok)
			pool[id - 1].px[i] = alpha ? pal[n] : (pal[n] | (int) 0xff000000);
	}
	(*env)->ReleaseIntArrayElements(env, palette, pal, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, img, idx, JNI_ABORT);
	if (!ok) {
		freeImage(pool, id);
		return 0;
	}
	return id;
}

static int cloneImage(struct image *pool, const struct image *src, int x1, int y1, int x2, int y2)
{
	int id;

	if (src == NULL)
		return 0;
	order(&x1, &x2);
	order(&y1, &y2);
	id = newImage(pool, x2 - x1 + 1, y2 - y1 + 1);
	if (id != 0)
		blit(src, x1, y1, x2, y2, &pool[id - 1], 0, 0, 0, 0, 255);
	return id;
}

/* Display control */

static struct window *window(jint id)
{
	return id >= 1 && id <= MAX_OBJECTS && windows[id - 1].used ? &windows[id - 1] : NULL;
}

static int newWindow(const char *name, int parent, int x, int y, int width, int height, int style, int surface)
{
	int i;

	if ((parent != 0 && window(parent) == NULL) || width <= 0 || height <= 0)
		return 0;
	for (i = 0; i < MAX_OBJECTS; i++) {
		if (!windows[i].used) {
			struct window *w = &windows[i];

			memset(w, 0, sizeof(*w));
			w->ownSurface = surface == 0;
			w->surface = surface != 0 ? surface : newImage(surfaces, width, height);
			if (w->surface == 0)
				return 0;
			w->used = 1;
			snprintf(w->name, sizeof(w->name), "%s", name);
			w->parent = parent;
			w->x = x;
			w->y = y;
			w->width = width;
			w->height = height;
			w->style = style;
			w->shown = !(style & R2D_WND_HIDE);
			return i + 1;
		}
	}
	return 0;
}

static void destroyWindow(jint id)
{
	struct window *w = window(id);
	int i;

	if (w == NULL)
		return;
	w->used = 0;
	for (i = 0; i < MAX_OBJECTS; i++) {
		if (windows[i].used && windows[i].parent == id)
			destroyWindow(i + 1);
		if (codecs[i].window == id)
			codecs[i].window = 0;
	}
	if (w->ownSurface)
		freeImage(surfaces, w->surface);
	if (id == root)
		root = 0;
}

JNIEXPORT void FN(destroy)(JNIEnv *env, jclass cls);

JNIEXPORT void FN(init)(JNIEnv *env, jclass cls)
{
	FN(destroy)(env, cls);
	root = newWindow("root", 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0);
}

JNIEXPORT void FN(setBrightness)(JNIEnv *env, jclass cls, jint value)
{
	brightness = value;
	console("setBrightness %d", (int) brightness);
}

JNIEXPORT jint FN(getMaxBrightness)(JNIEnv *env, jclass cls, jboolean taskManager)
{
	return MAX_BRIGHTNESS;
}

JNIEXPORT void FN(setColorKey)(JNIEnv *env, jclass cls, jint color)
{
	console("setColorKey 0x%08x", (unsigned) color);
}

JNIEXPORT void FN(synch)(JNIEnv *env, jclass cls)
{
	console("synch");
}

JNIEXPORT void FN(updateScreen)(JNIEnv *env, jclass cls)
{
	console("updateScreen");
}

JNIEXPORT void FN(batchBegin)(JNIEnv *env, jclass cls, jint batchType)
{
	console("batchBegin 0x%08x", (unsigned) batchType);
}

JNIEXPORT void FN(batchEnd)(JNIEnv *env, jclass cls, jint batchType)
{
	console("batchEnd 0x%08x", (unsigned) batchType);
}

JNIEXPORT void FN(adjustLCD)(JNIEnv *env, jclass cls, jint cmd, jint param)
{
	console("adjustLCD %d %d", (int) cmd, (int) param);
}

JNIEXPORT void FN(setDebug)(JNIEnv *env, jclass cls, jint level)
{
	console("setDebug %d", (int) level);
}

/* Windows */

/* The screen position of a window's origin. */
static void screenOrigin(const struct window *w, int *x, int *y)
{
	*x = 0;
	*y = 0;
	for (; w != NULL; w = window(w->parent)) {
		*x += w->x;
		*y += w->y;
	}
}

/* Whether the window and all its ancestors are shown. */
static int visible(const struct window *w)
{
	for (; w != NULL; w = window(w->parent))
		if (!w->shown)
			return 0;
	return 1;
}

/* The depth of a window below the root, so that children lie above their parents. */
static int depth(const struct window *w)
{
	int d = 0;

	for (; w != NULL; w = window(w->parent))
		d++;
	return d;
}

/* Whether window a lies above window b: a window lies above its ancestors; in different branches,
 * their ancestors that are siblings decide, by the higher z level, then the newer. */
static int above(int a, int b)
{
	int da = depth(window(a)), db = depth(window(b));

	if (window(b) == NULL)
		return 1;
	for (; da > db; da--)
		if ((a = window(a)->parent) == b)
			return 1;
	for (; db > da; db--)
		if ((b = window(b)->parent) == a)
			return 0;
	while (window(a)->parent != window(b)->parent) {
		a = window(a)->parent;
		b = window(b)->parent;
	}
	if (window(a)->z != window(b)->z)
		return window(a)->z > window(b)->z;
	return a > b;
}

/* The top-most shown window, at the screen point when atPoint is set. */
static int topMost(int atPoint, int x, int y)
{
	int i, best = 0, sx, sy;

	for (i = 1; i <= MAX_OBJECTS; i++) {
		struct window *w = window(i);

		if (w == NULL || !visible(w))
			continue;
		screenOrigin(w, &sx, &sy);
		if (atPoint && (x < sx || y < sy || x >= sx + w->width || y >= sy + w->height))
			continue;
		if (above(i, best))
			best = i;
	}
	return best;
}

JNIEXPORT jint FN(windowCreate)(JNIEnv *env, jclass cls, jstring name, jobject handler, jint parentId,
		jint x, jint y, jint width, jint height, jint style)
{
	char text[64];

	copyString(env, name, text, sizeof(text));
	return newWindow(text, parentId, x, y, width, height, style, 0);
}

JNIEXPORT jint FN(windowCreateFromSurface)(JNIEnv *env, jclass cls, jstring name, jobject handler,
		jint windowId, jint surfaceId, jint x, jint y, jint flags)
{
	struct image *s = image(surfaces, surfaceId);
	char text[64];

	if (s == NULL)
		return 0;
	copyString(env, name, text, sizeof(text));
	return newWindow(text, windowId, x, y, s->width, s->height, flags, surfaceId);
}

JNIEXPORT jint FN(windowGetSurface)(JNIEnv *env, jclass cls, jint windowId)
{
	struct window *w = window(windowId);

	return w == NULL ? 0 : w->surface;
}

JNIEXPORT void FN(windowShow)(JNIEnv *env, jclass cls, jint windowId, jboolean show)
{
	struct window *w = window(windowId);

	if (w != NULL)
		w->shown = show;
}

JNIEXPORT jobject FN(windowGetOrigin)(JNIEnv *env, jclass cls, jint windowId)
{
	struct window *w = window(windowId);

	return w == NULL ? NULL : newPair(env, w->x, w->y);
}

JNIEXPORT void FN(windowSetOrigin)(JNIEnv *env, jclass cls, jint windowId, jint x, jint y)
{
	struct window *w = window(windowId);

	if (w != NULL) {
		w->x = x;
		w->y = y;
	}
}

JNIEXPORT jobject FN(windowGetExtent)(JNIEnv *env, jclass cls, jint windowId)
{
	struct window *w = window(windowId);

	return w == NULL ? NULL : newPair(env, w->width, w->height);
}

/* Sets the extent; a surface of the window's own is remade at that size, keeping what fits. */
JNIEXPORT void FN(windowSetExtent)(JNIEnv *env, jclass cls, jint windowId, jint width, jint height)
{
	struct window *w = window(windowId);
	int id;

	if (w == NULL || width <= 0 || height <= 0)
		return;
	w->width = width;
	w->height = height;
	if (w->ownSurface && (id = newImage(surfaces, width, height)) != 0) {
		struct image *old = image(surfaces, w->surface);

		if (old != NULL)
			blit(old, 0, 0, old->width - 1, old->height - 1, &surfaces[id - 1], 0, 0, 0, 0, 255);
		freeImage(surfaces, w->surface);
		w->surface = id;
	}
}

JNIEXPORT void FN(windowDestroy)(JNIEnv *env, jclass cls, jint windowId)
{
	destroyWindow(windowId);
}

JNIEXPORT void FN(windowInvalidate)(JNIEnv *env, jclass cls, jint windowId, jint x1, jint y1, jint x2, jint y2)
{
	console("windowInvalidate %d %d %d %d %d", (int) windowId, (int) x1, (int) y1, (int) x2, (int) y2);
}

JNIEXPORT void FN(windowWholeInvalidate)(JNIEnv *env, jclass cls, jint windowId)
{
	console("windowWholeInvalidate %d", (int) windowId);
}

JNIEXPORT void FN(windowAllInvalidate)(JNIEnv *env, jclass cls)
{
	console("windowAllInvalidate");
}

JNIEXPORT jstring FN(windowGetName)(JNIEnv *env, jclass cls, jint windowId)
{
	struct window *w = window(windowId);

	return w == NULL ? NULL : (*env)->NewStringUTF(env, w->name);
}

JNIEXPORT void FN(windowSetZWrt)(JNIEnv *env, jclass cls, jint windowId, jint level, jboolean validate)
{
	struct window *w = window(windowId);

	if (w != NULL)
		w->z = level;
}

JNIEXPORT jint FN(windowGetTopMost)(JNIEnv *env, jclass cls)
{
	return topMost(0, 0, 0);
}

JNIEXPORT jint FN(windowGetRoot)(JNIEnv *env, jclass cls, jobject handler)
{
	return root;
}

JNIEXPORT jint FN(windowExchangeClipRegion)(JNIEnv *env, jclass cls, jint windowId, jint regionId)
{
	struct window *w = window(windowId);
	int old;

	if (w == NULL)
		return 0;
	old = w->clip;
	w->clip = regionId;
	return old;
}

JNIEXPORT jint FN(windowGetClipRegion)(JNIEnv *env, jclass cls, jint windowId)
{
	struct window *w = window(windowId);

	return w == NULL ? 0 : w->clip;
}

/* Gives the window another surface; the old one is the caller's from now on. */
JNIEXPORT jint FN(windowExchangeSurface)(JNIEnv *env, jclass cls, jint windowId, jint surfaceId)
{
	struct window *w = window(windowId);
	int old;

	if (w == NULL || image(surfaces, surfaceId) == NULL)
		return 0;
	old = w->surface;
	w->surface = surfaceId;
	w->ownSurface = 0;
	return old;
}

JNIEXPORT jint FN(windowFindByCoords)(JNIEnv *env, jclass cls, jint x, jint y)
{
	return topMost(1, x, y);
}

JNIEXPORT jint FN(windowGetParent)(JNIEnv *env, jclass cls, jint windowId)
{
	struct window *w = window(windowId);

	return w == NULL ? 0 : w->parent;
}

JNIEXPORT void FN(windowSetAlpha)(JNIEnv *env, jclass cls, jint windowId, jint alpha, jint flag)
{
	console("windowSetAlpha %d %d 0x%x", (int) windowId, (int) alpha, (unsigned) flag);
}

JNIEXPORT jobject FN(mapCoordinateToWindow)(JNIEnv *env, jclass cls, jint windowId, jint x, jint y)
{
	struct window *w = window(windowId);
	int sx, sy;

	if (w == NULL)
		return NULL;
	screenOrigin(w, &sx, &sy);
	return newPair(env, x - sx, y - sy);
}

/* Surfaces and drawing */

JNIEXPORT jint FN(surfaceCreate)(JNIEnv *env, jclass cls, jint width, jint height, jint type)
{
	return newImage(surfaces, width, height);
}

JNIEXPORT void FN(surfaceDestroy)(JNIEnv *env, jclass cls, jint id)
{
	freeImage(surfaces, id);
}

JNIEXPORT void FN(surfaceFillX)(JNIEnv *env, jclass cls, jint id, jint x1, jint y1, jint x2, jint y2, jint color, jint flags)
{
	struct image *s = image(surfaces, id);

	if (s != NULL)
		fill(s, x1, y1, x2, y2, color);
}

JNIEXPORT void FN(surfaceLineX)(JNIEnv *env, jclass cls, jint id, jint x1, jint y1, jint x2, jint y2,
		jint color, jint width, jint flags)
{
	struct image *s = image(surfaces, id);

	if (s != NULL)
		line(s, x1, y1, x2, y2, color, width);
}

JNIEXPORT void FN(primLine)(JNIEnv *env, jclass cls, jint surfaceId, jint x1, jint y1, jint x2, jint y2,
		jint color, jint width, jint flags)
{
	FN(surfaceLineX)(env, cls, surfaceId, x1, y1, x2, y2, color, width, flags);
}

JNIEXPORT void FN(primRect)(JNIEnv *env, jclass cls, jint surfaceId, jint x1, jint y1, jint x2, jint y2,
		jint color, jint width, jint flags)
{
	struct image *s = image(surfaces, surfaceId);

	if (s != NULL)
		rect(s, x1, y1, x2, y2, color, width, flags);
}

/* Drawn as a plain rectangle: the stand-in rounds no corners. */
JNIEXPORT void FN(primRoundRect)(JNIEnv *env, jclass cls, jint surfaceId, jint x1, jint y1, jint x2, jint y2,
		jint radiusX, jint radiusY, jint color, jint width, jint flags)
{
	FN(primRect)(env, cls, surfaceId, x1, y1, x2, y2, color, width, flags);
}

JNIEXPORT void FN(surfaceBlt)(JNIEnv *env, jclass cls, jint sourceId, jint x1, jint y1, jint x2, jint y2,
		jint targetId, jint targetX, jint targetY, jint colorKey, jint flag)
{
	struct image *src = image(surfaces, sourceId);

	if (src != NULL)
		blit(src, x1, y1, x2, y2, image(surfaces, targetId), targetX, targetY, colorKey, flag, src->alpha);
}

JNIEXPORT void FN(surfaceBltEx)(JNIEnv *env, jclass cls, jint sourceId, jint x1, jint y1, jint x2, jint y2,
		jint targetId, jint targetX, jint targetY, jint colorKey, jint flag, jint alpha, jint alphaMode)
{
	blit(image(surfaces, sourceId), x1, y1, x2, y2, image(surfaces, targetId), targetX, targetY, colorKey,
		flag, alpha < 0 ? 0 : alpha > 255 ? 255 : alpha);
}

JNIEXPORT jint FN(surfaceCreateFromFile)(JNIEnv *env, jclass cls, jstring path, jint flags)
{
	return fromPng(env, surfaces, path);
}

JNIEXPORT jint FN(surfaceCreateFromIPPhoneImage)(JNIEnv *env, jclass cls, jint w, jint h, jintArray palette,
		jbyteArray img, jboolean alpha)
{
	return fromIPPhoneImage(env, surfaces, w, h, palette, img, alpha);
}

JNIEXPORT jint FN(surfaceClone)(JNIEnv *env, jclass cls, jint id)
{
	struct image *s = image(surfaces, id);

	return s == NULL ? 0 : cloneImage(surfaces, s, 0, 0, s->width - 1, s->height - 1);
}

JNIEXPORT jint FN(surfaceGetWidth)(JNIEnv *env, jclass cls, jint id)
{
	struct image *s = image(surfaces, id);

	return s == NULL ? 0 : s->width;
}

JNIEXPORT jint FN(surfaceGetHeight)(JNIEnv *env, jclass cls, jint id)
{
	struct image *s = image(surfaces, id);

	return s == NULL ? 0 : s->height;
}

/* The alpha with which surfaceBlt mixes this surface into another. */
JNIEXPORT void FN(surfaceSetAlpha)(JNIEnv *env, jclass cls, jint id, jint alpha, jint alphaMode)
{
	struct image *s = image(surfaces, id);

	if (s != NULL)
		s->alpha = alpha < 0 ? 0 : alpha > 255 ? 255 : alpha;
}

/* Paints the whole surface in the colour. */
JNIEXPORT void FN(surfaceSetColor)(JNIEnv *env, jclass cls, jint id, jint color)
{
	struct image *s = image(surfaces, id);

	if (s != NULL)
		fill(s, 0, 0, s->width - 1, s->height - 1, color);
}

JNIEXPORT jintArray FN(surfaceGetPixels)(JNIEnv *env, jclass cls, jint id, jint x0, jint y0, jint width, jint height)
{
	return pixels(env, image(surfaces, id), x0, y0, width, height);
}

/* Resources */

JNIEXPORT jint FN(resourceCreateFromIPPhoneImage)(JNIEnv *env, jclass cls, jint w, jint h, jintArray palette,
		jbyteArray img, jboolean alpha)
{
	return fromIPPhoneImage(env, resources, w, h, palette, img, alpha);
}

JNIEXPORT jint FN(resourceCreateFromFile)(JNIEnv *env, jclass cls, jstring path)
{
	return fromPng(env, resources, path);
}

/* The flags that resourceDraw adds to its own, such as R2D_SURF_BLIT_COLOURKEY. */
JNIEXPORT void FN(resourceSetFlags)(JNIEnv *env, jclass cls, jint id, jint flags)
{
	struct image *r = image(resources, id);

	if (r != NULL)
		r->flags = flags;
}

JNIEXPORT void FN(resourceDestroy)(JNIEnv *env, jclass cls, jint id)
{
	freeImage(resources, id);
}

JNIEXPORT jobject FN(resourceGetSize)(JNIEnv *env, jclass cls, jint id)
{
	struct image *r = image(resources, id);

	return r == NULL ? NULL : newPair(env, r->width, r->height);
}

JNIEXPORT void FN(resourceDraw)(JNIEnv *env, jclass cls, jint rscId, jint x1, jint y1, jint x2, jint y2,
		jint surfaceId, jint surfaceX, jint surfaceY, jint colorKey, jint flag)
{
	struct image *r = image(resources, rscId);

	if (r != NULL)
		blit(r, x1, y1, x2, y2, image(surfaces, surfaceId), surfaceX, surfaceY, colorKey, flag | r->flags, 255);
}

JNIEXPORT jintArray FN(resourceGetPixels)(JNIEnv *env, jclass cls, jint rscId, jint x0, jint y0, jint width, jint height)
{
	return pixels(env, image(resources, rscId), x0, y0, width, height);
}

JNIEXPORT jint FN(resourceGetOnePixel)(JNIEnv *env, jclass cls, jint rscId, jint x0, jint y0)
{
	struct image *r = image(resources, rscId);

	return r == NULL ? 0 : getPixel(r, x0, y0);
}

JNIEXPORT jint FN(resourceCreateFromPixels)(JNIEnv *env, jclass cls, jintArray px, jint width, jint height)
{
	int id;

	if (px == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, px) < width * height)
		return 0;
	id = newImage(resources, width, height);
	if (id != 0)
		(*env)->GetIntArrayRegion(env, px, 0, width * height, (jint *) resources[id - 1].px);
	return id;
}

/* The stand-in has no art: a blank placeholder of PLACEHOLDER_SIZE pixels square. */
#define PLACEHOLDER_SIZE 16

JNIEXPORT jint FN(resourceCreateFromResource)(JNIEnv *env, jclass cls, jint dummy, jint id, jint component_type,
		jint no_components, jint mask, jint transp)
{
	return newImage(resources, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE);
}

JNIEXPORT jint FN(resourceCreateFromSurface)(JNIEnv *env, jclass cls, jint surfaceId, jint x1, jint y1, jint x2, jint y2, jint flags)
{
	return cloneImage(resources, image(surfaces, surfaceId), x1, y1, x2, y2);
}

/* Regions: a mask over a bounding box */

struct region {
	int used;
	int x, y, width, height;
	unsigned char *mask;
};

static struct region regions[MAX_OBJECTS];

#define OP_UNION 0
#define OP_INTERSECT 1
#define OP_XOR 2

static struct region *region(jint id)
{
	return id >= 1 && id <= MAX_OBJECTS && regions[id - 1].used ? &regions[id - 1] : NULL;
}

static int inRegion(const struct region *r, int x, int y)
{
	x -= r->x;
	y -= r->y;
	return x >= 0 && y >= 0 && x < r->width && y < r->height && r->mask[y * r->width + x];
}

/* A region of the box, all set when full; its id, or 0. */
static int newRegion(int x, int y, int width, int height, int full)
{
	int i;

	for (i = 0; i < MAX_OBJECTS; i++) {
		if (!regions[i].used) {
			struct region *r = &regions[i];

			r->mask = malloc((size_t) width * height + 1);
			if (r->mask == NULL)
				return 0;
			memset(r->mask, full, (size_t) width * height);
			r->used = 1;
			r->x = x;
			r->y = y;
			r->width = width;
			r->height = height;
			return i + 1;
		}
	}
	return 0;
}

static void freeRegion(jint id)
{
	struct region *r = region(id);

	if (r != NULL) {
		free(r->mask);
		memset(r, 0, sizeof(*r));
	}
}

static int rectRegion(int x1, int y1, int x2, int y2)
{
	order(&x1, &x2);
	order(&y1, &y2);
	return newRegion(x1, y1, x2 - x1 + 1, y2 - y1 + 1, 1);
}

/* Sets r to r op o, over the bounding box of both. */
static void combine(struct region *r, const struct region *o, int op)
{
	int x1 = r->x < o->x ? r->x : o->x, y1 = r->y < o->y ? r->y : o->y;
	int x2 = r->x + r->width > o->x + o->width ? r->x + r->width : o->x + o->width;
	int y2 = r->y + r->height > o->y + o->height ? r->y + r->height : o->y + o->height;
	unsigned char *mask = malloc((size_t) (x2 - x1) * (y2 - y1) + 1);
	int x, y;

	if (mask == NULL)
		return;
	for (y = y1; y < y2; y++) {
		for (x = x1; x < x2; x++) {
			int a = inRegion(r, x, y), b = inRegion(o, x, y);
			mask[(y - y1) * (x2 - x1) + x - x1] = op == OP_UNION ? a || b : op == OP_INTERSECT ? a && b : a != b;
		}
	}
	free(r->mask);
	r->mask = mask;
	r->x = x1;
	r->y = y1;
	r->width = x2 - x1;
	r->height = y2 - y1;
}

static void combineRect(jint id, int x1, int y1, int x2, int y2, int op)
{
	struct region *r = region(id);
	int rect;

	if (r != NULL && (rect = rectRegion(x1, y1, x2, y2)) != 0) {
		combine(r, region(rect), op);
		freeRegion(rect);
	}
}

static void combineRegions(jint id1, jint id2, int op)
{
	if (region(id1) != NULL && region(id2) != NULL)
		combine(region(id1), region(id2), op);
}

JNIEXPORT jint FN(regionCreate)(JNIEnv *env, jclass cls, jint x1, jint y1, jint x2, jint y2)
{
	return rectRegion(x1, y1, x2, y2);
}

JNIEXPORT void FN(regionDestroy)(JNIEnv *env, jclass cls, jint regionId)
{
	freeRegion(regionId);
}

JNIEXPORT jint FN(regionClone)(JNIEnv *env, jclass cls, jint regionId)
{
	struct region *r = region(regionId);
	int id;

	if (r == NULL || (id = newRegion(r->x, r->y, r->width, r->height, 0)) == 0)
		return 0;
	memcpy(regions[id - 1].mask, r->mask, (size_t) r->width * r->height);
	return id;
}

JNIEXPORT void FN(regionIntersect)(JNIEnv *env, jclass cls, jint regionId1, jint regionId2)
{
	combineRegions(regionId1, regionId2, OP_INTERSECT);
}

JNIEXPORT void FN(regionIntersectWithRect)(JNIEnv *env, jclass cls, jint regionId1, jint x1, jint y1, jint x2, jint y2)
{
	combineRect(regionId1, x1, y1, x2, y2, OP_INTERSECT);
}

JNIEXPORT void FN(regionUnion)(JNIEnv *env, jclass cls, jint regionId1, jint regionId2)
{
	combineRegions(regionId1, regionId2, OP_UNION);
}

JNIEXPORT void FN(regionUnionWithRect)(JNIEnv *env, jclass cls, jint regionId, jint x1, jint y1, jint x2, jint y2)
{
	combineRect(regionId, x1, y1, x2, y2, OP_UNION);
}

JNIEXPORT void FN(regionXor)(JNIEnv *env, jclass cls, jint regionId1, jint regionId2)
{
	combineRegions(regionId1, regionId2, OP_XOR);
}

JNIEXPORT void FN(regionXorWithRect)(JNIEnv *env, jclass cls, jint regionId, jint x1, jint y1, jint x2, jint y2)
{
	combineRect(regionId, x1, y1, x2, y2, OP_XOR);
}

JNIEXPORT void FN(regionTranslate)(JNIEnv *env, jclass cls, jint regionId, jint dx, jint dy)
{
	struct region *r = region(regionId);

	if (r != NULL) {
		r->x += dx;
		r->y += dy;
	}
}

JNIEXPORT jboolean FN(regionContainsPoint)(JNIEnv *env, jclass cls, jint regionId, jint x, jint y)
{
	struct region *r = region(regionId);

	return r != NULL && inRegion(r, x, y);
}

JNIEXPORT jboolean FN(regionIntersectTest)(JNIEnv *env, jclass cls, jint regionId1, jint regionId2)
{
	struct region *a = region(regionId1), *b = region(regionId2);
	int x, y;

	if (a == NULL || b == NULL)
		return JNI_FALSE;
	for (y = a->y; y < a->y + a->height; y++)
		for (x = a->x; x < a->x + a->width; x++)
			if (inRegion(a, x, y) && inRegion(b, x, y))
				return JNI_TRUE;
	return JNI_FALSE;
}

/* The surface's pixels that differ from the colour key, placed at (x, y). */
JNIEXPORT jint FN(regionCreateFromSurface)(JNIEnv *env, jclass cls, jint surfaceId, jint x, jint y, jint colorKey, jboolean flag)
{
	struct image *s = image(surfaces, surfaceId);
	int id, i;

	if (s == NULL || (id = newRegion(x, y, s->width, s->height, 0)) == 0)
		return 0;
	for (i = 0; i < s->width * s->height; i++)
		regions[id - 1].mask[i] = s->px[i] != colorKey;
	return id;
}

/* Fonts: fixed-pitch boxes, cell height size*dpiY/72, advance size*dpiX/72*3/5 */

#define R2D_FONT_ASCENDER 0
#define R2D_FONT_DESCENDER 1
#define R2D_FONT_LINEGAP 2
#define R2D_FONT_MAX_ADVANCE_WIDTH 3
#define R2D_ERR_FONT_OK 0
#define R2D_ERR_FONT_MISC 1
#define TAB_CELLS 8
#define MAX_LINES 1024

struct font {
	int used;
	int height, advance, tab;
};

static struct font fonts[MAX_OBJECTS];

static struct font *font(jint id)
{
	return id >= 1 && id <= MAX_OBJECTS && fonts[id - 1].used ? &fonts[id - 1] : NULL;
}

/* The advance of character c at x pixels into the line: a tab goes to the next tab stop. */
static int advance(const struct font *f, jchar c, int x)
{
	return c == '\t' ? f->tab - x % f->tab : f->advance;
}

/* How many of the first n characters fit in width (all when width <= 0), and their width. */
static int fit(const struct font *f, const jchar *s, int n, int width, int *pixels)
{
	int i, x = 0;

	for (i = 0; i < n && (width <= 0 || x + advance(f, s[i], x) <= width); i++)
		x += advance(f, s[i], x);
	*pixels = x;
	return i;
}

JNIEXPORT jint FN(fontVerify)(JNIEnv *env, jclass cls, jstring name, jint modifier)
{
	return name == NULL || (*env)->GetStringLength(env, name) == 0 ? R2D_ERR_FONT_MISC : R2D_ERR_FONT_OK;
}

JNIEXPORT jint FN(fontCreate)(JNIEnv *env, jclass cls, jstring name, jint size, jint dpiX, jint dpiY, jint modifier)
{
	int i;

	if (FN(fontVerify)(env, cls, name, modifier) != R2D_ERR_FONT_OK || size <= 0 || dpiX <= 0 || dpiY <= 0)
		return 0;
	for (i = 0; i < MAX_OBJECTS; i++) {
		if (!fonts[i].used) {
			fonts[i].used = 1;
			fonts[i].height = size * dpiY / 72;
			fonts[i].advance = size * dpiX / 72 * 3 / 5;
			fonts[i].tab = fonts[i].advance > 0 ? TAB_CELLS * fonts[i].advance : 1;
			return i + 1;
		}
	}
	return 0;
}

/* The stand-in display shows text unchanged: it has no right-to-left reordering. */
JNIEXPORT jstring FN(getDisplayString)(JNIEnv *env, jclass cls, jstring str)
{
	return str;
}

JNIEXPORT void FN(fontDestroy)(JNIEnv *env, jclass cls, jint id)
{
	if (font(id) != NULL)
		fonts[id - 1].used = 0;
}

/* Fills the cell of each non-space character of the first length, clipped to width x height. */
JNIEXPORT void FN(fontTextOut)(JNIEnv *env, jclass cls, jint id, jint surfaceId, jint x, jint y, jstring text,
		jint color, jint width, jint height, jint flags, jint length)
{
	struct font *f = font(id);
	struct image *s = image(surfaces, surfaceId);
	const jchar *chars;
	int i, n, pos = 0;
	int right = width > 0 ? x + width - 1 : s == NULL ? 0 : s->width - 1;
	int bottom = height > 0 ? y + height - 1 : s == NULL ? 0 : s->height - 1;

	if (f == NULL || s == NULL || text == NULL)
		return;
	n = (*env)->GetStringLength(env, text);
	if (length >= 0 && length < n)
		n = length;
	chars = (*env)->GetStringChars(env, text, NULL);
	for (i = 0; i < n; i++) {
		int adv = advance(f, chars[i], pos), x2 = x + pos + adv - 1, y2 = y + f->height - 1;

		if (chars[i] != ' ' && chars[i] != '\t' && x + pos <= right && y <= bottom)
			fill(s, x + pos, y, x2 < right ? x2 : right, y2 < bottom ? y2 : bottom, color);
		pos += adv;
	}
	(*env)->ReleaseStringChars(env, text, chars);
}

/* The characters counted: the first ext (all when ext <= 0) that fit in width (any when 0). */
static int counted(JNIEnv *env, const struct font *f, jstring s, int width, int ext, const jchar **chars, int *pixels)
{
	int n = (*env)->GetStringLength(env, s);

	if (ext > 0 && ext < n)
		n = ext;
	*chars = (*env)->GetStringChars(env, s, NULL);
	return fit(f, *chars, n, width, pixels);
}

JNIEXPORT jobject FN(fontTextGetExtent)(JNIEnv *env, jclass cls, jint id, jstring s, jint width, jint ext)
{
	struct font *f = font(id);
	const jchar *chars;
	int pixels;

	if (f == NULL || s == NULL)
		return NULL;
	counted(env, f, s, width, ext, &chars, &pixels);
	(*env)->ReleaseStringChars(env, s, chars);
	return newPair(env, pixels, f->height);
}

JNIEXPORT jbyteArray FN(fontTextGetExtentEx)(JNIEnv *env, jclass cls, jint id, jstring s, jint width, jint ext)
{
	struct font *f = font(id);
	const jchar *chars;
	jbyteArray result;
	jbyte *advances;
	int i, n, x = 0;

	if (f == NULL || s == NULL)
		return NULL;
	n = counted(env, f, s, width, ext, &chars, &i);
	advances = malloc(n + 1);
	for (i = 0; i < n; i++) {
		advances[i] = (jbyte) advance(f, chars[i], x);
		x += advance(f, chars[i], x);
	}
	(*env)->ReleaseStringChars(env, s, chars);
	result = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, result, 0, n, advances);
	free(advances);
	return result;
}

/* The tab stops: every distance pixels, or every distance characters when mode is set. */
JNIEXPORT void FN(fontSetTabDistance)(JNIEnv *env, jclass cls, jint id, jint distance, jint mode)
{
	struct font *f = font(id);
	int tab;

	if (f != NULL && (tab = mode ? distance * f->advance : distance) > 0)
		f->tab = tab;
}

JNIEXPORT jint FN(fontGetMetrics)(JNIEnv *env, jclass cls, jint fontId, jint metric)
{
	struct font *f = font(fontId);

	if (f == NULL)
		return -1;
	switch (metric) {
	case R2D_FONT_ASCENDER: return f->height - f->height / 5;
	case R2D_FONT_DESCENDER: return f->height / 5;
	case R2D_FONT_LINEGAP: return f->height / 10;
	case R2D_FONT_MAX_ADVANCE_WIDTH: return f->advance;
	default: return -1;
	}
}

/* Lines broken at '\n' and wrapped at the last space that fits in maxPixels (> 0); at most
 * maxLines lines when maxLines > 0. */
JNIEXPORT jobjectArray FN(fontStringLineFeedParse)(JNIEnv *env, jclass cls, jint id, jstring longString,
		jint maxPixels, jint maxLines)
{
	struct font *f = font(id);
	int lines[MAX_LINES][2];
	jobjectArray result;
	const jchar *s;
	int n, start = 0, count = 0, i, pixels;

	if (f == NULL || longString == NULL)
		return NULL;
	n = (*env)->GetStringLength(env, longString);
	s = (*env)->GetStringChars(env, longString, NULL);
	while (start <= n && count < MAX_LINES && (maxLines <= 0 || count < maxLines)) {
		int end = start, next;

		while (end < n && s[end] != '\n')
			end++;
		next = end + 1;
		if (maxPixels > 0 && fit(f, s + start, end - start, maxPixels, &pixels) < end - start) {
			int cut = start + fit(f, s + start, end - start, maxPixels, &pixels);
			int space = cut, last = end;

			while (space > start && s[space] != ' ')
				space--;
			end = space > start ? space : cut > start ? cut : start + 1;
			next = end < last && s[end] == ' ' ? end + 1 : end;
			if (next == last)
				next = last + 1;
		}
		lines[count][0] = start;
		lines[count++][1] = end;
		if (end >= n && next > n)
			break;
		start = next;
	}
	result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; i < count; i++) {
		jstring line = (*env)->NewString(env, s + lines[i][0], lines[i][1] - lines[i][0]);

		(*env)->SetObjectArrayElement(env, result, i, line);
		(*env)->DeleteLocalRef(env, line);
	}
	(*env)->ReleaseStringChars(env, longString, s);
	return result;
}

/* Video: cameras, decoders and encoders that show no frames, each with a hidden window */

#define CAMERA 1
#define DECODER 2
#define ENCODER 3
#define CAMERA_WIDTH 176
#define CAMERA_HEIGHT 144

static struct codec *codec(jint id, int kind)
{
	return id >= 1 && id <= MAX_OBJECTS && codecs[id - 1].kind == kind ? &codecs[id - 1] : NULL;
}

static int newCodec(int kind, const char *name, int width, int height)
{
	int i;

	for (i = 0; i < MAX_OBJECTS; i++) {
		if (codecs[i].kind == 0) {
			codecs[i].window = newWindow(name, root, 0, 0, width, height, R2D_WND_HIDE, 0);
			if (codecs[i].window == 0)
				return 0;
			codecs[i].kind = kind;
			return i + 1;
		}
	}
	return 0;
}

static void destroyCodec(jint id, int kind)
{
	struct codec *c = codec(id, kind);

	if (c != NULL) {
		destroyWindow(c->window);
		c->kind = 0;
	}
}

/* An active codec shows its window. */
static void activate(jint id, int kind, jboolean active)
{
	struct codec *c = codec(id, kind);

	if (c != NULL)
		FN(windowShow)(NULL, NULL, c->window, active);
}

static jint codecWindow(jint id, int kind)
{
	struct codec *c = codec(id, kind);

	return c == NULL ? 0 : c->window;
}

JNIEXPORT void FN(vcodecInit)(JNIEnv *env, jclass cls)
{
	console("vcodecInit");
}

JNIEXPORT jobject FN(vcodecCamInit)(JNIEnv *env, jclass cls, jstring mediaExtension)
{
	jclass integer = (*env)->FindClass(env, "java/lang/Integer");
	char name[64];
	int id;

	copyString(env, mediaExtension, name, sizeof(name));
	if (name[0] == '\0' || (id = newCodec(CAMERA, name, CAMERA_WIDTH, CAMERA_HEIGHT)) == 0)
		return NULL;
	codecs[id - 1].position[2] = CAMERA_WIDTH;
	codecs[id - 1].position[3] = CAMERA_HEIGHT;
	return (*env)->CallStaticObjectMethod(env, integer,
		(*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;"), id);
}

JNIEXPORT void FN(vcodecCamActivate)(JNIEnv *env, jclass cls, jint id, jboolean active)
{
	activate(id, CAMERA, active);
}

/* Moves and sizes the camera's window too. */
JNIEXPORT void FN(vcodecCamSetPosition)(JNIEnv *env, jclass cls, jint camId, jint x0, jint y0, jint width, jint height)
{
	struct codec *c = codec(camId, CAMERA);

	if (c == NULL || width <= 0 || height <= 0)
		return;
	c->position[0] = x0;
	c->position[1] = y0;
	c->position[2] = width;
	c->position[3] = height;
	FN(windowSetOrigin)(env, cls, c->window, x0, y0);
	FN(windowSetExtent)(env, cls, c->window, width, height);
}

JNIEXPORT jobject FN(vcodecCamGetPosition)(JNIEnv *env, jclass cls, jint id)
{
	struct codec *c = codec(id, CAMERA);

	return c == NULL ? NULL : newInts(env, 4, c->position);
}

JNIEXPORT jint FN(vcodecCamGetWindow)(JNIEnv *env, jclass cls, jint id)
{
	return codecWindow(id, CAMERA);
}

JNIEXPORT jint FN(vcodecDecCreate)(JNIEnv *env, jclass cls, jobject dataSource, jint encoding, jint decCaps, jint width, jint height)
{
	return newCodec(DECODER, "decoder", width, height);
}

JNIEXPORT void FN(vcodecDecDestroy)(JNIEnv *env, jclass cls, jint id)
{
	destroyCodec(id, DECODER);
}

JNIEXPORT void FN(vcodecDecActivate)(JNIEnv *env, jclass cls, jint id, jboolean active)
{
	activate(id, DECODER, active);
}

JNIEXPORT void FN(vcodecDecPostProcessMode)(JNIEnv *env, jclass cls, jint id, jint mode)
{
	console("vcodecDecPostProcessMode %d %d", (int) id, (int) mode);
}

JNIEXPORT jint FN(vcodecDecGetWindow)(JNIEnv *env, jclass cls, jint id)
{
	return codecWindow(id, DECODER);
}

JNIEXPORT void FN(vcodecDecSetOptions)(JNIEnv *env, jclass cls, jint id, jbyteArray options)
{
	console("vcodecDecSetOptions %d %d bytes", (int) id, options == NULL ? 0 : (int) (*env)->GetArrayLength(env, options));
}

JNIEXPORT jint FN(vcodecEncCreate)(JNIEnv *env, jclass cls, jobject dataSink, jint encoding, jint width, jint height, jint encCaps)
{
	return newCodec(ENCODER, "encoder", width, height);
}

JNIEXPORT void FN(vcodecEncSetInput)(JNIEnv *env, jclass cls, jint id, jint inputId)
{
	console("vcodecEncSetInput %d %d", (int) id, (int) inputId);
}

JNIEXPORT void FN(vcodecEncSetBitRate)(JNIEnv *env, jclass cls, jint id, jint bitRate)
{
	console("vcodecEncSetBitRate %d %d", (int) id, (int) bitRate);
}

JNIEXPORT void FN(vcodecEncSetFrameRate)(JNIEnv *env, jclass cls, jint id, jint frameRate)
{
	console("vcodecEncSetFrameRate %d %d", (int) id, (int) frameRate);
}

JNIEXPORT void FN(vcodecEncDestroy)(JNIEnv *env, jclass cls, jint id)
{
	destroyCodec(id, ENCODER);
}

JNIEXPORT void FN(vcodecEncSetOptions)(JNIEnv *env, jclass cls, jint id, jbyteArray options)
{
	console("vcodecEncSetOptions %d %d bytes", (int) id, options == NULL ? 0 : (int) (*env)->GetArrayLength(env, options));
}

JNIEXPORT void FN(vcodecEncActivate)(JNIEnv *env, jclass cls, jint id, jboolean active)
{
	activate(id, ENCODER, active);
}

JNIEXPORT jint FN(vcodecEncGetWindow)(JNIEnv *env, jclass cls, jint id)
{
	return codecWindow(id, ENCODER);
}

JNIEXPORT void FN(destroy)(JNIEnv *env, jclass cls)
{
	int i;

	for (i = 1; i <= MAX_OBJECTS; i++) {
		destroyWindow(i);
		freeImage(surfaces, i);
		freeImage(resources, i);
		freeRegion(i);
		fonts[i - 1].used = 0;
		codecs[i - 1].kind = 0;
	}
	root = 0;
}
