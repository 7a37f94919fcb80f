import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the local top five, the player's saved details and the highest unlocked level. All of it
 * is one record of a RecordStore, so it survives a restart of the MIDlet.
 */
public class ScoreStore
{
    /**
     * Reads the saved record. On a first run, or if the record can't be read, the table holds
     * five empty entries, playerInfo stays null and only level 0 is unlocked.
     */
    public ScoreStore()
    {
        topScores = new int[5];
        topNames = new String[5];
        for(int i = 0; i < topNames.length; i++)
            topNames[i] = "---";
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore(STORE_NAME, true);
            if(recordstore.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordstore.getRecord(1)));
                unlockedLevel = in.readInt();
                for(int i = 0; i < topScores.length; i++)
                {
                    topNames[i] = in.readUTF();
                    topScores[i] = in.readInt();
                }
                // A flag before playerInfo tells whether the player has saved details yet.
                if(in.readBoolean())
                    playerInfo = in.readUTF();
            }
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Writes every field into record 1, the record the constructor reads.
     */
    public void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(unlockedLevel);
            for(int i = 0; i < topScores.length; i++)
            {
                out.writeUTF(topNames[i]);
                out.writeInt(topScores[i]);
            }
            out.writeBoolean(playerInfo != null);
            if(playerInfo != null)
                out.writeUTF(playerInfo);
            byte record[] = bytes.toByteArray();
            RecordStore recordstore = RecordStore.openRecordStore(STORE_NAME, true);
            if(recordstore.getNumRecords() == 0)
                recordstore.addRecord(record, 0, record.length);
            else
                recordstore.setRecord(1, record, 0, record.length);
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private static final String STORE_NAME = "BeachSqueeze60";
    int topScores[];
    String topNames[];
    String playerInfo;
    int unlockedLevel;
}
