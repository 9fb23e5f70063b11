/*
 * Saves and loads one SaveData record per store, whose name is built from the game name, storage
 * ID, level and minorVersion. loadData and saveData each open the store, use record 1 only, and
 * close it in finally. The field order written by saveData must match the read order in loadData
 * exactly.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStorage {
    /**
     * A null or empty levelNo becomes "00". The store is created if missing, shared with any
     * MIDlet and writable; MIDP limits names to 32 characters, and a longer one makes
     * openRecordStore throw, which here yields null.
     */
    private static RecordStore openStore(String gameName, String storageID, String levelNo, String gameStage, int minorVersion) {
        RecordStore store = null;
        try {
            if (levelNo == null || levelNo.length() == 0) {
                levelNo = "00";
            }
            storageID = "dc" + "n" + gameName + storageID + levelNo + minorVersion;
            
            store = RecordStore.openRecordStore(storageID, true, 1, true);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return store;
    }

    /**
     * Returns null when the store cannot be opened, holds no records, or reading fails.
     */
    public static SaveData loadData(String gameName, String storageID, String levelNo, String gameStage, int minorVersion) {
        RecordStore store;
        if ((store = openStore(gameName, storageID, levelNo, gameStage, minorVersion)) == null) {
            return null;
        } else {
            try {
                if (store.getNumRecords() == 0) return null;
                byte[] data = new byte[store.getRecordSize(1)];
                int length = store.getRecord(1, data, 0);
                ByteArrayInputStream byteIn = new ByteArrayInputStream(data, 0, length);
                DataInputStream in = new DataInputStream(byteIn);
                SaveData sd = new SaveData();
                int version = in.readInt();
                sd.setVersion(version);
                // Fields follow only when the stored version is below minorVersion and the record
                // is longer than the 4-byte version; otherwise the SaveData carries just the
                // version.
                if (version < minorVersion && data.length > 4) {
                    sd.setScore(in.readInt());
                    sd.setName(in.readUTF());
                    sd.setTitle(in.readUTF());
                    sd.setRegion(in.readUTF());
                    sd.setLives(in.readInt());
                    sd.setMap(in.readUTF());
                    sd.setSkin(in.readUTF());
                    sd.setComplete(in.readBoolean());
                    sd.setTime(in.readInt());
                    sd.setTimestamp(in.readLong());
                }

                byteIn.close();
                in.close();
                return sd;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                     store.closeRecordStore();   
                } catch (Exception e) {
                    e.printStackTrace();
                }                
            }
        }
    }

    public static void saveData(SaveData sd, String gameName, String storageID, String levelNo, String gameStage, int minorVersion) {
        RecordStore store;
        if ((store = openStore(gameName, storageID, levelNo, gameStage, minorVersion)) != null) {
            byte[] data;
            try {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                out.writeInt(sd.getVersion());
                // Same condition as in loadData, so a record written without fields is read back
                // without them.
                if (sd.getVersion() < minorVersion) {
                    out.writeInt(sd.getScore());
                    out.writeUTF(sd.getName());
                    out.writeUTF(sd.getTitle());
                    out.writeUTF(sd.getRegion());
                    out.writeInt(sd.getLives());
                    out.writeUTF(sd.getMap());
                    out.writeUTF(sd.getSkin());
                    out.writeBoolean(sd.isComplete());
                    out.writeInt(sd.getTime());
                    out.writeLong(sd.getTimestamp());
                }

                data = byteOut.toByteArray();
                // The first save adds the record; later saves overwrite record 1, the one loadData
                // reads.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    store.closeRecordStore(); 
                } catch (RecordStoreNotOpenException e) {
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    e.printStackTrace();
                }                
            }
        }
    }
}
