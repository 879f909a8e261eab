package unnamed;

import java.util.Vector;

/**
 * The area of a map: its width and walkable rows (16-pixel rows, topRow to bottomRow), and what
 * flies over it: bullets, effects, popups, and the hit combo.
 */
public final class GameMap {
    public static int topRow = 10;
    public static int bottomRow = 18;
    public MapState ui;
    public int mapWidth;
    public Vector bullets = new Vector();
    public Vector effects = new Vector();
    public Vector popups = new Vector();
    public int comboCount;
    public int comboTimer;
    public int comboDecay;
    /** Monsters defeated on this map, each once: those whose death has played out, and those down. */
    public int kills;
    private int deaths;
    public boolean cleared;

    public GameMap(MapState ui, int mapWidth) {
        this.ui = ui;
        this.mapWidth = mapWidth;
    }

    public final void addBullet(Bullet bullet) {
        this.bullets.addElement(bullet);
    }

    public final void addEffect(Effect effect) {
        this.effects.addElement(effect);
    }

    public final void addPopup(Popup popup) {
        this.popups.addElement(popup);
    }

    /** A hit found a monster's hp below 0, as every hit on a defeated monster still in the air does. */
    public final void onEnemyKilled() {
        // Counting afresh, rather than adding one per call, keeps a downed monster that is hit
        // again and again from counting more than once.
        int down = 0;
        for (int i = 0; i < this.ui.enemies.size(); i++) {
            Monster monster = (Monster) this.ui.enemies.elementAt(i);
            if (monster.visible && monster.stats.hp < 0) {
                ++down;
            }
        }
        // deaths counts only finished deaths, so a monster is counted in down until its death
        // plays out and in deaths after.
        this.kills = this.deaths + down;
    }

    /** A monster's death has played out; when none is left standing the map says so. */
    public final void onDeathFinished() {
        ++this.deaths;
        for (int i = 0; i < this.ui.enemies.size(); i++) {
            if (((Monster) this.ui.enemies.elementAt(i)).visible) {
                return;
            }
        }
        Hud.showTip("\u654c\u4eba\u5df2\u5168\u90e8\u51fb\u9000");
    }

    public final void onBossCleared() {
        this.cleared = true;
        Hud.showMessage("\u5934\u76ee\u5df2\u88ab\u51fb\u8d25\uff01", true, false);
    }

    /** Reloads the monsters' banks, as after the map's banks were freed. */
    public final void refresh() {
        for (int i = 0; i < this.ui.enemies.size(); i++) {
            ((Monster) this.ui.enemies.elementAt(i)).reloadSprite();
        }
    }

    /** One tick of the bullets, effects and popups; spent ones leave. The combo runs out. */
    public final void update() {
        // Walking backwards lets removeElementAt(i) drop an element without skipping the next one.
        for (int i = this.bullets.size() - 1; i >= 0; i--) {
            Bullet bullet = (Bullet) this.bullets.elementAt(i);
            bullet.updateAi(this);
            if (bullet.spent) {
                this.bullets.removeElementAt(i);
            }
        }
        step(this.effects, this);
        step(this.popups, this);
        // The timer is not floored; the combo stays at 0 until something raises it again.
        if (--this.comboTimer <= 0) {
            this.comboCount = 0;
        }
    }

    /**
     * Same rule as the bullets, but an actor with alive 0 is the spent one; this goes backwards
     * for the same reason.
     */
    private static void step(Vector actors, GameMap gameMap) {
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor actor = (Actor) actors.elementAt(i);
            actor.updateAi(gameMap);
            if (actor.alive == 0) {
                actors.removeElementAt(i);
            }
        }
    }
}
