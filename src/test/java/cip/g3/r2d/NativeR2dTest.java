/*
 * Exercises the static NativeR2d API, reached through its wildcard import: display setup, windows,
 * surfaces, resources, regions, fonts and video codecs. Handles are plain ints, and once a handle
 * is destroyed its queries give 0, null or -1. Window tests call init first and destroy last,
 * while surface, resource, region and font tests run without init. Four coordinates passed as a
 * rectangle are inclusive corners, so 0,0,0,0 covers one pixel.
 */
package cip.g3.r2d;

import static cip.g3.r2d.NativeR2d.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class NativeR2dTest {

	/**
	 * Opaque red and blue as ARGB; untouched surface pixels read 0.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	/**
	 * init makes the root window of the whole screen; destroy frees it.
	 */
	@Test
	public void displayStartsWithTheRootWindow() {
		init();
		int root = windowGetRoot(null);
		// windowGetExtent returns an Object holding int[] {width, height}.
		assertArrayEquals(new int[] { 320, 240 }, (int[]) windowGetExtent(root));
		setBrightness(10);
		assertEquals(15, getMaxBrightness(true));
		adjustLCD(R2D_LCD_SWITCH_ON_OFF, 1);
		setColorKey(RED);
		batchBegin();
		batchEnd();
		synch();
		updateScreen();
		setDebug(1);
		destroy();
		assertEquals(0, windowGetRoot(null));
		assertNull(windowGetExtent(root));
	}

	/**
	 * Child windows are found at screen points by stacking, map coordinates and die with their parent.
	 */
	@Test
	public void windowsStackFindAndDestroyTheirChildren() {
		init();
		int root = windowGetRoot(null);
		// menu sits at (10,20) in root and item 5,5 inside it, so item starts hidden at screen
		// (15,25).
		int menu = windowCreate("menu", null, root, 10, 20, 100, 50, 0);
		int item = windowCreate("item", null, menu, 5, 5, 10, 10, R2D_WND_HIDE);
		assertEquals("item", windowGetName(item));
		assertEquals(menu, windowGetParent(item));
		// The hidden item is skipped, so (16,26) finds menu.
		assertEquals(menu, windowFindByCoords(16, 26));
		windowShow(item, true);
		assertEquals(item, windowFindByCoords(16, 26));
		// (16,26) minus item's screen origin (15,25) gives local (1,1).
		assertArrayEquals(new int[] { 1, 1 }, (int[]) mapCoordinateToWindow(item, 16, 26));
		windowSetOrigin(menu, 0, 0);
		assertArrayEquals(new int[] { 0, 0 }, (int[]) windowGetOrigin(menu));
		// Moving menu to (0,0) brings item to screen (5,5), so (6,6) finds it.
		assertEquals(item, windowFindByCoords(6, 6));
		windowSetExtent(menu, 200, 60);
		assertArrayEquals(new int[] { 200, 60 }, (int[]) windowGetExtent(menu));
		assertEquals(200, surfaceGetWidth(windowGetSurface(menu)));
		int other = windowCreateFromSurface("other", null, root, surfaceCreate(4, 4, 0), 0, 0, 0);
		assertEquals(other, windowGetTopMost());
		windowSetZWrt(menu, 1, true);
		// After this call menu's child item is top-most, so menu rose above other together with
		// its children.
		assertEquals(item, windowGetTopMost());
		assertEquals(0, windowExchangeClipRegion(menu, 7));
		assertEquals(7, windowGetClipRegion(menu));
		int own = windowGetSurface(menu), next = surfaceCreate(2, 2, 0);
		assertEquals(own, windowExchangeSurface(menu, next));
		windowSetAlpha(menu, 128, 0);
		windowInvalidate(menu, 0, 0, 9, 9);
		windowWholeInvalidate(menu);
		windowAllInvalidate();
		windowDestroy(menu);
		// Destroying menu also took its child item and its surface.
		assertNull(windowGetName(item));
		assertEquals(0, windowGetSurface(menu));
		destroy();
	}

	/**
	 * Fills, lines, rectangles and blits land on the pixels; the colour key is skipped, alpha mixes.
	 */
	@Test
	public void drawingLandsOnThePixels() {
		int s = surfaceCreate(4, 4, R2D_SURF_32BIT);
		// The colour fills the whole surface, as the BLUE row 0 shows; the fill corners
		// (1,1)-(2,2) are inclusive.
		surfaceSetColor(s, BLUE);
		surfaceFillX(s, 1, 1, 2, 2, RED, 0);
		assertArrayEquals(new int[] { BLUE, BLUE, BLUE, BLUE, RED, RED }, surfaceGetPixels(s, 0, 0, 3, 2));
		surfaceLineX(s, 0, 3, 3, 3, RED, 1, 0);
		primLine(s, 3, 0, 3, 3, RED, 1, 0);
		// The colour-0 outline of (0,0)-(3,3) overwrites row 0 and columns 0 and 3, primLine's RED
		// at (3,1) included, but keeps the inner RED because flag 0 does not fill.
		primRect(s, 0, 0, 3, 3, 0, 1, 0);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, RED, RED, 0 }, surfaceGetPixels(s, 0, 0, 4, 2));
		primRoundRect(s, 0, 0, 3, 3, 2, 2, BLUE, 1, R2D_PRIM_FILL);
		int copy = surfaceClone(s);
		surfaceFillX(copy, 0, 0, 0, 0, RED, 0);
		// RED is the key, so copy's RED pixel (0,0) is skipped and s(2,2) stays BLUE; only s(3,2)
		// is written.
		surfaceBlt(copy, 0, 0, 1, 0, s, 2, 2, RED, R2D_SURF_BLIT_COLOURKEY);
		surfaceBlt(copy, 0, 0, 1, 0, s, 0, 0, 0);
		assertArrayEquals(new int[] { RED, BLUE }, surfaceGetPixels(s, 0, 0, 2, 1));
		assertArrayEquals(new int[] { BLUE, BLUE }, surfaceGetPixels(s, 2, 2, 2, 1));
		// Weight 255/3 = 85 mixes RED over the BLUE at s(3,3): red is 255*85/255 = 85 (0x55), blue
		// is 255*170/255 = 170 (0xaa), and alpha stays 0xff.
		surfaceBltEx(copy, 0, 0, 0, 0, s, 3, 3, 0, 0, 255 / 3, 0);
		assertEquals(0xff5500aa, surfaceGetPixels(s, 3, 3, 1, 1)[0]);
		// With surface alpha 0 the blit leaves s(1,1) BLUE.
		surfaceSetAlpha(copy, 0, 0);
		surfaceBlt(copy, 0, 0, 0, 0, s, 1, 1, 0);
		assertEquals(BLUE, surfaceGetPixels(s, 1, 1, 1, 1)[0]);
		assertEquals(4, surfaceGetHeight(copy));
		surfaceDestroy(copy);
		assertEquals(0, surfaceGetWidth(copy));
		assertNull(surfaceGetPixels(copy, 0, 0, 1, 1));
	}

	/**
	 * PNG and IP-phone images load into surfaces and resources; a missing or bad file gives 0.
	 */
	@Test
	public void imagesLoadFromPngAndPalette() throws Exception {
		File png = new File("target/r2d/icon.png"), bad = new File("target/r2d/bad.png");
		png.getParentFile().mkdirs();
		BufferedImage icon = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		icon.setRGB(0, 0, RED);
		icon.setRGB(1, 0, 0x80123456);
		ImageIO.write(icon, "png", png);
		Files.write(bad.toPath(), "not a png".getBytes());
		// Both pixels come back as written, alpha 0x80 included; a missing or non-PNG file gives
		// 0.
		assertArrayEquals(new int[] { RED, 0x80123456 }, surfaceGetPixels(surfaceCreateFromFile(png.getPath(), 0), 0, 0, 2, 1));
		int r = resourceCreateFromFile(png.getPath());
		assertArrayEquals(new int[] { 2, 1 }, (int[]) resourceGetSize(r));
		assertEquals(0, surfaceCreateFromFile("target/r2d/missing.png", 0));
		assertEquals(0, resourceCreateFromFile(bad.getPath()));
		int[] palette = { RED, BLUE };
		// The bytes index the palette, so 1, 0 give BLUE, RED.
		int s = surfaceCreateFromIPPhoneImage(2, 1, palette, new byte[] { 1, 0 }, true);
		assertArrayEquals(new int[] { BLUE, RED }, surfaceGetPixels(s, 0, 0, 2, 1));
		// With false, the palette entry 0x123456 reads back opaque as 0xff123456.
		int p = resourceCreateFromIPPhoneImage(1, 1, new int[] { 0x123456 }, new byte[] { 0 }, false);
		assertEquals(0xff123456, resourceGetOnePixel(p, 0, 0));
		// Index 2 lies past the two-entry palette.
		assertEquals(0, resourceCreateFromIPPhoneImage(1, 1, palette, new byte[] { 2 }, true));
	}

	/**
	 * Resources draw onto surfaces, skipping the colour key that their flags ask for.
	 */
	@Test
	public void resourcesDrawWithTheirFlags() {
		// Pixels are row-major, so row 1 is BLUE, RED.
		int r = resourceCreateFromPixels(new int[] { RED, BLUE, BLUE, RED }, 2, 2);
		assertArrayEquals(new int[] { BLUE, RED }, resourceGetPixels(r, 0, 1, 2, 1));
		int s = surfaceCreate(2, 2, 0);
		resourceSetFlags(r, R2D_SURF_BLIT_COLOURKEY);
		// The draw flags are 0, yet the resource's own colour-key flag skips RED, so only BLUE
		// lands.
		resourceDraw(r, 0, 0, 1, 1, s, 0, 0, RED, 0);
		assertArrayEquals(new int[] { 0, BLUE, BLUE, 0 }, surfaceGetPixels(s, 0, 0, 2, 2));
		resourceDraw(r, 0, 0, 0, 0, s, 0, 0, 0);
		assertEquals(RED, surfaceGetPixels(s, 0, 0, 1, 1)[0]);
		// Inclusive corners (1,0)-(1,1) take column 1 of s: BLUE over 0.
		int part = resourceCreateFromSurface(s, 1, 0, 1, 1, 0);
		assertArrayEquals(new int[] { BLUE, 0 }, resourceGetPixels(part, 0, 0, 1, 2));
		int blank = resourceCreateFromResource(0, 42, 0, 1, 0, 0);
		assertEquals(0, resourceGetOnePixel(blank, 0, 0));
		resourceDestroy(r);
		assertNull(resourceGetSize(r));
		assertEquals(0, resourceGetOnePixel(r, 0, 0));
	}

	/**
	 * Regions combine as pixel sets; a surface's colour key cuts its region.
	 */
	@Test
	public void regionsCombineAsPixelSets() {
		int a = regionCreate(0, 0, 9, 9), b = regionClone(a);
		regionTranslate(b, 5, 5);
		// b moved by 5 covers (5,5)-(14,14), and the intersection keeps (5,5)-(9,9).
		regionIntersect(b, a);
		assertTrue(regionContainsPoint(b, 9, 9) && !regionContainsPoint(b, 4, 4));
		regionXorWithRect(a, 0, 0, 4, 4);
		assertFalse(regionContainsPoint(a, 0, 0));
		regionUnionWithRect(a, 0, 0, 0, 0);
		// a is now the point (0,0) plus column 5 and row 5 of the clip, so (1,1) is out and (5,5)
		// is shared with b.
		regionIntersectWithRect(a, 0, 0, 5, 5);
		assertTrue(regionContainsPoint(a, 0, 0) && !regionContainsPoint(a, 1, 1));
		assertTrue(regionIntersectTest(a, b));
		regionUnion(b, a);
		// b union a, then xor a, is b minus a: (5,5) goes and (9,8) stays.
		regionXor(b, a);
		assertFalse(regionIntersectTest(a, b));
		assertTrue(regionContainsPoint(b, 9, 8));
		regionDestroy(b);
		assertFalse(regionContainsPoint(b, 9, 8));
		int s = surfaceCreateFromIPPhoneImage(3, 1, new int[] { RED, BLUE }, new byte[] { 0, 1, 0 }, true);
		// The surface reads RED, BLUE, RED; placed at (10,10) with RED removed, only (11,10)
		// remains.
		int cut = regionCreateFromSurface(s, 10, 10, RED, false);
		assertTrue(regionContainsPoint(cut, 11, 10) && !regionContainsPoint(cut, 10, 10));
	}

	/**
	 * Box fonts measure, wrap and fill their cells; the short forms match the full ones.
	 */
	@Test
	public void fontsMeasureWrapAndFillCells() {
		assertEquals(R2D_ERR_FONT_MISC, fontVerify("", 0));
		assertEquals(0, fontCreate(null, 10, 0));
		int f = fontCreate("Sans", 10, 0), big = fontCreate("Sans", 10, 144, 144, 0);
		assertEquals(R2D_ERR_FONT_OK, fontVerify("Sans", 0));
		assertEquals(12, fontGetMetrics(big, R2D_FONT_MAX_ADVANCE_WIDTH));
		int[] metrics = new int[4];
		for (int m = 0; m < 4; m++) {
			metrics[m] = fontGetMetrics(f, m);
		}
		assertArrayEquals(new int[] { 8, 2, 1, 6 }, metrics);
		// Cells are 6 wide and 10 high, so "abc" is 18 by 10, and a limit of 17 fits only two
		// characters (12).
		assertArrayEquals(new int[] { 18, 10 }, (int[]) fontTextGetExtent(f, "abc"));
		assertArrayEquals(new int[] { 12, 10 }, (int[]) fontTextGetExtent(f, "abc", 17));
		assertArrayEquals(new int[] { 6, 10 }, (int[]) fontTextGetExtent(f, "abc", 0, 1));
		fontSetTabDistance(f, 4, 1);
		// Widths per character come back as bytes; with the tab distance set, the tab's 18 brings
		// the pen from 6 to 24, four cells.
		assertArrayEquals(new byte[] { 6, 18, 6 }, fontTextGetExtentEx(f, "a\tb", 0, 0));
		// "one two three" is 78 wide, over 60, so it breaks after "one two"; the newline starts
		// "four".
		assertArrayEquals(new Object[] { "one two", "three", "four" }, fontStringLineFeedParse(f, "one two three\nfour", 60));
		assertArrayEquals(new Object[] { "one two", "three" }, fontStringLineFeedParse(f, "one two three\nfour", 60, 2));
		int s = surfaceCreate(20, 12, 0);
		fontTextOut(f, s, 0, 0, "a bc", RED, 15, 12, 0, 3);
		int[] row = surfaceGetPixels(s, 0, 9, 20, 2);
		// row holds y 9 and 10, so index 25 is (5,10); x 5 and 14 fall in the cells of a and b, x
		// 6 in the blank's, and x 15 and y 10 stay 0.
		assertArrayEquals(new int[] { RED, 0, RED, 0, 0 }, new int[] { row[5], row[6], row[14], row[15], row[25] });
		assertEquals("abc", getDisplayString("abc"));
		fontDestroy(f);
		assertEquals(-1, fontGetMetrics(f, R2D_FONT_ASCENDER));
	}

	/**
	 * Cameras, decoders and encoders get windows of their size that activation shows.
	 */
	@Test
	public void videoCodecsOwnTheirWindows() {
		init();
		vcodecInit();
		assertNull(vcodecCamInit(""));
		int cam = (Integer) vcodecCamInit("usb");
		vcodecCamSetPosition(cam, 10, 10, 64, 48);
		assertArrayEquals(new int[] { 10, 10, 64, 48 }, (int[]) vcodecCamGetPosition(cam));
		int w = vcodecCamGetWindow(cam);
		assertArrayEquals(new int[] { 64, 48 }, (int[]) windowGetExtent(w));
		vcodecCamActivate(cam, true);
		// Activation shows the 64x48 window at (10,10), which covers (20,20).
		assertEquals(w, windowFindByCoords(20, 20));
		int dec = vcodecDecCreate(null, 0, 0, 32, 24);
		vcodecDecSetOptions(dec, new byte[2]);
		vcodecDecPostProcessMode(dec, 1);
		vcodecDecActivate(dec, true);
		int dw = vcodecDecGetWindow(dec);
		assertArrayEquals(new int[] { 32, 24 }, (int[]) windowGetExtent(dw));
		vcodecDecDestroy(dec);
		// Destroying a decoder destroys its window.
		assertNull(windowGetName(dw));
		int enc = vcodecEncCreate(null, 0, 16, 16, 0);
		vcodecEncSetInput(enc, cam);
		vcodecEncSetBitRate(enc, 384000);
		vcodecEncSetFrameRate(enc, 15);
		vcodecEncSetOptions(enc, new byte[1]);
		vcodecEncActivate(enc, true);
		assertEquals(vcodecEncGetWindow(enc), windowFindByCoords(0, 0));
		vcodecEncDestroy(enc);
		assertEquals(0, vcodecEncGetWindow(enc));
		destroy();
	}
}
