/*
 * Plays a two-stage logo intro in which each logo appears and vanishes through a 19-column by
 * 15-row grid of white squares. Each grid cell holds a random threshold in 0..15 fixed at
 * construction; render draws the current logo, whites out cells whose threshold exceeds frame,
 * then steps frame up or down. update inspects frame after each render, reversing direction at its
 * peak and moving from logo1 to logo2, then setting MainCanvas.gameState to 1, when frame falls
 * back to 0. The stage lives in the static state field, shared by all instances.
 */
package GameMain;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoAnimation {
    // 状态
    public static int state = 0;
    private Image logo1;
    private Image logo2;
    private int gridCols = GameConfig.logoGridCols;
    private int gridRows = GameConfig.logoGridRows;
    /**
     * Starts at 1, so on the first frame only cells with threshold 0 or 1 show the logo; from 15
     * upward no cell is covered and the whole logo shows.
     */
    int frame = 1;
    private boolean forward = true;
    private int[][] grid;
    private int originX;
    private int originY;
    
    LogoAnimation() {
        grid = new int[gridRows][gridCols];
        // 初始化数组
        for (int x = gridCols - 1; x >= 0; x--) {
            for (int y = gridRows - 1; y >= 0; y--) {

                grid[y][x] = GameUtil.randomNumber(0, 15);
            }
        }
        logo1 = loadImage("/logo1");
        logo2 = loadImage("/logo2");

    }
    
    private Image loadImage(String resource) {
        Image img = null;
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(resource));

            byte[] data = GameUtil.readAll(stream); // 读取二进制数据流

            // The resources hold the image bytes in reverse order, so they are flipped back before
            // decoding.
            byte[] reversedData = new byte[data.length]; // 创建反转的数据数组
            for (int i = 0; i < data.length; i++) {
                reversedData[i] = data[data.length - 1 - i]; // 反转数据顺序
            }

            img = Image.createImage(new ByteArrayInputStream(reversedData)); // 创建图像

            stream.close();
        } catch (IOException e) {
            e.printStackTrace(); // 捕获并打印异常信息
        }
        return img; // 返回加载的图像
    }

    final void render(Graphics g) {
        switch (state) {
            case 0:
                //呈现状态
                //填白背景
                g.setColor(0xffffff);
                g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                originX = (GameConfig.screenWidth - logo1.getWidth()) / 2;
                originY = (GameConfig.screenHeight - logo1.getHeight()) / 2;
                g.drawImage(logo1, originX, originY, 0);
                // 每次绘制后frame都会变化，随机值大于frame的方块用白色覆盖
                for (int x = gridCols - 1; x >= 0; x--) {
                    for (int y = gridRows - 1; y >= 0; y--) {

                        // Cells are painted white because that color is still set from the
                        // background fill; each square is one cell plus a pixel wide and high so
                        // integer division leaves no seams, e.g. a 95-pixel-wide logo gives cells
                        // 5 wide drawn 6 wide.
                        if (grid[y][x] > frame) {
                            g.fillRect(originX + (x * logo1.getWidth()) / gridCols,
                                originY + (y * logo1.getHeight()) / gridRows,
                                logo1.getWidth() / gridCols + 1, (logo1.getHeight()) / gridRows
                                    + 1);
                        }
                    }
                }
                if (forward) {
                    frame++;
                } else {
                    frame--;
                }
                break;
            case 1:
                //呈现状态
                //填白背景
                g.setColor(0xffffff);
                g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                originX = (GameConfig.screenWidth - logo2.getWidth()) / 2;
                originY = (GameConfig.screenHeight - logo2.getHeight()) / 2;
                g.drawImage(logo2, originX, originY, 0);
                // 每次绘制后frame都会变化，随机值大于frame的方块用白色覆盖
                for (int x = gridCols - 1; x >= 0; x--) {
                    for (int y = gridRows - 1; y >= 0; y--) {

                        if (grid[y][x] > frame) {
                            g.fillRect(originX + (x * logo2.getWidth()) / gridCols,
                                originY + (y * logo2.getHeight()) / gridRows,
                                logo2.getWidth() / gridCols + 1, (logo2.getHeight()) / gridRows
                                    + 1);
                        }
                    }
                }
                if (forward) {
                    frame++;
                } else {
                    frame--;
                }
                break;
        }
    }

    //每一次执行方法时都会判断动画状态，决定动画方向或切换阶段
    final void update() {
        // Must run once after each render: frame is compared with ==, and two renders without an
        // update can carry it past 23 or 26 so it never turns back.
        switch (state) {
            case 0:
                if (frame == 0) { //对动画状态重新设定
                    //前阶段已经结束，新的阶段开始呈现
      
                    forward = true;
                    // Stage 0 draws frames 1 up to 23 and back down to 1; the next render then
                    // shows logo2 starting from frame 0.
                    state = 1;
                } else if (frame == 23) { //修改forward变量以控制动画方向
                    forward = false;

                }
                break;
            case 1:
                if (frame == 0) { //对动画状态重新设定
                    //动画结束
                    forward = true;
                    MainCanvas.gameState=1;
                } else if (frame == 26) { //修改forward变量以控制动画方向
                    forward = false;

                }
                break;
        }
    }
}
