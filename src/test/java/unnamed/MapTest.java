/*
 * Tests combat on the map between the player and its monsters. The emulator is booted and taken to
 * the map once for the class, so every test shares one game, player and enemy list. Before each
 * test, standStill puts the player back on its feet with 400 hp and defense 20, and parks enemy 1
 * 30 px ahead with attack 40 and no crit. frame hangs a hand-built AttackFrame on that enemy, and
 * most tests call the player's onCollide directly instead of waiting for the AI. Test order is not
 * fixed, so each test relies only on standStill.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MapTest {
    private BattleActor player;
    private Monster attacker;

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot();
        Emu.toMap();
    }

    @Before
    public void standStill() {
        this.player = Emu.game.mapState.getPlayer();
        // These resets undo what earlier tests left on the shared player: a lingering
        // invincibleTimer would swallow every hit, and a set defeated flag would keep it down.
        this.player.setState(0);
        this.player.invincibleTimer = 0;
        this.player.defeated = false;
        this.player.stats.hp = 400;
        this.attacker = (Monster) Emu.game.mapState.enemies.elementAt(1);
        this.attacker.setPosition(this.player.posX + 30, this.player.posY);
        // groundY is matched to posY so the attacker stands level with the player, inside the 20
        // px reachY that frame sets.
        this.attacker.groundY = this.player.posY;
        this.attacker.facing = 0;
        this.attacker.stats.attack = 40;
        this.attacker.stats.crit = 0;
        this.player.stats.defense = 20;
    }

    /**
     * Clearing hasHit lets the new frame land again. Tests that call onCollide twice without
     * calling frame again check what an already used frame does.
     */
    private AttackFrame frame(int hitType, int power) {
        AttackFrame frame = new AttackFrame();
        frame.hitType = hitType;
        frame.reachY = 20;
        frame.knockback = 6;
        frame.power = power;
        this.attacker.currentAttack = frame;
        this.attacker.hasHit = false;
        return frame;
    }

    @Test
    public void theFireKeyChainsAttacksThatLowerAMonstersHp() {
        Monster monster = Emu.monsterAhead();
        int hp = monster.stats.hp;
        // Each fire press is followed by three frames so the attack can play out before the next
        // press chains onto it.
        for (int i = 0; i < 8; i++) {
            Emu.press(-5);
            Emu.frames(3);
        }
        assertTrue(monster.stats.hp < hp);
        // Either the combo counter has risen or the monster has been knocked out of state 0,
        // whichever the last hit left behind.
        assertTrue(Emu.game.mapState.gameMap.comboCount > 0 || monster.state != 0);
    }

    @Test
    public void damageIsAttackPlusARollLessDefenseScaledByPowerThenHalved() {
        this.frame(1, 50);
        this.player.onCollide(2, 0, this.attacker);
        // (40 + 3..5 - 20) * 50 / 100 = 11..12, halved: 5 or 6.
        int lost = 400 - this.player.stats.hp;
        assertTrue("lost " + lost, lost == 5 || lost == 6);
    }

    @Test
    public void aWeakHitStillDoesSomeDamage() {
        this.attacker.stats.attack = 1;
        this.frame(1, 100);
        this.player.onCollide(2, 0, this.attacker);
        // (1 + 3..5 - 20) * 100 / 100 is below 0, so a fresh 3..5 roll stands in, halved: 1 or 2.
        int lost = 400 - this.player.stats.hp;
        assertTrue("lost " + lost, lost == 1 || lost == 2);
    }

    @Test
    public void hitsAreIgnoredWhileInvincibleOrOutOfVerticalReach() {
        this.frame(1, 100);
        // Five frames of invincibility make this hit miss. After that, the attacker is moved 21 px
        // above the player, one more than reachY, and that hit misses too.
        this.player.invincibleTimer = 5;
        this.player.onCollide(2, 0, this.attacker);
        assertEquals(400, this.player.stats.hp);
        this.player.invincibleTimer = 0;
        this.attacker.posY = this.player.posY - 21;
        this.player.onCollide(2, 0, this.attacker);
        assertEquals(400, this.player.stats.hp);
    }

    @Test
    public void aSingleHitFrameLandsOncePerFrame() {
        this.frame(0, 100);
        this.player.onCollide(2, 0, this.attacker);
        int hp = this.player.stats.hp;
        // Only the timer is cleared between the two calls, not the attacker's hasHit, so the
        // second call must be refused by the used frame and not by invincibility.
        this.player.invincibleTimer = 0;
        this.player.onCollide(2, 0, this.attacker);
        assertEquals(hp, this.player.stats.hp);
        assertEquals(12, this.player.state);
    }

    @Test
    public void launchesFlyAwayFromTheAttackerAndALaunchMidAirIsLower() {
        this.frame(3, 10);
        this.player.onCollide(2, 0, this.attacker);
        assertEquals(13, this.player.state);
        // Facing 0, with the attacker 30 px to the right, pushes the player left, so knockbackX is
        // negative.
        assertEquals(-15, this.player.knockbackX);
        assertEquals(-45000, this.player.velocityY);
        assertEquals(6500, this.player.gravity);
        // The player is still in state 13 from the first launch, so this is the mid-air launch,
        // and it starts 10000 slower.
        this.frame(3, 10);
        this.player.onCollide(2, 0, this.attacker);
        assertEquals(-35000, this.player.velocityY);
        this.player.setState(0);
        // Turned to facing 1, the attacker pushes the other way, and hit type 2 launches less high
        // than type 3.
        this.attacker.facing = 1;
        this.frame(2, 10);
        this.player.onCollide(2, 0, this.attacker);
        assertEquals(10, this.player.knockbackX);
        assertEquals(-25000, this.player.velocityY);
    }

    @Test
    public void aDefeatedPlayerBouncesToTheGroundAndStaysDown() {
        this.player.stats.hp = 3;
        this.frame(1, 100);
        this.player.onCollide(2, 0, this.attacker);
        // (40 + 3..5 - 20) * 100 / 100 halved is 11 or 12, more than the 3 hp left, yet hp reads
        // -1 and not -8 or -9.
        assertEquals(-1, this.player.stats.hp);
        assertTrue(this.player.defeated);
        assertEquals(13, this.player.state);
        // updateAi is stepped directly, up to 200 times, until the fall from the launch ends.
        for (int i = 0; i < 200 && this.player.state == 13; i++) {
            this.player.updateAi(Emu.game.mapState.gameMap);
        }
        assertEquals(11, this.player.state);
        assertEquals(this.player.groundY, this.player.posY);
        // Down for good, the player is out of the fight.
        this.frame(0, 100);
        // State 17 is the attacking state that MonsterTest waits for; one rendered frame with it
        // pressed against the downed player must not get the player up.
        this.attacker.state = 17;
        this.attacker.facing = 0;
        this.attacker.setPosition(this.player.posX + 30, this.player.posY);
        Emu.frames(1);
        assertEquals(11, this.player.state);
        this.attacker.state = 0;
        // Meanwhile a dead monster that was walking stays dead.
        Monster dead = (Monster) Emu.game.mapState.enemies.elementAt(2);
        // moveMode is put back to 0 afterwards so the shared monster does not walk in later tests.
        dead.setMoveMode(1);
        dead.state = 12;
        dead.visible = false;
        Emu.frames(1);
        assertEquals(12, dead.state);
        dead.setMoveMode(0);
    }

    @Test
    public void aPlayerDefeatedInASkillGetsUpAfterTheWholeCountEachTimeAndCanAct() {
        int[] waits = new int[2];
        for (int round = 0; round < 2; round++) {
            // As on a map with lives to spare.
            this.player.canRespawn = true;
            this.player.defeated = false;
            this.player.stats.hp = 3;
            // Key 49 starts a skill, state 7, so the lethal hit lands mid-skill.
            Emu.press(49);
            assertEquals(7, this.player.state);
            this.frame(1, 100);
            this.player.onCollide(2, 0, this.attacker);
            for (int i = 0; i < 2000 && this.player.state != 0; i++) {
                this.player.updateAi(Emu.game.mapState.gameMap);
                // Steps spent in state 11 are counted as the time down; 2000 steps leave room for
                // the whole count.
                waits[round] += this.player.state == 11 ? 1 : 0;
            }
            assertEquals(this.player.stats.getStat(7), this.player.stats.hp);
            assertTrue(this.player.canAct());
            // Drops whatever script the respawn may have left running, so the second round starts
            // the same way.
            SceneManager.run(null);
        }
        assertTrue("waits " + waits[0] + ", " + waits[1], waits[1] >= waits[0]);
    }

    @Test
    public void aPlayerOnItsFeetAfterALaunchIsBrieflyInvincible() {
        this.frame(2, 10);
        this.player.onCollide(2, 0, this.attacker);
        for (int i = 0; i < 200 && this.player.state == 13; i++) {
            this.player.updateAi(Emu.game.mapState.gameMap);
        }
        assertEquals(0, this.player.state);
        assertFalse(this.player.defeated);
        // After landing from a launch that did not defeat it, the player gets 8 frames of
        // invincibility, and mapState still holds the same player object.
        assertEquals(8, this.player.invincibleTimer);
        assertSame(this.player, Emu.game.mapState.getPlayer());
    }
}
