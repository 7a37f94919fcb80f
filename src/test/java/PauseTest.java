/*
 * Checks three kinds of pause. The right soft key toggles a banner pause that stops the clock, and
 * a pause and resume from the phone keeps the game canvas shown. The left soft key opens the pause
 * menu, and its Continue Game, Main menu and New Game items are each followed. The board after one
 * slide is copied and compared after each return to play.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J7 pause: the banner and the pause menu. */
public class PauseTest
{
    @Test
    public void pauseMenuResumesTheSameBoardOrStartsANewGame() throws Exception
    {
        final BeachSqueeze60 game = Phone.startAtMenu();
        Phone.startLevel(game, 0);
        Phone.waitForIntroEnd(game);

        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(game.gameCanvas.paused);
        int elapsed = game.gameCanvas.elapsed;
        // 300 ms is five ticks of the 60 ms timer, enough for a running clock to change elapsed.
        Thread.sleep(300);
        assertEquals(elapsed, game.gameCanvas.elapsed);
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(game.gameCanvas.paused);
        // The phone pauses the MIDlet, as when its window is minimised, and resumes it.
        Phone.pauseAndResume();
        assertSame(game.gameCanvas, Phone.current());

        Phone.slide(game, 32, Canvas.LEFT);
        // Cloned so that later moves cannot change the copy being compared.
        int board[] = (int[])game.gameCanvas.grid.clone();
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(3, game.menuCanvas.state);
        assertSame(game.menuCanvas, Phone.current());
        Phone.choose(game, "Continue Game");
        waitForGame(game);
        assertArrayEquals(board, game.gameCanvas.grid);
        // The single slide counted as one step, and the count survived the pause menu.
        assertEquals(1, game.gameCanvas.stepOnes);

        Phone.key(Phone.LEFT_SOFT);
        Phone.choose(game, "Main menu");
        assertEquals(2, game.menuCanvas.state);
        // Leaving for the main menu during a game selects Continue Game, so FIRE resumes play.
        assertEquals("Continue Game", game.menuCanvas.mainItems[game.menuCanvas.selected]);
        Phone.action(Canvas.FIRE);
        waitForGame(game);
        assertArrayEquals(board, game.gameCanvas.grid);

        // Paused, then a new game: the new level starts unpaused and its intro runs.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.key(Phone.LEFT_SOFT);
        Phone.choose(game, "New Game");
        Phone.waitFor("the level picker", new Phone.Condition()
        {
            public boolean holds()
            {
                return game.menuCanvas.state == 20;
            }
        });
        Phone.action(Canvas.FIRE);
        assertFalse(game.gameCanvas.paused);
        Phone.waitForIntroEnd(game);
    }

    private static void waitForGame(final BeachSqueeze60 game) throws Exception
    {
        Phone.waitFor("the game to resume", new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.current() == game.gameCanvas;
            }
        });
    }
}
