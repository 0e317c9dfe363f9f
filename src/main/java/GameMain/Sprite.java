/*
 * Draws one frame cut from a sprite sheet at a point that marks the frame's bottom centre,
 * optionally mirrored or rotated. frames holds one {x, y, width, height} region of the image per
 * entry, frameSequence lists which entries to show in order, and nextFrame steps through that
 * list, wrapping to its start. draw clips to the frame's box, paints, then resets the clip to the
 * full screen.
 */
package GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite

{
    private int posX;
    private int posY;
    private Image image;
    private int[][] frames;
    private int[] frameSequence;
    private int frameIndex;
    public boolean visible = true;
    /**
     * 0 draws the region as stored, 1 mirrored, 2 mirrored and turned 180 degrees, 3 turned 180
     * degrees; any other value draws nothing.
     */
    int transform = 0;

    public Sprite(Image image, int[][] frames)

    {
        if (image == null || frames == null) {
            throw new NullPointerException("SpriteW()方法出错，图片或图片数组为空");
        }

        this.image = image;
        this.frames = frames;

        //设置动作数组中动作数
        frameSequence = new int[frames.length];
        // The default sequence shows each frame once in array order, e.g. three frames give {0, 1,
        // 2}.
        for (int frameID = 0; frameID < frameSequence.length; ++frameID) {
            frameSequence[frameID] = frameID; //设置初始动作
        }
    }


    //设置动作数组方法
    public final void setFrameSequence(final int[] sequence)

    {
        if (sequence == null) {
            throw new NullPointerException("setframeArray()方法出错,动作数组为空");
        }
        // The array is kept, not copied, so later changes to it change playback; its values must
        // be valid indexes into frames, and an empty array makes draw throw.
        frameSequence = sequence;
        frameIndex = 0;
    }

    //绘制精灵图形方法
    public final void draw(Graphics g)

    {
        if (visible) {
            switch (transform) {
                case 0:
                    // Clips to the frame's box with (posX, posY) at its bottom centre, then draws
                    // the whole image shifted so only the frame's region lands inside; e.g. region
                    // {32, 0, 16, 24} at (100, 200) clips to (92, 176, 16, 24) and draws the image
                    // at (60, 176).
                    g.setClip(posX - (frames[frameSequence[frameIndex]][2] >> 1),
                        posY - frames[frameSequence[frameIndex]][3],
                        frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3]);
                    g.drawImage(
                        image,
                        posX - frames[frameSequence[frameIndex]][0] - (frames[frameSequence[frameIndex]][2] >> 1),
                        posY - frames[frameSequence[frameIndex]][1]
                            - frames[frameSequence[frameIndex]][3], 0);
                    break;
                case 1:
                    g.setClip(posX - (frames[frameSequence[frameIndex]][2] >> 1),
                        posY - frames[frameSequence[frameIndex]][3],
                        frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3]);
                    // drawRegion with HCENTER | BOTTOM puts the transformed region's bottom centre
                    // at (posX, posY), matching the clip set above.
                    g.drawRegion(image, frames[frameSequence[frameIndex]][0],
                        frames[frameSequence[frameIndex]][1], frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3], javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 2:
                    g.setClip(posX - (frames[frameSequence[frameIndex]][2] >> 1),
                        posY - frames[frameSequence[frameIndex]][3],
                        frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3]);
                    g.drawRegion(image, frames[frameSequence[frameIndex]][0],
                        frames[frameSequence[frameIndex]][1], frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3], javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, posX,
                        posY, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 3:
                    g.setClip(posX - (frames[frameSequence[frameIndex]][2] >> 1),
                        posY - frames[frameSequence[frameIndex]][3],
                        frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3]);
                    g.drawRegion(image, frames[frameSequence[frameIndex]][0],
                        frames[frameSequence[frameIndex]][1], frames[frameSequence[frameIndex]][2],
                        frames[frameSequence[frameIndex]][3], javax.microedition.lcdui.game.Sprite.TRANS_ROT180, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM);
                    break;
            }
            // 修改剪辑区域会影响到之后绘制的所有图形，因此本方法执行后必须复原剪辑区域
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    //切换到下一帧
    public final void nextFrame()

    {
        if (frameSequence == null) {
            throw new NullPointerException(" nextFrame()方法出错,动作数组为空");
        }
        frameIndex++;
        //跳到数组开头
        if (frameIndex >= frameSequence.length) {
            frameIndex = 0;
        }
    }



    public final void setPosition(int x, int y)

    {

        posX = x;
        posY = y;
    }
}
