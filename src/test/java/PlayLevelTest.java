/*
 * Plays level index 3 through the cursor and slide controls and checks the scoring. Input before
 * the intro ends is ignored, and the cursor snaps to a piece's top-left cell. Blocked slides leave
 * the board and the step count unchanged, and a 10-step clear scores 400 - 2*10 - elapsed/10. A
 * second pass pushes the clock and the step counters past two digits, and shows that a long clock
 * gives a level score of 0 while the total is kept.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J6 play a level. */
public class PlayLevelTest
{
    @Test
    public void piecesSlideIntoFreeCellsAndTheProtagonistsExitScores() throws Exception
    {
        final BeachSqueeze60 game = Phone.startAtMenu();
        game.scores.unlockedLevel = 3;
        Phone.startLevel(game, 3);
        assertTrue(game.gameCanvas.phase < 34);
        // DOWN and FIRE during the intro must change neither the cursor nor the move mode.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(0, game.gameCanvas.cursor);
        assertFalse(game.gameCanvas.moveMode);

        Phone.waitForIntroEnd(game);
        Phone.action(Canvas.DOWN);
        assertEquals(6, game.gameCanvas.cursor);
        // Cell 7 is the lower half of the tall piece at 1: the cursor snaps to its top.
        Phone.action(Canvas.RIGHT);
        assertEquals(1, game.gameCanvas.cursor);

        // All three slides below are blocked, so the grid and the step count stay as they were.
        int before[] = (int[])game.gameCanvas.grid.clone();
        Phone.slide(game, 1, Canvas.UP);
        Phone.slide(game, 3, Canvas.RIGHT);
        Phone.slide(game, 14, Canvas.UP);
        assertArrayEquals(before, game.gameCanvas.grid);
        assertEquals(0, game.gameCanvas.stepOnes);

        Phone.playLevel3(game);
        assertEquals(1, game.gameCanvas.stepTens);
        assertEquals(0, game.gameCanvas.stepOnes);
        Phone.action(Canvas.RIGHT);
        assertEquals(22, game.menuCanvas.state);
        assertSame(game.menuCanvas, Phone.current());
        // For example, with elapsed at 300 the level scores 400 - 20 - 30 = 350; integer division
        // drops any remainder of elapsed/10.
        int expected = 400 - 2 * 10 - game.gameCanvas.elapsed / 10;
        assertEquals(expected, game.gameCanvas.levelScore);
        assertEquals(expected, game.gameCanvas.totalScore);

        // The same level again, from level 3's "Next Level", ending after a long clock.
        game.menuCanvas.levelIndex = 2;
        Phone.key(Phone.LEFT_SOFT);
        Phone.playLevel3(game);
        // Ten minutes on the clock and a thousand moves: both counters still paint.
        game.gameCanvas.minutes = 9;
        game.gameCanvas.seconds = 9;
        game.gameCanvas.subTicks = 99;
        game.gameCanvas.stepHundreds = 9;
        game.gameCanvas.stepTens = 9;
        game.gameCanvas.stepOnes = 9;
        Phone.key(Phone.RIGHT_SOFT);
        Phone.action(Canvas.LEFT);
        // The one extra step carries 9/9/9 into a hundreds digit of 10.
        assertEquals(10, game.gameCanvas.stepHundreds);
        Phone.waitFor("ten minutes on the clock", new Phone.Condition()
        {
            public boolean holds()
            {
                return game.gameCanvas.minutes == 10;
            }
        });
        game.gameCanvas.paint(new ScreenText());
        Phone.key(Phone.RIGHT_SOFT);
        Phone.action(Canvas.RIGHT);
        // With 5000 elapsed and over a thousand steps, the formula goes negative; the asserts
        // below expect a level score of 0 and an unchanged total.
        game.gameCanvas.elapsed = 5000;
        Phone.action(Canvas.RIGHT);
        assertEquals(22, game.menuCanvas.state);
        assertEquals(0, game.gameCanvas.levelScore);
        assertEquals(expected, game.gameCanvas.totalScore);
    }
}
