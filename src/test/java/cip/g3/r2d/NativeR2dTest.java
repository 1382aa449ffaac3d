package cip.g3.r2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class NativeR2dTest {

	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	/**
	 * init makes the root window of the whole screen; destroy frees it.
	 */
	@Test
	public void displayStartsWithTheRootWindow() {
		NativeR2d.init();
		int root = NativeR2d.windowGetRoot(null);
		assertArrayEquals(new int[] { 320, 240 }, (int[]) NativeR2d.windowGetExtent(root));
		NativeR2d.setBrightness(10);
		assertEquals(15, NativeR2d.getMaxBrightness(true));
		NativeR2d.adjustLCD(NativeR2d.R2D_LCD_SWITCH_ON_OFF, 1);
		NativeR2d.setColorKey(RED);
		NativeR2d.batchBegin();
		NativeR2d.batchEnd();
		NativeR2d.synch();
		NativeR2d.updateScreen();
		NativeR2d.setDebug(1);
		NativeR2d.destroy();
		assertEquals(0, NativeR2d.windowGetRoot(null));
		assertNull(NativeR2d.windowGetExtent(root));
	}

	/**
	 * Child windows are found at screen points by stacking, map coordinates and die with their parent.
	 */
	@Test
	public void windowsStackFindAndDestroyTheirChildren() {
		NativeR2d.init();
		int root = NativeR2d.windowGetRoot(null);
		int menu = NativeR2d.windowCreate("menu", null, root, 10, 20, 100, 50, 0);
		int item = NativeR2d.windowCreate("item", null, menu, 5, 5, 10, 10, NativeR2d.R2D_WND_HIDE);
		assertEquals("item", NativeR2d.windowGetName(item));
		assertEquals(menu, NativeR2d.windowGetParent(item));
		assertEquals(menu, NativeR2d.windowFindByCoords(16, 26));
		NativeR2d.windowShow(item, true);
		assertEquals(item, NativeR2d.windowFindByCoords(16, 26));
		assertArrayEquals(new int[] { 1, 1 }, (int[]) NativeR2d.mapCoordinateToWindow(item, 16, 26));
		NativeR2d.windowSetOrigin(menu, 0, 0);
		assertArrayEquals(new int[] { 0, 0 }, (int[]) NativeR2d.windowGetOrigin(menu));
		assertEquals(item, NativeR2d.windowFindByCoords(6, 6));
		NativeR2d.windowSetExtent(menu, 200, 60);
		assertArrayEquals(new int[] { 200, 60 }, (int[]) NativeR2d.windowGetExtent(menu));
		assertEquals(200, NativeR2d.surfaceGetWidth(NativeR2d.windowGetSurface(menu)));
		int other = NativeR2d.windowCreateFromSurface("other", null, root, NativeR2d.surfaceCreate(4, 4, 0), 0, 0, 0);
		assertEquals(item, NativeR2d.windowGetTopMost());
		NativeR2d.windowSetZWrt(other, 1, true);
		assertEquals(other, NativeR2d.windowGetTopMost());
		assertEquals(0, NativeR2d.windowExchangeClipRegion(menu, 7));
		assertEquals(7, NativeR2d.windowGetClipRegion(menu));
		int own = NativeR2d.windowGetSurface(menu), next = NativeR2d.surfaceCreate(2, 2, 0);
		assertEquals(own, NativeR2d.windowExchangeSurface(menu, next));
		NativeR2d.windowSetAlpha(menu, 128, 0);
		NativeR2d.windowInvalidate(menu, 0, 0, 9, 9);
		NativeR2d.windowWholeInvalidate(menu);
		NativeR2d.windowAllInvalidate();
		NativeR2d.windowDestroy(menu);
		assertNull(NativeR2d.windowGetName(item));
		assertEquals(0, NativeR2d.windowGetSurface(menu));
		NativeR2d.destroy();
	}

	/**
	 * Fills, lines, rectangles and blits land on the pixels; the colour key is skipped, alpha mixes.
	 */
	@Test
	public void drawingLandsOnThePixels() {
		int s = NativeR2d.surfaceCreate(4, 4, NativeR2d.R2D_SURF_32BIT);
		NativeR2d.surfaceSetColor(s, BLUE);
		NativeR2d.surfaceFillX(s, 1, 1, 2, 2, RED, 0);
		assertArrayEquals(new int[] { BLUE, BLUE, BLUE, BLUE, RED, RED }, NativeR2d.surfaceGetPixels(s, 0, 0, 3, 2));
		NativeR2d.surfaceLineX(s, 0, 3, 3, 3, RED, 1, 0);
		NativeR2d.primLine(s, 3, 0, 3, 3, RED, 1, 0);
		NativeR2d.primRect(s, 0, 0, 3, 3, 0, 1, 0);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, RED, RED, 0 }, NativeR2d.surfaceGetPixels(s, 0, 0, 4, 2));
		NativeR2d.primRoundRect(s, 0, 0, 3, 3, 2, 2, BLUE, 1, NativeR2d.R2D_PRIM_FILL);
		int copy = NativeR2d.surfaceClone(s);
		NativeR2d.surfaceFillX(copy, 0, 0, 0, 0, RED, 0);
		NativeR2d.surfaceBlt(copy, 0, 0, 1, 0, s, 2, 2, RED, NativeR2d.R2D_SURF_BLIT_COLOURKEY);
		NativeR2d.surfaceBlt(copy, 0, 0, 1, 0, s, 0, 0, 0);
		assertArrayEquals(new int[] { RED, BLUE }, NativeR2d.surfaceGetPixels(s, 0, 0, 2, 1));
		assertArrayEquals(new int[] { BLUE, BLUE }, NativeR2d.surfaceGetPixels(s, 2, 2, 2, 1));
		NativeR2d.surfaceBltEx(copy, 0, 0, 0, 0, s, 3, 3, 0, 0, 255 / 3, 0);
		assertEquals(0xff5500aa, NativeR2d.surfaceGetPixels(s, 3, 3, 1, 1)[0]);
		NativeR2d.surfaceSetAlpha(copy, 0, 0);
		NativeR2d.surfaceBlt(copy, 0, 0, 0, 0, s, 1, 1, 0);
		assertEquals(BLUE, NativeR2d.surfaceGetPixels(s, 1, 1, 1, 1)[0]);
		assertEquals(4, NativeR2d.surfaceGetHeight(copy));
		NativeR2d.surfaceDestroy(copy);
		assertEquals(0, NativeR2d.surfaceGetWidth(copy));
		assertNull(NativeR2d.surfaceGetPixels(copy, 0, 0, 1, 1));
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
		assertArrayEquals(new int[] { RED, 0x80123456 }, NativeR2d.surfaceGetPixels(NativeR2d.surfaceCreateFromFile(png.getPath(), 0), 0, 0, 2, 1));
		int r = NativeR2d.resourceCreateFromFile(png.getPath());
		assertArrayEquals(new int[] { 2, 1 }, (int[]) NativeR2d.resourceGetSize(r));
		assertEquals(0, NativeR2d.surfaceCreateFromFile("target/r2d/missing.png", 0));
		assertEquals(0, NativeR2d.resourceCreateFromFile(bad.getPath()));
		int[] palette = { RED, BLUE };
		int s = NativeR2d.surfaceCreateFromIPPhoneImage(2, 1, palette, new byte[] { 1, 0 }, true);
		assertArrayEquals(new int[] { BLUE, RED }, NativeR2d.surfaceGetPixels(s, 0, 0, 2, 1));
		int p = NativeR2d.resourceCreateFromIPPhoneImage(1, 1, new int[] { 0x123456 }, new byte[] { 0 }, false);
		assertEquals(0xff123456, NativeR2d.resourceGetOnePixel(p, 0, 0));
		assertEquals(0, NativeR2d.resourceCreateFromIPPhoneImage(1, 1, palette, new byte[] { 2 }, true));
	}

	/**
	 * Resources draw onto surfaces, skipping the colour key that their flags ask for.
	 */
	@Test
	public void resourcesDrawWithTheirFlags() {
		int r = NativeR2d.resourceCreateFromPixels(new int[] { RED, BLUE, BLUE, RED }, 2, 2);
		assertArrayEquals(new int[] { BLUE, RED }, NativeR2d.resourceGetPixels(r, 0, 1, 2, 1));
		int s = NativeR2d.surfaceCreate(2, 2, 0);
		NativeR2d.resourceSetFlags(r, NativeR2d.R2D_SURF_BLIT_COLOURKEY);
		NativeR2d.resourceDraw(r, 0, 0, 1, 1, s, 0, 0, RED, 0);
		assertArrayEquals(new int[] { 0, BLUE, BLUE, 0 }, NativeR2d.surfaceGetPixels(s, 0, 0, 2, 2));
		NativeR2d.resourceDraw(r, 0, 0, 0, 0, s, 0, 0, 0);
		assertEquals(RED, NativeR2d.surfaceGetPixels(s, 0, 0, 1, 1)[0]);
		int part = NativeR2d.resourceCreateFromSurface(s, 1, 0, 1, 1, 0);
		assertArrayEquals(new int[] { BLUE, 0 }, NativeR2d.resourceGetPixels(part, 0, 0, 1, 2));
		int blank = NativeR2d.resourceCreateFromResource(0, 42, 0, 1, 0, 0);
		assertEquals(0, NativeR2d.resourceGetOnePixel(blank, 0, 0));
		NativeR2d.resourceDestroy(r);
		assertNull(NativeR2d.resourceGetSize(r));
		assertEquals(0, NativeR2d.resourceGetOnePixel(r, 0, 0));
	}
}
