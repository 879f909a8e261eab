/*
 * Tests monsters taking hits, dying and respawning, choosing attacks and moves, changing form, and
 * the boss's scripted end. After one boot to the map, strongPlayer gives the player attack 40, no
 * crit and 400 hp before each test, turns the AI off and clears any script or dialog left behind.
 * monster(index) fetches one of the map's enemies, sets it 30 px ahead at full health, and hit
 * lands a hand-built AttackFrame from the player on it. hit clears hitLock and invincibleTimer
 * first, so each call is allowed to land. offer and said work the boss's offer menu and search the
 * text on screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MonsterTest {
    private BattleActor player;

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    @Before
    public void strongPlayer() {
        this.player = Emu.game.mapState.getPlayer();
        this.player.stats.attack = 40;
        this.player.stats.crit = 0;
        this.player.stats.hp = 400;
        this.player.setState(0);
        Game.aiEnabled = false;
        SceneManager.run(null);
        Game.dialogShowing = false;
        GameCanvas.clearDialogQueue();
    }

    private Monster monster(int index) {
        Monster monster = (Monster) Emu.game.mapState.enemies.elementAt(index);
        monster.setPosition(this.player.posX + 30, this.player.posY);
        monster.groundY = monster.posY;
        // recover refills hp so the damage tests can measure from maxHp.
        monster.stats.recover();
        return monster;
    }

    private void hit(Monster monster, int hitType, int power) {
        AttackFrame frame = new AttackFrame();
        frame.hitType = hitType;
        frame.reachY = 20;
        frame.knockback = 4;
        frame.power = power;
        this.player.currentAttack = frame;
        monster.hitLock = false;
        monster.invincibleTimer = 0;
        // Calls the monster's onCollide with the player as the other party, the mirror of
        // MapTest's calls on the player.
        monster.onCollide(3, 0, this.player);
    }

    @Test
    public void aKilledMonsterGivesItsRewardsAndComesBack() throws Exception {
        Monster monster = Emu.monsterAhead();
        monster.stats.hp = 1;
        for (int i = 1; i < Emu.game.mapState.enemies.size(); i++) {
            ((Monster) Emu.game.mapState.enemies.elementAt(i)).setPosition(1500, 200);
        }
        int exp = Game.profile.exp;
        int kills = PlayerData.killCount;
        int shown = Emu.game.mapState.gameMap.kills;
        for (int i = 0; i < 10 && !monster.dying; i++) {
            Emu.press(-5);
            Emu.frames(3);
        }
        assertTrue(monster.dying);
        // A hit on the defeated monster in the air counts no second kill.
        this.hit(monster, 1, 100);
        for (int i = 0; i < 100 && monster.state != 12; i++) {
            Emu.frames(1);
        }
        assertEquals(12, monster.state);
        assertFalse(monster.visible);
        // Exp is allowed to be lower if the kill raised the level, so the level is accepted
        // instead.
        assertTrue(Game.profile.exp > exp || Game.profile.level > 1);
        assertEquals(kills + 1, PlayerData.killCount);
        assertEquals(shown + 1, Emu.game.mapState.gameMap.kills);
        RecordStore store = RecordStore.openRecordStore("player", false);
        // The kill count is saved at once: the first int of record 1 in the "player" store already
        // holds the new total.
        assertEquals(kills + 1, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        assertTrue(Emu.game.mapState.gameMap.popups.size() > 0);
        // After respawnDelay frames plus two to spare, the monster is back, visible, with full hp.
        Emu.frames(monster.stats.respawnDelay + 2);
        assertTrue(monster.visible);
        assertTrue(monster.state < 2);
        assertEquals(monster.stats.maxHp, monster.stats.hp);
    }

    @Test
    public void damageIsAttackPlusARollLessDefenseByPowerAndACritAddsAThirdAndTen() {
        Monster monster = this.monster(2);
        monster.stats.defense = 10;
        this.hit(monster, 1, 100);
        int lost = monster.stats.maxHp - monster.stats.hp;
        // (40 + 3..5 - 10) * 100 / 100 = 33..35, with no halving as there is for the player.
        assertTrue("lost " + lost, lost >= 33 && lost <= 35);
        monster.stats.recover();
        this.player.stats.crit = 400;
        this.hit(monster, 1, 100);
        lost = monster.stats.maxHp - monster.stats.hp;
        // 33..35 * 130 / 100 + 10 + 3..5
        assertTrue("lost " + lost, lost >= 55 && lost <= 60);
    }

    @Test
    public void armouredKindsTakeAFifthOfTheDamage() {
        Monster monster = this.monster(4);
        assertEquals(5, monster.kind);
        monster.stats.defense = 10;
        this.hit(monster, 1, 100);
        int lost = monster.stats.maxHp - monster.stats.hp;
        // The same 33..35 divided by 5 is 6 or 7.
        assertTrue("lost " + lost, lost >= 6 && lost <= 7);
    }

    @Test
    public void aKindFourChangesFormOnceAtHalfHealth() {
        Monster monster = this.monster(3);
        assertEquals(4, monster.kind);
        assertEquals(0, monster.form);
        // With 20 hp above half, the 33..35 damage of a power 100 hit takes it under half, which
        // triggers the change into state 26.
        monster.stats.hp = monster.stats.maxHp / 2 + 20;
        this.hit(monster, 0, 100);
        assertEquals(26, monster.state);
        for (int i = 0; i < 40 && monster.state == 26; i++) {
            // updateAi is stepped directly until state 26 ends; the monster then stands in form 1.
            monster.updateAi(Emu.game.mapState.gameMap);
        }
        assertEquals(1, monster.form);
        assertEquals(0, monster.state);
    }

    @Test
    public void aMonsterInReachAttacksAndOneFarAwayClosesIn() {
        Game.aiEnabled = true;
        Monster near = this.monster(0);
        boolean attacked = false;
        // Attacking is one roll in four each time the AI chooses, and the others' hits freeze
        // frames, so the wait is long and the player is kept alive through it.
        for (int i = 0; i < 1500 && !attacked; i++) {
            // The monster is put back 40 px ahead and the player's hp refilled each frame, because
            // hits from other monsters can move or wear them down.
            near.setPosition(this.player.posX + 40, this.player.posY);
            this.player.stats.hp = 400;
            Emu.frames(1);
            attacked = near.state == 17;
        }
        assertTrue(attacked);
        // Kind 1's only skill is attack 5.
        assertEquals(5, near.attackIndex);
        // Whether the AI walks now is a roll, and it may have walked in already; the walk it asks
        // for is not.
        Game.aiEnabled = false;
        Monster far = (Monster) Emu.game.mapState.enemies.elementAt(6);
        far.setPosition(this.player.posX + 150, this.player.posY);
        // At 150 px the walk must close at least 20 px, to under 130, within 60 frames.
        far.state = 0;
        int distance = 150;
        far.setMoveMode(1);
        for (int i = 0; i < 60 && Math.abs(far.posX - this.player.posX) >= distance - 20; i++) {
            Emu.frames(1);
        }
        assertTrue(Math.abs(far.posX - this.player.posX) < distance - 20);
        // Told to stand, it stands.
        far.setMoveMode(0);
        Emu.frames(1);
        assertEquals(0, far.state);
    }

    @Test
    public void theBossRunsItsSceneWithTheStoryOfferAndClearsTheMapAfterItsEscape() throws Exception {
        Monster boss = this.monster(7);
        // As the table's last stage, which has no row of drops.
        PlayerData.table[119] = PlayerData.table[95];
        boss.init(119, boss.posX, boss.posY);
        assertTrue(boss.isBoss);
        boss.stats.hp = 1;
        boss.stats.points = 0;
        this.hit(boss, 1, 100);
        assertTrue(boss.dying);
        // The clear follows the boss's escape, which plays out over frames.
        for (int i = 0; i < 300 && !Emu.game.mapState.gameMap.cleared; i++) {
            Emu.frames(1);
        }
        assertTrue(Emu.game.mapState.gameMap.cleared);
        assertTrue(boss.escaped);
        assertEquals(12, boss.state);
        // The clear's message waits for the left soft key, then the boss's scene speaks.
        Emu.frames(1);
        assertTrue(Game.popupActive && Game.currentPopup.modal);
        Emu.press(-6);
        Emu.frames(2);
        assertTrue(Game.dialogShowing);
        // The story offer: its whole text, price and question included, over yes and no. Unpaid,
        // scene 3 says the story stays locked; paid, the boss's scene goes on to the rest.
        this.offer(false);
        // Two fire presses close the unpaid reply; then the boss's script is started again from
        // its resource so the paid answer can be tried.
        assertTrue(this.said("\u4fee\u70bc"));
        Emu.press(-5);
        Emu.press(-5);
        SceneManager.run(SceneManager.load("/boss1.sc", null, false));
        Emu.frames(1);
        this.offer(true);
        // After the paid answer, the left soft key moves the scene on, and the rest of it must
        // reach a dialog within 10 frames.
        Emu.press(-6);
        for (int i = 0; i < 10 && !Game.dialogShowing; i++) {
            Emu.frames(1);
        }
        assertTrue(this.said("\u5168\u90e8\u5267\u60c5\u5df2\u5f00\u542f"));
    }

    /** From the boss's line, the offer answered yes and then on the payment screen. */
    private void offer(boolean paid) throws Exception {
        // The first two fire presses pass the boss's line, and the offer's text must appear in the
        // menu. The third press picks its first option, and the payment screen is answered.
        Emu.press(-5);
        Emu.press(-5);
        Emu.frames(1);
        assertTrue(Game.menuShowing);
        assertTrue(this.said(Emu.game.offerTexts[0]));
        Emu.press(-5);
        Emu.frames(1);
        Emu.answer(paid);
        Emu.frames(2);
    }

    private boolean said(String text) {
        StringBuffer lines = new StringBuffer();
        // The lines are joined with nothing between them, so a text wrapped over two lines still
        // matches.
        for (int i = 0; i < Game.textLines.length; i++) {
            lines.append(Game.textLines[i]);
        }
        return lines.toString().indexOf(text) >= 0;
    }
}
