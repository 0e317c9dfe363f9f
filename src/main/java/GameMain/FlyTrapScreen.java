/*
 * Drives a MIDP menu front end whose current screen is the static screenState: 0 is the main menu
 * with five items, 2 is a mode picker, 3 and 4 scroll wrapped text, and 5 asks to confirm exit.
 * Both image loaders must run before paint, because the main menu already uses boxImage from
 * loadMenuImages. Each image resource is read whole, its byte order is reversed, and the result is
 * decoded. paint renders the current state from bounceY, barHeight, selectedIndex, scrollOffset
 * and textLines. onKeyPressed and onKeyReleased change the state, the selection, MainCanvas.mode
 * and the held scroll flags, and updateScroll applies those flags on each tick.
 */
package GameMain;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class represents the FlyTrap display screen.
 * <p>
 * Demonstrates:
 * <ul>
 * <li>Image loading and rendering</li>
 * <li>Menu navigation</li>
 * <li>Clipping operations</li>
 * </ul>
 * <br>
 * <p>
 * The class manages different screens:
 * <ul>
 * <li>0: Main menu</li>
 * <li>1: Not used</li>
 * <li>2: Mode selection</li>
 * <li>3: About text display</li>
 * <li>4: Help text display</li>
 * <li>5: Exit confirmation</li>
 * </ul>
 */
public final class FlyTrapScreen {
   /** Main background image */
   private Image backgroundImage;
   /** Background image for menu display */
   private Image menuBlackImage;
   /** Menu text image */
   private Image menuTextImage;
   /** Exit confirmation image */
   private Image exitImage;
   /** Softkey hint image */
   private Image softKeyImage;
   /** Additional black background image for secondary screens */
   private Image otherBlackImage;
   /** Decorative "cutong" image for menu display */
   private Image cutongImage;
   /** Mode selection text image */
   private Image modeImage;
   /** Highlight box drawn behind the selected menu item */
   private Image boxImage;
   /** Currently selected menu item index */
   private int selectedIndex = 0;
   /** About screen text content */
   private String aboutText = "Fly Trap v1.0\nMobile Application\nCopyright, 2010\nNorthwind Studio\nwww.northwindstudio.example\nAll rights reserved.\n";
   /** Help screen instructions text */
   private String helpText;
   /** Current screen state identifier */
   static int screenState = 0;
   /** Wrapped text lines for scrolling display */
   private static Vector textLines = new Vector();
   /** Font used for text rendering */
   private static Font font = GameConfig.font;
   /** Vertical scroll position offset */
   private int scrollOffset = 0;
   /** Number of pixels to scroll per update step */
   private int scrollStep;
   /** Width of the text display area */
   private int textWidth;
   /** Height of the scrolling text area */
   private int textAreaHeight;
   /** Current vertical position for bouncing animation */
   private int bounceY;
   /** Speed of the bouncing animation movement */
   private int bounceSpeed;
   /** Flag indicating if up scroll button is pressed */
   private boolean scrollUpPressed = false;
   /** Flag indicating if down scroll button is pressed */
   private boolean scrollDownPressed = false;
   /** Single instance of sound player listener */
   private SoundPlayerListener soundListener = new SoundPlayerListener();
   /** Current height of the expanding white bar */
   int barHeight;

   FlyTrapScreen() {
      this.helpText = "Another unlocking app from Northwind Studio that brings out the fly trapping feature in your phone. Use it in all 4 modes for endless fun amazing all your friends!\nMode-1:  Press the “Fire” button to start the Fly Trap. Watch the signal strength pulsate once, then twice, then wave the phone into the air, and you would have your fly! After this, at any time, take a puff and blow at the fly while pressing the “Fire” button at the same time, and the fly gets blown away.  Repeat the above sequence to replay.\nMode-2:  Once mode is started, watch for the speck of dust on the screen. Fly will be trapped about 2 seconds after speck of dust appears. After this, watch for the speck of dust again, and the fly can be blown away or disappears automatically about 2 seconds after the speck of dust appears the second time.\nMode-3:  Timed mode. Fly will be trapped within about 8 seconds after mode is started.\nMode-4:  Timed mode. First fly will be trapped within about 10 seconds. Then 1 additional fly will be trapped each 5 seconds.  Total 6 flies in all.\nTip – add a bit of imaginative drama when activating each of the modes, and this little Fly Trap will bring unending fun to you and the people around you!\n";
      // These are int copies taken once from GameConfig, so later changes to those GameConfig
      // values do not reach this screen.
      this.scrollStep = GameConfig.scrollStep;
      this.textWidth = GameConfig.textWidth;
      this.textAreaHeight = GameConfig.textAreaHeight;
      // The side decorations start at the vertical centre and move 5 px for each main menu paint.
      // barHeight starts at 0, so the white bar grows from nothing on the first menu frames.
      this.bounceY = GameConfig.screenHeight / 2;
      this.bounceSpeed = 5;
      this.barHeight = 0;
   }

   public final void loadImages() {
      // These images serve the main menu background and text strip, and otherBlackImage serves
      // every secondary screen.
      this.backgroundImage = this.loadImage("/black");
      this.menuBlackImage = this.loadImage("/menublack");
      this.otherBlackImage = this.loadImage("/otherblack");
      this.cutongImage = this.loadImage("/cutong");
      this.menuTextImage = this.loadImage("/menuStr");
   }

   public final void loadMenuImages() {
      // softKeyImage holds four stacked rows, and modeImage holds four stacked rows, one for each
      // MainCanvas.mode value.
      this.exitImage = this.loadImage("/exit");
      this.softKeyImage = this.loadImage("/soft");
      this.loadImage("/taskbar");
      this.modeImage = this.loadImage("/mode");
      this.boxImage = this.loadImage("/box");
   }

   /**
    * Loads and processes image data from resources.
    * The image data is reversed byte-wise during loading.
    *
    * @param name Resource path of the image
    * @return Loaded and processed Image object, or null if loading fails
    */
   private Image loadImage(String name) {
      DataInputStream dataInput = null;
      Image image = null;

      try {
         // Wraps the class-relative resource stream so GameUtil.readAll can pull its full contents
         // into one array.
         dataInput = new DataInputStream(this.getClass().getResourceAsStream(name));
         byte[] dataBytes = GameUtil.readAll(dataInput);
         byte[] reverseBytes = new byte[dataBytes.length];
         int n = 0;

         // n walks the source and i walks the target in step, so the bytes are copied last first.
         // For example, the bytes [a, b, c] become [c, b, a] before decoding.
         for(int i = 0; n < dataBytes.length; ++n) {
            reverseBytes[i] = dataBytes[dataBytes.length - 1 - n];
            ++i;
         }

         // Decodes the reversed bytes as an image. The stream is closed only on this success path.
         image = Image.createImage(new ByteArrayInputStream(reverseBytes));
         dataInput.close();
      } catch (IOException ex) {
         // On an IOException the stack trace is printed and null is returned, and the caller
         // stores that null in its image field as it is.
         ex.printStackTrace();
      }

      return image;
   }

   /**
    * Main painting method that renders the current screen state.
    * Handles different visual elements based on screenState:
    * - 0: Main menu
    * - 2: Mode selection
    * - 3,4: Text display (about/help)
    * - 5: Exit confirmation
    *
    * @param g Graphics context for rendering
    */
   final void paint(Graphics g) {
      switch (screenState) {
         case 0:
            // Clears the whole screen to black, then draws the background image at the origin,
            // clipped to its own size.
            g.setColor(0);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setClip(0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight());
            g.drawImage(this.backgroundImage, 0, 0, 0);
            // mx = (screenWidth - menuBlackWidth) / 2 centres menuBlackImage at the top. The two
            // cutong clips below hang off its left and right edges.
            g.setClip((GameConfig.screenWidth - this.menuBlackImage.getWidth()) / 2, 0, this.menuBlackImage.getWidth(), this.menuBlackImage.getHeight());
            g.drawImage(this.menuBlackImage, (GameConfig.screenWidth - this.menuBlackImage.getWidth()) / 2, 0, 0);
            // The clip is half the cutong width and ends at mx, so only the image's left half
            // shows, just left of the menu panel.
            g.setClip((GameConfig.screenWidth - this.menuBlackImage.getWidth()) / 2 - this.cutongImage.getWidth() / 2, this.bounceY, this.cutongImage.getWidth() / 2, this.cutongImage.getHeight());
            g.drawImage(this.cutongImage, (GameConfig.screenWidth - this.menuBlackImage.getWidth()) / 2 - this.cutongImage.getWidth() / 2, this.bounceY, 0);
            // Drawing at mx + menuBlackWidth - cutongWidth/2 with the clip starting at mx +
            // menuBlackWidth shows only the image's right half, just right of the panel.
            g.setClip((GameConfig.screenWidth - this.menuBlackImage.getWidth()) / 2 + this.menuBlackImage.getWidth(), this.bounceY, this.cutongImage.getWidth() / 2, this.cutongImage.getHeight());
            g.drawImage(this.cutongImage, (GameConfig.screenWidth - this.menuBlackImage.getWidth()) / 2 + this.menuBlackImage.getWidth() - this.cutongImage.getWidth() / 2, this.bounceY, 0);
            // The step is applied after drawing and checked against a band of height boxHeight
            // around screenHeight/2 + padding. Example: with height 320, padding 0, boxHeight 100
            // and cutong height 20, the band is 110 to 190, and the speed flips once y passes
            // either end, so it can overshoot by up to one step.
            this.bounceY += this.bounceSpeed;
            if (this.bounceY <= GameConfig.screenHeight / 2 + GameConfig.padding - GameConfig.boxHeight / 2) {
               this.bounceSpeed = -this.bounceSpeed;
            }

            if (this.bounceY >= GameConfig.screenHeight / 2 + GameConfig.padding + GameConfig.boxHeight / 2 - this.cutongImage.getHeight()) {
               this.bounceSpeed = -this.bounceSpeed;
            }

            // The bar grows 15 px for each menu paint and is clamped to boxHeight. With boxHeight
            // 100 it reads 15, 30 … 90, then 105 clamped to 100, so it is full after 7 frames.
            this.barHeight += 15;
            if (this.barHeight >= GameConfig.boxHeight) {
               this.barHeight = GameConfig.boxHeight;
            }

            g.setColor(255, 255, 255);
            // The bar is centred on screenHeight/2 + padding + 4, so it opens up and down from
            // that line as barHeight grows.
            g.setClip((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.padding + 4 - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            g.fillRect((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.padding + 4 - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            // The highlight box and menu text appear only once the bar is full. onKeyPressed gates
            // navigation and the first item on the same condition.
            if (this.barHeight == GameConfig.boxHeight) {
               // The box sits a quarter of its height above the selected item's row. Its y is y0 +
               // 2·s·selectedIndex - boxHeight/4, where s is a fifth of menuTextImage's height and
               // y0 = (screenHeight - menuHeight)/2 - padding.
               g.setClip((GameConfig.screenWidth - this.boxImage.getWidth()) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 * this.selectedIndex << 1) - this.boxImage.getHeight() / 4 - GameConfig.padding, this.boxImage.getWidth(), this.boxImage.getHeight());
               g.drawImage(this.boxImage, (GameConfig.screenWidth - this.boxImage.getWidth()) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 * this.selectedIndex << 1) - this.boxImage.getHeight() / 4 - GameConfig.padding, 0);
               // menuTextImage is a grid of five rows of height s and two columns. Item k is
               // clipped at y0 + 2·s·k and drawn k·s higher, so row k of the left column shows
               // there. Example: with s = 20, item 3 clips at y0+120 and draws at y0+60, which
               // exposes image rows 60 to 80.
               g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 - GameConfig.padding, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
               g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 - GameConfig.padding, 0);
               g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 << 1) - GameConfig.padding, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
               g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 << 1) - this.menuTextImage.getHeight() / 5 - GameConfig.padding, 0);
               g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 << 2) - GameConfig.padding, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
               g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 << 2) - (this.menuTextImage.getHeight() / 5 << 1) - GameConfig.padding, 0);
               g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + this.menuTextImage.getHeight() / 5 * 6 - GameConfig.padding, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
               g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + this.menuTextImage.getHeight() / 5 * 6 - this.menuTextImage.getHeight() / 5 * 3 - GameConfig.padding, 0);
               g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 << 3) - GameConfig.padding, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
               g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 << 3) - (this.menuTextImage.getHeight() / 5 << 2) - GameConfig.padding, 0);
               // The selected item is drawn again, shifted left by half the image width, so the
               // right column's version of that row covers the left one inside the same clip.
               g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 * this.selectedIndex << 1) - GameConfig.padding, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
               g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2 - this.menuTextImage.getWidth() / 2, (GameConfig.screenHeight - this.menuTextImage.getHeight()) / 2 + (this.menuTextImage.getHeight() / 5 * this.selectedIndex << 1) - this.menuTextImage.getHeight() / 5 * this.selectedIndex - GameConfig.padding, 0);
            }
            break;
         case 2:
            // The mode screen fills the screen black, lays otherBlackImage over it, and draws the
            // white bar centred on screenHeight/2 + textPadding at the current barHeight.
            g.setColor(0);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawImage(this.otherBlackImage, 0, 0, 0);
            g.setColor(255, 255, 255);
            g.setClip((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.textPadding - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            g.fillRect((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.textPadding - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            this.drawTitle(g);
            // Clips to one quarter of modeImage, centred on screen, and shifts the image up by
            // mode quarters so row MainCanvas.mode shows. Example: mode 2 draws the image two
            // quarters higher.
            g.setClip((GameConfig.screenWidth - this.modeImage.getWidth()) / 2, (GameConfig.screenHeight - this.modeImage.getHeight() / 4) / 2, this.modeImage.getWidth(), this.modeImage.getHeight() / 4);
            g.drawImage(this.modeImage, (GameConfig.screenWidth - this.modeImage.getWidth()) / 2, (GameConfig.screenHeight - this.modeImage.getHeight() / 4) / 2 - this.modeImage.getHeight() / 4 * MainCanvas.mode, 0);
            // The bottom-left soft key clip is one quarter of softKeyImage tall with a 2 px
            // margin. Drawing one quarter higher exposes row 1.
            g.setClip(2, GameConfig.screenHeight - this.softKeyImage.getHeight() / 4 - 2, this.softKeyImage.getWidth(), this.softKeyImage.getHeight() / 4);
            g.drawImage(this.softKeyImage, 2, GameConfig.screenHeight - (this.softKeyImage.getHeight() / 4 << 1) - 2, 0);
            break;
         case 3:
         case 4:
            // The About and Help screens paint otherBlackImage and the white bar, with no black
            // fill first, then the title and the scrolled text.
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawImage(this.otherBlackImage, 0, 0, 0);
            g.setColor(255, 255, 255);
            g.setClip((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.textPadding - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            g.fillRect((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.textPadding - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            this.drawTitle(g);
            g.setFont(font);
            int textStartY = GameConfig.titleY;
            int x = (GameConfig.screenWidth - this.textWidth) / 2;
            // The text area starts three font heights below titleY, less 10 px, and the clip
            // holds it to textAreaHeight.
            int y = textStartY + 3 * font.getHeight() - 10;
            int lineHeight = font.getHeight();
            g.setClip(0, y, GameConfig.screenWidth, this.textAreaHeight);
            // Subtracting scrollOffset after the clip is set moves the text up as the offset
            // grows, while the clip stays fixed on the text area.
            y -= this.scrollOffset;

            // Every line is drawn whether or not it is in view. The clip set above hides anything
            // outside the textAreaHeight window.
            for(int lineIndex = 0; lineIndex < textLines.size(); ++lineIndex) {
               String line = (String) textLines.elementAt(lineIndex);
               GameUtil.drawText(line, x, y, 0, g);
               y += lineHeight;
            }

            // The bottom-right soft key clip is drawn three quarters up, so it shows row 2 of
            // softKeyImage.
            g.setClip(GameConfig.screenWidth - this.softKeyImage.getWidth() - 2, GameConfig.screenHeight - this.softKeyImage.getHeight() / 4 - 2, this.softKeyImage.getWidth(), this.softKeyImage.getHeight() / 4);
            g.drawImage(this.softKeyImage, GameConfig.screenWidth - this.softKeyImage.getWidth() - 2, GameConfig.screenHeight - this.softKeyImage.getHeight() / 4 * 3 - 2, 0);
            break;
         case 5:
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.drawImage(this.otherBlackImage, 0, 0, 0);
            g.setColor(255, 255, 255);
            g.setClip((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.textPadding - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            g.fillRect((GameConfig.screenWidth - GameConfig.boxWidth) / 2, GameConfig.screenHeight / 2 + GameConfig.textPadding - this.barHeight / 2, GameConfig.boxWidth, this.barHeight);
            this.drawTitle(g);
            // The exit image is centred and pushed down by padding, then both soft key rows are
            // shown: row 1 at bottom left and row 2 at bottom right.
            g.setClip((GameConfig.screenWidth - this.exitImage.getWidth()) / 2, (GameConfig.screenHeight - this.exitImage.getHeight()) / 2 + GameConfig.padding, this.exitImage.getWidth(), this.exitImage.getHeight());
            g.drawImage(this.exitImage, (GameConfig.screenWidth - this.exitImage.getWidth()) / 2, (GameConfig.screenHeight - this.exitImage.getHeight()) / 2 + GameConfig.padding, 0);
            g.setClip(2, GameConfig.screenHeight - this.softKeyImage.getHeight() / 4 - 2, this.softKeyImage.getWidth(), this.softKeyImage.getHeight() / 4);
            g.drawImage(this.softKeyImage, 2, GameConfig.screenHeight - (this.softKeyImage.getHeight() / 4 << 1) - 2, 0);
            g.setClip(GameConfig.screenWidth - this.softKeyImage.getWidth() - 2, GameConfig.screenHeight - this.softKeyImage.getHeight() / 4 - 2, this.softKeyImage.getWidth(), this.softKeyImage.getHeight() / 4);
            g.drawImage(this.softKeyImage, GameConfig.screenWidth - this.softKeyImage.getWidth() - 2, GameConfig.screenHeight - this.softKeyImage.getHeight() / 4 * 3 - 2, 0);
      }

   }

   /**
    * Draws the menu text strip that titles the current secondary screen.
    */
   private void drawTitle(Graphics g) {
      // Shows the menu strip for the current screen in the left column at titleY: state 2
      // shows strip 1, 3 strip 2, 4 strip 3 and 5 strip 4, matching main menu items 1 to 4.
      g.setColor(0);
      if (screenState == 2) {
         // In each branch the clip is one strip tall at titleY in the left column, and the image
         // is drawn k strips higher so only row k falls inside the clip.
         g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
         g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY - this.menuTextImage.getHeight() / 5, 0);
      }

      if (screenState == 3) {
         g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
         g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY - (this.menuTextImage.getHeight() / 5 << 1), 0);
      }

      if (screenState == 4) {
         g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
         g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY - this.menuTextImage.getHeight() / 5 * 3, 0);
      }

      if (screenState == 5) {
         g.setClip((GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY, this.menuTextImage.getWidth() / 2, this.menuTextImage.getHeight() / 5);
         g.drawImage(this.menuTextImage, (GameConfig.screenWidth - this.menuTextImage.getWidth() / 2) / 2, GameConfig.titleY - (this.menuTextImage.getHeight() / 5 << 2), 0);
      }

   }

   /**
    * Updates the scroll position for text display screens.
    * Should be called regularly to handle smooth scrolling.
    */
   final void updateScroll() {
      // Scrolling runs only on the text screens. If both flags are set, up wins because of the
      // else-if.
      if (screenState == 3 || screenState == 4) {
         if (this.scrollUpPressed) {
            this.scrollOffset -= this.scrollStep;
            // The offset is floored at 0, so holding up at the top has no effect.
            if (this.scrollOffset < 0) {
               this.scrollOffset = 0;
            }
         } else if (this.scrollDownPressed) {
            this.scrollOffset += this.scrollStep;
            // The offset is capped at the text height minus the window height, or at 0 when the
            // text fits. Example: 20 lines at font height 14 give 280, with a 200 px window the
            // cap is 80, so an offset of 78 plus a step of 6 gives 84, clamped to 80.
            if (this.scrollOffset > textLines.size() * font.getHeight() - this.textAreaHeight) {
               if (textLines.size() * font.getHeight() > this.textAreaHeight) {
                  this.scrollOffset = textLines.size() * font.getHeight() - this.textAreaHeight;
               } else {
                  this.scrollOffset = 0;
               }
            }
         }
      }

   }

   /**
    * Processes keyboard input for different screen states.
    * Handles navigation and menu selection based on current state.
    *
    * @param i Key code of the pressed key
    */
   final void onKeyPressed(int i) {
      // Key handling is chosen first by screenState and then by key code. State 1 and unlisted
      // states ignore keys.
      switch (screenState) {
         case 0:
            switch (i) {
               // Key -5 acts on the highlighted item: 0 sets MainCanvas.gameState to 2, 1 opens
               // the mode picker, 2 and 3 open the About and Help text, and 4 opens the exit
               // confirmation.
               case -5:
                  switch (this.selectedIndex) {
                     case 0:
                        // Item 0 takes effect only once the bar has reached boxHeight. Items 1 to
                        // 4 need no check, because reaching them already required the full bar for
                        // navigation.
                        if (this.barHeight != GameConfig.boxHeight) {
                           break;
                        }

                        MainCanvas.gameState = 2;
                        break;
                     case 1:
                        screenState = 2;
                        break;
                     case 2:
                        // The text is wrapped to textWidth with the shared font, splitting on
                        // spaces, and replaces textLines for paint and updateScroll. The offset is
                        // reset so each opening starts at the top.
                        textLines = GameUtil.wrapText(this.aboutText, font, this.textWidth, " ");
                        this.scrollOffset = 0;
                        screenState = 3;
                        break;
                     case 3:
                        textLines = GameUtil.wrapText(this.helpText, font, this.textWidth, " ");
                        this.scrollOffset = 0;
                        screenState = 4;
                        break;
                     case 4:
                        screenState = 5;
                  }

                  return;
               case -2:
                  if (this.barHeight != GameConfig.boxHeight) {
                     return;
                  }

                  // Key -2 moves the highlight down and wraps from item 4 back to 0. The bar gate
                  // stops the selection from changing during the opening animation.
                  ++this.selectedIndex;
                  if (this.selectedIndex > 4) {
                     this.selectedIndex = 0;
                     return;
                  }
                  break;
               case -1:
                  if (this.barHeight != GameConfig.boxHeight) {
                     return;
                  }

                  // Key -1 moves the highlight up and wraps from item 0 to 4.
                  --this.selectedIndex;
                  if (this.selectedIndex < 0) {
                     this.selectedIndex = 4;
                     return;
                  }
               default:
                  return;
            }
            break;
         case 2:
            switch (i) {
               case -3:
                  // Keys -3 and -4 step MainCanvas.mode through 0 to 3 with wraparound, which
                  // matches the four rows of modeImage drawn by paint.
                  if (--MainCanvas.mode < 0) {
                     MainCanvas.mode = 3;
                     return;
                  }
                  break;
               case -4:
                  if (++MainCanvas.mode > 3) {
                     MainCanvas.mode = 0;
                     return;
                  }
                  break;
               case -2:
                  return;
               case -1:
                  return;
               // Keys -5 and -6 both go back to the main menu, leaving the chosen mode in
               // MainCanvas.mode.
               case -5:
                  screenState = 0;
               case -6:
                  screenState = 0;
                  return;
               case -7:
               default:
                  return;
            }
            break;
         case 3:
         case 4:
            switch (i) {
               // Key -7 goes back to the main menu. Keys -2 and -1 only set the held flags here,
               // and updateScroll moves the text on later ticks until onKeyReleased clears them.
               case -7:
                  screenState = 0;
                  break;
               case -6:
                  return;
               default:
                  return;
               case -2:
                  this.scrollDownPressed = true;
                  return;
               case -1:
                  this.scrollUpPressed = true;
                  return;
            }
         case 1:
         default:
            break;
         case 5:
            switch (i) {
               case -6:
                  // Key -6 confirms and ends the MIDlet through GameMID.instance. Key -7 cancels
                  // back to the main menu.
                  GameMID.instance.notifyDestroyed();
                  return;
               case -7:
                  screenState = 0;
               default:
            }
      }

   }

   /**
    * Processes keyboard release events for scroll control.
    *
    * @param i Key code of the released key
    */
   final void onKeyReleased(int i) {
      // Releases matter only on the text screens, where -2 and -1 clear the down and up flags so
      // updateScroll stops moving the text.
      switch (screenState) {
         case 3:
            switch (i) {
               case -2:
                  this.scrollDownPressed = false;
                  break;
               case -1:
                  this.scrollUpPressed = false;
            }
            break;
         case 4:
            switch (i) {
               case -2:
                  this.scrollDownPressed = false;
                  return;
               case -1:
                  this.scrollUpPressed = false;
                  return;
               default:
                  return;
            }
      }

   }
}
