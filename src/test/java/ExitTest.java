/*
 * Checks that Exit ends the MIDlet from the main menu and, in a second game, from the pause menu
 * reached mid-level; each wait polls until the emulator's current MIDlet is another.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

/** J13 exit, from the main menu and from the pause menu. */
public class ExitTest
{
    @Test
    public void exitFromEitherMenuEndsTheMidlet() throws Exception
    {
        BeachSqueeze60 game = Phone.startAtMenu();
        Phone.choose(game, "Exit");
        waitForEnd(game);

        game = Phone.startAtMenu();
        Phone.startLevel(game, 0);
        Phone.waitForIntroEnd(game);
        // The left soft key during play opens the pause menu.
        Phone.key(Phone.LEFT_SOFT);
        Phone.choose(game, "Exit");
        waitForEnd(game);
    }

    private static void waitForEnd(final BeachSqueeze60 game) throws Exception
    {
        Phone.waitFor("the MIDlet to end", new Phone.Condition()
        {
            public boolean holds()
            {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
    }
}
