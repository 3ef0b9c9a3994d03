/*
 * MIDlet entry point. The constructor publishes the display and instance statically and builds the
 * canvas. The first startApp shows the canvas and starts it, while a startApp after pauseApp only
 * shows it again and clears paused, so start runs once.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public static GameMidlet instance;
    public static Display display;
    private GameScreen canvas;
    boolean paused = false;
    
    public GameMidlet() {
        display = Display.getDisplay(this);
        instance = this;
        this.canvas = new GameScreen();
    }

    protected final void startApp() {
        if (!this.paused) {
        	display.setCurrent(this.canvas);
            this.canvas.start();
        } else {
        	display.setCurrent(this.canvas);
        	this.paused = false;
        }
    }

    protected final void pauseApp() {
    	this.paused = true;
    }

    protected final void destroyApp(boolean unconditional) {
    }

}
