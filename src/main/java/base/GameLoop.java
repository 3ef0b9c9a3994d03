/*
 * Runs a fixed-rate game loop on its own thread. startLoop sets running and starts the thread, and
 * run calls update, tick and render each frame, then sleeps for what is left of framePeriod.
 * Subclasses override the three empty hooks. stop only clears the flag, so the loop ends after the
 * current frame, and run then destroys the midlet through GameMidlet.instance.
 */
package base;

import game.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/** Simple update/draw at a certain frame rate. */
public class GameLoop
	extends GameCanvas
	implements Runnable 
{

	/* Whether animation is running */
	public volatile boolean running = false;

        /* Period per frame */
	private int framePeriod = 100; 

	public GameLoop()
	{
		/* Construct GameCanvas, suppress event processing */
			super(false);
	}

	/** Sets the number of frames per second */
	public final void setFps(int fps)
	{
		// Integer division, so 30 fps gives 33 ms per frame.
		framePeriod = 1000 / fps;
	}

	/* Starts rolling game for GameCanvas */
	public final void startLoop()
	{
		running = true;

		Thread th = new Thread(this);
		th.start();
	}

	public final void stop()
	{
		running = false;
	}

	public final void run()
	{
		Graphics g = getGraphics();
		long beforeTime, timeDiff, sleepTime;

		while( running )
		{
			// Get current system time
			beforeTime = System.currentTimeMillis();

			// Update and render
			update();
			tick();
			render(g);

			// Get wait time
			timeDiff = System.currentTimeMillis() - beforeTime;

			sleepTime = framePeriod - timeDiff;

			// A frame that took longer than its period starts the next one at once.
			if (timeDiff < framePeriod)
			{
				try
				{
					// Send thread to sleep
					Thread.sleep(sleepTime);
				}
				catch (InterruptedException e)
				{}
			}
		}
        quit();
    }

    private static void quit()
    {
    	GameMidlet.instance.notifyDestroyed();
    }

	// Implementation specific update and draw
    public void	update() {}
    public void	tick() {}
    public void	render(Graphics g) {}
}
