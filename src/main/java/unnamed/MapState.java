package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map being played: the player, the monsters and the area (gameMap), the keys, the hits between
 * attackers and victims, and the offers and menus the map opens.
 */
public final class MapState extends GameState {
    /** The map waits for the answer of its own menu or confirm; scenes hold still meanwhile. */
    public static boolean overlayActive;
    private GameCanvas canvas;
    public GameMap gameMap;
    public Vector enemies = new Vector();
    public int nextScene = -1;
    public int deathTicks;
    private BattleActor player;
    private Level playerSide = new Level();
    private Level monsterSide = new Level();
    private int viewX;
    private int[][] monsterRows;
    private int startX;
    private int startY;
    /**
     * -1 means there is no saved position. load sets it, and enterActors uses it once and then
     * resets it.
     */
    private int savedX = -1;
    private int savedY;
    private int savedHp;
    /**
     * The player can respawn while this is above 0; each time it stands up again, this drops by
     * one.
     */
    private int lives;
    private String respawnScene;
    private boolean introPending;
    private boolean offerMade;
    /** 1 while the revive confirm is up, 2 while the map menu is. */
    private int asking;
    /**
     * The level last shown, so that a change in Game.profile.level is noticed once.
     */
    private int shownLevel;

    public MapState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final BattleActor getPlayer() {
        return this.player;
    }

    public final void showTip(String text) {
        Hud.showTip(text);
    }

    /** A new game: the first map, a fresh player, and the intro when the map opens. */
    public final void newGame() {
        Account.mapId = 1;
        Game.profile = new Profile();
        Game.defaultStats = null;
        PlayerData.mounted = false;
        PlayerData.lastMode = 0;
        PlayerData.questKills = 0;
        // Drops any loaded position, so the player starts at the map's "player" line.
        this.savedX = -1;
        this.introPending = true;
    }

    /**
     * Reads /map + id: "area width topRow bottomRow region lives respawnScene", "player x y" and a
     * "monster stage x y" line for each monster.
     */
    public final void prepare(int mapId) {
        // Lines with any other first word are ignored. A file with no "area" line leaves gameMap
        // as it was.
        String[] lines = RandomUtil.lines("/map" + mapId);
        Vector rows = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String[] cells = RandomUtil.split(lines[i], " ");
            if (cells[0].equals("area")) {
                this.gameMap = new GameMap(this, Integer.parseInt(cells[1]));
                // Rows are static, so each map sets them for every GameMap.
                GameMap.topRow = Integer.parseInt(cells[2]);
                GameMap.bottomRow = Integer.parseInt(cells[3]);
                this.lives = Integer.parseInt(cells[5]);
                this.respawnScene = cells[6];
            } else if (cells[0].equals("player")) {
                this.startX = Integer.parseInt(cells[1]);
                this.startY = Integer.parseInt(cells[2]);
            } else if (cells[0].equals("monster")) {
                // Each monster is stored as stage, x and y, in that order.
                rows.addElement(new int[]{Integer.parseInt(cells[1]), Integer.parseInt(cells[2]), Integer.parseInt(cells[3])});
            }
        }
        this.monsterRows = new int[rows.size()][];
        rows.copyInto(this.monsterRows);
    }

    /** Puts the player and the map's monsters on the area read by prepare. */
    public final void enterActors() {
        // Null after newGame or load, so the stats are read again just once.
        if (Game.defaultStats == null) {
            Game.defaultStats = new PlayerData();
            Game.defaultStats.load(0, 0);
        }
        this.player = new BattleActor(0, null, this.playerSide, this.gameMap);
        if (this.savedX >= 0) {
            this.player.setPosition(this.savedX, this.savedY);
            Game.defaultStats.hp = this.savedHp;
            // Reset so that a later entry uses the map's start position again.
            this.savedX = -1;
        } else {
            this.player.setPosition(this.startX, this.startY);
        }
        // Set before anything else can change the level, so entering a map does not flash.
        this.shownLevel = Game.profile.level;
        this.player.canRespawn = this.lives > 0;
        this.player.scenePath = this.respawnScene;
        this.player.enterStage();
        // The previous map's monsters are dropped before the new ones are added.
        this.enemies.removeAllElements();
        for (int i = 0; i < this.monsterRows.length; i++) {
            Monster monster = new Monster(this.player, this.monsterSide, this.gameMap);
            monster.init(this.monsterRows[i][0], this.monsterRows[i][1], this.monsterRows[i][2]);
            this.enemies.addElement(monster);
        }
    }

    public final void init() {
        Game.running = true;
        this.deathTicks = 0;
        this.nextScene = -1;
        this.offerMade = false;
        // The intro plays only after newGame; load clears the flag.
        if (this.introPending) {
            this.introPending = false;
            SceneManager.run(SceneManager.load("/intro.sc", this.player, false));
        }
    }

    public final void clear() {
        this.player.releaseSprites();
        for (int i = 0; i < this.enemies.size(); i++) {
            ((Monster) this.enemies.elementAt(i)).dispose();
        }
        this.enemies.removeAllElements();
        this.canvas.reviveOffered = false;
        this.canvas.resetWipe();
        GameCanvas.clearDialogQueue();
        GameCanvas.clearToastQueue();
        Game.running = false;
    }

    public final void update() {
        BattleActor p = this.player;
        if (this.nextScene == 7 && !this.offerMade) {
            // Defeated with no respawn left: first the paid revive is offered.
            this.offerMade = true;
            this.canvas.reviveOffered = true;
            SceneManager.confirm(this.canvas.offerTexts[6], "\u590d\u6d3b", "\u653e\u5f03");
            this.asking = 1;
            overlayActive = true;
        } else if (this.nextScene >= 0 && this.asking == 0 && p.defeated && !SceneManager.isRunning()) {
            // The defeated player asks again every animation cycle; the scene starts once, after
            // the offer is answered and unless it revived the player.
            this.canvas.reviveOffered = false;
            SceneManager.show(this.nextScene);
        }
        // A request is taken on this tick or dropped; a defeated player asks again on a later
        // tick.
        this.nextScene = -1;
        this.answerOverlays();
        // No keys are read while the player is defeated or an overlay waits for an answer.
        if (!p.defeated && this.asking == 0) {
            this.input(p);
        }
        p.tickChainTimer();
        // Walking runs only when updateAi reports it did nothing this tick.
        if (!p.updateAi(this.gameMap)) {
            p.walk(this.gameMap);
        }
        for (int i = 0; i < this.enemies.size(); i++) {
            Monster monster = (Monster) this.enemies.elementAt(i);
            monster.update();
            if (!monster.updateAi(this.gameMap) && monster.state < 2) {
                monster.walk(this.gameMap);
            }
            // alive follows visible, so hits and the draw loops skip hidden monsters.
            monster.alive = monster.visible ? 1 : 0;
        }
        this.gameMap.update();
        // Hits run after every move, so collisions use this tick's positions.
        this.hits();
        if (Game.profile.level != this.shownLevel) {
            // A new level flashes, and the player's look follows its level.
            this.shownLevel = Game.profile.level;
            p.loadBaseSprite();
            p.startFlash();
        }
        if (p.defeated) {
            ++this.deathTicks;
            // The screen closes in on a defeated player and opens again when it stands up.
            this.canvas.targetTop = 40;
            this.canvas.targetBottom = Game.height - 40;
            if (p.state == 0 && p.stats.hp > 0) {
                // The respawn scene has put the player back on its feet.
                p.defeated = false;
                // Pre-decrement: with 2 lives, the first stand-up leaves 1 and canRespawn stays
                // true; the second leaves 0 and canRespawn turns false.
                p.canRespawn = --this.lives > 0;
            }
        } else if (this.deathTicks > 0 || this.offerMade) {
            // On its feet again, by the respawn scene or a paid revive.
            this.deathTicks = 0;
            this.offerMade = false;
            this.canvas.resetWipe();
        }
        // Keeps the player centred but the view on the map. With width 240 and mapWidth 600, posX
        // 100 gives 0 and posX 500 gives 360. A map narrower than the screen gives 0.
        this.viewX = Math.max(0, Math.min(this.gameMap.mapWidth - Game.width, p.posX - Game.width / 2));
        // Keys are cleared every tick, so one press acts on one tick only.
        Game.resetKeys();
    }

    /** The revive confirm and the map menu are answered once they close. */
    private void answerOverlays() {
        // The confirm and the map menu answer through the same menu. It is read every tick but
        // acted on only once the overlay closes.
        int answer = Hud.getMenu(MenuIds.ids[2]).getSelected();
        if (this.asking == 1 && !Game.confirmShowing) {
            if (answer == 0) {
                // Answer 0 is the first option. MenuList starts at 0, so an unchanged selection
                // reads as the first option too.
                this.canvas.startChoice(1);
            }
            this.asking = 0;
        } else if (this.asking == 2 && !Game.menuShowing) {
            if (answer == 0) {
                // The game is always saved to slot 0.
                this.canvas.stateQueue.save(0);
                GameCanvas.saveGlobalData();
                Hud.showMessage("\u6e38\u620f\u5df2\u4fdd\u5b58", true, false);
            }
            this.asking = 0;
        }
        overlayActive = this.asking != 0;
    }

    /**
     * Arrows walk, fire chains the basic attack, 1, 3 and 7 start the skills, 0 transforms, # opens
     * the cards and the left soft key the map menu.
     */
    private void input(BattleActor p) {
        int digit = Game.getPressedKey();
        // Each of these returns at once, so no other key acts on that tick.
        if (Game.isPressed(Game.POUND)) {
            this.canvas.setGameState(this.canvas.cardState, false, true, true);
            return;
        }
        if (Game.isLeftSoftPressed()) {
            SceneManager.menu("\u6e38\u620f\u83dc\u5355", new String[]{"\u4fdd\u5b58\u6e38\u620f", "\u8fd4\u56de\u6e38\u620f"});
            this.asking = 2;
            overlayActive = true;
            return;
        }
        if (digit == 0) {
            p.toggleMode();
        }
        // Fire wins over a skill digit pressed on the same tick.
        if (Game.isFirePressed() && p.canAct()) {
            p.rearm();
        } else if ((digit == 1 || digit == 3 || digit == 7) && p.canAct() && p.state < 2) {
            // Maps 1, 3 and 7 to attacks 0, 1 and 2.
            p.startAttack(digit == 1 ? 0 : digit == 3 ? 1 : 2);
        }
        if (p.state < 2) {
            // Moves 3 px sideways and 2 px in depth per tick. Left wins over right and up wins
            // over down.
            int dx = Game.isHeld(Game.LEFT) ? -3 : Game.isHeld(Game.RIGHT) ? 3 : 0;
            int dy = Game.isHeld(Game.UP) ? -2 : Game.isHeld(Game.DOWN) ? 2 : 0;
            if (dx < 0) {
                p.setDirection(2);
                p.moveLeft(this.gameMap, -dx, true);
            } else if (dx > 0) {
                p.setDirection(3);
                p.moveRight(this.gameMap, dx, true);
            }
            if (dy < 0) {
                p.moveUp(this.gameMap, -dy, true);
            } else if (dy > 0) {
                p.moveDown(this.gameMap, dy, true);
            }
            // 1 means walking and 0 means standing; this is set only when state is below 2.
            p.state = dx != 0 || dy != 0 ? 1 : 0;
        }
    }

    /**
     * The player's attacks reach monsters, the monsters' reach the player, bullets their side. A
     * player down for good (state 11) is out of the fight.
     */
    private void hits() {
        BattleActor p = this.player;
        // The player hits only in states 7, 8, 9 or 17, and only with an attack set.
        boolean playerAttacks = p.currentAttack != null && (p.state == 7 || p.state == 8 || p.state == 9 || p.state == 17);
        boolean playerDown = p.state == 11;
        for (int i = 0; i < this.enemies.size(); i++) {
            Monster monster = (Monster) this.enemies.elementAt(i);
            // A monster with alive 0 neither takes nor gives hits.
            if (monster.alive == 0) {
                continue;
            }
            if (playerAttacks && reaches(p, monster)) {
                monster.onCollide(p.getDirection(), 0, p);
            }
            if (!playerDown && monster.currentAttack != null && (monster.state == 17 || monster.state == 2) && reaches(monster, p)) {
                p.onCollide(monster.getDirection(), 0, monster);
            }
        }
        for (int i = 0; i < this.gameMap.bullets.size(); i++) {
            Bullet bullet = (Bullet) this.gameMap.bullets.elementAt(i);
            // A spent bullet stays in the list until GameMap.update removes it, so it is skipped
            // here.
            if (bullet.currentAttack == null || bullet.spent) {
                continue;
            }
            // Generation 1 bullets hit only the player, and all others hit every live monster.
            // Only the x distance counts: bodyWidth 10 reaches 40 px.
            if (bullet.generation == 1) {
                if (!playerDown && Math.abs(bullet.posX - p.posX) <= 20 + p.bodyWidth * 2) {
                    p.onCollide(bullet.getDirection(), 0, bullet);
                }
                continue;
            }
            for (int j = 0; j < this.enemies.size(); j++) {
                Monster monster = (Monster) this.enemies.elementAt(j);
                if (monster.alive == 1 && Math.abs(bullet.posX - monster.posX) <= 20 + monster.bodyWidth * 2) {
                    monster.onCollide(bullet.getDirection(), 0, bullet);
                }
            }
        }
    }

    /** The victim stands in front of the attacker, within its reach. */
    private static boolean reaches(Actor attacker, Actor victim) {
        // Facing 1 counts the victim as ahead when its posX is larger. With attacker bodyWidth 5
        // and victim bodyWidth 4, ahead runs from -10 to 48.
        int ahead = attacker.facing == 1 ? victim.posX - attacker.posX : attacker.posX - victim.posX;
        return ahead >= -10 && ahead <= attacker.bodyWidth * 8 + victim.bodyWidth * 2;
    }

    public final void draw(Graphics g) {
        // effectTicks counts frames drawn during a freeze.
        if (GameCanvas.pauseTicks > 0) {
            ++GameCanvas.effectTicks;
        }
        g.setColor(0x203048);
        g.fillRect(0, 0, Game.width, Game.height);
        g.setColor(0x3A5A2A);
        // Rows are 16 px. topRow 10 and bottomRow 18 fill from y 120 with height 188.
        g.fillRect(0, (GameMap.topRow << 4) - 40, Game.width, ((GameMap.bottomRow - GameMap.topRow) << 4) + 60);
        // Nearer actors (larger posY) are drawn over farther ones.
        Vector drawn = new Vector();
        drawn.addElement(this.player);
        for (int i = 0; i < this.enemies.size(); i++) {
            Actor actor = (Actor) this.enemies.elementAt(i);
            int at = drawn.size();
            // Equal posY keeps arrival order, so a monster level with the player is drawn over it.
            while (at > 0 && ((Actor) drawn.elementAt(at - 1)).posY > actor.posY) {
                at--;
            }
            drawn.insertElementAt(actor, at);
        }
        for (int i = 0; i < drawn.size(); i++) {
            ((Actor) drawn.elementAt(i)).paint(g, this.viewX, 0);
        }
        // Bullets, effects and popups are drawn over all actors.
        paintAll(g, this.gameMap.bullets, this.viewX);
        paintAll(g, this.gameMap.effects, this.viewX);
        paintAll(g, this.gameMap.popups, this.viewX);
        this.player.paintFlash(g);
        if (GameCanvas.flashPhase > 0) {
            GameCanvas.drawFlash(g);
        }
        GameCanvas.drawExplosion(g);
        this.drawStatus(g);
    }

    private static void paintAll(Graphics g, Vector actors, int viewX) {
        for (int i = 0; i < actors.size(); i++) {
            ((Actor) actors.elementAt(i)).paint(g, viewX, 0);
        }
    }

    /** The player's hp, level, money and card mode, the map's kills or its clear, and the combo. */
    private void drawStatus(Graphics g) {
        PlayerData stats = this.player.stats;
        g.setColor(0x400000);
        g.fillRect(4, 4, 80, 8);
        g.setColor(0xE02020);
        // Negative hp shows as an empty bar. For example, 30 of 120 hp is 20 px.
        g.fillRect(4, 4, 80 * Math.max(0, stats.hp) / stats.maxHp, 8);
        g.setColor(0xFFFFFF);
        g.drawString("Lv" + Game.profile.level + " \u91d1" + PlayerData.gold + (PlayerData.mounted ? " \u53d8\u8eab" : ""), 90, 2, Graphics.LEFT | Graphics.TOP);
        g.drawString(this.gameMap.cleared ? "\u5df2\u901a\u5173" : "\u51fb\u8d25" + this.gameMap.kills, 4, 16, Graphics.LEFT | Graphics.TOP);
        // The combo shows only from the second hit on.
        if (this.gameMap.comboCount > 1) {
            g.drawString(this.gameMap.comboCount + " Hits", Game.width - 4, 40, Graphics.RIGHT | Graphics.TOP);
        }
    }

    /** Map id, the player's place and hp, level, experience, the quest and its kills, and the transformation. */
    public final void save(DataOutputStream out) throws IOException {
        // The order here is the order load reads.
        out.writeInt(Account.mapId);
        out.writeInt(this.player.posX);
        out.writeInt(this.player.posY);
        out.writeInt(this.player.stats.hp);
        out.writeInt(Game.profile.level);
        out.writeInt(Game.profile.exp);
        out.writeBoolean(Game.profile.questActive);
        out.writeInt(PlayerData.questKills);
        out.writeBoolean(PlayerData.mounted);
        out.writeInt(PlayerData.lastMode);
    }

    public final void load(DataInputStream in) throws IOException {
        Account.mapId = in.readInt();
        // The position is held until enterActors places the player.
        this.savedX = in.readInt();
        this.savedY = in.readInt();
        this.savedHp = in.readInt();
        // A fresh Profile, so only the fields read here carry over.
        Game.profile = new Profile();
        Game.profile.level = in.readInt();
        Game.profile.exp = in.readInt();
        Game.profile.questActive = in.readBoolean();
        PlayerData.questKills = in.readInt();
        // Forces enterActors to read the stats again.
        Game.defaultStats = null;
        PlayerData.mounted = in.readBoolean();
        PlayerData.lastMode = in.readInt();
        this.introPending = false;
    }
}
