import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, the way its own Headless launcher does, and
 * works the phone's keys and commands. Each key and command goes through the emulator's event
 * queue, and each call returns once the game has handled it and painted the screen after it.
 */
class Phone
{
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    /** rms is "memory", or "file" to keep the record store under user.home across starts. */
    static BeachSqueeze60 start(String rms) throws Exception
    {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "BeachSqueeze60"});
        waitFor("the first screen", new Condition()
        {
            public boolean holds()
            {
                return current() != null;
            }
        });
        return (BeachSqueeze60)MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current()
    {
        return display().getCurrent();
    }

    static void key(int keyCode) throws Exception
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        DisplayAccess access = display();
        access.keyPressed(keyCode);
        settle(midlet, access);
    }

    /** Presses the key that the phone maps to a game action, such as Canvas.FIRE. */
    static void action(int gameAction) throws Exception
    {
        key(((Canvas)current()).getKeyCode(gameAction));
    }

    /** The commands of the screen now shown. */
    private static Vector commands() throws Exception
    {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector)getCommands.invoke(current());
    }

    /** The labels of the commands the screen now shown offers. */
    static List<String> labels() throws Exception
    {
        List<String> labels = new ArrayList<String>();
        for(Object command : commands())
            labels.add(((Command)command).getLabel());
        return labels;
    }

    /** Chooses the command with this label on the screen now shown. */
    static void command(String label) throws Exception
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        DisplayAccess access = display();
        Displayable displayable = current();
        for(Object command : commands())
            if(((Command)command).getLabel().equals(label))
            {
                access.commandAction((Command)command, displayable);
                settle(midlet, access);
                return;
            }
        throw new AssertionError("no command " + label + " on " + displayable);
    }

    /**
     * Waits for the events queued so far, then for one more paint of the screen now shown. If the
     * MIDlet ends first, as its Exit does, it returns then.
     */
    private static void settle(MIDlet midlet, DisplayAccess access) throws Exception
    {
        serially(midlet, access);
        Displayable displayable = access.getCurrent();
        if(MIDletBridge.getCurrentMIDlet() == midlet && displayable instanceof Canvas)
        {
            ((Canvas)displayable).repaint();
            serially(midlet, access);
        }
    }

    private static void serially(MIDlet midlet, DisplayAccess access) throws Exception
    {
        final Object done = new Object();
        final boolean ran[] = new boolean[1];
        synchronized(done)
        {
            access.getDisplay().callSerially(new Runnable()
            {
                public void run()
                {
                    synchronized(done)
                    {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            long end = System.currentTimeMillis() + 5000;
            while(!ran[0] && MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end)
                done.wait(20);
            if(!ran[0] && MIDletBridge.getCurrentMIDlet() == midlet)
                throw new AssertionError("the emulator's event queue did not drain");
        }
    }

    /** Pauses the MIDlet and starts it again, as the phone does when it resumes it. */
    static void pauseAndResume() throws Exception
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.pauseApp();
        access.startApp();
        settle(midlet, display());
    }

    /** Starts the game and goes from the intro to the main menu. */
    static BeachSqueeze60 startAtMenu() throws Exception
    {
        return startAtMenu("memory");
    }

    static BeachSqueeze60 startAtMenu(String rms) throws Exception
    {
        final BeachSqueeze60 game = start(rms);
        waitFor("the intro", new Condition()
        {
            public boolean holds()
            {
                return game.menuCanvas.state == 1;
            }
        });
        action(Canvas.FIRE);
        return game;
    }

    /** On the main or pause menu, moves down to the item with this label and chooses it. */
    static void choose(BeachSqueeze60 game, String item) throws Exception
    {
        String items[] = game.menuCanvas.state == 3 ? game.menuCanvas.pauseItems : game.menuCanvas.mainItems;
        for(int i = 0; i < items.length && !items[game.menuCanvas.selected].equals(item); i++)
            action(Canvas.DOWN);
        action(Canvas.FIRE);
    }

    /** From the main menu, opens the level picker, moves right to the level and starts it. */
    static void startLevel(final BeachSqueeze60 game, int level) throws Exception
    {
        choose(game, "Start Game");
        waitFor("the level picker", new Condition()
        {
            public boolean holds()
            {
                return game.menuCanvas.state == 20;
            }
        });
        for(int i = 0; i < 30 && game.menuCanvas.levelIndex != level; i++)
            action(Canvas.RIGHT);
        action(Canvas.FIRE);
    }

    static void waitForIntroEnd(final BeachSqueeze60 game) throws Exception
    {
        waitFor("the level's intro to end", new Condition()
        {
            public boolean holds()
            {
                return game.gameCanvas.phase == 34;
            }
        });
    }

    /** Picks up the piece whose top-left cell this is, presses the arrow, and puts it down. */
    static void slide(BeachSqueeze60 game, int cell, int gameAction) throws Exception
    {
        game.gameCanvas.cursor = cell;
        action(Canvas.FIRE);
        action(gameAction);
        action(Canvas.FIRE);
    }

    /** Plays level 4 (index 3) to the level-complete screen; see playLevel3. */
    static void clearLevel3(BeachSqueeze60 game) throws Exception
    {
        playLevel3(game);
        action(Canvas.RIGHT);
    }

    /**
     * Plays level 4 (index 3) from the end of its intro in 10 moves: its 8-move solution, with the
     * protagonist stepping right, left and right again on the way. It stops paused, so the clock
     * stands still, with the protagonist picked up in columns 4 and 5: RIGHT then ends the level.
     */
    static void playLevel3(BeachSqueeze60 game) throws Exception
    {
        waitForIntroEnd(game);
        slide(game, 3, Canvas.LEFT);
        slide(game, 10, Canvas.UP);
        slide(game, 14, Canvas.RIGHT);
        slide(game, 15, Canvas.LEFT);
        slide(game, 14, Canvas.RIGHT);
        slide(game, 18, Canvas.UP);
        slide(game, 31, Canvas.LEFT);
        slide(game, 34, Canvas.LEFT);
        slide(game, 17, Canvas.DOWN);
        // The protagonist steps to columns 4 and 5 and stays picked up for the last press.
        game.gameCanvas.cursor = 15;
        action(Canvas.FIRE);
        action(Canvas.RIGHT);
        key(RIGHT_SOFT);
    }

    /** Points the emulator's HTTP at this loopback port, the way play.sh does. */
    static void proxy(int port)
    {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A loopback port that nothing listens on. */
    static int closedPort() throws Exception
    {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /** Waits up to ten seconds, as the game's 60 ms timer runs, for the condition to hold. */
    static void waitFor(String what, Condition condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while(!condition.holds())
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    interface Condition
    {
        boolean holds() throws Exception;
    }
}
