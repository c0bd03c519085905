import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class BestScoreTest {
    @Test
    public void gameOverSavesTheBestScore() throws Exception {
        Phone.loseRound();
        RecordStore store = RecordStore.openRecordStore("Arkanoid", false);
        assertTrue(Integer.parseInt(new String(store.getRecord(1))) > 0);
    }
}
