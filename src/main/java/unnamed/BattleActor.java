package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleActor extends Actor {
    public int poseIndex;

    private ImageBank flashEffect;
    private boolean flashing = false;

    private ImageBank transformEffect;
    private boolean transforming = false;

    private ImageBank mountedSprite;
    private ImageBank baseSprite;
    private ImageBank guardSprite;

    public int mode = 0;

    private int currentMode = 0;
    private int cardLevel = 0;
    private int bulletTicks = 0;
    private int chainTimer = 0;

    /**
     * Maps PlayerData.levelTier() to a chain frame set. Indices from 3 up share set 3.
     */
    private int[] chainFrameSets = {0, 1, 2, 3, 3, 3, 3, 3};

    private static Effect overlayEffect = null;

    public boolean defeated = false;
    /**
     * Finished state 11 animation cycles to wait before respawning.
     */
    private int respawnCountdown = 20;

    // Per mode: animation id, frame index, effect name, effect frame (tab-padded)
    private String[][][] effectTable = {
        {{"\t9\t", "\t1\t", "\tEG15\t", "\t3\t"}, {"\t10\t", "\t2\t", "\tEG15\t", "\t3\t"}, {"\t11\t", "\t3\t", "\tEG15\t", "\t6\t"}, {"\t12\t", "\t1\t", "\tEG15\t", "\t3\t"}, {"\t13\t", "\t2\t", "\tEG15\t", "\t0\t"}, {"\t14\t", "\t2\t", "\tEG15\t", "\t4\t"}, {"\t14\t", "\t2\t", "\tEG15\t", "\t6\t"}, {"\t15\t", "\t2\t", "\tEG15\t", "\t4\t"}, {"\t15\t", "\t2\t", "\tEG15\t", "\t6\t"}, {"\t16\t", "\t2\t", "\tEG15\t", "\t4\t"}, {"\t16\t", "\t2\t", "\tEG15\t", "\t6\t"}, {"\t17\t", "\t2\t", "\tEG15\t", "\t4\t"}, {"\t17\t", "\t2\t", "\tEG15\t", "\t6\t"}, {"\t18\t", "\t2\t", "\tEG15\t", "\t6\t"}, {"\t18\t", "\t2\t", "\tEG15\t", "\t6\t"}, {"\t20\t", "\t35\t", "\tEG15\t", "\t1\t"}, {"\t20\t", "\t35\t", "\tEG15\t", "\t4\t"}, {"\t21\t", "\t51\t", "\tEG15\t", "\t1\t"}, {"\t21\t", "\t51\t", "\tEG15\t", "\t4\t"}, {"\t22\t", "\t71\t", "\tEG15\t", "\t1\t"}, {"\t22\t", "\t71\t", "\tEG15\t", "\t4\t"}, {"\t23\t", "\t1\t", "\tEG15\t", "\t0\t"}, {"\t25\t", "\t10\t", "\tEG15\t", "\t1\t"}, {"\t25\t", "\t10\t", "\tEG15\t", "\t4\t"}, {"\t26\t", "\t1\t", "\tEG15\t", "\t0\t"}},
        {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t9\t", "\t2\t", "\tEG15\t", "\t3\t"}, {"\t9\t", "\t11\t", "\tEG15\t", "\t1\t"}, {"\t9\t", "\t11\t", "\tEG15\t", "\t4\t"}, {"\t10\t", "\t16\t", "\tEG15\t", "\t1\t"}, {"\t10\t", "\t16\t", "\tEG15\t", "\t4\t"}, {"\t11\t", "\t22\t", "\tEG15\t", "\t1\t"}, {"\t11\t", "\t22\t", "\tEG15\t", "\t4\t"}, {"\t12\t", "\t28\t", "\tEG15\t", "\t1\t"}, {"\t12\t", "\t28\t", "\tEG15\t", "\t4\t"}, {"\t13\t", "\t34\t", "\tEG15\t", "\t1\t"}, {"\t13\t", "\t34\t", "\tEG15\t", "\t4\t"}, {"\t15\t", "\t1\t", "\tEG15\t", "\t1\t"}, {"\t15\t", "\t6\t", "\tEG15\t", "\t4\t"}, {"\t16\t", "\t1\t", "\tEG15\t", "\t4\t"}, {"\t16\t", "\t6\t", "\tEG15\t", "\t1\t"}},
        new String[0][], new String[0][], new String[0][],
        {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t12\t", "\t1\t", "\tEG15\t", "\t2\t"}, {"\t12\t", "\t5\t", "\tEG15\t", "\t2\t"}, {"\t13\t", "\t1\t", "\tEG15\t", "\t2\t"}, {"\t13\t", "\t5\t", "\tEG15\t", "\t2\t"}, {"\t13\t", "\t9\t", "\tEG15\t", "\t2\t"}, {"\t14\t", "\t1\t", "\tEG15\t", "\t2\t"}, {"\t14\t", "\t5\t", "\tEG15\t", "\t2\t"}, {"\t14\t", "\t9\t", "\tEG15\t", "\t2\t"}, {"\t14\t", "\t13\t", "\tEG15\t", "\t2\t"}},
        {{"\t9\t", "\t4\t", "\tEG15\t", "\t3\t"}, {"\t9\t", "\t4\t", "\tEG15\t", "\t5\t"}},
        {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t9\t", "\t1\t", "\tEG15\t", "\t3\t"}},
        {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t11\t", "\t3\t", "\tEG15\t", "\t2\t"}, {"\t11\t", "\t6\t", "\tEG15\t", "\t2\t"}, {"\t11\t", "\t10\t", "\tEG15\t", "\t2\t"}},
        new String[0][],
        {{"\t2\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t3\t", "\t1\t", "\tEG15\t", "\t5\t"}, {"\t7\t", "\t0\t", "\tEG15\t", "\t5\t"}, {"\t9\t", "\t2\t", "\tEG15\t", "\t3\t"}, {"\t12\t", "\t6\t", "\tEG15\t", "\t1\t"}, {"\t12\t", "\t6\t", "\tEG15\t", "\t4\t"}, {"\t13\t", "\t6\t", "\tEG15\t", "\t1\t"}, {"\t13\t", "\t6\t", "\tEG15\t", "\t4\t"}},
        new String[0][], new String[0][]
    };

    public BattleActor(int actorId, Actor parent, Level level, GameMap gameMap) {
        super(actorId, null, level, gameMap);
        this.gravity = 1;
        this.setOffset(8, 6);
        this.stats = Game.defaultStats;
        this.flashEffect = new ImageBank("/SJ");
        this.transformEffect = new ImageBank("/EG06");
        this.guardSprite = new ImageBank("/BZJT");
        this.direction = 3;
        this.attacks = AttackTable.get(actorId, PlayerData.lastMode);
        this.cardLevel = PlayerData.cardLevel;
    }

    /**
     * If the old bank was the one being drawn, sprite is pointed at the replacement.
     * Otherwise it would keep a released bank.
     */
    public final void loadMountedSprite(int modeIndex, int levelIndex) {
        boolean wasActive = false;
        if (this.mountedSprite != null && this.mountedSprite.equals(this.sprite)) {
            wasActive = true;
        }

        if (this.mountedSprite != null) {
            this.mountedSprite.release();
            this.mountedSprite = null;
            if (wasActive) {
                this.sprite = null;
            }
        }

        this.mountedSprite = new ImageBank("/" + spriteNames[modeIndex][levelIndex]);
        this.cardLevel = PlayerData.cardLevel;
        if (wasActive) {
            this.sprite = this.mountedSprite;
        }

    }

    public final void loadBaseSprite() {
        boolean wasActive = false;
        if (this.baseSprite != null && this.baseSprite.equals(this.sprite)) {
            wasActive = true;
        }

        if (this.baseSprite != null) {
            this.baseSprite.release();
            this.baseSprite = null;
            if (wasActive) {
                this.sprite = null;
            }
        }

        this.baseName = "N-00-" + PlayerData.levelTier();
        this.baseSprite = new ImageBank("/" + this.baseName);
        if (wasActive) {
            this.sprite = this.baseSprite;
        }

    }

    /**
     * This assumes mountedSprite is loaded whenever baseSprite is, since both are released together
     * here.
     */
    public final void enterStage() {
        if (this.actorType > -1) {
            this.spriteName = Game.stageDefs[this.actorType].resName;
            if (this.baseSprite != null) {
                this.baseSprite.release();
                this.mountedSprite.release();
                this.sprite = null;
            }

            this.baseName = "N-00-" + PlayerData.levelTier();
            this.baseSprite = new ImageBank("/" + this.baseName);
            // resetSprites runs before sprite is set, so the base sprite must be loaded
            // before this point.
            this.resetSprites();
            this.sprite = this.baseSprite;
            this.updateFrame();
            this.mountedSprite = new ImageBank("/" + spriteNames[PlayerData.selectedMode][PlayerData.cardLevel]);
            if (PlayerData.mounted) {
                this.mode = PlayerData.selectedMode;
                this.switchMode();
            }

        }
    }

    /**
     * Every bank is released and nulled. sprite must be reassigned before the next paint or
     * update.
     */
    public final void releaseSprites() {
        if (this.primarySprite != null) {
            this.primarySprite.release();
            this.primarySprite = null;
        }

        if (this.secondarySprite != null) {
            this.secondarySprite.release();
            this.secondarySprite = null;
        }

        if (this.baseSprite != null) {
            this.baseSprite.release();
            this.baseSprite = null;
        }

        if (this.mountedSprite != null) {
            this.mountedSprite.release();
            this.mountedSprite = null;
        }

        this.sprite = null;
    }

    /**
     * Any mode other than 0 counts as mounted and takes its hitbox from bodySizes. The frame
     * table must be reloaded after spriteIndex changes, because setFrameSet reads it. In state 17,
     * mode 6 drops back to state 0 because it has no chain frame set.
     */
    public final void switchMode() {
        if (this.mode != 0) {
            this.sprite = this.mountedSprite;
            PlayerData.mounted = true;
            this.setOffset(PlayerData.bodySizes[PlayerData.selectedMode][0], PlayerData.bodySizes[PlayerData.selectedMode][1]);
        } else {
            this.sprite = this.baseSprite;
            PlayerData.mounted = false;
            this.setOffset(8, 6);
        }

        this.currentMode = this.mode;
        PlayerData.lastMode = this.currentMode;
        this.spriteIndex = this.currentMode;
        this.resetSprites();
        this.updateFrame();
        this.attacks = AttackTable.get(this.actorType, this.currentMode);
        if (this.state == 17) {
            if (this.mode == 0) {
                this.setFrameSet(this.chainFrameSets[PlayerData.levelTier()]);
            } else if (this.mode == 6) {
                this.setState(0);
            } else {
                this.setFrameSet(0);
            }
        }

    }

    /**
     * This forces the unmounted mode without touching the mode field, so a later switchMode can
     * restore the selected mode.
     */
    public final void resetMode() {
        this.sprite = this.baseSprite;
        PlayerData.mounted = false;
        this.setOffset(8, 6);
        this.currentMode = 0;
        this.spriteIndex = 0;
        PlayerData.lastMode = this.currentMode;
        this.resetSprites();
        this.updateFrame();
        this.attacks = AttackTable.get(this.actorType, this.currentMode);
        if (this.state == 17) {
            this.setFrameSet(this.chainFrameSets[PlayerData.levelTier()]);
        }

    }

    /**
     * The mode change waits until the current script frame has finished and no transformation is
     * playing. Each call flips between 0 and the selected mode.
     */
    public final void toggleMode() {
        if (this.currentAttack == null || this.currentAttack.finished) {
            if (!this.transforming) {
                this.mode = this.mode == PlayerData.selectedMode ? 0 : PlayerData.selectedMode;
                this.transforming = true;
            }

        }
    }

    public final void startFlash() {
        this.flashing = true;

    }

    private void updatePose() {
        this.poseIndex = this.computePose();
        this.sprite.setAction(this.poseIndex);
    }

    public final void paint(Graphics graphics, int offsetX, int offsetY) {
        // The shared overlay is only drawn on tick 1 of a pause. It is created only by
        // playIntroEffect and would be null here if no attack has started yet.
        if (GameCanvas.pauseTicks > 0 && GameCanvas.effectTicks == 1) {
            overlayEffect.paint(graphics, offsetX, offsetY);
            overlayEffect.attach(this.map);
        }

        // The shadow is drawn only in state 13, at groundY, so it stays on the ground while the
        // body is in the air.
        if (this.state == 13) {
            graphics.setColor(0);
            graphics.fillRoundRect(this.posX - 20 - offsetX, this.groundY - 10 - offsetY, 40, 20, 40, 20);
        }

        super.paint(graphics, offsetX, offsetY);
        if (this.state != 14 && this.state != 13 && this.state != 7 && PlayerData.mounted) {
            this.guardSprite.play(0, -1);
            this.guardSprite.draw(graphics, this.posX - offsetX, this.posY - offsetY);
        }

        if (this.transforming) {
            this.transformEffect.play(0, 1);
            this.transformEffect.draw(graphics, this.posX - offsetX, this.bodyY() - offsetY);
            if (this.transformEffect.isFinished()) {
                this.transforming = false;
                this.transformEffect.setAction(0);
            }
        }

    }

    public final void paintFlash(Graphics graphics) {
        if (this.flashing) {
            this.flashEffect.play(0, 1);
            this.flashEffect.draw(graphics, Game.screenWidth / 2, Game.screenHeight / 2);
            if (this.flashEffect.isFinished()) {
                this.flashing = false;
                this.flashEffect.setAction(0);
            }
        }

    }

    @Override
    public final boolean updateAi(GameMap gameMap) {
        int offset;
        int count;
        Monster monster;
        Bullet bullet;
        // Every 19th tick while showEffects is on, three HQ bullets are spawned: one about 100
        // pixels ahead and two about 50 behind, each with random jitter.
        if (Game.showEffects) {
            ++this.bulletTicks;
            if (this.bulletTicks > 18) {
                this.bulletTicks = 0;
                bullet = new Bullet(this.target, this.level, gameMap);
                int spawnY = this.posY + RandomUtil.nextSigned(20);
                int spawnX;
                if (this.facing == 1) {
                    spawnX = this.posX + 100 + RandomUtil.nextSigned(20);
                } else {
                    spawnX = this.posX - 100 - RandomUtil.nextSigned(20);
                }

                bullet.init(spawnX, spawnY, 3000, this.direction, 1, "HQ");
                bullet.setAnimation(0, 1 - this.facing);
                gameMap.addBullet(bullet);
                spawnY = this.posY + RandomUtil.nextSigned(40);
                if (this.facing == 1) {
                    spawnX = this.posX - 50 + RandomUtil.nextSigned(20);
                } else {
                    spawnX = this.posX + 50 - RandomUtil.nextSigned(20);
                }

                Bullet trail;
                (trail = new Bullet(this.target, this.level, gameMap)).init(spawnX, spawnY, 3000, this.direction, 1, "HQ");
                trail.setAnimation(0, 1 - this.facing);
                gameMap.addBullet(trail);
                spawnY = this.posY + RandomUtil.nextSigned(40);
                if (this.facing == 1) {
                    spawnX = this.posX - 50 + RandomUtil.nextSigned(20);
                } else {
                    spawnX = this.posX + 50 - RandomUtil.nextSigned(20);
                }

                (trail = new Bullet(this.target, this.level, gameMap)).init(spawnX, spawnY, 3000, this.direction, 1, "HQ");
                trail.setAnimation(0, 1 - this.facing);
                gameMap.addBullet(trail);
            }
        }

        --this.invincibleTimer;
        if (this.invincibleTimer < -120) {
            this.invincibleTimer = -120;
        }

        if (this.state == 10) {
            this.hitHeight = 80;
        } else {
            this.hitHeight = 50;
        }

        // groundY follows posY at all times except while in state 13. This lets the launch arc use the
        // ground line as it was at the moment of the launch.
        if (this.state != 13) {
            this.groundY = this.posY;
        }

        // The switch to the new mode happens on transformation effect frame 3, in the middle of
        // the effect. toggleMode only chooses the target mode.
        if (this.transforming && this.transformEffect.frameIndex == 3 && this.transformEffect.frameState == DebugFlags.FRAME_CHANGED) {
            this.switchMode();
        }

        // States 0 and 1 use their state number as the pose and skip all animation and attack
        // processing. The return value false reports that.
        if (this.state < 2) {
            this.poseIndex = this.state;
            return false;
        } else {
            if (this.poseIndex != this.computePose()) {
                this.updatePose();
            }

            this.sprite.play(this.poseIndex, -1);
            offset = 0;
            // Directions 0 and 1 step only when the sprite is active, in the facing direction.
            // Directions 2 and 3 call the move every tick with offset 0 when the sprite is inactive.
            // The step comes from frameMoves indexed by action set, pose and frame.
            switch (this.getDirection()) {
                case 0:
                    if (this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        if (this.facing == 1) {
                            this.moveRight(gameMap, -frameMoves[this.spriteIndex][this.poseIndex][0][this.sprite.frameIndex], true);
                        } else if (this.facing == 0) {
                            this.moveLeft(gameMap, -frameMoves[this.spriteIndex][this.poseIndex][0][this.sprite.frameIndex], true);
                        }
                    }
                    break;
                case 1:
                    if (this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        if (this.facing == 1) {
                            this.moveRight(gameMap, -frameMoves[this.spriteIndex][this.poseIndex][0][this.sprite.frameIndex], true);
                        } else if (this.facing == 0) {
                            this.moveLeft(gameMap, -frameMoves[this.spriteIndex][this.poseIndex][0][this.sprite.frameIndex], true);
                        }
                    }
                    break;
                case 2:
                    if (this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        offset = -frameMoves[this.spriteIndex][this.poseIndex][0][this.sprite.frameIndex];
                    }

                    this.moveLeft(gameMap, offset, true);
                    break;
                case 3:
                    if (this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                        offset = -frameMoves[this.spriteIndex][this.poseIndex][0][this.sprite.frameIndex];
                    }

                    this.moveRight(gameMap, offset, true);
                    break;
                default:
                    break;
            }

            if (this.state == 13) {
                // AirFrame 7 holds the launch pose until its animation ends. The actor then picks
                // the rise pose 4 or the fall pose 5 from the sign of velocityY.
                if (this.airFrame == 7) {
                    if (this.sprite.isFinished()) {
                        if (this.velocityY > 0) {
                            this.airFrame = 5;
                        } else {
                            this.airFrame = 4;
                        }
                    }
                } else {
                    if (this.knockbackX != 0) {
                        this.moveX(gameMap, this.velocityX / 1000, false);
                    }

                    // Horizontal knock velocity decays by 800 each tick. Once it crosses zero it
                    // is clamped to a small 1000 drift in the same direction instead of reversing.
                    if (this.knockbackX > 0) {
                        this.velocityX -= 800;
                        if (this.velocityX < 0) {
                            this.velocityX = 1000;
                        }
                    } else if (this.knockbackX < 0) {
                        this.velocityX += 800;
                        if (this.velocityX > 0) {
                            this.velocityX = -1000;
                        }
                    }

                    // velocityY is in thousandths of a pixel and gravity adds 7500 every tick.
                    // Example: a launch at -25000 moves up 25, then 17, 10 and 2 pixels before
                    // falling.
                    this.moveY(gameMap, this.velocityY / 1000, false);
                    this.velocityY += 7500;
                    // On reaching groundY the actor snaps back to that line and bounces at 15% of
                    // its speed, reversed. Below 3000 it comes to rest and counts a bounce.
                    if (this.posY >= this.groundY) {
                        this.moveDown(gameMap, this.groundY - this.posY, false);
                        this.velocityY = -this.velocityY * 15 / 100;
                        if (Math.abs(this.velocityY) < 3000) {
                            this.velocityY = 0;
                            ++this.bounces;
                            this.velocityX = 0;
                        }
                    }

                    if (this.velocityY > 0) {
                        this.airFrame = 5;
                    } else {
                        this.airFrame = 4;
                    }

                    // After the first settled bounce the lying pose, airFrame 8, overrides the
                    // rise and fall poses.
                    if (this.bounces > 0) {
                        this.airFrame = 8;
                    }

                    // Once it has settled more than 9 times, a defeated actor goes to state 11.
                    // Otherwise it stands up with an 8 tick invincibleTimer.
                    if (this.bounces > 9) {
                        this.bounces = 0;
                        if (this.defeated) {
                            this.state = 11;
                        } else {
                            this.setState(0);
                            this.invincibleTimer = 8;
                        }
                    }
                }
            }

            if (this.state == 12) {
                if (this.knockbackX != 0) {
                    if (this.knockbackX < 0) {
                        this.moveLeft(gameMap, -this.knockbackX, false);
                    } else {
                        this.moveRight(gameMap, this.knockbackX, false);
                    }

                    this.knockbackX = 0;
                }

                if (this.knockbackY != 0) {
                    if (this.knockbackY < 0) {
                        this.moveUp(gameMap, -this.knockbackY, false);
                    } else {
                        this.moveDown(gameMap, this.knockbackY, false);
                    }
                }

                if (this.sprite.isFinished()) {
                    this.setState(0);
                }
            }

            if (this.state == 14) {
                if (this.facing == 1) {
                    this.moveLeft(gameMap, -Bullet.speedTable[Bullet.speedIndex], false);
                } else {
                    this.moveLeft(gameMap, Bullet.speedTable[Bullet.speedIndex], false);
                }
            }

            int index;
            // Mode 5 melee checks kind 4 or 9 monsters within 70 by 30 of the actor on the last
            // active frame. The state 17 variant shifts the centre 70 pixels ahead in the facing
            // direction.
            if (PlayerData.mounted && PlayerData.lastMode == 5 && this.state == 7 && this.sprite.isLastFrame() && this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                for (index = 0; index < gameMap.ui.enemies.size(); ++index) {
                    monster = (Monster) gameMap.ui.enemies.elementAt(index);
                    if ((monster.kind == 4 || monster.kind == 9) && monster.alive == 1 && Math.abs(this.posX - monster.posX) < 70 && Math.abs(this.posY - monster.posY) < 30) {
                        monster.onCollide(this.getDirection(), 0, this);
                    }
                }
            }

            if (PlayerData.mounted && PlayerData.lastMode == 5 && this.state == 17 && this.sprite.isLastFrame() && this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                for (index = 0; index < gameMap.ui.enemies.size(); ++index) {
                    monster = (Monster) gameMap.ui.enemies.elementAt(index);
                    int reachX = this.facing == 0 ? this.posX - 70 : this.posX + 70;
                    if ((monster.kind == 4 || monster.kind == 9) && monster.alive == 1 && Math.abs(reachX - monster.posX) < 70 && Math.abs(this.posY - monster.posY) < 30) {
                        monster.onCollide(this.getDirection(), 0, this);
                    }
                }
            }

            if (PlayerData.mounted && PlayerData.lastMode == 4 && this.state == 7 && this.sprite.isKeyFrame(4)) {
                // nextInt(1) is taken to return 0, giving one bullet. The unmounted branch uses
                // nextInt(2), which gives one or two bullets.
                count = 1 + RandomUtil.nextInt(1);

                for (index = 0; index < count; ++index) {
                    (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 3, this.direction, 0, "E04");
                    bullet.setAnimation(16, this.facing);
                    bullet.stats = this.stats;
                    bullet.attacks = this.attacks;
                    // The attacks rows given to spawned bullets must exist in the table loaded
                    // for the current mode. A short table throws here.
                    bullet.currentAttack = this.attacks[8][0];
                    gameMap.addBullet(bullet);
                }
            }

            if (PlayerData.mounted && PlayerData.lastMode == 4 && this.state == 17 && this.sprite.isKeyFrame(4)) {
                (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 30, this.direction, 0, "E04");
                bullet.setAnimation(10, this.facing);
                bullet.stats = this.stats;
                bullet.attacks = this.attacks;
                bullet.currentAttack = this.attacks[6][0];
                gameMap.addBullet(bullet);
            }

            if (PlayerData.mounted && PlayerData.lastMode == 3 && this.state == 7 && this.sprite.isKeyFrame(4)) {
                count = 1 + RandomUtil.nextInt(1);

                for (index = 0; index < count; ++index) {
                    (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 20, this.direction, 0, "E03");
                    bullet.setAnimation(16, this.facing);
                    bullet.stats = this.stats;
                    bullet.attacks = this.attacks;
                    bullet.currentAttack = this.attacks[10][0];
                    gameMap.addBullet(bullet);
                }
            }

            if (PlayerData.mounted && PlayerData.lastMode == 3 && this.state == 17 && this.sprite.isKeyFrame(4)) {
                if (PlayerData.cardLevel > 1) {
                    (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 40, this.direction, 0, "E03");
                    bullet.setAnimation(16, this.facing);
                    bullet.stats = this.stats;
                    bullet.attacks = this.attacks;
                    bullet.currentAttack = this.attacks[9][0];
                    gameMap.addBullet(bullet);
                } else {
                    (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 10, this.direction, 0, "E03");
                    bullet.setAnimation(14, this.facing);
                    bullet.stats = this.stats;
                    bullet.attacks = this.attacks;
                    bullet.currentAttack = this.attacks[7][0];
                    gameMap.addBullet(bullet);
                }
            }

            if (PlayerData.mounted && PlayerData.lastMode == 2 && this.state == 17 && this.sprite.isKeyFrame(4)) {
                (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 0, this.direction, 0, "E02");
                bullet.setAnimation(17, this.facing);
                bullet.stats = this.stats;
                bullet.attacks = this.attacks;
                bullet.currentAttack = this.attacks[6][0];
                gameMap.addBullet(bullet);
            }

            if (!PlayerData.mounted && this.state == 7 && this.sprite.isKeyFrame(4)) {
                count = 1 + RandomUtil.nextInt(2);

                for (index = 0; index < count; ++index) {
                    (bullet = new Bullet(this.target, this.level, gameMap)).init(this.posX, this.posY, 3, this.direction, 0, "N-00-0");
                    bullet.setAnimation(27, this.facing);
                    bullet.stats = this.stats;
                    bullet.attacks = this.attacks;
                    bullet.currentAttack = this.attacks[15][0];
                    gameMap.addBullet(bullet);
                }
            }

            // Every row whose animation id and frame match the active sprite spawns an effect.
            // Modes with empty rows in effectTable spawn none. Values are stored padded with tabs
            // and are stripped before parsing.
            for (int row = 0; row < this.effectTable[this.currentMode].length; ++row) {
                int animId = Integer.valueOf(stripTabs(this.effectTable[this.currentMode][row][0])).intValue();
                int frame = Integer.valueOf(stripTabs(this.effectTable[this.currentMode][row][1])).intValue();
                if (animId == this.sprite.actionIndex && frame == this.sprite.frameIndex && this.sprite.frameState == DebugFlags.FRAME_CHANGED) {
                    Effect effect;
                    (effect = new Effect(null, null, null)).init(22, 0, this.posX, this.posY, 0, stripTabs(this.effectTable[this.currentMode][row][2]));
                    effect.setAnimation(Integer.valueOf(stripTabs(this.effectTable[this.currentMode][row][3])).intValue(), this.facing);
                    this.map.addEffect(effect);
                }
            }

            // When the animation ends, attack states advance their script. State 11 counts down
            // respawnCountdown once per finished cycle. After about 21 cycles, if respawning is
            // allowed, it restores hp from stat 7 and pushes the scene. Otherwise it requests
            // scene 7.
            if (this.sprite.isFinished()) {
                if (this.state == 17) {
                    this.advanceScript();
                } else if (this.state == 7) {
                    this.advanceScript();
                } else if (this.state == 8) {
                    this.advanceScript();
                } else if (this.state == 9) {
                    this.advanceScript();
                } else if (this.state != 14 && this.state != 16 && this.state != 13 && this.state != 12) {
                    if (this.state == 11) {
                        this.sprite.reset();
                        if (this.canRespawn) {
                            --this.respawnCountdown;
                            if (this.respawnCountdown < 0) {
                                this.respawnCountdown = 20;
                                this.stats.hp = this.stats.getStat(7);
                                this.setState(0);
                                SceneManager.run(SceneManager.load("/" + this.scenePath, this, false));
                            }
                        } else {
                            gameMap.ui.nextScene = 7;
                        }
                    } else {
                        this.setState(0);
                    }
                }
            }

            return true;
        }
    }

    /**
     * A state 17 script ends at once unless chainTimer is still counting. rearm sets that timer
     * to 3 to chain the next frame. Other scripts step through attacks[attackIndex] and clear
     * every monster's hitLock on each new frame.
     */
    private void advanceScript() {
        int index;
        if (this.state == 17 && this.chainTimer == 0) {
            this.setState(0);
        } else {
            ++this.attackStep;
            if (this.attackStep >= this.attacks[this.attackIndex].length) {
                this.setState(0);
            } else {
                this.currentAttack = this.attacks[this.attackIndex][this.attackStep];
                this.attackFrame = this.currentAttack.action;
                this.hasHit = false;

                for (index = 0; index < this.map.ui.enemies.size(); ++index) {
                    ((Monster) this.map.ui.enemies.elementAt(index)).hitLock = false;
                }

            }
        }
    }

    public final void tickChainTimer() {
        --this.chainTimer;
        if (this.chainTimer < 0) {
            this.chainTimer = 0;
        }

    }

    public final void setState(int state) {
        this.state = state;
        this.updatePose();
        if (this.state == 0) {
            this.currentAttack = null;
        }

    }

    /**
     * Players at account level 28 or above cannot start state 17 this way. Re-pressing during
     * state 17 extends the chain instead of restarting it. Mode 6 and any other unlisted mode
     * never begin one.
     */
    public final void rearm() {
        if (Game.profile.level < 28) {
            if (this.state == 17) {
                this.chainTimer = 3;
            } else if (this.currentMode == 0) {
                if (this.state > 1) {
                    return;
                }

                this.setFrameSet(this.chainFrameSets[PlayerData.levelTier()]);
                this.setState(17);
            } else {
                if (this.state > 1) {
                    return;
                }

                switch (this.currentMode) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        // The switch falls through into an empty default, so the listed modes all
                        // share one body.
                        this.setFrameSet(0);
                        this.setState(17);
                    default:
                }
            }
        }

    }

    private void setFrameSet(int scriptIndex) {
        this.attackIndex = scriptIndex;
        this.attackStep = 0;
        this.currentAttack = this.attacks[this.attackIndex][this.attackStep];
        this.attackFrame = this.currentAttack.action;
        this.hasHit = false;

        for (int index = 0; index < this.map.ui.enemies.size(); ++index) {
            ((Monster) this.map.ui.enemies.elementAt(index)).hitLock = false;
        }

    }

    /**
     * When mounted, every mode from 1 to 5 plays frame set 1 + cardLevel. When unmounted, the
     * frame set comes from the attack kind plus an offset from Game.choices. Modes 6 and above
     * still play the intro effect but start no attack.
     */
    public final void startAttack(int attackKind) {
        if (this.currentMode != 0) {
            this.playIntroEffect();
            switch (this.currentMode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    this.setFrameSet(1 + this.cardLevel);
                    this.setState(7);
                default:
            }
        } else if (attackKind == 1) {
            this.playIntroEffect();
            this.setFrameSet(4 + Game.choices[1]);
            this.setState(8);
        } else if (attackKind == 0) {
            this.playIntroEffect();
            this.setFrameSet(9 + Game.choices[2]);
            this.setState(7);
        } else if (attackKind == 2) {
            this.playIntroEffect();
            this.setFrameSet(14);
            this.setState(9);
        }

    }

    private void playIntroEffect() {
        Hud.vibrate(7, 1);
        if (overlayEffect == null) {
            (overlayEffect = new Effect(null, null, null)).init(2, 0, this.posX, this.posY, 0, "EG11");
        }

        overlayEffect.setPosition(this.posX, this.posY);
        overlayEffect.setAnimation(0, 0);
    }

    /**
     * The actor is free to act in states 0 to 2 and in state 17 once its frame has finished and no
     * transformation is running. Mounted modes 6 and above never act.
     */
    public final boolean canAct() {
        if (this.state != 17 && this.state > 2) {
            return false;
        } else if (this.currentAttack != null && !this.currentAttack.finished) {
            return false;
        } else if (this.transforming) {
            return false;
        } else {
            return !PlayerData.mounted || PlayerData.selectedMode < 6;
        }
    }

    /**
     * Strength 1 is a short hop with speed 5 and lift -5. Strength 2 has speed 10, lift -25 and
     * bounce limit 7500. Any other value has speed 15 with bounce limit 6500, and its lift is -45
     * from the ground but -35 when already airborne. Speeds are carried in thousandths in velocityX
     * and velocityY.
     */
    private void startKnockback(int dx, int strength) {
        // Only a fresh launch from a non-13 state sets airFrame 7 and records groundY. A re-launch
        // mid-air keeps the original landing line.
        if (this.state != 13) {
            this.setState(13);
            this.airFrame = 7;
            // On a fresh launch, strength 1 leaves gravity at its previous value. The airborne
            // branch sets it to 7500.
            if (strength == 1) {
                if (dx < 0) {
                    this.knockbackX = -5;
                } else {
                    this.knockbackX = 5;
                }

                this.velocityX = this.knockbackX * 1000;
                this.knockbackY = -5;
                this.velocityY = this.knockbackY * 1000;
            } else if (strength == 2) {
                if (dx < 0) {
                    this.knockbackX = -10;
                } else {
                    this.knockbackX = 10;
                }

                this.velocityX = this.knockbackX * 1000;
                this.knockbackY = -25;
                this.velocityY = this.knockbackY * 1000;
                this.gravity = 7500;
            } else {
                if (dx < 0) {
                    this.knockbackX = -15;
                } else {
                    this.knockbackX = 15;
                }

                this.velocityX = this.knockbackX * 1000;
                this.knockbackY = -45;
                this.velocityY = this.knockbackY * 1000;
                this.gravity = 6500;
            }

            this.groundY = this.posY;
        } else if (strength == 1) {
            if (dx < 0) {
                this.knockbackX = -5;
            } else {
                this.knockbackX = 5;
            }

            this.velocityX = this.knockbackX * 1000;
            this.knockbackY = -5;
            this.velocityY = this.knockbackY * 1000;
            this.gravity = 7500;
        } else {
            if (strength == 2) {
                if (dx < 0) {
                    this.knockbackX = -10;
                } else {
                    this.knockbackX = 10;
                }

                this.velocityX = this.knockbackX * 1000;
                this.knockbackY = -25;
                this.velocityY = this.knockbackY * 1000;
                this.gravity = 7500;
                return;
            }

            if (dx < 0) {
                this.knockbackX = -15;
            } else {
                this.knockbackX = 15;
            }

            this.velocityX = this.knockbackX * 1000;
            this.knockbackY = -35;
            this.velocityY = this.knockbackY * 1000;
            this.gravity = 6500;
        }

    }

    public final void resetHitState() {
        this.setState(16);
        this.canBeHit = true;
        this.staggered = false;
    }

    public final void onCollide(int side, int lift, Actor attacker) {
        // Hits are ignored while invincibleTimer is positive. updateAi lowers invincibleTimer every tick down
        // to -120, and sets it to 8 after a knockdown to give a short grace period.
        if (this.invincibleTimer <= 0) {
            // The vertical gap is measured against groundY, not posY, so an actor launched into the
            // air can still be hit by attacks aimed at its ground line.
            if (Math.abs(attacker.posY - this.groundY) <= attacker.currentAttack.reachY) {
                if (attacker.canBeHit) {
                    // Hit types 0, 2 and 3 hit only once per script frame through
                    // attacker.hasHit. advanceScript and setFrameSet clear that flag when the
                    // frame changes. Hit type 1 skips this check and can hit on every tick.
                    if (attacker.currentAttack.hitType == 0 || attacker.currentAttack.hitType == 2 || attacker.currentAttack.hitType == 3) {
                        if (attacker.hasHit) {
                            return;
                        }

                        attacker.hasHit = true;
                    }

                    // This null check comes too late to guard anything, since currentAttack was
                    // already read in the range check above. It only wraps the screen feedback
                    // calls.
                    if (attacker.currentAttack != null) {
                        if (attacker.currentAttack.shake != 0) {
                            Hud.shake(5, attacker.currentAttack.shake);
                        }

                        if (attacker.currentAttack.vibrate != 0) {
                            Hud.vibrate(attacker.currentAttack.vibrate, 0);
                        }

                        if (attacker.currentAttack.flash == 1) {
                            Hud.flash(1, 0, 0x654321);
                        } else if (attacker.currentAttack.flash == 2) {
                            Hud.flash(1, 0xFFFFFF, 0xFF0000);
                        }

                        if (attacker.currentAttack.freeze != 0) {
                            Hud.freeze(attacker.currentAttack.freeze);
                        }
                    }

                    // The frame's knockback value is used as horizontal knock speed, signed by the
                    // attacker's facing. Facing 0 pushes in the negative direction.
                    int knock = attacker.currentAttack.knockback;
                    switch (attacker.facing) {
                        case 0:
                            this.knockbackX = -knock;
                            break;
                        case 1:
                            this.knockbackX = knock;
                    }

                    this.knockbackY = lift;
                    // A staggered actor reacts only to a hit type 1 hit with lift 1000. That hit
                    // clears the stagger and launches it. Any other hit still deals damage but
                    // does not move it.
                    if (this.staggered) {
                        switch (attacker.currentAttack.hitType) {
                            case 1:
                                if (lift == 1000) {
                                    this.resetHitState();
                                    this.startKnockback(this.knockbackX, 2);
                                }
                            default:
                        }
                    } else {
                        // An armored frame of this actor cancels vertical knock, and the hit
                        // reaction switch below is skipped entirely.
                        if (this.currentAttack != null && this.currentAttack.armored) {
                            this.knockbackY = 0;
                        } else {
                            switch (attacker.currentAttack.hitType) {
                                case 0:
                                    if (this.state != 13) {
                                        this.setState(12);
                                    } else {
                                        this.startKnockback(this.knockbackX, 2);
                                    }
                                    break;
                                case 1:
                                    if (lift == 1000) {
                                        this.startKnockback(this.knockbackX, 2);
                                    } else if (this.state == 13) {
                                        this.startKnockback(this.knockbackX, 1);
                                    } else {
                                        this.setState(12);
                                    }
                                    break;
                                // Hit type 2 always launches. From the ground it uses speed 10 and
                                // records groundY. Mid-air it re-launches at the lower speed 8 and
                                // keeps the existing groundY.
                                case 2:
                                    int dx = this.knockbackX;
                                    if (this.state != 13) {
                                        this.airFrame = 7;
                                        this.setState(13);
                                        if (dx < 0) {
                                            this.knockbackX = -10;
                                        } else {
                                            this.knockbackX = 10;
                                        }

                                        this.velocityX = this.knockbackX * 1000;
                                        this.knockbackY = -25;
                                        this.velocityY = this.knockbackY * 1000;
                                        this.groundY = this.posY;
                                    } else {
                                        if (dx < 0) {
                                            this.knockbackX = -8;
                                        } else {
                                            this.knockbackX = 8;
                                        }

                                        this.velocityX = this.knockbackX * 1000;
                                        this.knockbackY = -25;
                                        this.velocityY = this.knockbackY * 1000;
                                    }
                                    break;
                                default:
                                    // Hit types 3 and above go straight to startKnockback. Any type
                                    // that is neither 1 nor 2 gets the strongest launch.
                                    this.startKnockback(this.knockbackX, attacker.currentAttack.hitType);
                            }
                        }
                    }

                    // An actorType of -100 marks the attacker as a Bullet. The cast below depends
                    // on that rule.
                    if (attacker.actorType == -100) {
                        Bullet incoming;
                        // Generation 1 bullets of the listed types are spent on contact and
                        // replaced by a burst bullet. The burst is owned by this actor's target and
                        // level but copies the stats and frame table of the incoming bullet.
                        if ((incoming = (Bullet) attacker).generation == 1 && incoming.bulletType == 0) {
                            this.knockbackY = 0;
                            incoming.spent = true;
                            Bullet burst;
                            (burst = new Bullet(this.target, this.level, this.map)).init(incoming.posX, incoming.posY, 1, 0, 1, "E02");
                            burst.setAnimation(18, incoming.facing);
                            burst.stats = incoming.stats;
                            burst.attacks = incoming.attacks;
                            burst.currentAttack = incoming.attacks[7][0];
                            this.map.addBullet(burst);
                        } else if (incoming.generation == 1 && incoming.bulletType == 10) {
                            incoming.spent = true;
                            Bullet burst;
                            (burst = new Bullet(this.target, this.level, this.map)).init(incoming.posX, incoming.posY, 1, 0, 1, "E03");
                            burst.setAnimation(15, incoming.facing);
                            burst.stats = incoming.stats;
                            burst.attacks = incoming.attacks;
                            burst.currentAttack = incoming.attacks[8][0];
                            this.map.addBullet(burst);
                        } else if (incoming.generation == 1 && incoming.bulletType == 30) {
                            incoming.spent = true;
                            Bullet burst;
                            (burst = new Bullet(this.target, this.level, this.map)).init(incoming.posX, incoming.posY, 1, 0, 1, "E04");
                            burst.setAnimation(11, incoming.facing);
                            burst.stats = incoming.stats;
                            burst.attacks = incoming.attacks;
                            burst.currentAttack = incoming.attacks[6][0];
                            this.map.addBullet(burst);
                        } else if (incoming.generation == 1 && incoming.bulletType == 50) {
                            incoming.spent = true;
                            Bullet burst;
                            (burst = new Bullet(this.target, this.level, this.map)).init(incoming.posX, incoming.posY, 1, 0, 1, "B_2");
                            burst.setAnimation(21, incoming.facing);
                            burst.stats = incoming.stats;
                            burst.attacks = incoming.attacks;
                            burst.currentAttack = incoming.attacks[2][0];
                            this.map.addBullet(burst);
                        } else if (incoming.generation == 1 && incoming.bulletType == 302) {
                            // Type 302 throws this actor into state 14, which is carried along by
                            // Bullet speed in updateAi. An armored frame prevents this, but the
                            // bullet is still spent.
                            incoming.spent = true;
                            if (this.currentAttack == null || !this.currentAttack.armored) {
                                Bullet burst;
                                (burst = new Bullet(this.target, this.level, this.map)).init(this.posX, this.posY, 200, this.direction, 1, "B_5");
                                burst.setAnimation(23, this.facing);
                                burst.stats = incoming.stats;
                                burst.attacks = incoming.attacks;
                                burst.currentAttack = incoming.attacks[12][0];
                                this.map.addBullet(burst);
                                this.spawnDust(this.posX, this.posY);
                                // turn is always 2 or 3, so only setDirection(3) or
                                // setDirection(2) is ever reached. The direction is the reverse of
                                // the burst's facing.
                                int turn = burst.facing == 0 ? 2 : 3;
                                switch (turn) {
                                    case 0:
                                        this.setDirection(1);
                                        break;
                                    case 1:
                                        this.setDirection(0);
                                        break;
                                    case 2:
                                        this.setDirection(3);
                                        break;
                                    case 3:
                                        this.setDirection(2);
                                }

                                this.setState(14);
                                // While in state 14 the actor is marked unhittable and staggered.
                                // resetHitState undoes both.
                                this.canBeHit = false;
                                this.staggered = true;
                                this.hasHit = false;
                            }
                        }
                    }

                    int hurt;
                    // Damage is attack stat plus a 3..5 roll minus defence stat, scaled by the
                    // frame's power percent. Example: (40 + 4 - 20) * 50 / 100 = 12. A
                    // negative result is replaced by a fresh 3..5 roll.
                    if ((hurt = (attacker.stats.getStat(3) + RandomUtil.range(3, 5) - this.stats.getStat(4)) * attacker.currentAttack.power / 100) < 0) {
                        hurt = RandomUtil.range(3, 5);
                    } else if (hurt > 1500) {
                        hurt = (hurt - 1500) / 3 + 1500 + RandomUtil.range(3, 5);
                    }

                    int roll = RandomUtil.nextInt(100);
                    boolean critical = false;
                    // A roll below the scaled crit stat multiplies damage by 1.3, adds 10 plus a
                    // 3..5 roll, and marks the number for critical display.
                    if (roll < PlayerData.scale(attacker.stats.getStat(5), 2)) {
                        hurt = hurt * 130 / 100 + 10 + RandomUtil.range(3, 5);
                        critical = true;
                    }

                    // This second scaling step can bring damage to zero or below, so a 3..5 roll
                    // keeps every landed hit doing some damage.
                    if ((hurt = PlayerData.scale(hurt, 1)) <= 0) {
                        hurt = RandomUtil.range(3, 5);
                    }

                    // When noDamage is set, no hp is taken and no damage number is shown, but
                    // knockback and the defeat check below still run.
                    if (!Game.noDamage) {
                        this.stats.hp -= hurt;
                        Effect damageText;
                        (damageText = new Effect(null, null, null)).init(1, hurt, this.posX, this.posY + 2, critical ? 1 : 0, null);
                        this.map.addEffect(damageText);
                    }

                    // Dropping below zero pins hp at -1, starts a strength 2 launch and sets
                    // defeated. The bounce loop in updateAi then moves to state 11 rather than
                    // back to 0.
                    if (this.stats.hp < 0) {
                        // State 14 is cleared first because startKnockback on its own does not
                        // reset canBeHit or staggered.
                        if (this.state == 14) {
                            this.resetHitState();
                        }

                        this.stats.hp = -1;
                        this.startKnockback(this.knockbackX, 2);
                        this.defeated = true;
                    }

                    if (this.state == 12 || this.state == 13) {
                        Effect spark;
                        (spark = new Effect(null, null, null)).init(2, 0, this.posX, this.posY + 1, 0, "EG10");
                        spark.setAnimation(RandomUtil.nextInt(2), 0);
                        this.map.addEffect(spark);
                    }

                }
            }
        }
    }

    /**
     * State 16 resets itself to state 0 and airFrame 7 as a side effect. Calling computePose
     * therefore changes state.
     */
    private int computePose() {
        int result = 0;
        switch (this.state) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                result = this.state;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 17:
                result = this.attackFrame;
                break;
            case 11:
                result = 6;
                break;
            case 12:
                result = 2;
                break;
            case 13:
                result = this.airFrame;
                break;
            case 14:
                result = 0;
                break;
            case 16:
                result = 0;
                this.airFrame = 7;
                this.state = 0;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * This removes every tab, including tabs inside the text, so the padded table entries parse as
     * plain integers and names.
     */
    private static String stripTabs(String text) {
        char[] chars = text.toCharArray();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] != '\t') {
                buffer.append(chars[i]);
            }
        }

        return buffer.toString();
    }

    /**
     * A quest kill reported by a monster the player defeated.
     */
    public final void onKill() {
        ++PlayerData.questKills;
        Hud.showTip("\u4efb\u52a1\u51fb\u8d25\u5996\u602a" + PlayerData.questKills);
    }
}
