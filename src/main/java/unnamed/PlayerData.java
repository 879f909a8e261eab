package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The player's globals (money, cards, the transformation), the stage table, and as an instance
 * the stats of one actor.
 */
public final class PlayerData {
    public static int gold;
    public static int essence;
    public static int extraPoints;
    public static boolean expBoost;
    public static int lastMode;
    public static int cardLevel;
    public static int selectedMode;
    public static boolean mounted;
    public static int damageCut;
    public static boolean awakened;
    public static int awakenLevel;
    public static int levelBase;
    public static int totalPoints;
    public static int killCount;
    public static int questKills;
    /** Per mode: the body half-width and half-height when transformed. */
    public static int[][] bodySizes = {{8, 6}, {9, 7}, {7, 6}, {7, 7}, {8, 6}, {10, 7}, {8, 6}, {8, 6}};
    /**
     * /stages, one line a stage: its number, then sprite, tier, hp, attack, defense, crit, level, exp, expLevel,
     * money, points, respawnDelay, name, scene (or NO).
     */
    public static String[][] table;

    public int hp;
    public int maxHp;
    public int attack;
    public int defense;
    public int crit;
    public int level;
    public int tier;
    public int respawnDelay;
    public int money;
    public int exp;
    public int expLevel;
    public int points;
    public String spriteName;

    static {
        // Rows are stored by the stage number in their first cell, so lines may come in any order.
        // A number outside 0..119 throws here and the class fails to load. A repeated number keeps
        // the later line.
        String[] lines = RandomUtil.lines("/stages");
        table = new String[120][];
        for (int i = 0; i < lines.length; i++) {
            String[] cells = RandomUtil.split(lines[i], ",");
            // The number cell is dropped, so row[0] is the sprite name and row[11] the respawn
            // delay.
            table[Integer.parseInt(cells[0].trim())] = new String[cells.length - 1];
            System.arraycopy(cells, 1, table[Integer.parseInt(cells[0].trim())], 0, cells.length - 1);
        }
    }

    /** Stats from the stage table: row stage; kind 0 is the player, 1 a monster. */
    public final void load(int kind, int stage) {
        String[] row = table[stage];
        this.spriteName = row[0].trim();
        this.tier = number(row[1]);
        this.maxHp = number(row[2]);
        this.attack = number(row[3]);
        this.defense = number(row[4]);
        this.crit = number(row[5]);
        // For the player the table's level cell is ignored and the profile's level is used.
        this.level = kind == 0 ? Game.profile.level : number(row[6]);
        this.exp = number(row[7]);
        this.expLevel = number(row[8]);
        this.money = number(row[9]);
        this.points = number(row[10]);
        this.respawnDelay = number(row[11]);
        // Every load starts the actor at full health.
        this.hp = this.maxHp;
    }

    /**
     * Spaces around a cell are allowed; anything else that is not a number throws
     * NumberFormatException.
     */
    private static int number(String cell) {
        return Integer.parseInt(cell.trim());
    }

    /** 1 hp, 3 attack, 4 defense, 5 critical chance, 7 max hp. */
    public final int getStat(int index) {
        switch (index) {
            case 1:
                return this.hp;
            case 3:
                return this.attack;
            case 4:
                return this.defense;
            case 5:
                return this.crit;
            case 7:
                return this.maxHp;
            default:
                return 0;
        }
    }

    public final void recover() {
        this.hp = this.maxHp;
    }

    /** Halves value once per step: 0 keeps it, 1 halves it, 2 quarters it. */
    public static int scale(int value, int steps) {
        // This is an arithmetic shift: 100 with 2 steps gives 25, but -5 with 1 step gives -3,
        // because it rounds down rather than toward zero.
        return value >> steps;
    }

    /** The player's level tier: every 10 levels one more, 7 at most; it picks the base bank and the chain. */
    public static int levelTier() {
        // Levels 1..10 give 0, 11..20 give 1, and level 71 and above give 7.
        return Math.min(7, (Game.profile.level - 1) / 10);
    }

    /** Keeps the kills and points earned across runs in the store "player"; restore reads them. */
    public static void save() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // This order must match restore's reads: killCount first, then totalPoints.
            dos.writeInt(killCount);
            dos.writeInt(totalPoints);
            StateQueue.keep("player", bos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restore() {
        try {
            RecordStore store = RecordStore.openRecordStore("player", true);
            // A new or empty store leaves both fields unchanged. A short record throws after
            // killCount is set, so totalPoints keeps its old value.
            if (store.getNumRecords() != 0) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                killCount = dis.readInt();
                totalPoints = dis.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
