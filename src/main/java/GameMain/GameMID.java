/*
 * Starts the MIDlet: the constructor stores the running instance in a static field and builds the
 * MainCanvas, and each startApp call makes that canvas the current display.
 */
package GameMain;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMID extends MIDlet

{
    static GameMID instance;
    private Display display;
    private MainCanvas canvas;

    public GameMID()

    {
        instance = this;
        this.display = Display.getDisplay(this);
        this.canvas = new MainCanvas();
    }


    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        this.display.setCurrent(this.canvas);
    }
}
