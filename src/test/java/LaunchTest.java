/*
 * Checks that launch shows the menu canvas and runs the splash into the intro with the splash logo
 * released, and that FIRE then opens the main menu with Start Game selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LaunchTest
{
    @Test
    public void splashRunsIntoIntroAndFireOpensMainMenu() throws Exception
    {
        // An in-memory record store, so no data saved by other runs applies.
        final BeachSqueeze60 game = Phone.start("memory");
        assertSame(game.menuCanvas, Phone.current());
        // The splash bar fills, then the intro slides the head in over 30 paints.
        Phone.waitFor("the intro's head to slide in", new Phone.Condition()
        {
            public boolean holds()
            {
                return game.menuCanvas.state == 1 && game.menuCanvas.counter == 30;
            }
        });
        assertEquals(null, game.menuCanvas.splashLogo);
        Phone.action(Canvas.FIRE);
        assertEquals(2, game.menuCanvas.state);
        assertEquals("Start Game", game.menuCanvas.mainItems[game.menuCanvas.selected]);
    }
}
