/*
 * Provides static helpers: a random value in 0..15, reading a stream to its end, a wait made of
 * short sleeps, splitting text into lines that fit a pixel width, and drawing a grey string. Only
 * the random-seed counter persists between calls.
 */
package GameMain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameUtil {
    /**
     * Added to the time-based seed so calls in the same millisecond get different seeds; each call
     * raises it by three.
     */
    private static int seedCounter = 0;


    public static int randomNumber(int start, int maxValue)

    {
        seedCounter += 2;

        //设置随机数生成种子
        Random rand =new Random(System.currentTimeMillis() + (seedCounter<< 1));
        // nextInt() % 16 lies in -15..15 and negatives are flipped below, so the result is 0..15;
        // e.g. -7 becomes 7.
        int step = rand.nextInt() % 16;

        //获得随机值取反处理
        if (step < 0) {
            //取反
            step = -step;
        }
        seedCounter++;
        //返回随机的int值
        return step;
    }



    /**
     * Reads the stream to its end. available() is only an estimate and one read may stop short,
     * so the image loaders read their resources with this.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    public static void sleep(long l) {
        try {
            long time = System.currentTimeMillis(), stop_time = 0;
            // Waits at least l ms, overshooting by up to one sleepInterval; l of zero or less
            // returns at once, and an interrupt ends the wait early without notice.
            while (true) {
                stop_time = System.currentTimeMillis();
                if (stop_time - time >= l)
                    break;
                // 避免和系统的其他线程、主线程等线程争夺资源
                Thread.sleep(GameConfig.sleepInterval);
            }
        } catch (InterruptedException e) {

        }
    }


    /**
     * Splits source into lines no wider than screenWidth, breaking at a newline when the text
     * before it fits, else after the last character that appears in breakChars when it is not
     * empty. Any exception ends the loop and the lines gathered so far are returned.
     */
    public static Vector wrapText(String source, Font font, int screenWidth, String breakChars) {
        Vector vector = new Vector();
        // i, the cut position, carries over between lines, so each width search starts from the
        // previous line's length instead of from 1.
        int i = 1;
        int endIndex = 0;
        int k = 0;
        int m = 0;
        try {
            while (!source.equals("")) {
                // 换行符之前的内容放得下时，直接在换行符处断行
                if ((endIndex = source.indexOf("\n")) > 0 && font.stringWidth(source.substring(0, endIndex)) > screenWidth) {
                    // A newline whose preceding text is too wide is ignored, leaving the cut to
                    // the width search below.
                    endIndex = -1;
                }
                if (endIndex != -1) {
                    // A newline at index 0 gives i = 0, which adds an empty line and then strips
                    // that newline.
                    i = endIndex;
                } else {
                    if (i > source.length()) {
                        i = source.length();
                    } else {

                        // 求进位方向，若从上一次开始显示的地方加一个不能满屏则向前进，满屏则向后退
                        k = font.stringWidth(source.substring(0, i)) > screenWidth ? -1 : 1;
                        // 逐个字判断哪一位进位溢出，到最后几个字了，i值是现成的，不需要重新赋值了
                        if (i < source.length()) {
                            // Stops at the i whose prefix fits while one more character would not;
                            // e.g. if 12 characters fit and i is 10, k is +1 and i steps to 11,
                            // then 12.
                            while ((font.stringWidth(source.substring(0, i)) > screenWidth
                                || font.stringWidth(source.substring(0, i + 1)) <= screenWidth)) {
                                i = i + k;
                                // i到达末尾时就直接使用
                                if (i == source.length())
                                    break;
                            }
                        }
                    }
                    //如果需要寻找安全换行位置
                    if (!breakChars.equals("")) {
                        // 临时存储i
                        m = i;
                        //需要换行位置不是文章最后一个字节
                        if (i < source.length()) {
                            do {
                                // Moves the cut back until the character just before it is in
                                // breakChars, so that character ends the line.
                                if (breakChars.indexOf(source.substring(i - 1, i)) != -1)
                                    break;
                                i--;
                            } while (i != 0);
                            // 如果i等于0，说明前边还是没有能找到安全换行位置，只好找一个最接近屏幕宽度的换行位置
                            if (i == 0)
                                i = m;
                        }
                    }
                }
                vector.addElement(source.substring(0, i));
                if (i != source.length()) {
                    source = source.substring(i);
                    if (source.substring(0, 1).equals("\n"))
                        source = source.substring(1);
                } else {
                    source = "";
                }
            }
        } catch (Exception e) {
            System.out.println("getSubsection:" + e);
        }
        return vector;
    }


    public static void drawText(String s, int x, int y, int anchor, Graphics g) {
        // Always uses grey 0x646464 and anchor 0, which MIDP treats as TOP | LEFT; the color stays
        // set on g afterwards.
        g.setColor(0x646464);
        g.drawString(s, x, y, 0);
    }
}
