package GameMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Walks the jobs of ../shared/JOBS.md in one run of the MIDlet in MicroEmulator, headless, as a
 * user would: keys go to MainCanvas, results are read from the program's state and from the
 * frames it paints. The state is static, so the walk runs in name order and ends with the exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
   // The placeholder colours of src/main/resources.
   static final int LOGO1 = 0x2040a0, LOGO2 = 0x208040, BLACK = 0x203040, MENUBLACK = 0x404060,
      OTHERBLACK = 0x301020, LOADBLACK = 0x102010, GAMEBLACK = 0x403020, CUTONG = 0xf08000,
      BOX = 0xf0c000, EXIT = 0xc03030, MODE = 0x30a050, LOADING = 0xe08020, FLIES = 0x80ff00,
      TASKBAR = 0x208080, WHITE = 0xffffff;
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
      SOFT_RIGHT = -7;

   static MainCanvas canvas;
   private static int[] frame;
   private static long frames;

   /** Starts GameMID in MicroEmulator once, and copies each finished paint. */
   static synchronized void startMidlet() throws Exception {
      if (canvas != null) {
         return;
      }
      System.setProperty("java.awt.headless", "true");
      Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
         "--resizableDevice", "240", "320", "GameMain.GameMID"});
      Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
      context.setAccessible(true);
      ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay()))
         .getDisplayComponent().addDisplayRepaintListener(image -> {
            int[] rgb = new int[240 * 320];
            image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
            synchronized (JobsTest.class) {
               frame = rgb;
               frames++;
               JobsTest.class.notifyAll();
            }
         });
      while (!(Display.getDisplay(GameMID.instance).getCurrent() instanceof MainCanvas)) {
         Thread.sleep(10);
      }
      canvas = (MainCanvas) Display.getDisplay(GameMID.instance).getCurrent();
   }

   @BeforeClass
   public static void start() throws Exception {
      startMidlet();
   }

   /** A frame painted after this call. */
   static synchronized int[] nextFrame() throws InterruptedException {
      long seen = frames;
      while (frames == seen) {
         JobsTest.class.wait(2000);
         if (frames == seen) {
            fail("no frame painted");
         }
      }
      return frame;
   }

   static int at(int[] f, int x, int y) {
      return f[y * 240 + x] & 0xffffff;
   }

   /** Waits for a frame that shows what, and returns the time it was painted. */
   static long waitFor(String what, long ms, Predicate<int[]> shows) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      while (System.currentTimeMillis() < end) {
         if (shows.test(nextFrame())) {
            return System.currentTimeMillis();
         }
      }
      fail("no frame showed " + what + " within " + ms + " ms");
      return 0;
   }

   static void press(int key) throws InterruptedException {
      canvas.keyPressed(key);
      canvas.keyReleased(key);
      nextFrame();
      nextFrame();
   }

   /** The box {left, top, right, bottom} of the pixels of colour above the taskbar, or null. */
   static int[] box(int[] f, int colour) {
      int[] b = null;
      for (int y = 0; y < 260; y++) {
         for (int x = 0; x < 240; x++) {
            if (at(f, x, y) == colour) {
               b = b == null ? new int[] {x, y, x, y}
                  : new int[] {Math.min(b[0], x), b[1], Math.max(b[2], x), y};
            }
         }
      }
      return b;
   }

   static boolean fly(int[] f) {
      return box(f, FLIES) != null;
   }

   /** The speck of dust: the one black pixel above the taskbar. */
   static int[] speck(int[] f) {
      return box(f, 0);
   }

   static boolean taskbarUp(int[] f) {
      return at(f, 60, 261) == TASKBAR;
   }

   static boolean taskbarDown(int[] f) {
      return at(f, 60, 299) == GAMEBLACK && at(f, 60, 300) == TASKBAR;
   }

   static boolean paused(int[] f) {
      return MainCanvas.gameState == 4 && at(f, 5, 5) == OTHERBLACK && at(f, 120, 160) == MODE;
   }

   /** The white bar's height: column 26 is white only where the bar is. */
   static int barHeight(int[] f) {
      int height = 0;
      for (int y = 0; y < 320; y++) {
         height += at(f, 26, y) == WHITE ? 1 : 0;
      }
      return height;
   }

   /** The highlighted menu item, from where the box stands. */
   static int highlighted(int[] f) {
      for (int y = 0; y < 320; y++) {
         if (at(f, 62, y) == BOX) {
            return (y - 85) / 40;
         }
      }
      return -1;
   }

   /** What the white bar shows between its sides. */
   static int[] bar(int[] f) {
      int[] rows = new int[190 * 175];
      for (int y = 0; y < 175; y++) {
         System.arraycopy(f, (92 + y) * 240 + 25, rows, y * 190, 190);
      }
      return rows;
   }

   /** The text drawn on the white bar stands inside the text width. */
   static void assertTextInsideWidth(int[] f) {
      int left = 240, right = -1;
      for (int y = 92; y < 267; y++) {
         for (int x = 25; x < 215; x++) {
            if (at(f, x, y) != WHITE) {
               left = Math.min(left, x);
               right = Math.max(right, x);
            }
         }
      }
      assertTrue("text shown", right > left);
      assertTrue("inside the text width", left >= 35 && right < 35 + GameConfig.textWidth);
   }

   /** Moves the highlight down to item and opens it; returns the time just before it opened. */
   static long open(int item) throws InterruptedException {
      for (int i = 0; i < 5 && highlighted(nextFrame()) != item; i++) {
         press(DOWN);
      }
      assertEquals(item, highlighted(nextFrame()));
      long opened = System.currentTimeMillis();
      press(FIRE);
      return opened;
   }

   /** Brings the taskbar up and pauses the game with the left soft key; returns when. */
   static long pause() throws InterruptedException {
      long pressed = 0;
      for (int tries = 0; tries < 4 && !paused(nextFrame()); tries++) {
         pressed = System.currentTimeMillis();
         press(SOFT_LEFT);
         waitFor("the taskbar up or the pause", 2000, f -> taskbarUp(f) || paused(f));
      }
      assertTrue(paused(nextFrame()));
      return pressed;
   }

   /** Pauses, steps to the next mode and restarts loading with key; returns once in play. */
   static long nextMode(int key) throws InterruptedException {
      pause();
      int mode = MainCanvas.mode + 1;
      press(RIGHT);
      press(key);
      assertEquals(2, MainCanvas.gameState);
      waitFor("the game", 6000, g -> MainCanvas.gameState == 4);
      assertEquals("the chosen mode", mode, MainCanvas.mode);
      return System.currentTimeMillis();
   }

   static Sprite[] flies() throws Exception {
      Field flies = MainCanvas.class.getDeclaredField("flies");
      flies.setAccessible(true);
      return (Sprite[]) flies.get(null);
   }

   static int fliesShown() throws Exception {
      int n = 0;
      for (Sprite s : flies()) {
         n += s.visible ? 1 : 0;
      }
      return n;
   }

   /** Job 1: logo1 is built up tile by tile and taken away, then logo2, then the main menu. */
   @Test
   public void walk01StartAndLogo() throws Exception {
      int most = 0, least = 6000, partly = 0;
      boolean logo2 = false;
      long end = System.currentTimeMillis() + 15000;
      while (MainCanvas.gameState == 0 && System.currentTimeMillis() < end) {
         int[] f = nextFrame();
         int shown = 0;
         for (int y = 130; y < 190; y++) {
            for (int x = 70; x < 170; x++) {
               shown += at(f, x, y) == LOGO1 ? 1 : 0;
            }
         }
         logo2 |= at(f, 60, 120) == LOGO2 || at(f, 179, 199) == LOGO2;
         if (!logo2) {
            most = Math.max(most, shown);
            partly += shown > 0 && shown < 6000 ? 1 : 0;
            least = most == 6000 ? Math.min(least, shown) : least;
         }
      }
      assertEquals("the main menu", 1, MainCanvas.gameState);
      assertEquals("logo1 whole", 6000, most);
      assertTrue("logo1 in part", partly > 5);
      assertTrue("logo1 taken away", least < 1500);
      assertTrue("logo2", logo2);
      assertEquals(0, FlyTrapScreen.screenState);
      int[] f = nextFrame();
      assertEquals(BLACK, at(f, 5, 5));
      assertEquals(MENUBLACK, at(f, 120, 20));
   }

   /** Job 2: the bar grows, the ornament bounces, up and down wrap over five items. */
   @Test
   public void walk02MainMenu() throws Exception {
      press(DOWN);
      int height = 0, turns = 0, last = -1, step = 0;
      for (int i = 0; i < 45; i++) {
         int[] f = nextFrame();
         int h = barHeight(f);
         assertTrue("the bar shrank", h >= height);
         height = h;
         int y = 0;
         while (y < 319 && at(f, 15, y) != CUTONG) {
            y++;
         }
         if (last >= 0 && y != last) {
            turns += step != 0 && Integer.signum(y - last) != step ? 1 : 0;
            step = Integer.signum(y - last);
         }
         last = y;
      }
      assertEquals(GameConfig.boxHeight, height);
      assertTrue("the ornament bounces", turns > 0);
      assertEquals("keys wait for the full bar", 0, highlighted(nextFrame()));
      int[] order = {1, 2, 3, 4, 0};
      for (int item : order) {
         press(DOWN);
         assertEquals(item, highlighted(nextFrame()));
      }
      press(UP);
      assertEquals(4, highlighted(nextFrame()));
      press(DOWN);
      assertEquals(0, highlighted(nextFrame()));
   }

   /** Job 3: left and right cycle the mode with wrap; fire or the left soft key go back. */
   @Test
   public void walk03ModeSelection() throws Exception {
      open(1);
      assertEquals(2, FlyTrapScreen.screenState);
      assertEquals(MODE, at(nextFrame(), 120, 160));
      int[] modes = {1, 2, 3, 0};
      for (int mode : modes) {
         press(RIGHT);
         assertEquals(mode, MainCanvas.mode);
      }
      press(LEFT);
      assertEquals(3, MainCanvas.mode);
      press(RIGHT);
      press(FIRE);
      assertEquals(0, FlyTrapScreen.screenState);
      press(FIRE);
      assertEquals(2, FlyTrapScreen.screenState);
      press(SOFT_LEFT);
      assertEquals(0, FlyTrapScreen.screenState);
      assertEquals(0, MainCanvas.mode);
   }

   /** Job 4: the about text inside the text width; the right soft key goes back. */
   @Test
   public void walk04About() throws Exception {
      open(2);
      assertEquals(3, FlyTrapScreen.screenState);
      assertTextInsideWidth(nextFrame());
      press(SOFT_RIGHT);
      assertEquals(0, FlyTrapScreen.screenState);
   }

   /** Job 5: the help text wrapped; holding down scrolls it, releasing stops, up goes back. */
   @Test
   public void walk05Help() throws Exception {
      open(3);
      assertEquals(4, FlyTrapScreen.screenState);
      int[] top = bar(nextFrame());
      assertTextInsideWidth(nextFrame());
      canvas.keyPressed(DOWN);
      waitFor("the text scrolled", 1000, f -> !Arrays.equals(bar(f), top));
      canvas.keyReleased(DOWN);
      nextFrame();
      int[] stopped = bar(nextFrame());
      Thread.sleep(400);
      assertTrue("scrolling stops", Arrays.equals(stopped, bar(nextFrame())));
      canvas.keyPressed(UP);
      waitFor("the text back at the top", 5000, f -> Arrays.equals(bar(f), top));
      canvas.keyReleased(UP);
      press(SOFT_RIGHT);
      assertEquals(0, FlyTrapScreen.screenState);
   }

   /** Job 7: the loading screen while the game images load, then the game screen. */
   @Test
   public void walk06Play() throws Exception {
      long loading = open(0);
      assertEquals(2, MainCanvas.gameState);
      int[] f = nextFrame();
      assertEquals(LOADBLACK, at(f, 5, 5));
      assertEquals(LOADING, at(f, 120, 160));
      waitFor("the game", 6000, g -> MainCanvas.gameState == 4 && at(g, 5, 5) == GAMEBLACK);
      assertTrue("loading takes its 32 ticks", System.currentTimeMillis() - loading > 3000);
      f = nextFrame();
      assertEquals(0, MainCanvas.mode);
      assertTrue(taskbarUp(f));
      assertFalse(fly(f));
   }

   /** Job 8: fire, five seconds of signal, the fly; fire blows it away; a new point next time. */
   @Test
   public void walk07ModeOne() throws Exception {
      int[] first = null;
      for (int round = 0; round < 2; round++) {
         long fired = System.currentTimeMillis();
         press(FIRE);
         long shown = waitFor("the fly", 7000, JobsTest::fly);
         assertEquals("five seconds of signal", 5000, shown - fired, 600);
         int[] fly = box(nextFrame(), FLIES);
         int[] point = {(fly[0] + fly[2]) / 2, fly[3]};
         assertTrue("in the middle", point[0] >= 59 && point[0] <= 180 && point[1] >= 79
            && point[1] <= 240);
         waitFor("the taskbar down", 2000, JobsTest::taskbarDown);
         if (first != null) {
            assertTrue("a new point", first[1] != point[1] || Math.abs(first[0] - point[0]) > 2);
            return;
         }
         first = point;
         press(FIRE);
         assertFalse("blown away", fly(nextFrame()));
      }
   }

   /** Job 12: the left soft key brings the taskbar up; the countdown past zero sends it down. */
   @Test
   public void walk08Taskbar() throws Exception {
      assertTrue(taskbarDown(nextFrame()));
      long pressed = System.currentTimeMillis();
      press(SOFT_LEFT);
      waitFor("the taskbar up", 2000, JobsTest::taskbarUp);
      long down = waitFor("the taskbar down", 7000, JobsTest::taskbarDown);
      assertEquals("the countdown runs past zero, then 8 steps", 4800, down - pressed, 700);
   }

   /** Job 13: the mode screen over the game; resuming leaves the paused time out. */
   @Test
   public void walk09Pause() throws Exception {
      press(FIRE);
      long fired = System.currentTimeMillis();
      press(FIRE);
      long paused = pause();
      press(LEFT);
      assertEquals(3, MainCanvas.mode);
      press(RIGHT);
      press(RIGHT);
      assertEquals(1, MainCanvas.mode);
      Thread.sleep(2000);
      long pausedFor = System.currentTimeMillis() - paused;
      press(SOFT_RIGHT);
      assertEquals("the old mode", 0, MainCanvas.mode);
      assertEquals(GAMEBLACK, at(nextFrame(), 5, 5));
      long shown = waitFor("the fly", 10000, JobsTest::fly);
      assertEquals("the pause left out", 5000 + pausedFor, shown - fired, 600);
      nextMode(FIRE);
   }

   /** Job 9: signal 5 s, speck 2 s, fly 8 s with the speck in its last second, 5 s empty, again. */
   @Test
   public void walk10ModeTwo() throws Exception {
      long start = System.currentTimeMillis();
      long speck = waitFor("the speck", 7000, f -> speck(f) != null);
      assertEquals(5000, speck - start, 800);
      int[] point = speck(nextFrame());
      assertFalse(fly(nextFrame()));
      long fly = waitFor("the fly", 4000, JobsTest::fly);
      assertEquals(2000, fly - speck, 600);
      long again = waitFor("the speck again", 9000, f -> speck(f) != null);
      assertEquals(7000, again - fly, 600);
      long gone = waitFor("the fly gone", 2000, f -> !fly(f));
      assertEquals(8000, gone - fly, 600);
      assertEquals(null, speck(nextFrame()));
      long next = waitFor("the speck at the next point", 12000, f -> speck(f) != null);
      assertEquals("5 s empty, 5 s signal", 10000, next - gone, 800);
      assertFalse("a new point", Arrays.equals(point, speck(nextFrame())));
   }

   /** Job 10: five seconds of signal, eight more, then the fly stays. */
   @Test
   public void walk11ModeThree() throws Exception {
      long start = nextMode(SOFT_LEFT);
      long fly = waitFor("the fly", 15000, JobsTest::fly);
      assertEquals(13000, fly - start, 800);
      Thread.sleep(2000);
      assertTrue("the fly stays", fly(nextFrame()));
   }

   /**
    * Job 11: five seconds of signal, ten to the first fly, one more each five, six in all. A pause
    * after the first fly holds the flies back and puts off the second alone.
    */
   @Test
   public void walk12ModeFour() throws Exception {
      long start = nextMode(FIRE);
      for (int n = 1; n <= 6; n++) {
         long at = start;
         while (fliesShown() < n && System.currentTimeMillis() - start < 45000) {
            Thread.sleep(20);
            at = System.currentTimeMillis();
         }
         assertEquals("fly " + n, 10000 + 5000 * n, at - start, 800);
         if (n == 1) {
            long paused = pause();
            Thread.sleep(2000);
            assertEquals("no fly while paused", 1, fliesShown());
            start += System.currentTimeMillis() - paused;
            press(SOFT_RIGHT);
         }
      }
      assertTrue(fly(nextFrame()));
   }

   /** Job 14: the right soft key, taskbar up, goes back to the main menu, its bar growing. */
   @Test
   public void walk13BackToMenu() throws Exception {
      if (!taskbarUp(nextFrame())) {
         press(SOFT_LEFT);
      }
      waitFor("the taskbar up", 2000, JobsTest::taskbarUp);
      press(SOFT_RIGHT);
      assertEquals(1, MainCanvas.gameState);
      assertEquals(0, FlyTrapScreen.screenState);
      assertTrue("the bar grows again", barHeight(nextFrame()) < GameConfig.boxHeight);
      waitFor("the full bar", 3000, f -> barHeight(f) == GameConfig.boxHeight);
   }

   /** Job 6: the confirmation; the right soft key goes back, the left ends the MIDlet. */
   @Test
   public void walk14Exit() throws Exception {
      open(4);
      assertEquals(5, FlyTrapScreen.screenState);
      assertEquals(EXIT, at(nextFrame(), 120, 175));
      press(SOFT_RIGHT);
      assertEquals(0, FlyTrapScreen.screenState);
      assertEquals(GameMID.instance, MIDletBridge.getCurrentMIDlet());
      press(FIRE);
      canvas.keyPressed(SOFT_LEFT);
      assertNotEquals("the MIDlet ended", GameMID.instance, MIDletBridge.getCurrentMIDlet());
   }
}
