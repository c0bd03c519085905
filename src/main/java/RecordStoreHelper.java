/*
 * Thin wrappers over a MIDP RecordStore that catch every exception and report failure as null, -1
 * or an empty string instead, so callers must check those values.
 */
import javax.microedition.rms.RecordStore;

// RecordStoreHelper.java -- RMS Record Store wrapper
public final class RecordStoreHelper {
    public static RecordStore open(String name) {  // openRecordStore()
        try {
            // Passing true creates the store if it does not exist.
            return RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            return null;
        }
    }

    public static void close(RecordStore store) {  // closeRecordStore()
        try {
            store.closeRecordStore();
        } catch (Exception e) {}
    }

    public static int addRecord(RecordStore store, String data) {
        try {
            // Strings are converted with the platform default encoding, as in setRecord and
            // getRecord.
            byte[] bytes = data.getBytes();
            return store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setRecord(RecordStore store, String data, int recordId) {
        try {
            store.setRecord(recordId, data.getBytes(), 0, data.getBytes().length);
        } catch (Exception e) {}
    }

    public static int getNextRecordId(RecordStore store) {
        try {
            return store.getNextRecordID();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getRecord(RecordStore store, int recordId) {
        try {
            byte[] bytes = store.getRecord(recordId);
            // A null or failed read both give the empty string, so an empty, absent or unreadable
            // record look the same to callers.
            if (bytes == null) {
                return "";
            }
            return new String(bytes);
        } catch (Exception e) {
            return "";
        }
    }
}
