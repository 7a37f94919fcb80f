/*
 * Checks the level picker with levels up to index 2 unlocked. The arrows move only among unlocked
 * levels, wrapping left from 0 to 2 and right from 2 back to 0. FIRE starts the chosen level on
 * the game canvas with the total reset and that level's layout loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** J5 level picker. */
public class LevelPickerTest
{
    @Test
    public void movesOnlyAmongUnlockedLevelsAndStartsWithTotalZero() throws Exception
    {
        BeachSqueeze60 game = Phone.startAtMenu();
        game.scores.unlockedLevel = 2;
        // A stale total, so the assertion below shows that starting from the picker clears it.
        game.gameCanvas.totalScore = 99;
        Phone.choose(game, "Start Game");
        assertEquals(20, game.menuCanvas.state);
        assertEquals(0, game.menuCanvas.levelIndex);
        Phone.action(Canvas.LEFT);
        assertEquals(2, game.menuCanvas.levelIndex);
        Phone.action(Canvas.RIGHT);
        assertEquals(0, game.menuCanvas.levelIndex);
        Phone.action(Canvas.RIGHT);
        // Level 8, below, is locked, and there is no row above.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.UP);
        assertEquals(1, game.menuCanvas.levelIndex);

        Phone.action(Canvas.FIRE);
        assertSame(game.gameCanvas, Phone.current());
        assertEquals(1, game.screenTask.taskId);
        assertEquals(0, game.gameCanvas.totalScore);
        // Level 2's first row.
        int firstRow[] = {1, 4, 7, 5, 11, 5};
        for(int i = 0; i < 6; i++)
            assertEquals(firstRow[i], game.gameCanvas.grid[i]);
    }
}
