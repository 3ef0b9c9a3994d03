/*
 * Keeps one byte array per named record store, as record 1.
 */
package game;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    public static byte[] loadData(String storeName) {
        RecordStore recordStore = null;
        try {
            // With false, a missing store throws and the method returns null, as it does when
            // record 1 is missing.
            recordStore = RecordStore.openRecordStore(storeName, false);
            byte[] data = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return data;
        } catch (Exception e) {
            close(recordStore);
            return null;
        }
    }

    public final void saveData(String storeName, byte[] writeData) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            // the old record is replaced, so a failed write leaves it in place
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, writeData, 0, writeData.length);
            } else {
                // In a new store the first addRecord gets ID 1, the ID that loadData reads.
                recordStore.addRecord(writeData, 0, writeData.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            close(recordStore);
            e.printStackTrace();
        }
    }

    /**
     * Close errors are ignored so that the failure paths calling this still return null or log as
     * usual.
     */
    private static void close(RecordStore recordStore) {
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
