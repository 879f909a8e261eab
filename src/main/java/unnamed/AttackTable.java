/*
 * Parses /attacks once, on the first get, into a static Hashtable keyed by "P" or "M" plus a set
 * number. Each value is an array of rows of AttackFrame scripts. steps re-reads /steps on every
 * call and returns a fresh fixed-size array; Actor's constructor uses it. Both split text with
 * RandomUtil.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Attack scripts and step tables from /attacks and /steps. The player's sets are keyed by mode,
 * a monster's (actor type -50) by kind.
 */
public final class AttackTable {
    /**
     * This stays null until the first get, then is filled once and never cleared.
     */
    private static Hashtable scripts;

    /**
     * /attacks lines: "P|M firstSet-lastSet firstRow-lastRow : frame ; frame ...", a frame being
     * "action reachY hitType shake vibrate flash freeze knockback armored power finished".
     */
    public static AttackFrame[][] get(int actorType, int set) {
        if (scripts == null) {
            scripts = new Hashtable();
            String[] lines = RandomUtil.lines("/attacks");
            for (int i = 0; i < lines.length; i++) {
                String[] halves = RandomUtil.split(lines[i], ":");
                String[] head = RandomUtil.split(halves[0].trim(), " ");
                // span turns "2-4" into {2, 4} and a lone "3" into {3, 3}.
                int[] sets = span(head[1]);
                int[] rows = span(head[2]);
                String[] frames = RandomUtil.split(halves[1], ";");
                // One row array is stored under every set and row the line covers, so those
                // entries share the same AttackFrame objects.
                AttackFrame[] row = new AttackFrame[frames.length];
                for (int f = 0; f < frames.length; f++) {
                    int[] v = RandomUtil.numbers(frames[f]);
                    AttackFrame frame = new AttackFrame();
                    frame.action = v[0];
                    frame.reachY = v[1];
                    frame.hitType = v[2];
                    frame.shake = v[3];
                    frame.vibrate = v[4];
                    frame.flash = v[5];
                    frame.freeze = v[6];
                    frame.knockback = v[7];
                    frame.armored = v[8] == 1;
                    frame.power = v[9];
                    frame.finished = v[10] == 1;
                    row[f] = frame;
                }
                for (int s = sets[0]; s <= sets[1]; s++) {
                    AttackFrame[][] table = (AttackFrame[][]) scripts.get(head[0] + s);
                    // The table grows to rows[1] + 1 and keeps earlier rows. Rows no line names
                    // stay null: rows 0-1 and then 5-5 give length 6 with rows 2 to 4 null.
                    if (table == null || table.length <= rows[1]) {
                        AttackFrame[][] grown = new AttackFrame[rows[1] + 1][];
                        if (table != null) {
                            System.arraycopy(table, 0, grown, 0, table.length);
                        }
                        table = grown;
                        scripts.put(head[0] + s, table);
                    }
                    for (int r = rows[0]; r <= rows[1]; r++) {
                        table[r] = row;
                    }
                }
            }
        }
        // Any actorType other than -50 reads the player's tables. A set no line named gives null.
        return (AttackFrame[][]) scripts.get((actorType == -50 ? "M" : "P") + set);
    }

    /**
     * /steps lines: "P|M set action : step step ...", the steps of the action's frames; every
     * other frame steps 0.
     */
    public static int[][][][] steps(int actorType) {
        // The fixed size requires set indexes 0 to 12, action indexes 0 to 31 and at most 8 steps
        // per line.
        int[][][][] table = new int[13][32][1][8];
        String[] lines = RandomUtil.lines("/steps");
        String side = actorType == -50 ? "M" : "P";
        for (int i = 0; i < lines.length; i++) {
            String[] halves = RandomUtil.split(lines[i], ":");
            String[] head = RandomUtil.split(halves[0].trim(), " ");
            if (head[0].equals(side)) {
                int[] v = RandomUtil.numbers(halves[1]);
                // Steps fill from frame 0; frames after the given values keep 0.
                System.arraycopy(v, 0, table[Integer.parseInt(head[1])][Integer.parseInt(head[2])][0], 0, v.length);
            }
        }
        return table;
    }

    private static int[] span(String text) {
        String[] ends = RandomUtil.split(text, "-");
        // ends.length - 1 makes a single number both ends of the span.
        return new int[]{Integer.parseInt(ends[0]), Integer.parseInt(ends[ends.length - 1])};
    }
}
