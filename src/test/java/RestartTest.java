/*
 * Checks that the unlocked level, the top five and the player's details survive ending and
 * restarting the MIDlet with a file-based record store. user.home is first pointed at a new
 * temporary folder, so the store starts empty and earlier runs leave nothing in it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J10 kept across restarts, with the record store in files under a fresh home folder. */
public class RestartTest
{
    @Test
    public void progressTopFiveAndDetailsSurviveARestart() throws Exception
    {
        File home = Files.createTempDirectory("beachsqueeze").toFile();
        System.setProperty("user.home", home.getPath());
        final BeachSqueeze60 first = Phone.startAtMenu("file");
        first.scores.unlockedLevel = 5;
        for(int i = 0; i < 5; i++)
        {
            first.scores.topNames[i] = "p" + i;
            first.scores.topScores[i] = 50 - i;
        }
        // Name, email and country, each ended by '::'; after the restart these fill the first
        // three fields of the entry form.
        first.scores.playerInfo = "Bo::bo@example.org::Chile::";
        first.scores.save();
        Phone.choose(first, "Exit");
        Phone.waitFor("the game to end", new Phone.Condition()
        {
            public boolean holds()
            {
                return MIDletBridge.getCurrentMIDlet() != first;
            }
        });

        // The form is read straight after start, before any menu step.
        BeachSqueeze60 second = Phone.start("file");
        assertNotSame(first, second);
        assertEquals(5, second.scores.unlockedLevel);
        assertArrayEquals(first.scores.topNames, second.scores.topNames);
        assertArrayEquals(first.scores.topScores, second.scores.topScores);
        assertEquals("Bo", ((TextField)second.scoreEntry.get(0)).getString());
        assertEquals("bo@example.org", ((TextField)second.scoreEntry.get(1)).getString());
        assertEquals("Chile", ((TextField)second.scoreEntry.get(2)).getString());
    }
}
