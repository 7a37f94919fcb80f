/*
 * Checks that Next Level on the complete screen of level index 3 starts index 4 straight away. The
 * total is kept, the step counters and the intro start again, and the raised unlocked level is
 * already written to the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J8 next level. */
public class NextLevelTest
{
    @Test
    public void nextLevelKeepsTheTotalAndSavesTheUnlockedLevel() throws Exception
    {
        BeachSqueeze60 game = Phone.startAtMenu();
        game.scores.unlockedLevel = 3;
        Phone.startLevel(game, 3);
        Phone.clearLevel3(game);
        int total = game.gameCanvas.totalScore;
        assertTrue(total > 0);

        Phone.key(Phone.LEFT_SOFT);
        assertSame(game.gameCanvas, Phone.current());
        assertEquals(4, game.menuCanvas.levelIndex);
        assertEquals(total, game.gameCanvas.totalScore);
        assertEquals(0, game.gameCanvas.stepOnes + game.gameCanvas.stepTens);
        assertTrue(game.gameCanvas.phase < 34);
        // Level 5's first row.
        int firstRow[] = {5, 4, 7, 5, 14, 7};
        for(int i = 0; i < 6; i++)
            assertEquals(firstRow[i], game.gameCanvas.grid[i]);
        assertEquals(4, game.scores.unlockedLevel);
        // A fresh ScoreStore reads the record back, so this shows that the save happened.
        assertEquals(4, new ScoreStore().unlockedLevel);
    }
}
