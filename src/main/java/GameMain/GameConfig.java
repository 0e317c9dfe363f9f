/*
 * Holds shared static settings for a 240x320 screen: the small system font, text and box sizes,
 * logo grid dimensions, and the millisecond slice GameUtil.sleep waits between clock checks.
 */
package GameMain;

import javax.microedition.lcdui.Font;

public final class GameConfig {
    // 字体
    static Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 屏幕宽度
    static int screenWidth = 240;

    // 屏幕高度
    static int screenHeight = 320;

    static int zeroOffset = 0;

    static int scrollStep = 30;

    static int textWidth = 170;

    static int textAreaHeight = 160;

    /**
     * Evaluated once at class load: 320 / 10 + 25 = 57.
     */
    static int titleY = (screenHeight / 10) + 25;

    static int padding = 15;

    static int textPadding = padding + 4;

    static int boxWidth = 190;
    static int boxHeight = 175;

    static boolean debugMode = false;

    static int sleepInterval = 10;

    static int logoGridCols = 19;
    static int logoGridRows = 15;

    static int flyMoveInterval = 5;
}
