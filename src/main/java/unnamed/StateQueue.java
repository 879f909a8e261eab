package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Save slots: the store "slot" + n keeps what each of savables holds (the map, the scene manager,
 * the card screen), in that order.
 */
public final class StateQueue {
    /**
     * The order of entries is the slot's byte layout, because load reads them back in the same
     * order. Reordering or adding entries makes older slots unreadable.
     */
    public Vector savables = new Vector();

    public StateQueue(GameCanvas canvas) {
    }

    public final void save(int slot) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < this.savables.size(); i++) {
                Object savable = this.savables.elementAt(i);
                // Anything that is not the SceneManager is cast to GameState. Another type throws,
                // is caught, and the slot is left as it was.
                if (savable instanceof SceneManager) {
                    ((SceneManager) savable).save(dos);
                } else {
                    ((GameState) savable).save(dos);
                }
            }
            keep("slot" + slot, bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes data as record 1 of the store name, made when missing. */
    static void keep(String name, byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        // Each store holds a single record. The first write adds it, and record ids start at 1.
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    public final boolean exists(int slot) {
        // Checks only that the store exists, not that it holds a record. listRecordStores returns
        // null when there are no stores.
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals("slot" + slot)) {
                return true;
            }
        }
        return false;
    }

    /** Reads the slot back into the savables; the map then loads where it was saved. */
    public final void load(int slot) {
        try {
            // false means a missing slot throws, and nothing is changed.
            RecordStore store = RecordStore.openRecordStore("slot" + slot, false);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            // getRecord returns a copy of the bytes, so the store can be closed before parsing.
            store.closeRecordStore();
            for (int i = 0; i < this.savables.size(); i++) {
                Object savable = this.savables.elementAt(i);
                if (savable instanceof SceneManager) {
                    ((SceneManager) savable).load(dis);
                } else {
                    ((GameState) savable).load(dis);
                }
            }
        } catch (Exception e) {
            // A failure midway leaves the earlier entries loaded and the later ones as they were.
            e.printStackTrace();
        }
    }
}
