/*
 * Starts the MIDlet once so the emulator's Font, Image and Graphics work, then checks
 * GameUtil.wrapText, GameUtil.randomNumber, Sprite and FlyTrapScreen scrolling by calling them
 * directly instead of sending keys to the canvas. Sprites and screens are drawn into off-screen
 * images, and the test reads their pixels back with the alpha bits masked off. The scroll test
 * builds its own FlyTrapScreen but sets the static screenState, which it shares with anything else
 * in the same JVM.
 */
package GameMain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs: wrapping, random numbers, sprites and the scroll bounds. */
public class RulesTest {
   private static Font font;

   @BeforeClass
   public static void start() throws Exception {
      // startMidlet returns at once if the canvas already exists, so JobsTest and this class start
      // the emulator only once between them.
      JobsTest.startMidlet();
      font = GameConfig.font;
   }

   @Test
   public void wrapTextFillsEachLineAndBreaksAfterTheGivenCharacters() {
      String text = "abc abc abc abc abc abc";
      // This width holds "abc abc ab", so with a space as the break character each line takes two
      // words and keeps its trailing space: the 23 characters split into "abc abc ", "abc abc "
      // and "abc abc".
      int width = font.stringWidth("abc abc ab");
      assertEquals(Arrays.asList("abc abc ", "abc abc ", "abc abc"),
         GameUtil.wrapText(text, font, width, " "));
      // With no break characters a line may be cut anywhere, so the loop checks three things: the
      // lines join back into the text, each line fits, and adding the next character would
      // overflow it.
      Vector lines = GameUtil.wrapText(text, font, width, "");
      String rest = text;
      for (int i = 0; i < lines.size(); i++) {
         String line = (String) lines.elementAt(i);
         assertTrue(line, rest.startsWith(line) && font.stringWidth(line) <= width);
         rest = rest.substring(line.length());
         assertTrue("as long as fits", rest.isEmpty()
            || font.stringWidth(line + rest.charAt(0)) > width);
      }
      assertEquals("", rest);
   }

   @Test
   public void wrapTextBreaksAtANewlineOnlyWhenTheTextBeforeItFits() {
      int width = font.stringWidth("abcd");
      // "abcde" is wider than "abcd", so the second text is cut at the width into "abcd", the
      // newline then ends "e", and "fg" follows.
      assertEquals(Arrays.asList("ab", "cd"), GameUtil.wrapText("ab\ncd", font, width, ""));
      assertEquals(Arrays.asList("abcd", "e", "fg"),
         GameUtil.wrapText("abcde\nfg", font, width, ""));
   }

   @Test
   public void randomNumberGivesZeroToFifteen() {
      boolean[] seen = new boolean[16];
      // Both bounds are inclusive. 2000 draws over 16 values make it very unlikely that a value
      // never appears by chance.
      for (int i = 0; i < 2000; i++) {
         int n = GameUtil.randomNumber(0, 15);
         assertTrue(n + "", n >= 0 && n <= 15);
         seen[n] = true;
      }
      for (int n = 0; n < 16; n++) {
         assertTrue(n + " never given", seen[n]);
      }
   }

   private static int[] pixels(Image image) {
      int[] rgb = new int[image.getWidth() * image.getHeight()];
      image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      for (int i = 0; i < rgb.length; i++) {
         // Dropping alpha lets pixels be compared as plain RGB; a new mutable image starts white,
         // so 0xffffff means nothing was drawn there.
         rgb[i] &= 0xffffff;
      }
      return rgb;
   }

   /** Draws the sprite: nothing shows outside the box x, y, w, h; its halves show left, right. */
   private static void assertDrawn(Sprite sprite, int left, int right, int x, int y, int w, int h) {
      Image target = Image.createImage(100, 100);
      sprite.draw(target.getGraphics());
      int[] rgb = pixels(target);
      for (int py = 0; py < 100; py++) {
         for (int px = 0; px < 100; px++) {
            if (px < x || px >= x + w || py < y || py >= y + h) {
               assertEquals("pixel " + px + "," + py, 0xffffff, rgb[py * 100 + px]);
            }
         }
      }
      if (w > 0) {
         // The halves are sampled on the middle row, at a quarter and three quarters of the width.
         assertEquals("left half", left, rgb[(y + h / 2) * 100 + x + w / 4]);
         assertEquals("right half", right, rgb[(y + h / 2) * 100 + x + w * 3 / 4]);
      }
   }

   @Test
   public void spriteCyclesItsFramesAndDrawsThemInTheirBox() {
      int red = 0xff0000, green = 0x00ff00, blue = 0x0000ff, black = 0;
      Image sheet = Image.createImage(30, 20);
      Graphics g = sheet.getGraphics();
      g.setColor(red);
      g.fillRect(0, 0, 10, 20);
      g.setColor(green);
      g.fillRect(10, 0, 20, 10);
      g.setColor(blue);
      g.fillRect(10, 10, 10, 10);
      g.setColor(black);
      g.fillRect(20, 10, 10, 10);
      Sprite sprite = new Sprite(sheet, new int[][] {{0, 0, 10, 20}, {10, 0, 20, 10},
         {10, 10, 20, 10}});
      // The position is the bottom middle of the frame: a 10x20 frame at (50, 60) fills x 45..54
      // and y 40..59, and a 20x10 frame starts at (40, 50).
      sprite.setPosition(50, 60);
      assertDrawn(sprite, red, red, 45, 40, 10, 20);
      sprite.nextFrame();
      assertDrawn(sprite, green, green, 40, 50, 20, 10);
      sprite.setFrameSequence(new int[] {2, 1});
      // The sequence {2, 1} shows frame 2 first (blue left, black right). Two nextFrame calls wrap
      // back to it.
      assertDrawn(sprite, blue, black, 40, 50, 20, 10);
      sprite.nextFrame();
      sprite.nextFrame();
      assertDrawn(sprite, blue, black, 40, 50, 20, 10);
      int[][] halves = {{black, blue}, {blue, black}, {black, blue}};
      // Transforms 1 and 3 must swap the halves, while 2 leaves them as they are.
      for (int transform = 1; transform <= 3; transform++) {
         sprite.transform = transform;
         int[] half = halves[transform - 1];
         assertDrawn(sprite, half[0], half[1], 40, 50, 20, 10);
      }
      sprite.visible = false;
      // A zero box makes every pixel subject to the white check, so the invisible sprite must draw
      // nothing.
      assertDrawn(sprite, 0, 0, 0, 0, 0, 0);
   }

   private static int[] paint(FlyTrapScreen screen) {
      Image image = Image.createImage(240, 320);
      screen.paint(image.getGraphics());
      return pixels(image);
   }

   private static void scroll(FlyTrapScreen screen, int key, int steps) {
      screen.onKeyPressed(key);
      for (int i = 0; i < steps; i++) {
         screen.updateScroll();
      }
      screen.onKeyReleased(key);
   }

   @Test
   public void scrollStopsWithTheLastLineAtTheBottomAndAtTheTop() {
      FlyTrapScreen screen = new FlyTrapScreen();
      screen.loadImages();
      screen.loadMenuImages();
      FlyTrapScreen.screenState = 0;
      // A full bar lets the menu take keys at once; three DOWN presses from item 0 and FIRE then
      // open item 3, the help screen.
      screen.barHeight = GameConfig.boxHeight;
      for (int i = 0; i < 3; i++) {
         screen.onKeyPressed(JobsTest.DOWN);
      }
      screen.onKeyPressed(JobsTest.FIRE);
      assertEquals(4, FlyTrapScreen.screenState);
      int[] top = paint(screen);
      // 100 steps with DOWN held go past the end, so one more step must leave the frame unchanged.
      scroll(screen, JobsTest.DOWN, 100);
      int[] end = paint(screen);
      scroll(screen, JobsTest.DOWN, 1);
      assertArrayEquals("held at the end", end, paint(screen));
      // The text area ends textAreaHeight below titleY plus three lines less 10. The line-high
      // band above that bottom must hold ink.
      int bottom = GameConfig.titleY + 3 * font.getHeight() - 10 + GameConfig.textAreaHeight;
      boolean lastLine = false;
      for (int y = bottom - font.getHeight(); y < bottom; y++) {
         for (int x = 35; x < 205; x++) {
            lastLine |= end[y * 240 + x] != 0xffffff;
         }
      }
      assertTrue("the last line at the bottom", lastLine);
      scroll(screen, JobsTest.UP, 100);
      assertArrayEquals("held at the top", top, paint(screen));

      // SOFT_RIGHT returns to the menu with item 3 still highlighted, UP moves to 2 and FIRE opens
      // About. Its text fits, so scrolling changes nothing.
      screen.onKeyPressed(JobsTest.SOFT_RIGHT);
      screen.onKeyPressed(JobsTest.UP);
      screen.onKeyPressed(JobsTest.FIRE);
      assertEquals(3, FlyTrapScreen.screenState);
      int[] about = paint(screen);
      scroll(screen, JobsTest.DOWN, 10);
      assertArrayEquals("the about text fits", about, paint(screen));
   }
}
