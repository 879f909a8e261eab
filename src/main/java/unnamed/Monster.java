/*
 * Monster is the enemy actor: init reads the stage's stats, derives a kind number from the sprite
 * name and picks per-kind tables, and it must run before update, paint or updateAi. Each tick
 * update handles respawn and boss exit, runs the think state machine that rolls phases and skills,
 * spawns frame effects and fires projectiles on attack key frames. updateAi plays the sprite,
 * moves by per-frame offsets and runs hurt, airborne and death handling. onCollide turns a hit
 * into knockback, damage, form changes and kind-specific specials, and dropRewards pays out when
 * death finishes. super.state drives all of these, and getActionIndex maps it to the sprite action
 * that setState applies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Every per-kind array in this class is indexed by kind, so kind must stay within the 13 entries
 * of bodyWidths and frameTable.
 */
public final class Monster extends Actor {
    /**
     * Sprite action last given to the sprite. updateAi reapplies only when getActionIndex
     * disagrees with it; in states 0 and 1 it only holds the state number.
     */
    private int currentAction;
    /**
     * Action played in state 24. Callers assign it before setState(24), because setState
     * immediately reads it through applyAction.
     */
    private int pendingAction;
    /**
     * Action played in state 25. onCollide assigns it after setState(25), so the new value reaches
     * the sprite on the next updateAi tick, when currentAction no longer matches getActionIndex.
     */
    private int reactionAction;
    /**
     * Shared by all monsters: action kind - 1 (or 7 above kind 7) draws the status frame, and
     * action 8 + subLevel draws the badge.
     */
    public static ImageBank uiBundle;
    /**
     * Set by init from the sprite name. It indexes bodyWidths, frameTable, effectTable and
     * spriteIndex, and kind - 1 indexes skillTable.
     */
    public int kind;
    /**
     * Row used for PlayerData.table and itemTable. Stages 92 and up make a boss, and stage 119
     * forces form 0 and variant 0.
     */
    private int stage;
    public boolean isBoss;
    public boolean hidden;
    /**
     * Sprite name loaded from the stats, kept so reloadSprite can rebuild the image from "/" plus
     * this name.
     */
    private String resourceName;
    private int[] bodyWidths;
    private int[] bodyHeights;
    private int[][] frameTable;
    /**
     * Its x, y and width place the black cover that paint draws over the empty part of the health
     * bar.
     */
    public FrameBox hpBarBox;
    /**
     * Only assigned for kinds up to 7; for larger kinds it stays null.
     */
    private FrameBox badgeBox;
    /**
     * Second image copy made only for kind 0 in reloadSprite; dispose releases it and clears the
     * field.
     */
    private ImageBank cachedImage;
    private int tierIndex;
    /**
     * Second index into phaseRates and skillTable. It starts at 1 for kinds 11 and 12, becomes 1
     * when kinds 4 and 9 transform and 0 when kinds 11 and 12 do.
     */
    private int variant;
    private int kindIndex;
    /**
     * Parsed from the fifth character of a five-character sprite name, otherwise 0. It picks badge
     * action 8 + subLevel, and for kind 3 a value above 1 selects the other projectile.
     */
    private int subLevel;
    public boolean showStatus;
    /**
     * Current step of think: 0 rolls a phase, 1 picks a skill, 2, 3 and 4 start idle, approach and
     * mode-2 moves held in 21, 31 and 41, 11 to 13 check range, 5 waits for the attack to end and
     * 6 pauses before rolling again.
     */
    private int phase;
    /**
     * Tick counter shared by phases 0, 6, 21, 31 and 41; each phase that uses it as a limit resets
     * it when leaving.
     */
    private int phaseTimer;
    /**
     * Hits counted toward getSpecialThreshold while awakened; it is reset whenever the special
     * action starts.
     */
    private int hitTotal;
    private int respawnTimer;
    /**
     * The fields from chosenAttack to chaseTicks hold one skillTable entry, copied in think phase
     * 1 and read in phases 11 to 13.
     */
    private int chosenAttack;
    private int minRangeX;
    private int rangeX;
    private int rangeY;
    /**
     * think lowers it once per call. Phase 0 turns an attack choice into idle while it is
     * positive, and it is reset to -1 once it falls below -200, so it never runs far negative.
     */
    private int cooldown;
    private int chaseTicks;
    private int hitsTaken;
    /**
     * Kind 12 projectiles pick an animation by attackIndex % 4; for example attackIndex 5 uses
     * entry 1, animation 25.
     */
    private int[] bulletAnimations;
    /**
     * Set once an airborne actor is within 15 pixels of groundY; onCollide ignores hits while it
     * is set in state 10, and landing clears it.
     */
    private boolean grounded;
    private boolean paused;
    /**
     * Set by the killing hit. Landing with it set enters death state 11, it blocks the teleport
     * and reaction states in onCollide, and respawn clears it.
     */
    private boolean defeated;
    /**
     * Defers a transformation or special action that was earned in the air until the landing
     * handler in updateAi.
     */
    private boolean specialAfterLanding;
    private int aggroCount;
    /**
     * Allows one form change per life; the respawn branch of update clears it.
     */
    private boolean formChangeTriggered;
    /**
     * Set by the killing hit. Only bosses read it, to run their exit countdown in update.
     */
    public boolean dying;
    public boolean escaped;
    /**
     * Ticks a dying boss waits before its exit script; it starts at 50 and is never reset, which
     * holds because the respawn branch skips bosses.
     */
    private int escapeTimer;
    private String[][][] effectTable;
    private String[][] itemTable;
    private int[][][] phaseRates;
    private int[][][][] skillTable;
    
    static {
        // Loaded once when the class initializes, so every monster shares one UI image set.
        Monster.uiBundle = new ImageBank("/UI_XT");
    }
    
    /**
     * Sets up tables only; init must follow before the actor is updated or drawn, since kind,
     * stats and sprite come from it.
     */
    public Monster(final Actor actor, final Level level, final GameMap gameMap) {
        // The same -50 is passed to AttackTable.get in init.
        super(-50, actor, level, gameMap);
        this.isBoss = false;
        this.hidden = false;
        // bodyWidths and bodyHeights are indexed by kind (0..12), so a new kind needs an entry in
        // both, or setOffset in init fails with an index error.
        this.bodyWidths = new int[] { 0, 9, 6, 7, 6, 5, 8, 5, 4, 6, 9, 6, 6 };
        this.bodyHeights = new int[] { 0, 7, 4, 6, 4, 4, 6, 3, 2, 4, 7, 4, 4 };
        // Row is form (0 or 1) and column is kind. The value is added to the hurt, airborne and
        // death action indices in getActionIndex, so a form-1 kind 4 with offset 19 shows hurt
        // action 3 + 19 = 22.
        this.frameTable = new int[][] { { -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, { -1, 0, 0, 0, 19, 0, 10, 0, 0, 10, 0, 13, 10 } };
        this.subLevel = 0;
        this.showStatus = true;
        this.phase = 0;
        this.phaseTimer = 0;
        this.hitTotal = 0;
        this.respawnTimer = 0;
        this.cooldown = 0;
        this.hitsTaken = 0;
        this.bulletAnimations = new int[] { 24, 25, 26, 27 };
        this.grounded = false;
        this.paused = false;
        this.defeated = false;
        this.specialAfterLanding = false;
        this.aggroCount = 0;
        this.formChangeTriggered = false;
        this.dying = false;
        this.escaped = false;
        this.escapeTimer = 50;
        // Indexed by kind. Each row holds an action index, frame index, effect resource name and
        // animation, all wrapped in tabs that stripTabs removes before parsing. Empty arrays give
        // a kind no frame effects. Several rows may match one frame, such as kind 1's two rows for
        // action 9 frame 11, which spawn two effects together.
        this.effectTable = new String[][][]{new String[0][],
                {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"},
                {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t9\t", "\t2\t", "\tEG15\t", "\t3\t"},
                {"\t9\t", "\t11\t", "\tEG15\t", "\t1\t"}, {"\t9\t", "\t11\t", "\tEG15\t", "\t4\t"},
                {"\t10\t", "\t16\t", "\tEG15\t", "\t1\t"}, {"\t10\t", "\t16\t", "\tEG15\t", "\t4\t"},
                {"\t11\t", "\t22\t", "\tEG15\t", "\t1\t"}, {"\t11\t", "\t22\t", "\tEG15\t", "\t4\t"},
                {"\t12\t", "\t28\t", "\tEG15\t", "\t1\t"}, {"\t12\t", "\t28\t", "\tEG15\t", "\t4\t"},
                {"\t13\t", "\t34\t", "\tEG15\t", "\t1\t"}, {"\t13\t", "\t34\t", "\tEG15\t", "\t4\t"},
                {"\t15\t", "\t1\t", "\tEG15\t", "\t1\t"}, {"\t15\t", "\t6\t", "\tEG15\t", "\t4\t"},
                {"\t16\t", "\t1\t", "\tEG15\t", "\t4\t"}, {"\t16\t", "\t6\t", "\tEG15\t", "\t1\t"}}, new String[0][],
                new String[0][], new String[0][],
                {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"},
                {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t12\t", "\t1\t", "\tEG15\t", "\t2\t"},
                {"\t12\t", "\t5\t", "\tEG15\t", "\t2\t"}, {"\t13\t", "\t1\t", "\tEG15\t", "\t2\t"},
                {"\t13\t", "\t5\t", "\tEG15\t", "\t2\t"}, {"\t13\t", "\t9\t", "\tEG15\t", "\t2\t"},
                {"\t14\t", "\t1\t", "\tEG15\t", "\t2\t"}, {"\t14\t", "\t5\t", "\tEG15\t", "\t2\t"},
                {"\t14\t", "\t9\t", "\tEG15\t", "\t2\t"}, {"\t14\t", "\t13\t", "\tEG15\t", "\t2\t"}},
                {{"\t9\t", "\t4\t", "\tEG15\t", "\t3\t"}, {"\t9\t", "\t4\t", "\tEG15\t", "\t5\t"}},
                {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"},
                {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t9\t", "\t1\t", "\tEG15\t", "\t3\t"}},
                {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"},
                {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t11\t", "\t3\t", "\tEG15\t", "\t2\t"},
                {"\t11\t", "\t6\t", "\tEG15\t", "\t2\t"}, {"\t11\t", "\t10\t", "\tEG15\t", "\t2\t"}}, new String[0][],
                {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"},
                {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t9\t", "\t2\t", "\tEG15\t", "\t3\t"},
                {"\t12\t", "\t6\t", "\tEG15\t", "\t1\t"}, {"\t12\t", "\t6\t", "\tEG15\t", "\t4\t"},
                {"\t13\t", "\t6\t", "\tEG15\t", "\t1\t"}, {"\t13\t", "\t6\t", "\tEG15\t", "\t4\t"}}, new String[0][],
                new String[0][]};
        // Indexed by stage. Each cell is either the word checked in dropRewards for "no drop", a
        // chance/name list, or a three-part card entry whose last field is a character id. A stage
        // past the table drops no items.
        this.itemTable = new String[][]{{"\t5,\u4f5b\u624b\u679c\t", "\t\u65e0\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t30,\u8ff7\u9999\u82b1\u5996\u5361,3\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t30,\u5bd2\u51b0\u6563\u4ed9\u5361,2\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t30,\u5de1\u5c71\u5c0f\u5996\u5361,6\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t30,\u5de1\u6d77\u6c34\u602a\u5361,5\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t30,\u5f00\u5c71\u5de8\u718a\u5361,4\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u68a6\u8ff7\u5a9a\u5996\u5361,9\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u7384\u51b0\u6563\u4ed9\u5361,8\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u5148\u950b\u5c0f\u5996\u5361,12\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u78a7\u773c\u6c34\u7cbe\u5361,11\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u62e6\u8def\u6076\u718a\u5361,10\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u55dc\u8840\u5c0f\u5996\u5361,17\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u591c\u6708\u8760\u5996\u5361,14\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u9752\u98ce\u5c45\u58eb\u5361,13\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u591c\u53c9\u6c34\u5996\u5361,16\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u9738\u5c71\u718a\u5996\u5361,15\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u6df7\u4e16\u5c0f\u5996\u5361,22\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u5f69\u7ffc\u8776\u5996\u5361,19\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u5578\u98ce\u5c45\u58eb\u5361,18\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u5e7d\u51a5\u6c34\u5996\u5361,21\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t",
                "\t10,\u8d64\u70bc\u718a\u5996\u5361,20\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t5,\u4f5b\u624b\u679c\t", "\t5,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t", "\t\u65e0\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"},
                {"\t10,\u4f5b\u624b\u679c\t", "\t10,\u8702\u738b\u871c\t",
                "\t5,\u9f99\u6d8e\u9999,5,\u6708\u6842\u679c\t", "\t\u65e0\t"}};
        // Indexed by tierIndex (tier - 1), then by variant. Each row holds four percentages for
        // phases 1..4 that think subtracts from a 0..99 roll. Rows sum to 100, for example 25 + 20
        // + 30 + 25. Tiers with one row only support variant 0.
        this.phaseRates = new int[][][]{{{25, 20, 30, 25}}, {{25, 15, 25, 35}}, {{25, 20, 20, 35}},
                {{25, 20, 25, 30}, {25, 20, 25, 30}}, {{30, 25, 30, 15}}, {{20, 20, 25, 35}}, {{25, 25, 30, 20}},
                {{30, 15, 30, 25}}, {{25, 15, 25, 35}}, {{25, 15, 25, 35}}, {{30, 15, 25, 30}, {30, 15, 25, 30}},
                {{35, 15, 30, 20}}, {{30, 20, 15, 35}}, {{30, 20, 30, 20}}, {{35, 10, 30, 25}}, {{25, 15, 25, 35}},
                {{25, 15, 25, 35}}, {{35, 15, 20, 30}, {35, 15, 20, 30}}, {{40, 20, 20, 20}}, {{30, 20, 15, 35}},
                {{30, 20, 30, 20}}, {{35, 15, 25, 25}}, {{25, 15, 25, 35}}, {{25, 15, 25, 35}},
                {{35, 10, 25, 30}, {35, 15, 20, 30}}, {{45, 20, 20, 15}}, {{30, 20, 15, 35}}, {{30, 20, 30, 20}},
                {{40, 10, 30, 20}}, {{35, 10, 20, 35}, {35, 10, 20, 35}}, {{35, 15, 20, 30}},
                {{35, 10, 25, 30}, {35, 20, 25, 20}}, {{35, 15, 20, 30}, {35, 25, 20, 20}}, {{45, 10, 20, 15}},
                {{40, 15, 15, 30}, {40, 15, 15, 30}}, {{40, 15, 25, 20}}, {{45, 10, 20, 25}, {45, 20, 20, 15}},
                {{50, 10, 10, 30}, {50, 20, 10, 20}}};
        // Indexed by kind - 1, then by variant, then by entry. Each entry is weight, attack index,
        // minimum X range, X range, Y range, cooldown and chase ticks. A weight of 0 is never
        // picked, which is how later variant rows switch entries off.
        this.skillTable = new int[][][][]{{{{100, 5, 30, 50, 15, 0, 50}}}, {{{100, 5, 120, 200, 20, 0, 50}}},
                {{{100, 6, 120, 200, 20, 0, 50}}}, {{{100, 5, 60, 120, 20, 0, 50}}, {{100, 10, 40, 60, 15, 0, 50}}},
                {{{100, 5, 50, 100, 35, 0, 0}, {0, 6, 50, 100, 35, 0, 0}, {0, 7, 50, 100, 35, 0, 0}},
                {{60, 5, 50, 100, 35, 0, 0}, {40, 6, 50, 100, 35, 0, 0}, {0, 7, 50, 100, 35, 0, 0}},
                {{20, 5, 50, 100, 35, 0, 0}, {60, 6, 50, 100, 35, 0, 0}, {20, 7, 50, 100, 35, 0, 0}}},
                {{{100, 0, 40, 100, 20, 0, 50}}}, {{{100, 1, 30, 50, 20, 0, 50}}},
                {{{50, 0, 50, 100, 20, 0, 50}, {30, 1, 50, 100, 20, 0, 50}, {20, 2, 50, 100, 20, 50, 50}}},
                {{{40, 0, 60, 120, 20, 0, 50}, {40, 3, 40, 100, 20, 0, 50}, {20, 5, 40, 100, 35, 0, 50}},
                {{100, 7, 50, 70, 20, 0, 50}}},
                {{{50, 0, 60, 120, 20, 0, 50}, {30, 1, 100, 250, 20, 50, 50}, {20, 2, 50, 100, 35, 50, 50}}},
                {{{60, 0, 40, 200, 20, 0, 50}, {40, 1, 40, 250, 20, 50, 50}},
                {{40, 2, 40, 200, 20, 0, 50}, {20, 3, 40, 250, 20, 50, 50}, {40, 4, 40, 250, 20, 50, 50}}},
                {{{30, 0, 30, 200, 20, 40, 50}, {20, 1, 30, 250, 20, 200, 50}, {40, 2, 30, 250, 20, 30, 50},
                {10, 3, 30, 300, 20, 100, 50}},
                {{30, 4, 30, 200, 20, 40, 50}, {20, 5, 30, 250, 20, 200, 50}, {40, 6, 30, 250, 20, 30, 50},
                {10, 7, 30, 300, 20, 100, 50}}}};
        super.layer = 3;
    }
    
    /**
     * Loads the stage's stats and derives kind from the sprite name. A name containing "B" uses
     * its last digit plus 7, so one ending in '3' gives kind 10; any other name uses the character
     * at index 2. A five-character name also sets subLevel from index 4, so "E04_2" gives kind 4
     * and subLevel 2.
     */
    public final void init(final int stage, final int x, final int y) {
        this.stage = stage;
        (super.stats = new PlayerData()).load(1, this.stage);
        if (super.stats.spriteName.indexOf("B") != -1) {
            this.kind = 7 + Integer.valueOf(super.stats.spriteName.substring(super.stats.spriteName.length() - 1)).intValue();
        }
        else {
            this.kind = Integer.valueOf(super.stats.spriteName.substring(2, 3)).intValue();
        }
        if (super.stats.spriteName.length() == 5) {
            this.subLevel = Integer.valueOf(super.stats.spriteName.substring(4)).intValue();
        }
        // spriteIndex picks this kind's row of frameMoves when updateAi moves the actor.
        super.spriteIndex = this.kind;
        // Kinds 1..7 have their own UI action (kind - 1). Larger kinds share action 7 and have no
        // badge box, so badgeBox stays null. paint only uses badgeBox for kinds up to 5.
        if (this.kind <= 7) {
            this.hpBarBox = Monster.uiBundle.getAction(this.kind - 1).getBox(0);
            this.badgeBox = Monster.uiBundle.getAction(this.kind - 1).getBox(1);
        }
        else {
            this.hpBarBox = Monster.uiBundle.getAction(7).getBox(0);
        }
        // Bosses skip the respawn branch of update and instead run the exit countdown.
        if (this.stage >= 92) {
            this.isBoss = true;
        }
        this.resourceName = super.stats.spriteName;
        super.sprite = new ImageBank("/" + this.resourceName);
        this.setPosition(x, y);
        this.setOffset(this.bodyWidths[this.kind], this.bodyHeights[this.kind]);
        super.visible = true;
        this.setMoveMode(0);
        // attacks[attackIndex][attackStep] is the chain that update steps through, and projectiles
        // copy single entries from it.
        super.attacks = AttackTable.get(-50, this.kind);
        // Kinds 6, 11 and 12 start in form 1. The stage 119 override has to come after this test
        // and before frameOffset is read below.
        if (this.kind == 6 || this.kind == 11 || this.kind == 12) {
            super.form = 1;
        }
        if (this.stage == 119) {
            super.form = 0;
        }
        // frameOffset is read only after form is final, because getActionIndex adds it to the
        // hurt, airborne and death actions.
        super.frameOffset = this.frameTable[super.form][this.kind];
        // tier must be at least 1, or phaseRates is indexed at -1.
        this.tierIndex = super.stats.tier - 1;
        this.variant = 0;
        // Kinds 11 and 12 use the second row of their phaseRates and skillTable; stage 119 resets
        // this to the first row below.
        if (this.kind == 11 || this.kind == 12) {
            this.variant = 1;
        }
        this.kindIndex = this.kind - 1;
        if (this.stage == 119) {
            this.variant = 0;
        }
    }
    
    @Override
    public final void reloadSprite() {
        super.sprite = new ImageBank("/" + this.resourceName);
        if (this.kind == 0) {
            this.cachedImage = new ImageBank("/" + this.resourceName);
        }
    }
    
    @Override
    public final void paint(final Graphics graphics, final int viewX, final int viewY) {
        if (!Game.running) {
            return;
        }
        if (this.kind != 3 && this.kind != 7 && super.state == 10) {
            graphics.setColor(0);
            graphics.fillRoundRect(super.posX - viewX - 20, super.groundY - viewY - 10, 40, 20, 40, 20);
        }
        super.paint(graphics, viewX, viewY);
        // The health cover begins at hp / maxHp of the bar width. With width 40, hp 30 and maxHp
        // 120 it starts 10 pixels in and is 30 wide; maxHp must be nonzero.
        if (super.visible && this.showStatus) {
            if (this.kind <= 7) {
                Monster.uiBundle.getAction(this.kind - 1).draw(graphics, super.posX - viewX, super.posY - viewY);
                graphics.setColor(0);
                graphics.fillRect(super.posX - viewX + this.hpBarBox.x + this.hpBarBox.width * super.stats.hp / super.stats.maxHp, super.posY - viewY + this.hpBarBox.y, this.hpBarBox.width - this.hpBarBox.width * super.stats.hp / super.stats.maxHp, this.hpBarBox.height);
            }
            // The badge uses badgeBox, which init sets for kinds up to 7, so this is limited to
            // kinds up to 5.
            if (this.kind <= 5) {
                Monster.uiBundle.getAction(8 + this.subLevel).draw(graphics, super.posX - viewX + this.badgeBox.x, super.posY - viewY + this.badgeBox.y);
            }
        }
    }
    
    /**
     * Runs once per tick, before updateAi. The respawn and boss branches return early, and the
     * hurt, airborne, death and scripted states skip the AI. Otherwise think and frame effects
     * run, and in attack states 17 and 2 the kind fires its projectiles on key frame 4 and steps
     * the attack chain.
     */
    public final void update() {
        // A dead non-boss waits respawnDelay ticks hidden; with a delay of 100 it revives on the
        // 101st tick with its starting form, frameOffset and variant. recover and the flag resets
        // run on every waiting tick, not only at revival.
        if (super.state == 12 && !this.isBoss) {
            ++this.respawnTimer;
            if (this.respawnTimer > super.stats.respawnDelay) {
                this.respawnTimer = 0;
                super.visible = true;
                super.state = 0;
                if (this.kind == 6 || this.kind == 11 || this.kind == 12) {
                    super.form = 1;
                }
                else {
                    super.form = 0;
                }
                super.frameOffset = this.frameTable[super.form][this.kind];
                this.variant = this.kind == 11 || this.kind == 12 ? 1 : 0;
                this.formChangeTriggered = false;
            }
            super.stats.recover();
            this.paused = false;
            this.defeated = false;
            return;
        }
        // A dying boss counts escapeTimer down from 50. Once it passes 0 and the player is not in
        // state 11, the boss runs its scene script, unless table column 13 is "NO", and reports
        // the clear. escaped makes this happen only once.
        if (this.isBoss && (super.state == 11 || super.state == 12)) {
            if (this.dying && !this.escaped) {
                --this.escapeTimer;
                if (this.escapeTimer < 0 && super.map.ui.getPlayer().state != 11) {
                    this.escaped = true;
                    if (!stripTabs(PlayerData.table[this.stage][13]).equals("NO")) {
                        SceneManager.run(SceneManager.load("/" + stripTabs(PlayerData.table[this.stage][13]) + ".sc", this, false));
                    }
                    super.map.onBossCleared();
                }
            }
            return;
        }
        // No AI in hurt 9, airborne 10, death 11 and 12, states 21 and 25, or state 100.
        if (super.state == 9 || super.state == 10 || super.state == 100 || super.state == 21 || super.state == 25 || super.state == 11 || super.state == 12) {
            return;
        }
        this.think();
        this.spawnFrameEffects();
        // Each projectile below copies this monster's stats and attack table and takes one entry
        // of the table as its current attack, so its damage follows the same rules as a melee hit.
        if (super.state == 17 || super.state == 2) {
            // Kind 12 fires from its own position and passes attackIndex as the fourth init
            // argument instead of the direction.
            if (this.kind == 12 && super.state == 17 && super.sprite.isKeyFrame(4)) {
                final Bullet bullet;
                (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 300, super.attackIndex, 1, "B_5");
                bullet.setAnimation(this.bulletAnimations[super.attackIndex % 4], super.facing);
                bullet.stats = super.stats;
                bullet.attacks = super.attacks;
                bullet.currentAttack = super.attacks[0][0];
                super.map.addBullet(bullet);
            }
            // Kind 11 attacks 1 to 4 spawn the projectile on the target, one pixel above its feet,
            // while attack 0 fires from the monster; attacks 1 and 3 share animation 25 and entry
            // 5.
            if (this.kind == 11 && super.state == 17 && super.sprite.isKeyFrame(4)) {
                if (super.attackIndex == 2) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.target.posX, super.target.posY - 1, 1, super.direction, 1, "B_4");
                    bullet.setAnimation(27, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[8][0];
                    super.map.addBullet(bullet);
                }
                else if (super.attackIndex == 3) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.target.posX, super.target.posY - 1, 1, super.direction, 1, "B_4");
                    bullet.setAnimation(25, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[5][0];
                    super.map.addBullet(bullet);
                }
                else if (super.attackIndex == 4) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.target.posX, super.target.posY - 1, 1, super.direction, 1, "B_4");
                    bullet.setAnimation(26, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[6][0];
                    super.map.addBullet(bullet);
                }
                else if (super.attackIndex == 1) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.target.posX, super.target.posY - 1, 1, super.direction, 1, "B_4");
                    bullet.setAnimation(25, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[5][0];
                    super.map.addBullet(bullet);
                }
                else if (super.attackIndex == 0) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 60, super.direction, 1, "B_4");
                    bullet.setAnimation(24, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[7][0];
                    super.map.addBullet(bullet);
                }
            }
            // Kind 9 fires only for attacks 0, 3 and 5; attack 5 appears on the target, the others
            // at the monster.
            if (this.kind == 9 && super.state == 17 && super.sprite.isKeyFrame(4)) {
                if (super.attackIndex == 0) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 50, super.direction, 1, "B_2");
                    bullet.setAnimation(20, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[1][0];
                    super.map.addBullet(bullet);
                }
                else if (super.attackIndex == 3) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 1, super.direction, 1, "B_2");
                    bullet.setAnimation(22, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[4][0];
                    super.map.addBullet(bullet);
                }
                else if (super.attackIndex == 5) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.target.posX, super.target.posY - 1, 1, super.direction, 1, "B_2");
                    bullet.setAnimation(23, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[6][0];
                    super.map.addBullet(bullet);
                }
            }
            if (this.kind == 4 && super.state == 17 && super.sprite.isKeyFrame(4)) {
                final Bullet bullet;
                (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 30, super.direction, 1, "E04");
                bullet.setAnimation(10, super.facing);
                bullet.stats = super.stats;
                bullet.attacks = super.attacks;
                bullet.currentAttack = super.attacks[5][0];
                super.map.addBullet(bullet);
            }
            // For kind 3, subLevel above 1 switches to animation 16 with attack entry 9, otherwise
            // animation 14 with entry 7.
            if (this.kind == 3 && super.state == 17 && super.sprite.isKeyFrame(4)) {
                if (this.subLevel > 1) {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 40, super.direction, 1, "E03");
                    bullet.setAnimation(16, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[9][0];
                    super.map.addBullet(bullet);
                }
                else {
                    final Bullet bullet;
                    (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 10, super.direction, 1, "E03");
                    bullet.setAnimation(14, super.facing);
                    bullet.stats = super.stats;
                    bullet.attacks = super.attacks;
                    bullet.currentAttack = super.attacks[7][0];
                    super.map.addBullet(bullet);
                }
            }
            if (this.kind == 2 && super.state == 17 && super.sprite.isKeyFrame(4)) {
                final Bullet bullet;
                (bullet = new Bullet(super.target, super.level, super.map)).init(super.posX, super.posY, 0, super.direction, 1, "E02");
                bullet.setAnimation(17, super.facing);
                bullet.stats = super.stats;
                bullet.attacks = super.attacks;
                bullet.currentAttack = super.attacks[6][0];
                super.map.addBullet(bullet);
            }
            // Each finished action moves to the next step. An attack with three entries plays
            // steps 0, 1 and 2; at step 3 the actor goes idle and currentAttack is cleared.
            if (super.sprite.isFinished()) {
                ++super.attackStep;
                if (super.attackStep >= super.attacks[super.attackIndex].length) {
                    this.setState(0);
                    super.currentAttack = null;
                    return;
                }
                // kind 1 jumps next to its target after these attack frames
                boolean repositionNearTarget = false;
                // This test must read attackFrame before it is replaced below by the next step's
                // action.
                if (this.kind == 1 && (super.attackFrame == 9 || super.attackFrame == 24)) {
                    repositionNearTarget = true;
                }
                super.currentAttack = super.attacks[super.attackIndex][super.attackStep];
                super.attackFrame = super.currentAttack.action;
                super.hasHit = false;
                if (repositionNearTarget) {
                    // Attacks 0, 2 and 3 put the monster 40 pixels to one side of the target
                    // according to the target's facing, and attacks 1 and 4 put it on the target's
                    // position.
                    switch (super.attackIndex) {
                        case 0:
                        case 2:
                        case 3: {
                            if (super.target.facing == 0) {
                                this.setPosition(super.target.posX + 40, super.target.posY);
                                this.setDirection(2);
                                return;
                            }
                            this.setPosition(super.target.posX - 40, super.target.posY);
                            this.setDirection(3);
                            return;
                        }
                        case 1:
                        case 4: {
                            this.setPosition(super.target.posX, super.target.posY);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing while AI is disabled, the game is paused or a dialog shows, and then cooldown
     * does not tick either. Each other call advances the phase machine by at most one step.
     */
    private void think() {
        if (!Game.aiEnabled) {
            return;
        }
        if (Game.paused || Game.dialogShowing) {
            return;
        }
        switch (this.phase) {
            case -1: {
                if (super.state == 0) {
                    this.phase = 0;
                    break;
                }
                break;
            }
            // The 0..99 roll has each rate subtracted until it reaches 0 or less. With {25, 20,
            // 30, 25} a roll of 50 gives 25, then 5, then -25, so choice is 3. If the roll exceeds
            // a row's total, choice stays 0 and phase 0 rolls again next tick.
            case 0: {
                int roll = RandomUtil.nextInt(100);
                int choice = 0;
                for (int i = 0; i < this.phaseRates[this.tierIndex][this.variant].length; ++i) {
                    if ((roll -= this.phaseRates[this.tierIndex][this.variant][i]) <= 0) {
                        choice = i + 1;
                        break;
                    }
                }
                ++this.phaseTimer;
                // Choice 1 means attack; while cooldown is positive it becomes idle phase 2.
                if (choice == 1 && this.cooldown > 0) {
                    this.phase = 2;
                    break;
                }
                this.phase = choice;
                break;
            }
            // Same subtraction with skill weights. For weights {60, 40, 0} a roll of 70 leaves 10,
            // then -30, picking entry 1. A zero weight is passed over even when the remainder is
            // already 0, and if nothing is picked the previous skill's values stay.
            case 1: {
                int roll = RandomUtil.nextInt(100);
                int index = 0;
                while (index < this.skillTable[this.kindIndex][this.variant].length) {
                    if ((roll -= this.skillTable[this.kindIndex][this.variant][index][0]) <= 0 && this.skillTable[this.kindIndex][this.variant][index][0] != 0) {
                        this.chosenAttack = this.skillTable[this.kindIndex][this.variant][index][1];
                        this.minRangeX = this.skillTable[this.kindIndex][this.variant][index][2];
                        this.rangeX = this.skillTable[this.kindIndex][this.variant][index][3];
                        this.rangeY = this.skillTable[this.kindIndex][this.variant][index][4];
                        this.cooldown = this.skillTable[this.kindIndex][this.variant][index][5];
                        this.chaseTicks = this.skillTable[this.kindIndex][this.variant][index][6];
                        break;
                    }
                    ++index;
                }
                this.phase = 11;
                break;
            }
            case 2: {
                this.phase = 21;
                this.setMoveMode(0);
                break;
            }
            // Move mode 1 is the mode phase 11 uses when the target is outside rangeX; phase 31
            // holds it.
            case 3: {
                this.phase = 31;
                this.setMoveMode(1);
                this.phaseTimer = 0;
                break;
            }
            // Move mode 2 is the mode phase 11 uses when the target is inside minRangeX; phase 41
            // holds it for 21 ticks.
            case 4: {
                this.phase = 41;
                this.setMoveMode(2);
                break;
            }
            // Waits until the attack chain returns the actor to idle state 0, then starts the
            // pause in phase 6.
            case 5: {
                if (super.state == 0) {
                    this.setMoveMode(0);
                    this.phase = 6;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            // Pauses 11 ticks, since phaseTimer must exceed 10, before rolling again.
            case 6: {
                ++this.phaseTimer;
                if (this.phaseTimer > 10) {
                    this.phaseTimer = 0;
                    this.phase = 0;
                    break;
                }
                break;
            }
            // With kind 1's entry (30, 50, 15), the attack starts when isInRange(target, 50, 15)
            // holds and isInRange(target, 30, 15) does not. Inside both it backs off in phase 12;
            // outside 50 it chases in phase 13.
            case 11: {
                if (this.isInRange(super.target, this.rangeX, this.rangeY)) {
                    if (this.isInRange(super.target, this.minRangeX, this.rangeY)) {
                        this.setMoveMode(2);
                        this.phase = 12;
                    }
                    else {
                        this.startAttack(this.chosenAttack);
                        this.phase = 5;
                    }
                    break;
                }
                this.setMoveMode(1);
                this.phase = 13;
                break;
            }
            // Attacks as soon as the closer test fails, without checking rangeX again.
            case 12: {
                if (this.isInRange(super.target, this.minRangeX, this.rangeY)) {
                    // chaseTicks limits how many ticks the actor backs off or chases before
                    // giving up and choosing again.
                    --this.chaseTicks;
                    if (this.chaseTicks < 0) {
                        this.phase = 0;
                    }
                    break;
                }
                this.startAttack(this.chosenAttack);
                this.phase = 5;
                break;
            }
            case 13: {
                if (this.isInRange(super.target, this.rangeX, this.rangeY)) {
                    this.startAttack(this.chosenAttack);
                    this.phase = 5;
                    break;
                }
                --this.chaseTicks;
                if (this.chaseTicks < 0) {
                    this.phase = 0;
                }
                break;
            }
            // Phase 0 leaves phaseTimer at 1 on the way here, so this idle lasts about 15 ticks
            // before the pause.
            case 21: {
                ++this.phaseTimer;
                if (this.phaseTimer > 15) {
                    this.phase = 6;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            // Ends early when isInRange(target, 45, 15) holds, or after 41 ticks.
            case 31: {
                if (this.isInRange(super.target, 45, 15)) {
                    this.setMoveMode(0);
                    this.phase = 6;
                    this.phaseTimer = 0;
                }
                ++this.phaseTimer;
                if (this.phaseTimer > 40) {
                    this.setMoveMode(0);
                    this.phase = 6;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
            case 41: {
                ++this.phaseTimer;
                if (this.phaseTimer > 20) {
                    this.setMoveMode(0);
                    this.phase = 6;
                    this.phaseTimer = 0;
                    break;
                }
                break;
            }
        }
        --this.cooldown;
        if (this.cooldown < -200) {
            this.cooldown = -1;
        }
    }
    
    /**
     * Stops, then faces the target along the larger axis. With dx = -30 and dy = 10 the X axis
     * wins and dx < 0 picks direction 3; equal sizes choose the Y axis. setState comes last
     * because applyAction reads attackFrame for state 17.
     */
    private void startAttack(final int attack) {
        this.stop();
        final int dx = super.posX - super.target.posX;
        final int dy = super.posY - super.target.posY;
        this.setDirection(Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 3 : 2) : (dy < 0 ? 0 : 1));
        super.attackIndex = attack;
        super.attackStep = 0;
        super.currentAttack = super.attacks[super.attackIndex][super.attackStep];
        super.attackFrame = super.currentAttack.action;
        super.hasHit = false;
        this.setState(17);
    }
    
    /**
     * Entering idle (state 0) always makes the actor visible again. The action is reapplied
     * immediately.
     */
    private void setState(final int state) {
        super.state = state;
        if (super.state == 0) {
            super.visible = true;
        }
        this.applyAction();
    }
    
    /**
     * getActionIndex depends on state, attackFrame, frameOffset, airFrame and the stored actions,
     * so those must be set before this runs.
     */
    private void applyAction() {
        this.currentAction = this.getActionIndex();
        super.sprite.setAction(this.currentAction);
    }
    
    @Override
    public final boolean updateAi(final GameMap gameMap) {
        if (!Game.running) {
            return true;
        }
        --super.invincibleTimer;
        if (super.invincibleTimer < -120) {
            super.invincibleTimer = -120;
        }
        // groundY follows the actor except while airborne, so it keeps the height it had when
        // launch recorded it.
        if (super.state != 10) {
            super.groundY = super.posY;
        }
        if (super.target.state == 11) {
            return false;
        }
        // States 0 and 1 only store the action index here, without playing or moving.
        if (super.state < 2) {
            this.currentAction = super.state;
            return false;
        }
        // Reapplying only on change keeps the sprite from restarting its action every tick.
        if (this.currentAction != this.getActionIndex()) {
            this.applyAction();
        }
        super.sprite.play(this.currentAction, -1);
        int move = 0;
        // Movement comes from frameMoves for the current action and frame, negated. Directions 0
        // and 1 move on X by facing and only on a frame change; directions 2 and 3 move left or
        // right, by 0 when no frame changed.
        if (super.state < 7 || super.state == 9 || super.state == 10 || super.state == 17 || super.state == 25) {
            switch (this.getDirection()) {
                case 0: {
                    if (super.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        if (super.facing == 1) {
                            this.moveRight(gameMap, -frameMoves[super.spriteIndex][this.currentAction][0][super.sprite.frameIndex], true);
                            break;
                        }
                        if (super.facing == 0) {
                            this.moveLeft(gameMap, -frameMoves[super.spriteIndex][this.currentAction][0][super.sprite.frameIndex], true);
                        }
                    }
                    break;
                }
                case 1: {
                    if (super.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        if (super.facing == 1) {
                            this.moveRight(gameMap, -frameMoves[super.spriteIndex][this.currentAction][0][super.sprite.frameIndex], true);
                            break;
                        }
                        if (super.facing == 0) {
                            this.moveLeft(gameMap, -frameMoves[super.spriteIndex][this.currentAction][0][super.sprite.frameIndex], true);
                        }
                    }
                    break;
                }
                case 2: {
                    if (super.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        move = -frameMoves[super.spriteIndex][this.currentAction][0][super.sprite.frameIndex];
                    }
                    this.moveLeft(gameMap, move, true);
                    break;
                }
                case 3: {
                    if (super.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        move = -frameMoves[super.spriteIndex][this.currentAction][0][super.sprite.frameIndex];
                    }
                    this.moveRight(gameMap, move, true);
                    break;
                }
            }
        }
        // When the death action ends, rewards are paid, the actor hides in state 12 and the map is
        // told; state 20 does the same at once, without onDeathFinished.
        if (super.state == 11) {
            if (super.sprite.isFinished()) {
                this.dropRewards();
                super.state = 12;
                super.visible = false;
                gameMap.onDeathFinished();
                this.spawnDeathEffect();
            }
        }
        else if (super.state == 20) {
            this.dropRewards();
            super.state = 12;
            super.visible = false;
            this.spawnDeathEffect();
        }
        else if (super.state != 12) {
            if (super.state == 10) {
                // airFrame 7 is the launch pose. Once it finishes, the pose switches to 5 while
                // falling and 4 while rising, and physics starts on the next tick.
                if (super.airFrame == 7) {
                    if (super.sprite.isFinished()) {
                        if (super.velocityY > 0) {
                            super.airFrame = 5;
                        }
                        else {
                            super.airFrame = 4;
                        }
                    }
                }
                else {
                    // Speeds are in thousandths of a pixel per tick. A 10000 speed moves 10 pixels
                    // and loses 800 a tick; when it would cross zero it becomes 1000 with its old
                    // sign, so the drift never reverses before landing clears it.
                    if (super.knockbackX != 0) {
                        this.moveX(gameMap, super.velocityX / 1000, false);
                    }
                    if (super.knockbackX > 0) {
                        super.velocityX -= 800;
                        if (super.velocityX < 0) {
                            super.velocityX = 1000;
                        }
                    }
                    else if (super.knockbackX < 0) {
                        super.velocityX += 800;
                        if (super.velocityX > 0) {
                            super.velocityX = -1000;
                        }
                    }
                    // Gravity is added after the move. Strength 2 starts at -25000 with gravity
                    // 7500 and moves -25, -17, -10 and -2 pixels before falling.
                    this.moveY(gameMap, super.velocityY / 1000, false);
                    super.velocityY += super.gravity;
                    // On reaching groundY the actor is snapped back and bounces at 15% speed;
                    // 27500 becomes -4125. Below 3000 it rests. Each resting tick then adds one
                    // bounce, since gravity's 7500 turns into -1125, so bounces passes 9 after ten
                    // ticks on the ground.
                    if (super.posY >= super.groundY) {
                        this.moveDown(gameMap, super.groundY - super.posY, false);
                        super.velocityY = -super.velocityY * 15 / 100;
                        if (Math.abs(super.velocityY) < 3000) {
                            super.velocityY = 0;
                            ++super.bounces;
                            super.velocityX = 0;
                        }
                    }
                    // Near the ground, further hits are ignored (onCollide checks grounded) until
                    // the actor gets up.
                    if (super.posY > super.groundY - 15) {
                        this.grounded = true;
                    }
                    if (super.velocityY > 0) {
                        super.airFrame = 5;
                    }
                    else {
                        super.airFrame = 4;
                    }
                    if (super.bounces > 0) {
                        super.airFrame = 8;
                    }
                    // After landing: a defeated actor dies, specialAfterLanding triggers the kind's
                    // transformation or special action, and anything else stands up. Bosses get 18
                    // ticks of invincibility.
                    if (super.bounces > 9) {
                        super.bounces = 0;
                        if (this.defeated) {
                            this.setState(11);
                        }
                        else if (this.specialAfterLanding) {
                            this.specialAfterLanding = false;
                            // Kinds 1, 2, 8, 10 and 11 play their special action in state 24;
                            // kinds 4 and 9 start the form change with variant 1; kinds 11 and 12
                            // in form 1 change back with variant 0.
                            switch (this.kind) {
                                case 1: {
                                    if (super.state == 24) {
                                        break;
                                    }
                                    this.pendingAction = 18;
                                    this.setState(24);
                                    break;
                                }
                                case 2: {
                                    if (super.state == 24) {
                                        break;
                                    }
                                    this.pendingAction = 13;
                                    this.setState(24);
                                    break;
                                }
                                case 4:
                                case 9: {
                                    this.setState(26);
                                    this.variant = 1;
                                    break;
                                }
                                case 8: {
                                    if (super.state == 24) {
                                        break;
                                    }
                                    this.pendingAction = 12;
                                    this.setState(24);
                                    this.hitTotal = 0;
                                    break;
                                }
                                case 10: {
                                    if (super.state == 24) {
                                        break;
                                    }
                                    this.pendingAction = 17;
                                    this.setState(24);
                                    this.hitTotal = 0;
                                    break;
                                }
                                case 11: {
                                    if (super.form == 1) {
                                        this.setState(26);
                                        this.variant = 0;
                                        break;
                                    }
                                    if (super.state == 24) {
                                        break;
                                    }
                                    this.pendingAction = 32;
                                    this.setState(24);
                                    this.hitTotal = 0;
                                    break;
                                }
                                case 12: {
                                    if (super.form == 1) {
                                        this.setState(26);
                                        this.variant = 0;
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                        else {
                            this.setState(0);
                            if (this.isBoss) {
                                super.invincibleTimer = 18;
                            }
                        }
                        this.grounded = false;
                    }
                }
            }
            else if (super.state == 9) {
                // The X knockback is applied once as a shift and then cleared. The Y knockback is
                // not cleared here, so it applies on every tick until the hurt action ends.
                if (super.knockbackX != 0) {
                    if (super.knockbackX < 0) {
                        this.moveLeft(gameMap, -super.knockbackX, false);
                    }
                    else {
                        this.moveRight(gameMap, super.knockbackX, false);
                    }
                    super.knockbackX = 0;
                }
                if (super.knockbackY != 0) {
                    if (super.knockbackY < 0) {
                        this.moveUp(gameMap, -super.knockbackY, false);
                    }
                    else {
                        this.moveDown(gameMap, super.knockbackY, false);
                    }
                }
                if (super.sprite.isFinished()) {
                    this.setState(0);
                }
            }
            else if (super.state == 13) {
                // States 13 and 14 each last one full loop of their action, then lead to 14 and to
                // idle.
                if (super.sprite.hasLooped()) {
                    super.state = 14;
                }
            }
            else if (super.state == 14) {
                if (super.sprite.hasLooped()) {
                    super.state = 0;
                }
            }
            else if (super.state != 17 && super.state != 2) {
                if (super.state == 18) {
                    if (super.sprite.isFinished() && gameMap.ui.enemies.size() == 0) {
                    }
                }
                else if (super.state == 21) {
                    if (super.sprite.isFinished()) {
                        this.setState(0);
                    }
                }
                else if (super.state == 22) {
                    // When the vanish action ends, the actor reappears in state 23 at a random
                    // spot. X is shifted by nextSigned of three quarters of the screen width and
                    // kept within 8 pixels of the map edges. Y takes a random row, times 16, plus
                    // jitter; row 5 gives 80 before jitter.
                    if (super.sprite.isFinished()) {
                        this.setState(23);
                        int newX = super.posX + RandomUtil.nextSigned(Game.screenWidth * 3 / 4);
                        final int newY = (RandomUtil.range(GameMap.topRow + 2, GameMap.bottomRow - 2) << 4) + RandomUtil.nextSigned(16);
                        if (newX < 0) {
                            newX = 8;
                        }
                        if (newX > gameMap.mapWidth) {
                            newX = gameMap.mapWidth - 8;
                        }
                        this.setPosition(newX, newY);
                    }
                }
                else if (super.state == 26) {
                    if (this.kind == 12) {
                        if (super.sprite.isFinished()) {
                            super.form = 0;
                            super.frameOffset = this.frameTable[super.form][this.kind];
                            this.setState(0);
                        }
                    }
                    else if (this.kind == 11) {
                        if (super.sprite.isFinished()) {
                            super.form = 0;
                            super.frameOffset = this.frameTable[super.form][this.kind];
                            this.setState(0);
                        }
                    }
                    else if (super.sprite.isFinished()) {
                        super.form = 1;
                        super.frameOffset = this.frameTable[super.form][this.kind];
                        this.setState(0);
                    }
                }
                else if (super.sprite.isFinished()) {
                    this.setState(0);
                }
            }
        }
        return true;
    }
    
    private void spawnDeathEffect() {
        // Skipped in practice mode. Kind 9's effect is placed 100 pixels higher.
        if (Game.practiceMode) {
            return;
        }
        final Bullet bullet = new Bullet(super.target, super.level, super.map);
        if (this.kind == 9) {
            bullet.init(super.posX, super.posY - 100, 299, 0, 1, "EG03");
        }
        else {
            bullet.init(super.posX, super.posY, 299, 0, 1, "EG03");
        }
        bullet.setAnimation(0, super.facing);
        bullet.stats = super.stats;
        super.map.addBullet(bullet);
    }
    
    @Override
    public final void onCollide(final int side, final int force, final Actor attacker) {
        if (super.invincibleTimer > 0) {
            return;
        }
        if (super.state == 11 || super.state == 12) {
            return;
        }
        if (super.state == 10 && this.grounded) {
            return;
        }
        // Reach is measured from groundY, so an airborne actor is judged by the height it left
        // from. With reachY 20, an attacker at 100 and groundY 125 differ by 25, and the hit is
        // ignored.
        if (Math.abs(attacker.posY - super.groundY) > attacker.currentAttack.reachY) {
            return;
        }
        if (this.isBoss && super.state != 21) {
            ++this.aggroCount;
        }
        // Hit types 0, 2 and 3 also set hitLock, and a later hit of those types is dropped while
        // it is set. Type 1 only marks the attacker, so it can land repeatedly.
        if (attacker.currentAttack.hitType == 0 || attacker.currentAttack.hitType == 2 || attacker.currentAttack.hitType == 3) {
            attacker.hasHit = true;
            if (super.hitLock) {
                return;
            }
            super.hitLock = true;
        }
        else if (attacker.currentAttack.hitType == 1) {
            attacker.hasHit = true;
        }
        ++this.hitsTaken;
        ++super.map.comboCount;
        super.map.comboTimer = 30;
        super.map.comboDecay = 0;
        if (attacker.currentAttack != null) {
            if (attacker.currentAttack.shake != 0) {
                Hud.shake(2, attacker.currentAttack.shake);
            }
            if (attacker.currentAttack.vibrate != 0) {
                Hud.vibrate(attacker.currentAttack.vibrate, 0);
            }
            if (attacker.currentAttack.freeze != 0) {
                Hud.freeze(attacker.currentAttack.freeze);
            }
            if (attacker.currentAttack.flash == 1) {
                Hud.flash(1, 0, 0x654321);
            }
            else if (attacker.currentAttack.flash == 2) {
                Hud.flash(1, 0xFFFFFF, 0xFF0000);
            }
        }
        // The actor turns to the opposite of the side it was hit on: 0 and 1 swap, and 2 and 3
        // swap.
        switch (side) {
            case 0: {
                this.setDirection(1);
                break;
            }
            case 1: {
                this.setDirection(0);
                break;
            }
            case 2: {
                this.setDirection(3);
                break;
            }
            case 3: {
                this.setDirection(2);
                break;
            }
        }
        // When the attacker is in state 9, the knockback becomes the distance to a spot 60 pixels
        // from it. An attacker at 200 facing 0 with the monster at 180 gives 200 - 60 - 180 = -40.
        int knockback = attacker.currentAttack.knockback;
        if (attacker.currentAttack.hitType == 1 && force == 1000) {
            knockback = 1000;
        }
        switch (attacker.facing) {
            case 0: {
                super.knockbackX = -knockback;
                if (attacker.state == 9) {
                    super.knockbackX = attacker.posX - 60 - super.posX;
                }
                break;
            }
            case 1: {
                super.knockbackX = knockback;
                if (attacker.state == 9) {
                    super.knockbackX = attacker.posX + 60 - super.posX;
                }
                break;
            }
        }
        super.knockbackY = force;
        // An armored current attack, or states 21, 24 and 25, keep the actor in place with no
        // reaction, though knockbackX is still set. Kinds 4 and 9 in form 1 are never launched,
        // only hurt.
        if ((super.currentAttack != null && super.currentAttack.armored) || super.state == 21 || super.state == 24 || super.state == 25) {
            super.knockbackY = 0;
        }
        else if ((this.kind == 4 || this.kind == 9) && super.form == 1) {
            this.setState(9);
        }
        else {
            // Type 0 hurts, or relaunches at strength 2 when already airborne. Type 1 with force
            // 1000 launches at strength 2, relaunches an airborne actor at 1, and otherwise hurts.
            // Types 2 and 3 launch at their own strength, except kind 6 in form 1, which always
            // uses 2.
            switch (attacker.currentAttack.hitType) {
                case 0: {
                    if (super.state == 10) {
                        this.launch(super.knockbackX, 2);
                        break;
                    }
                    this.setState(9);
                    break;
                }
                case 1: {
                    if (force == 1000) {
                        this.launch(super.knockbackX, 2);
                        break;
                    }
                    if (super.state == 10) {
                        this.launch(super.knockbackX, 1);
                        break;
                    }
                    this.setState(9);
                    break;
                }
                case 2:
                case 3: {
                    if (this.kind == 6 && super.form == 1) {
                        this.launch(super.knockbackX, 2);
                        break;
                    }
                    this.launch(super.knockbackX, attacker.currentAttack.hitType);
                    break;
                }
            }
        }
        // A first-generation bullet of type 0, 10 or 30 is marked spent and replaced at its
        // position by a follow-up effect that uses its stats and attack table.
        if (attacker.actorType == -100) {
            final Bullet hitBullet;
            if ((hitBullet = (Bullet) attacker).generation == 0 && hitBullet.bulletType == 0) {
                hitBullet.spent = true;
                final Bullet followUp;
                (followUp = new Bullet(super.target, super.level, super.map)).init(hitBullet.posX, hitBullet.posY, 1, 0, 0, "E02");
                followUp.setAnimation(18, hitBullet.facing);
                followUp.stats = hitBullet.stats;
                followUp.attacks = hitBullet.attacks;
                followUp.currentAttack = hitBullet.attacks[7][0];
                super.map.addBullet(followUp);
            }
            if (hitBullet.generation == 0 && hitBullet.bulletType == 10) {
                hitBullet.spent = true;
                final Bullet followUp;
                (followUp = new Bullet(super.target, super.level, super.map)).init(hitBullet.posX, hitBullet.posY, 1, 0, 0, "E03");
                followUp.setAnimation(15, hitBullet.facing);
                followUp.stats = hitBullet.stats;
                followUp.attacks = hitBullet.attacks;
                followUp.currentAttack = hitBullet.attacks[8][0];
                super.map.addBullet(followUp);
            }
            if (hitBullet.generation == 0 && hitBullet.bulletType == 30) {
                hitBullet.spent = true;
                final Bullet followUp;
                (followUp = new Bullet(super.target, super.level, super.map)).init(hitBullet.posX, hitBullet.posY, 1, 0, 0, "E04");
                followUp.setAnimation(11, hitBullet.facing);
                followUp.stats = hitBullet.stats;
                followUp.attacks = hitBullet.attacks;
                followUp.currentAttack = hitBullet.attacks[7][0];
                super.map.addBullet(followUp);
            }
        }
        int damage;
        // With stat 3 of 120, a random 4, defense 24 and power 150 the damage is 100 * 150 / 100 =
        // 150. A negative result becomes a small random amount. Above 1500 the excess is divided
        // by 3, so 2100 becomes 1700 plus the random part.
        if ((damage = (attacker.stats.getStat(3) + RandomUtil.range(3, 5) - super.stats.defense) * attacker.currentAttack.power / 100) < 0) {
            damage = RandomUtil.range(3, 5);
        }
        else if (damage > 1500) {
            damage = (damage - 1500) / 3 + 1500 + RandomUtil.range(3, 5);
        }
        // damageCut overrides the kind rule. Otherwise kinds 5 and 8 take 180% in state 24 and
        // only 20% elsewhere, so 150 becomes 270 or 30.
        if (PlayerData.damageCut != 0) {
            damage = damage * 80 / 100;
        }
        else if (this.kind == 5 || this.kind == 8) {
            if (super.state == 24) {
                damage = damage * 180 / 100;
            }
            else {
                damage = damage * 20 / 100;
            }
        }
        final int roll = RandomUtil.nextInt(100);
        int critical = 0;
        // A critical applies 130% plus 10 plus a random amount; 150 becomes 195 + 10 + the roll.
        if (roll < PlayerData.scale(attacker.stats.getStat(5), 2)) {
            damage = damage * 130 / 100 + 10 + RandomUtil.range(3, 5);
            critical = 1;
        }
        int dealt;
        // The scaled result is what is subtracted and shown; a value of 0 or less becomes a small
        // random amount, so every hit costs something.
        if ((dealt = PlayerData.scale(damage, 0)) <= 0) {
            dealt = RandomUtil.range(3, 5);
        }
        super.stats.hp -= dealt;
        // The first time health reaches half or less while being hit, the form change runs: at
        // once in state 9, or after landing through specialAfterLanding. formChangeTriggered is
        // cleared on respawn.
        if (this.kind == 12 && super.form == 1 && (super.state == 9 || super.state == 10) && !this.formChangeTriggered && this.isHealthLow()) {
            this.formChangeTriggered = true;
            if (super.state == 9) {
                this.setState(26);
                this.variant = 0;
            }
            else {
                this.specialAfterLanding = true;
            }
        }
        // Kind 11 in form 1 changes form at half health. In form 0, awakening level 3 counts hits
        // toward its special, and any other case teleports through state 22.
        if (this.kind == 11) {
            if (super.form == 1) {
                if ((super.state == 9 || super.state == 10) && !this.formChangeTriggered && this.isHealthLow()) {
                    this.formChangeTriggered = true;
                    if (super.state == 9) {
                        this.setState(26);
                        this.variant = 0;
                    }
                    else {
                        this.specialAfterLanding = true;
                    }
                }
            }
            else if (PlayerData.awakened) {
                if (PlayerData.awakenLevel == 3) {
                    if (super.state == 10 || super.state == 9) {
                        ++this.hitTotal;
                        // Each hit raises hitTotal. Past the stat-level threshold from
                        // getSpecialThreshold the special action starts; while airborne it waits until
                        // landing.
                        if (this.hitTotal > this.getSpecialThreshold()) {
                            if (super.state == 9) {
                                if (super.state != 24) {
                                    this.pendingAction = 32;
                                    this.setState(24);
                                    this.hitTotal = 0;
                                }
                            }
                            else {
                                this.specialAfterLanding = true;
                            }
                        }
                    }
                }
                else if ((super.state == 10 || super.state == 9) && !this.defeated && super.state != 22) {
                    this.setState(22);
                }
            }
            else if ((super.state == 10 || super.state == 9) && !this.defeated && super.state != 22) {
                this.setState(22);
            }
        }
        if (this.kind == 9 && super.form == 0 && (super.state == 9 || super.state == 10) && !this.formChangeTriggered && this.isHealthLow()) {
            this.formChangeTriggered = true;
            if (super.state == 9) {
                this.setState(26);
                this.variant = 1;
            }
            else {
                this.specialAfterLanding = true;
            }
        }
        if (this.kind == 4 && super.form == 0 && (super.state == 9 || super.state == 10) && !this.formChangeTriggered && this.isHealthLow()) {
            this.formChangeTriggered = true;
            if (super.state == 9) {
                this.setState(26);
                this.variant = 1;
            }
            else {
                this.specialAfterLanding = true;
            }
        }
        // Kinds 8 and 5 count hits toward a special only at awakening level 2. Otherwise an EG08
        // effect is shown, without awakening only while the target is in attack state 17. Kind 5
        // starts its special even when airborne.
        if (this.kind == 8) {
            if (PlayerData.awakened) {
                if (PlayerData.awakenLevel == 2) {
                    if (super.state == 10 || super.state == 9) {
                        ++this.hitTotal;
                        if (this.hitTotal > this.getSpecialThreshold()) {
                            if (super.state == 9) {
                                if (super.state != 24) {
                                    this.pendingAction = 15;
                                    this.setState(24);
                                    this.hitTotal = 0;
                                }
                            }
                            else {
                                this.specialAfterLanding = true;
                            }
                        }
                    }
                }
                else if (super.state == 10 || super.state == 9) {
                    final Effect effect;
                    (effect = new Effect(null, null, null)).init(2, 0, super.posX, super.posY + 1, 0, "EG08");
                    effect.setAnimation(0, 0);
                    super.map.addEffect(effect);
                }
            }
            else if ((super.state == 10 || super.state == 9) && super.target.state == 17) {
                final Effect effect;
                (effect = new Effect(null, null, null)).init(2, 0, super.posX, super.posY + 1, 0, "EG08");
                effect.setAnimation(0, 0);
                super.map.addEffect(effect);
            }
        }
        if (this.kind == 5) {
            if (PlayerData.awakened) {
                if (PlayerData.awakenLevel == 2) {
                    if (super.state == 10 || super.state == 9) {
                        ++this.hitTotal;
                        if (this.hitTotal > this.getSpecialThreshold() && super.state != 24) {
                            this.hitTotal = 0;
                            this.pendingAction = 20;
                            this.setState(24);
                        }
                    }
                }
                else if (super.state == 10 || super.state == 9) {
                    final Effect effect;
                    (effect = new Effect(null, null, null)).init(2, 0, super.posX, super.posY + 1, 0, "EG08");
                    effect.setAnimation(0, 0);
                    super.map.addEffect(effect);
                }
            }
            else if ((super.state == 10 || super.state == 9) && super.target.state == 17) {
                final Effect effect;
                (effect = new Effect(null, null, null)).init(2, 0, super.posX, super.posY + 1, 0, "EG08");
                effect.setAnimation(0, 0);
                super.map.addEffect(effect);
            }
        }
        // Kinds 10 and 1 count toward a special at awakening level 4; otherwise they enter
        // reaction state 25 with one of two actions, 12 or 13 for kind 10 and 15 or 16 for kind 1.
        if (this.kind == 10) {
            if (PlayerData.awakened) {
                if (PlayerData.awakenLevel == 4) {
                    if (super.state == 10 || super.state == 9) {
                        ++this.hitTotal;
                        if (this.hitTotal > this.getSpecialThreshold()) {
                            if (super.state == 9) {
                                if (super.state != 24) {
                                    this.pendingAction = 17;
                                    this.setState(24);
                                    this.hitTotal = 0;
                                }
                            }
                            else {
                                this.specialAfterLanding = true;
                            }
                        }
                    }
                }
                else if ((super.state == 10 || super.state == 9) && !this.defeated && super.state != 25) {
                    this.setState(25);
                    this.reactionAction = 12 + RandomUtil.nextInt(2);
                }
            }
            else if ((super.state == 10 || super.state == 9) && super.target.state == 17 && !this.defeated && super.state != 25) {
                this.setState(25);
                this.reactionAction = 12 + RandomUtil.nextInt(2);
            }
        }
        if (this.kind == 1) {
            if (PlayerData.awakened) {
                if (PlayerData.awakenLevel == 4) {
                    if (super.state == 10 || super.state == 9) {
                        ++this.hitTotal;
                        if (this.hitTotal > this.getSpecialThreshold()) {
                            if (super.state == 9) {
                                if (super.state != 24) {
                                    this.hitTotal = 0;
                                    this.pendingAction = 21;
                                    this.setState(24);
                                }
                            }
                            else {
                                this.specialAfterLanding = true;
                            }
                        }
                    }
                }
                else if ((super.state == 10 || super.state == 9) && !this.defeated && super.state != 25) {
                    this.setState(25);
                    this.reactionAction = 15 + RandomUtil.nextInt(2);
                }
            }
            else if ((super.state == 10 || super.state == 9) && super.target.state == 17 && !this.defeated && super.state != 25) {
                this.setState(25);
                this.reactionAction = 15 + RandomUtil.nextInt(2);
            }
        }
        // Kind 2 counts toward special 16 at awakening level 3; otherwise it teleports through
        // state 22, without awakening only while the target is attacking.
        if (this.kind == 2) {
            if (PlayerData.awakened) {
                if (PlayerData.awakenLevel == 3) {
                    if (super.state == 10 || super.state == 9) {
                        ++this.hitTotal;
                        if (this.hitTotal > this.getSpecialThreshold()) {
                            if (super.state == 9) {
                                if (super.state != 24) {
                                    this.hitTotal = 0;
                                    this.pendingAction = 16;
                                    this.setState(24);
                                }
                            }
                            else {
                                this.specialAfterLanding = true;
                            }
                        }
                    }
                }
                else if ((super.state == 10 || super.state == 9) && !this.defeated && super.state != 22) {
                    this.setState(22);
                }
            }
            else if ((super.state == 10 || super.state == 9) && super.target.state == 17 && !this.defeated && super.state != 22) {
                this.setState(22);
            }
        }
        final Effect damageEffect;
        (damageEffect = new Effect(null, null, null)).init(1, dealt, super.posX, super.posY + 2, critical, null);
        super.map.addEffect(damageEffect);
        // A hit that leaves exactly 0 health does not kill. On death health is pinned at -1; kinds
        // 4 and 9 in form 1 die in place unless airborne, and the rest are launched, so landing
        // with defeated set enters state 11.
        if (super.stats.hp < 0) {
            super.stats.hp = -1;
            if ((this.kind == 4 || this.kind == 9) && super.form == 1) {
                if (super.state != 10) {
                    super.state = 11;
                }
            }
            else {
                this.launch(super.knockbackX, 2);
            }
            this.defeated = true;
            this.dying = true;
            super.map.onEnemyKilled();
        }
        final Effect hitEffect;
        (hitEffect = new Effect(null, null, null)).init(2, 0, super.posX, super.posY + 1, 0, "EG10");
        // The hit spark uses animation 0 or 1, or 3 or 4 for kind 6 and for kinds 11 and 12 in
        // form 1; kinds 0, 1 and 2 in state 21 always get 0 or 1.
        if (super.state == 21 && (this.kind == 2 || this.kind == 0 || this.kind == 1)) {
            hitEffect.setAnimation(RandomUtil.nextInt(2), 0);
        }
        else if (this.kind != 6 && ((this.kind != 11 && this.kind != 12) || super.form != 1)) {
            hitEffect.setAnimation(RandomUtil.nextInt(2), 0);
        }
        else {
            hitEffect.setAnimation(3 + RandomUtil.nextInt(2), 0);
        }
        super.map.addEffect(hitEffect);
    }
    
    /**
     * Integer percentage of stat 1 over stat 7. At 60 of 120 it is 50 and true; 61 also gives 50
     * after truncation, while 62 gives 51 and false.
     */
    private boolean isHealthLow() {
        if (100 * super.stats.getStat(1) / super.stats.getStat(7) <= 50) {
            return true;
        }
        return false;
    }
    
    /**
     * Keyed on the player's level above levelBase + 1. With levelBase 10 and level 13 the key is
     * 2, so 12 is returned and the special starts on the 13th counted hit; other keys return 1.
     */
    private int getSpecialThreshold() {
        switch (super.stats.level - (PlayerData.levelBase + 1)) {
            case 1: {
                return 6;
            }
            case 2: {
                return 12;
            }
            case 3: {
                return 20;
            }
            default: {
                return 1;
            }
        }
    }
    
    /**
     * The sign of dx sets the X direction, and 0 counts as positive. From the ground it enters
     * state 10 in pose 7 and records groundY as the landing height. Strength 1 gives 5 and -5,
     * strength 2 gives 10 and -25, and any other value gives 15 and -45, or -35 when already
     * airborne.
     */
    private void launch(final int dx, final int strength) {
        if (super.state != 10) {
            this.setState(10);
            super.airFrame = 7;
            if (strength == 1) {
                super.knockbackX = ((dx < 0) ? -5 : 5);
                super.velocityX = super.knockbackX * 1000;
                super.knockbackY = -5;
                super.velocityY = super.knockbackY * 1000;
            }
            else if (strength == 2) {
                super.knockbackX = ((dx < 0) ? -10 : 10);
                super.velocityX = super.knockbackX * 1000;
                super.knockbackY = -25;
                super.velocityY = super.knockbackY * 1000;
                super.gravity = 7500;
            }
            else {
                super.knockbackX = ((dx < 0) ? -15 : 15);
                super.velocityX = super.knockbackX * 1000;
                super.knockbackY = -45;
                super.velocityY = super.knockbackY * 1000;
                super.gravity = 6500;
            }
            super.groundY = super.posY;
        }
        else if (strength == 1) {
            super.knockbackX = ((dx < 0) ? -5 : 5);
            super.velocityX = super.knockbackX * 1000;
            super.knockbackY = -5;
            super.velocityY = super.knockbackY * 1000;
            super.gravity = 7500;
        }
        else if (strength == 2) {
            super.knockbackX = ((dx < 0) ? -10 : 10);
            super.velocityX = super.knockbackX * 1000;
            super.knockbackY = -25;
            super.velocityY = super.knockbackY * 1000;
            super.gravity = 7500;
        }
        else {
            super.knockbackX = ((dx < 0) ? -15 : 15);
            super.velocityX = super.knockbackX * 1000;
            super.knockbackY = -35;
            super.velocityY = super.knockbackY * 1000;
            super.gravity = 6500;
        }
    }
    
    /**
     * Maps state to sprite action, 0 when unlisted. Some states add direction, so state 5 facing
     * direction 2 shows action 10. Hurt, airborne and death add frameOffset, so kind 6 in form 1
     * dies with action 6 + 10 = 16.
     */
    private int getActionIndex() {
        int index = 0;
        switch (super.state) {
            case 2: {
                index = super.attackFrame;
                break;
            }
            case 3: {
                if (this.kind == 6) {
                    index = 20 + super.direction;
                    break;
                }
                if (this.kind == 7) {
                    index = 21 + super.direction;
                    break;
                }
                if (this.kind == 8) {
                    index = 20;
                    break;
                }
                if (this.kind == 9) {
                    index = 22 + super.direction;
                }
                break;
            }
            case 4:
            case 16: {
                if (this.kind == 8) {
                    index = 20;
                    break;
                }
                if (this.kind == 9) {
                    index = 26;
                }
                break;
            }
            case 5: {
                index = 8 + super.direction;
                break;
            }
            case 6: {
                index = 20 + super.direction;
                break;
            }
            case 7: {
                index = 24;
                break;
            }
            case 8: {
                index = 25;
                break;
            }
            case 9: {
                index = 3 + super.frameOffset;
                break;
            }
            case 10: {
                index = super.airFrame + super.frameOffset;
                break;
            }
            case 11: {
                index = 6 + super.frameOffset;
                break;
            }
            case 12:
            case 20: {
                index = 0;
                break;
            }
            case 13: {
                index = 27;
                break;
            }
            case 14: {
                index = 28;
                break;
            }
            case 17: {
                index = super.attackFrame;
                break;
            }
            case 18: {
                if (this.kind == 7) {
                    index = 9;
                }
                break;
            }
            case 19: {
                index = 14;
                break;
            }
            case 21: {
                if (this.kind == 4) {
                    index = 14;
                    break;
                }
                if (this.kind == 0) {
                    index = super.frameOffset + 11;
                    break;
                }
                if (this.kind == 1) {
                    if (super.form == 0) {
                        index = 13;
                        break;
                    }
                    if (super.form == 1) {
                        index = 25;
                    }
                    break;
                }
                if (this.kind == 2) {
                    index = 13;
                    break;
                }
                if (this.kind == 3) {
                    index = 14;
                    break;
                }
                if (this.kind == 7) {
                    index = 11;
                }
                break;
            }
            case 22: {
                index = 11;
                break;
            }
            case 23: {
                index = 12;
                break;
            }
            case 24: {
                // States 24 and 25 play the action stored in pendingAction or reactionAction.
                index = this.pendingAction;
                break;
            }
            case 25: {
                index = this.reactionAction;
                break;
            }
            case 26: {
                if (this.kind == 12) {
                    index = 28;
                    break;
                }
                if (this.kind == 11) {
                    index = 28;
                    break;
                }
                if (this.kind == 9) {
                    index = 24;
                    break;
                }
                index = 29;
                break;
            }
            case 27: {
                index = 30;
                break;
            }
            case 100: {
                index = 6;
                break;
            }
        }
        return index;
    }
    
    /**
     * Shows the money popup, grants scaled experience unless in practice mode, adds points, counts
     * the kill and saves, then rolls the stage's item row.
     */
    private void dropRewards() {
        final Text moneyText = new Text(super.stats.money + "\u4e24");
        final Popup popup;
        (popup = new Popup(super.target, null, super.map)).show(moneyText, super.posX, super.posY);
        super.map.addPopup(popup);
        if (!Game.practiceMode) {
            int exp = super.stats.exp;
            // Each level the player is above expLevel cuts exp by 20%, with at least 1. The shown
            // tip multiplies by 10 under expBoost, but only the base exp is added.
            if (Game.profile.level > super.stats.expLevel && (exp = exp * (100 - (Game.profile.level - super.stats.expLevel) * 20) / 100) < 1) {
                exp = 1;
            }
            super.map.ui.showTip("\u7ecf\u9a8cx" + String.valueOf(exp * (PlayerData.expBoost ? 10 : 1)));
            Game.profile.addExp(exp);
        }
        if (super.stats.points > 0) {
            PlayerData.totalPoints += super.stats.points;
            Hud.showMessage("\u83b7\u5f97\u79ef\u5206" + super.stats.points, false, false);
        }
        ++PlayerData.killCount;
        PlayerData.save();
        PlayerData.save();
        // With a quest active the target must be a BattleActor, since it is cast without a check.
        if (Game.profile.questActive) {
            ((BattleActor) super.target).onKill();
        }
        // Stages beyond itemTable drop nothing, because the bound is part of the loop condition.
        for (int i = 0; this.stage < this.itemTable.length && i < this.itemTable[this.stage].length; ++i) {
            final String entry;
            if (!(entry = stripTabs(this.itemTable[this.stage][i])).equals("\u65e0")) {
                final String[] parts;
                // three parts: chance, card name, character id; otherwise chance/item pairs
                if ((parts = RandomUtil.split(entry, ",")).length == 3) {
                    for (int j = 0; j < parts.length; j += 3) {
                        final int chance = Integer.valueOf(parts[j]).intValue();
                        final int roll = RandomUtil.nextInt(100);
                        if (Integer.valueOf(parts[j + 2]).intValue() == Account.characterId && roll < chance) {
                            final Text itemText = new Text(parts[j + 1]);
                            final Popup itemPopup;
                            (itemPopup = new Popup(super.target, null, super.map)).show(itemText, super.posX, super.posY);
                            super.map.addPopup(itemPopup);
                        }
                    }
                }
                else {
                    // Each chance and name pair rolls on its own, so "5,A,5,B" gives two separate
                    // 5% chances and may show both.
                    for (int j = 0; j < parts.length; j += 2) {
                        final int chance = Integer.valueOf(parts[j]).intValue();
                        if (RandomUtil.nextInt(100) < chance) {
                            final Text itemText = new Text(parts[j + 1]);
                            final Popup itemPopup;
                            (itemPopup = new Popup(super.target, null, super.map)).show(itemText, super.posX, super.posY);
                            super.map.addPopup(itemPopup);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Table cells are wrapped in tabs, so every lookup passes through here before comparing or
     * parsing; "\t12\t" becomes "12".
     */
    private static String stripTabs(final String s) {
        final char[] charArray = s.toCharArray();
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < charArray.length; ++i) {
            if (charArray[i] != '\t') {
                sb.append(charArray[i]);
            }
        }
        return sb.toString();
    }
    
    @Override
    public final void dispose() {
        super.dispose();
        if (this.cachedImage != null) {
            this.cachedImage.release();
            this.cachedImage = null;
        }
    }
    
    /**
     * Table rows are reparsed on every call. A row fires only on the tick its frame starts, as the
     * frame-change check requires, so a frame held for several ticks spawns its effect once.
     */
    private void spawnFrameEffects() {
        for (int i = 0; i < this.effectTable[this.kind].length; ++i) {
            if (Integer.valueOf(stripTabs(this.effectTable[this.kind][i][0])).intValue() == super.sprite.actionIndex
                    && Integer.valueOf(stripTabs(this.effectTable[this.kind][i][1])).intValue() == super.sprite.frameIndex
                    && super.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                final Effect effect;
                (effect = new Effect(null, null, null)).init(22, 0, super.posX, super.posY, 0, stripTabs(this.effectTable[this.kind][i][2]));
                effect.setAnimation(Integer.valueOf(stripTabs(this.effectTable[this.kind][i][3])).intValue(), super.facing);
                super.map.addEffect(effect);
            }
        }
    }
}
