/*
 * Declares the Java side of a native 2D graphics library loaded under the name "R2D". It offers
 * static native entry points for windows, clip regions, fonts, drawing primitives, surfaces, image
 * resources, video codecs and display control, plus the int flag and code constants passed through
 * them. Native objects are known to Java only by the int ids that the create methods return, and
 * those ids are passed back into later calls. Windows, regions, fonts, surfaces, decoders,
 * encoders and resources each have a destroy method that takes such an id. A few non-native
 * overloads fill in default arguments and delegate to the full native signatures.
 */
package cip.g3.r2d;

final class NativeR2d {

	static boolean initialized = false;
	/**
	 * Holds whatever was last passed to setMaxBrightness and starts at 0; it is separate from the
	 * native getMaxBrightness query.
	 */
	static int maxBrightness;


	/**
	 * Only stores the value in the static field; it makes no native call.
	 */
	static public void setMaxBrightness(int val)
	{
		maxBrightness = val;
	}
	
	
	static {
		// Runs once when the class is initialized, before any native method can be reached. A load
		// failure is printed and swallowed, so the class still loads and the problem shows up
		// later as an UnsatisfiedLinkError on the first native call.
		try {
			System.loadLibrary("R2D");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	static int nativeColorFormat;

	/* base library functions */

	static native void init();

	static native void destroy();

	static native void setColorKey(int color);

	static native void synch();

	/**
	 * Flag bits are ORed together into the int flag arguments below: BLT_USE_COLOR_KEY is bit 0
	 * (0x01) and BLT_NO_INVALIDATE is 0x8000.
	 */
	static final int BLT_NO_INVALIDATE = 0x8000;
	static final int BLT_USE_COLOR_KEY = 0x01;
	
	static final int R2D_SURF_BLIT_COLOURKEY = 0x01;
	static final int R2D_PRIM_AA = 0x02;
	static final int R2D_PRIM_FILL = 0x04;
	static final int R2D_PRIM_DOTTED = 0x08;
	static final int R2D_SURF_BLIT_FAST_FILTER = 0x80;
	static final int R2D_AUTO_INVALIDATE = 0x0400;
	/**
	 * Values shifted by 8 land in the second byte: 0x08 << 8 is 0x0800, 0x10 << 8 is 0x1000 and
	 * 0x80 << 8 is 0x8000. R2D_PER_PIXEL_ALPHA and R2D_SURF_PER_PIXEL_ALPHA hold the same value.
	 */
	static final int R2D_PER_PIXEL_ALPHA = 0x08 << 8;
	static final int R2D_SURF_PER_PIXEL_ALPHA = 0x08 << 8;
	static final int R2D_ALPHA_BLEND = 0x10 << 8;
	static final int R2D_NO_ALPHA = 0x20 << 8;
	static final int R2D_WND_HIDE = 0x40 << 8;
	static final int R2D_SOURCE_IN_VRAM = 0x80 << 8;
	/**
	 * Surface depth selectors sit in the third byte, one bit each: 0x01 << 16 is 0x10000, 0x02 <<
	 * 16 is 0x20000 and 0x04 << 16 is 0x40000.
	 */
	static final int R2D_SURF_32BIT = 0x01 << 16;
	static final int R2D_SURF_16BIT = 0x02 << 16;
	static final int R2D_SURF_8BIT = 0x04 << 16;
	/**
	 * Font modifiers are shifted by 14, so 0x20 << 14 is 0x80000 and 0x100 << 14 is 0x400000.
	 * R2D_FONT_WEIGHT_NORMAL is 0, so ORing it in adds no bits.
	 */
	static final int R2D_FONT_WEIGHT_LIGHT = 0x20 << 14;
	static final int R2D_FONT_WEIGHT_NORMAL = 0 << 14;
	static final int R2D_FONT_WEIGHT_BOLD = 0x40 << 14;
	static final int R2D_FONT_WEIGHT_UBER_BOLD = 0x80 << 14;
	static final int R2D_FONT_ITALIC = 0x100 << 14;
	static final int R2D_FONT_RUN_TIME_HINTING = 0x40 << 14;
	static final int R2D_FONT_ENABLE_SBITS = 0x40 << 14;
	static final int R2D_FONT_NO_CRLF_WORD_WRAP = 0x200 << 14;
	static final int R2D_FONT_NO_AUTO_WORD_WRAP = 0x400 << 14;
	/**
	 * Shifted by 20, 0x038 becomes 0x3800000 and 0x058 becomes 0x5800000, so each ellipsis value
	 * sets three bits rather than one.
	 */
	static final int R2D_FONT_ELLIPSIS_LEFT = 0x038 << 20;
	static final int R2D_FONT_ELLIPSIS_RIGHT = 0x058 << 20;

	/**
	 * Batch types use the top bits just below the sign bit: 0x20000000 and 0x40000000. R2D_BATCH2
	 * is both of them together, 0x60000000, which is still a positive int.
	 */
	static final int R2D_BATCH0 = 1 << 29; // 2^29
	static final int R2D_BATCH1 = 1 << 30; // 2^30
	static final int R2D_BATCH2 = (1 << 30) | (1 << 29); // 2^30+2^29

	// internal message types
	static final int R2D_MSG_DESTROY = 0;
	static final int R2D_MSG_LMOUSE_DOWN = 1;
	static final int R2D_MSG_LMOUSE_UP = 2;
	static final int R2D_MSG_MOUSEMOVE = 3;
	static final int R2D_MSG_RMOUSE_DOWN = 4;
	static final int R2D_MSG_RMOUSE_UP = 5;
	
	/**
	 * These metric selectors, like the font error codes and LCD commands below, run consecutively
	 * from 0, so they are passed one at a time rather than ORed as flags.
	 */
	static final int R2D_FONT_ASCENDER = 0;
	static final int R2D_FONT_DESCENDER = 1;
	static final int R2D_FONT_LINEGAP = 2;
	static final int R2D_FONT_MAX_ADVANCE_WIDTH = 3;
	
	static final int R2D_ERR_FONT_OK = 0;
	static final int R2D_ERR_FONT_MISC = 1;
	static final int R2D_ERR_FONT_MALLOC = 2;
	static final int R2D_ERR_FONT_BAD_FORMAT = 3;
	
	static final int R2D_LCD_SET_VCOM_DC = 0;
	static final int R2D_LCD_SWITCH_ON_OFF = 1;
	static final int R2D_LCD_SET_REFRESH_RATE = 2;
	

	/**
	 * Both no-argument forms pass R2D_BATCH0, so pairing batchBegin() with batchEnd() always gives
	 * the same batch type at both ends.
	 */
	static void batchBegin() {
		batchBegin(R2D_BATCH0);
	}

	static void batchEnd() {
		batchEnd(R2D_BATCH0);
	}

	/**
	 * Takes one of the R2D_BATCH values; when a caller picks the type itself, it passes it to
	 * batchEnd as well.
	 */
	static native void batchBegin(int batchType);

	static native void batchEnd(int batchType);

	/**
	 * Returns the int id that the other window methods take as windowId, including windowDestroy.
	 */
	static native int windowCreate(String name, Object handler, int parentId,
			int x, int y, int width, int height, int style);

	static native int windowGetSurface(int windowId);

	static native void windowShow(int windowId, boolean show);

	/**
	 * Returns a plain Object rather than separate coordinates, so callers must cast it.
	 * windowGetExtent, resourceGetSize, vcodecCamGetPosition and mapCoordinateToWindow return
	 * Object in the same way.
	 */
	static native Object windowGetOrigin(int windowId);

	static native void windowSetOrigin(int windowId, int x, int y);

	static native Object windowGetExtent(int windowId);

	static native void windowSetExtent(int windowId, int width, int height);

	static native void windowDestroy(int windowId);

	/**
	 * Takes the area as two corners, x1,y1 and x2,y2, not as a width and height; the region,
	 * primitive, fill and blit methods use the same corner form.
	 */
	static native void windowInvalidate(int windowId, int x1, int y1, int x2,
			int y2);

	static native void windowWholeInvalidate(int windowId);

	static native void windowAllInvalidate();

	static native int windowCreateFromSurface(String name, Object handler,
			int windowId, int surfaceId, int x, int y, int flags);

	static native String windowGetName(int windowId);

	static native void windowSetZWrt(int windowId, int level, boolean validate);

	static native int windowGetTopMost();

	static native int windowGetRoot(Object handler);

	static native int windowExchangeClipRegion(int windowId, int regionId);

	static native int windowGetClipRegion(int windowId);

	static native int windowExchangeSurface(int windowId, int surfaceId);

	static native int windowFindByCoords(int x, int y);

	static native int windowGetParent(int windowId);

	static native void windowSetAlpha(int windowId, int alpha, int flag);

	static native int regionCreate(int x1, int y1, int x2, int y2);

	static native void regionDestroy(int regionId);

	static native int regionClone(int regionId);

	static native void regionIntersect(int regionId1, int regionId2);

	static native void regionIntersectWithRect(int regionId1, int x1, int y1,
			int x2, int y2);

	static native void regionUnion(int regionId1, int regionId2);

	static native void regionUnionWithRect(int regionId, int x1, int y1, int x2,
			int y2);

	static native void regionXor(int regionId1, int regionId2);

	static native void regionXorWithRect(int regionId, int x1, int y1, int x2,
			int y2);

	static native void regionTranslate(int regionId, int dx, int dy);

	static native boolean regionContainsPoint(int regionId, int x, int y);

	static native boolean regionIntersectTest(int regionId1, int regionId2);

	static native int regionCreateFromSurface(int surfaceId, int x, int y,
			int colorKey, boolean flag);

	static native int fontVerify(String name, int modifier);

	/**
	 * Fills in 72 for both dpiX and dpiY before calling the native five-argument form.
	 */
	static int fontCreate(String name, int size, int modifier) {
		return fontCreate(name, size, 72, 72, modifier);
	}

	static native int fontCreate(String name, int size, int dpiX, int dpiY,
			int modifier);
	
	static native String getDisplayString(String str);

	static native void fontDestroy(int id);

	static native void fontTextOut(int id, int surfaceId, int x, int y,
			String text, int color, int width, int height, int flags, int length);

	/**
	 * Delegates with width 0 and ext 0; the three-argument form below fixes only ext at 0.
	 */
	static Object fontTextGetExtent(int id, String s) {
		return fontTextGetExtent(id, s, 0, 0);
	}

	static Object fontTextGetExtent(int id, String s, int width) {
		return fontTextGetExtent(id, s, width, 0);
	}

	static native Object fontTextGetExtent(int id, String s, int width, int ext);

	/**
	 * Takes the same arguments as the native fontTextGetExtent but returns a byte array instead of
	 * an Object.
	 */
	static native byte[] fontTextGetExtentEx(int id, String s, int width, int ext);

	static native void fontSetTabDistance(int id, int distance, int mode);

	static native int fontGetMetrics(int fontId, int metric);

	/**
	 * Passes maxLines as 0 to the native form, which returns its result as an Object array.
	 */
	static Object[] fontStringLineFeedParse(int id, String longString,
			int maxPixels) {
		return fontStringLineFeedParse(id, longString, maxPixels, 0);
	}

	static native Object[] fontStringLineFeedParse(int id, String longString,
			int maxPixels, int maxLines);

	static native void primLine(int surfaceId, int x1, int y1, int x2, int y2,
			int color, int width, int flags);

	static native void primRect(int surfaceId, int x1, int y1, int x2, int y2,
			int color, int width, int flags);

	static native void primRoundRect(int surfaceId, int x1, int y1, int x2,
			int y2, int radiusX, int radiusY, int color, int width, int flags);

	static native int surfaceCreate(int width, int height, int type);

	static native void surfaceDestroy(int id);

	static native void surfaceFillX(int id, int x1, int y1, int x2, int y2,
			int color, int flags);

	static native void surfaceLineX(int id, int x1, int y1, int x2, int y2,
			int color, int width, int flags);

	/**
	 * Passes colorKey 0 to the native overload. The source area on sourceId is given by its
	 * corners, and targetX,targetY give the position on targetId.
	 */
	static void surfaceBlt(int sourceId, int x1, int y1, int x2, int y2,
			int targetId, int targetX, int targetY, int flag) {
		surfaceBlt(sourceId, x1, y1, x2, y2, targetId, targetX, targetY, 0, flag);
	}

	static native void surfaceBlt(int sourceId, int x1, int y1, int x2, int y2,
			int targetId, int targetX, int targetY, int colorKey, int flag);

	/**
	 * Takes the same arguments as the full surfaceBlt, plus alpha and alphaMode after the flag.
	 */
	static native void surfaceBltEx(int sourceId, int x1, int y1, int x2,
			int y2, int targetId, int targetX, int targetY, int colorKey,
			int flag, int alpha, int alphaMode);

	static native int surfaceCreateFromFile(String path, int flags);

	/**
	 * Takes the same inputs as resourceCreateFromIPPhoneImage (size, an int palette, byte image
	 * data and an alpha switch) but returns a surface id instead of a resource id.
	 */
	static native int surfaceCreateFromIPPhoneImage(int w, int h, int[] palette,
			byte[] img, boolean alpha);

	static native int surfaceClone(int id);

	static native int surfaceGetWidth(int id);

	static native int surfaceGetHeight(int id);

	static native void surfaceSetAlpha(int id, int alpha, int alphaMode);

	static native void surfaceSetColor(int id, int color);

	/**
	 * Returns the pixels of the width by height block that starts at x0,y0 as one int array;
	 * resourceGetPixels does the same for a resource id.
	 */
	static native int[] surfaceGetPixels(int id, int x0, int y0, int width,
			int height);

	static native void vcodecInit();

	static native Object vcodecCamInit(String mediaExtension);

	static native void vcodecCamActivate(int id, boolean active);

	static native void vcodecCamSetPosition(int camId, int x0, int y0,
			int width, int height);

	static native Object vcodecCamGetPosition(int id);

	static native int vcodecCamGetWindow(int id);

	/**
	 * Returns an int decoder id for the other vcodecDec methods, vcodecDecDestroy included.
	 */
	static native int vcodecDecCreate(Object dataSource, int encoding,
			int decCaps, int width, int height);

	static native void vcodecDecDestroy(int id);

	static native void vcodecDecActivate(int id, boolean active);

	static native void vcodecDecPostProcessMode(int id, int mode);

	static native int vcodecDecGetWindow(int id);

	static native void vcodecDecSetOptions(int id, byte[] options);

	/**
	 * The argument order differs from vcodecDecCreate: encCaps comes after width and height here,
	 * while decCaps comes before them there.
	 */
	static native int vcodecEncCreate(Object dataSink, int encoding, int width,
			int height, int encCaps);

	static native void vcodecEncSetInput(int id, int inputId);

	static native void vcodecEncSetBitRate(int id, int bitRate);

	static native void vcodecEncSetFrameRate(int id, int frameRate);

	static native void vcodecEncDestroy(int id);

	static native void vcodecEncSetOptions(int id, byte[] options);

	static native void vcodecEncActivate(int id, boolean active);

	static native int vcodecEncGetWindow(int id);

	static native int resourceCreateFromIPPhoneImage(int w, int h,
			int[] palette, byte[] img, boolean alpha);

	static native int resourceCreateFromFile(String path);

	static native void resourceSetFlags(int id, int flags);

	static native void resourceDestroy(int id);

	static native Object resourceGetSize(int id);

	/**
	 * Passes colorKey 0 to the native resourceDraw, just as the short surfaceBlt overload does.
	 */
	static void resourceDraw(int rscId, int x1, int y1, int x2, int y2,
			int surfaceId, int surfaceX, int surfaceY, int flag) {
		resourceDraw(rscId, x1, y1, x2, y2, surfaceId, surfaceX, surfaceY, 0, flag);
	}

	static native void resourceDraw(int rscId, int x1, int y1, int x2, int y2,
			int surfaceId, int surfaceX, int surfaceY, int colorKey, int flag);

	static native int[] resourceGetPixels(int rscId, int x0, int y0, int width,
			int height);

	static native int resourceGetOnePixel(int rscId, int x0, int y0);

	static native int resourceCreateFromPixels(int[] pixels, int width,
			int height);
	
	static native int resourceCreateFromResource(int dummy, int id, int component_type, int no_components, int mask, int transp);
	
	static native int resourceCreateFromSurface(int surfaceId, int x1, int y1, int x2, int y2, int flags);
	
	static native Object mapCoordinateToWindow(int windowId,int x,int y);

	/**
	 * Calls native code directly; the Java maxBrightness field is neither read nor changed here.
	 */
	static native void setBrightness(int brightness);

	static native int getMaxBrightness(boolean taskManager); // taskManager=true
																// for R/W,
																// false for RO
	
	static native void adjustLCD(int cmd, int param);
	
	static native void updateScreen (); 
	
	static native void setDebug(int level);

}
