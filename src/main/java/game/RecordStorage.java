package game;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    public static byte[] loadData(String storeName) {
        try {
            RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
            byte[] data = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public final void saveData(String storeName, byte[] writeData) {
        deleteStore(storeName);
        try {
            RecordStore recordStore = RecordStore.openRecordStore(storeName, true);
            recordStore.addRecord(writeData, 0, writeData.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteStore(String storeName) {
        try {
        	RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        	
        }
    }
}
