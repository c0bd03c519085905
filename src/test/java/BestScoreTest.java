/*
 * Checks that losing a round leaves a positive best score stored as text in record 1 of the
 * Arkanoid store. It then checks that records added to a scratch store keep their own ids when one
 * is overwritten.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BestScoreTest {
    @Test
    public void gameOverSavesTheBestScore() throws Exception {
        Phone.loseRound();
        // Opened with create set to false, so this throws unless the game over has already created
        // the store.
        RecordStore store = RecordStore.openRecordStore("Arkanoid", false);
        assertTrue(Integer.parseInt(new String(store.getRecord(1))) > 0);
        // other records are written and read by their own id
        store = RecordStoreHelper.open("Records");
        int first = RecordStoreHelper.addRecord(store, "1");
        int second = RecordStoreHelper.addRecord(store, "0");
        RecordStoreHelper.setRecord(store, "2", second);
        assertEquals("1", RecordStoreHelper.getRecord(store, first));
        assertEquals("2", RecordStoreHelper.getRecord(store, second));
        RecordStoreHelper.close(store);
        RecordStore.deleteRecordStore("Records");
    }
}
