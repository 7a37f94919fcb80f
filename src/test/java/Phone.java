import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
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

    static BeachSqueeze60 start() throws Exception
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BeachSqueeze60"});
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
        display().keyPressed(keyCode);
        settle();
    }

    /** Presses the key that the phone maps to a game action, such as Canvas.FIRE. */
    static void action(int gameAction) throws Exception
    {
        key(((Canvas)current()).getKeyCode(gameAction));
    }

    /** Chooses the command with this label on the screen now shown. */
    static void command(String label) throws Exception
    {
        final Displayable displayable = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector)getCommands.invoke(displayable);
        for(int i = 0; i < commands.size(); i++)
        {
            Command command = (Command)commands.elementAt(i);
            if(command.getLabel().equals(label))
            {
                display().commandAction(command, displayable);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + displayable);
    }

    /** Waits for the events queued so far, then for one more paint of the current screen. */
    static void settle() throws Exception
    {
        serially();
        Displayable displayable = current();
        if(displayable instanceof Canvas)
        {
            ((Canvas)displayable).repaint();
            serially();
        }
    }

    private static void serially() throws Exception
    {
        final Object done = new Object();
        final boolean ran[] = new boolean[1];
        synchronized(done)
        {
            display().getDisplay().callSerially(new Runnable()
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
            while(!ran[0] && System.currentTimeMillis() < end)
                done.wait(100);
        }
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
