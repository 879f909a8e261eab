/*
 * Runs the game's main canvas: it owns one object per game state, switches between them with
 * setGameState, and on every frame paints the current state plus the overlays that sit on top of
 * it. Those overlays are the loading bar with a random tip, screen shake, the black map wipe,
 * typed dialog text, the menu and confirm prompts, the scrolling text, popups and blinking toasts.
 * update() runs the per-tick logic in a fixed priority order: a pending choice result first, then
 * host pause, loading, pause ticks, text paging and overlay input, and last the current state
 * through updateState. Most of this shared state lives in static fields of Game and of this class.
 * Two record stores persist data: "lj2" holds the unlocked flags and bonus count, and "smswp"
 * holds gold, essence and extra points.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The constructor publishes the single instance in the static instance field once every state
 * object has been built.
 */
public final class GameCanvas extends BaseCanvas {

    /**
     * Filled in the constructor with mapState and then dialogState, in that order.
     */
    public Vector listeners;
    public TitleState titleState;
    public MapState mapState;
    public CardState cardState;
    public BattleState battleState;
    public LoadingState loadingState;
    public SceneManager sceneManager;
    public StateQueue stateQueue;
    public DialogState dialogState;
    public SoundPlayer soundPlayer;
    /**
     * Set only by setGameState, which copies currentState here just before replacing it;
     * playMusicForState reads it to detect the loading-to-map transition.
     */
    public GameState previousState;
    public GameState currentState;
    public static GameCanvas instance;
    /**
     * Current edges of the visible window on the map; drawWipe moves each edge one pixel toward
     * its target on every call and paints black outside it, so starting at the full screen means
     * nothing is masked.
     */
    public int wipeTop;
    public int wipeLeft;
    public int wipeBottom;
    public int wipeRight;
    /**
     * Target edges that the wipe edges move toward; resetWipe sets these and the current edges to
     * the full screen together.
     */
    public int targetTop;
    public int targetLeft;
    public int targetBottom;
    public int targetRight;
    /**
     * Loaded once when the class initialises and never released here; drawExplosion draws its
     * action 0.
     */
    private static ImageBank flashSprite = new ImageBank("/EG13");
    /**
     * Frame countdown for drawExplosion: the sprite shows while the value is positive, and every
     * call lowers it by one.
     */
    public static int animFrames;
    public static int effectTicks;

    public GameCanvas() {
        this.listeners = new Vector();
        // The placeholder state gives the setGameState call below a non-null state to record as
        // previousState.
        this.currentState = new IdleState();
        this.targetRight = Game.width;
        this.targetBottom = Game.height;
        this.wipeRight = Game.width;
        this.wipeBottom = Game.height;
        // With both flags true, shake mode 1 sets shakeX equal to shakeY, so the screen jitters
        // along a diagonal.
        this.shakeForward = true;
        this.shakeReverse = true;
        this.tipIndex = 0;
        // Loading-screen hints: one is picked at random and split into tipLines by wrapText, both
        // here and each time a load finishes.
        this.tipTexts = new String[]{"\u4eb2\uff1a\u591a\u4f7f\u75283\u952e\u67e5\u770b\u5730\u56fe\uff0c\u5c31\u4e0d\u4f1a\u8ff7\u8def\u4e86\u54e6\u3002",
                "\u4eb2\uff1a\u70b9\u51fb\u5de6\u8f6f\u952e\u53ef\u4ee5\u76f4\u63a5\u67e5\u770b\u5f53\u524d\u4efb\u52a1\uff0c\u5341\u5206\u65b9\u4fbf\u54e6\u3002",
                "\u4eb2\uff1a\u70b9\u51fb\u4e24\u6b21\u53f3\u8f6f\u952e\u53ef\u9009\u62e9\u8fd4\u56de\u5927\u5730\u56fe\u54e6\u3002",
                "\u4eb2\uff1a9\u952e\u51dd\u795e\u51b3\u80fd\u591f\u5438\u6536\u6389\u843d\u7684\u7cbe\u5143\u54e6\u3002",
                "\u4eb2\uff1a\u53ef\u5728\u5361\u7247\u56fe\u9274\u4e2d\u67e5\u770b\u5361\u7247\u6389\u843d\u7684\u573a\u666f\u54e6\u3002",
                "\u4eb2\uff1a\u51b0\u51bb\u7cfb\u53d8\u8eab\u53ef\u4ee5\u8f7b\u677e\u51bb\u4f4f\u7834\u7532\u7cfb\u654c\u4eba\uff0c\u9632\u6b62\u5176\u77ac\u79fb\u54e6\u3002",
                "\u4eb2\uff1a\u7834\u7532\u7cfb\u53d8\u8eab\u53ef\u4ee5\u8f7b\u677e\u51fb\u7834\u9707\u5730\u7cfb\u654c\u4eba\u7684\u62a4\u7532\u54e6\u3002",
                "\u4eb2\uff1a\u9707\u5730\u7cfb\u53d8\u8eab\u53ef\u4ee5\u8f7b\u677e\u653b\u51fb\u5230\u7279\u6b8a\u72b6\u6001\u4e0b\u7684\u7c98\u6ede\u7cfb\u654c\u4eba\u54e6\u3002",
                "\u4eb2\uff1a\u7c98\u6ede\u7cfb\u53d8\u8eab\u53ef\u4ee5\u8f7b\u677e\u7c98\u4f4f\u654f\u6377\u7cfb\u654c\u4eba\uff0c\u9632\u6b62\u5176\u540e\u8df3\u54e6\u3002",
                "\u4eb2\uff1a\u654f\u6377\u7cfb\u53d8\u8eab\u53ef\u4ee5\u8f7b\u677e\u653b\u51fb\u5230\u7a7a\u4e2d\u654c\u4eba\u54e6\u3002",
                "\u4eb2\uff1a\u5408\u7406\u8fd0\u7528\u53d8\u8eab\uff0c\u653b\u51fb\u5bf9\u5e94\u7684\u654c\u4eba\u54e6\u3002",
                "\u4eb2\uff1a\u5bf9\u5f85\u5934\u76ee\uff0c\u8981\u770b\u6e05\u5176\u7279\u5f81\uff0c\u5408\u7406\u5229\u7528\u53d8\u8eab\u54e6\u3002",
                "\u4eb2\uff1a\u53d8\u8eab\u5361\u7247\u6fc0\u6d3b\u7684\u8d8a\u591a\uff0c\u5956\u52b1\u4e5f\u5c31\u8d8a\u591a\u54e6",
                "\u4eb2\uff1a\u6309#\u53f7\u952e\u53ef\u4ee5\u5feb\u901f\u6253\u5f00\u88c5\u5907\u5361\u7247\u754c\u9762\u54e6",
                "\u4eb2\uff1a\u4e3b\u89d2\u7b49\u7ea7\u9ad8\u4e8e\u654c\u4eba5\u7ea7\uff0c\u53ea\u80fd\u83b7\u5f97\u5f88\u5c11\u7684\u7ecf\u9a8c\u54e6",
                "\u4eb2\uff1a\u5f53\u4f60\u6253\u602a\u83b7\u5f97\u7ecf\u9a8c\u8fc7\u4f4e\u65f6\uff0c\u8bf4\u660e\u4f60\u5df2\u7ecf\u4e0d\u9002\u5408\u5728\u8fd9\u4e2a\u5730\u65b9\u7ec3\u7ea7\u4e86\uff01"};
        this.tipLines = new Vector();
        this.lineSpacing = 24;
        // The scroll moves scrollStep pixels once every scrollDivisor frames, so 1 and 2 give one
        // pixel every second frame; any key raises the step to 2.
        this.scrollStep = 1;
        this.scrollDivisor = 2;
        this.scrollIndex = 0;
        this.offerTexts = new String[]{"\u66fe\u7ecf\u53f1\u54a4\u4e09\u754c\u7684\u9f50\u5929\u5927\u5723\uff0c\u5982\u4eca\u4f4d\u5217\u4ed9\u73ed\u7684\u6597\u6218\u80dc\u4f5b\u8be5\u5982\u4f55\u6289\u62e9\u5462\uff1f\u662f\u6d85\u78d0\u91cd\u751f\u62ef\u6551\u4e09\u754c\u8fd8\u662f\u9009\u62e9\u61e6\u5f31\u7684\u505a\u5b64\u9b42\u91ce\u9b3c\uff1f\u5047\u5982\u6765\u53c8\u662f\u4f55\u4eba\uff1f\u5f00\u542f\u5168\u90e8\u540e\u7eed\u5267\u60c5\uff01\u53ea\u9700\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u751f2\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\u3002",
                "\u7cbe\u5143\u4e0d\u591f\u7528\uff1f\u6ca1\u95ee\u9898\uff01\u53ea\u9700\u8981\u4e00\u6761\u77ed\u4fe1\u5373\u53ef\u8f7b\u677e\u83b7\u5f972000\u7cbe\u5143\uff0c\u7acb\u523b\u89e3\u51b3\u8fd9\u4e2a\u9ebb\u70e6\uff01\u8d44\u8d392\u5143\uff0c\u9700\u8981\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
                "\u6210\u4e3a\u5bcc\u8c6a\u7684\u6700\u5feb\u9014\u5f84\u5c31\u662f\uff01\uff01\u53ea\u9700\u8981\u53d1\u4e00\u6761\u77ed\u4fe1\uff0c8000\u91d1\u94b1\u5c31\u5f52\u4f60\u6240\u6709\uff01\u8fd8\u6709\u6bd4\u8fd9\u66f4\u597d\u7684\u4e8b\u60c5\u5417\uff1f\u8d44\u8d392\u5143\uff0c\u9700\u8981\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
                "\u76f4\u63a5\u83b7\u5f97\u6b66\u5668XXXXX\uff0c\u77ac\u95f4\u51fb\u6740\u9762\u524d\u4e00\u5207\u654c\u4eba\uff01\u8fd8\u72b9\u8c6b\u4ec0\u4e48\uff01\u8d44\u8d392\u5143\uff0c\u9700\u8981\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
                "\u5347\u7ea7\u592a\u6162\uff1f\u53ea\u9700\u8981\u4e00\u6761\u77ed\u4fe1\u5373\u53ef\u8ba9\u83b7\u5f97\u7684\u7ecf\u9a8c\u53d8\u62105\u500d\uff01\u8d44\u8d392\u5143\uff0c\u9700\u8981\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
                "\u53ea\u9700\u8981\u4e00\u77ed\u4fe1\uff0c\u5c31\u53ef\u4ee5\u8ba9\u83b7\u5f97\u7ecf\u9a8c\u53d8\u4e3a10\u500d\uff01\uff01\uff08\u6700\u9ad810\u500d\uff09\u8d44\u8d392\u5143\uff0c\u9700\u8981\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09",
                "\u8017\u8d391200\u7cbe\u5143\u5373\u53ef\u539f\u5730\u6ee1\u8840\u6ee1\u6012\u590d\u6d3b\uff01\u5e76\u5347\u7ea71\u6b21\uff0c\u662f\u5426\u590d\u6d3b\uff1f"};
        // Every state receives this canvas so it can call back into it, for example to switch
        // states or to reach mapState.
        this.titleState = new TitleState(this);
        this.mapState = new MapState(this);
        this.loadingState = new LoadingState(this);
        this.stateQueue = new StateQueue(this);
        this.dialogState = new DialogState(this);
        this.sceneManager = new SceneManager(this);
        this.cardState = new CardState(this);
        this.battleState = new BattleState(this);
        this.listeners.addElement(this.mapState);
        this.listeners.addElement(this.dialogState);
        // Registers the objects that stateQueue.save(0) in update handles when a reward is applied
        // on a late map.
        this.stateQueue.savables.addElement(this.mapState);
        this.stateQueue.savables.addElement(this.sceneManager);
        this.stateQueue.savables.addElement(this.cardState);
        // Enters the title without clearing the placeholder, runs the title's init, and does not
        // start music from here.
        setGameState(this.titleState, false, true, false);
        instance = this;
        // The remainder of nextInt can be negative, and Math.abs maps it into 0..length-1; with
        // the 16 tips, a value of -37 gives -37 % 16 = -5, so index 5.
        this.tipIndex = Math.abs(RandomUtil.nextInt() % this.tipTexts.length);
        // The tip wraps to the screen width minus 30, and wrapText keeps a further 25 pixels of
        // margin.
        wrapText(this.tipTexts[this.tipIndex], Game.screenWidth - 30);
        // The bank is opened only to copy the frame boxes of action 0 and is released at once; box
        // 8 later places the toast text.
        ImageBank bank = new ImageBank(null, "/UI_ZD");
        this.menuButtons = bank.getAction(0).getBoxes();
        bank.release();
        // Restores the persisted flags and bonus count and sets PlayerData.expBoost from them
        // before the first frame.
        loadSaveData();
    }

    public final void paint(Graphics g) {
        // Every frame starts from a full black screen, so states draw onto a clean buffer.
        g.setFont(Game.font);
        g.setColor(0xFF000000);
        g.fillRect(0, 0, Game.width, Game.height);
        // While shake ticks remain, the graphics origin moves by the difference between the new
        // offset and the offset stored last frame.
        if (shakeTicks > 0) {
            shakeTicks--;
            g.translate(-shakeX, -shakeY);

            // The vertical offset swaps sign on each tick: with shakeStep 1 and shakeTicks going
            // 3, 2, 1, shakeY runs -1, 1, -1.
            if (shakeTicks % 2 == 1) {
                shakeY = shakeStep;
            } else
                shakeY = -shakeStep;

            // Only mode 1 moves horizontally; in any other mode shakeX keeps its last value and
            // the motion is vertical only.
            if (shakeMode == 1) {
                if (shakeReverse) {
                    if (shakeForward) {
                        shakeX = shakeY;
                    } else
                        shakeX = -shakeY;
                } else if (shakeForward)
                    shakeX = -shakeY;
                else
                    shakeX = shakeY;
            }
            g.translate(shakeX, shakeY);
        }
        // While progress is under 100 only the loading screen is handled and the method returns,
        // so no state, overlay or toast is painted.
        if (loadProgress < 100) {
            // Progress climbs 5 per frame but only while it is below loadTarget; once it catches
            // up, the frame stays black until the target rises.
            if (loadProgress < loadTarget) {
                loadProgress += 5;
                if (this.loadingSprite == null) {
                    this.loadingSprite = new ImageBank("/E06");
                }

                g.setClip(0, 0, Game.width, Game.screenHeight);
                this.loadingSprite.play(1, -1);
                // The runner sprite moves across in proportion to progress, so at 40% it sits at
                // 40% of the width, on a row at 8/9 of the height.
                this.loadingSprite.draw(g, (Game.width * loadProgress) / 100, (Game.height << 3) / 9);
                g.setColor(0xFFFFFFFF);
                TextDraw.drawString(g, "载入中" + loadProgress + "%", Game.width >> 1, Game.height >> 1, Graphics.HCENTER | Graphics.TOP);
                // Tip lines are stacked downward from 80 pixels above the centre, one
                // Game.lineHeight apart.
                for (int line = 0; line < this.tipLines.size(); line++) {
                    TextDraw.drawString(g, (String) this.tipLines.elementAt(line), Game.width >> 1, (Game.height >> 1) - 80 + (line * Game.lineHeight), Graphics.HCENTER | Graphics.BASELINE);
                }

                // Cleanup runs only when progress lands exactly on 100, which holds when it starts
                // at a multiple of 5; a new tip is then chosen for the next load, and the sprite
                // is dropped so the next load creates it again.
                if (loadProgress == 100) {
                    this.tipIndex = Math.abs(RandomUtil.nextInt() % this.tipTexts.length);
                    wrapText(this.tipTexts[this.tipIndex], Game.screenWidth - 30);
                    loadTarget = 0;
                    this.loadingSprite.release();
                    this.loadingSprite = null;
                }
            }

            return;
        }

        // The dialog state draws even while drawLocked is set; any other state is skipped while
        // setDrawLocked(true) is in effect.
        if (this.currentState.equals(this.dialogState)) {
            this.currentState.draw(g);
        } else if (!this.drawLocked) {
            this.currentState.draw(g);
        }
        // drawWipe runs twice, so each wipe edge moves two pixels per frame; the clip is reset to
        // the full screen for the overlays painted next.
        if (this.currentState instanceof MapState) {
            drawWipe(g);
            drawWipe(g);
            g.setClip(0, 0, Game.width, Game.height);
        }

        // Timed dialog: the box sprite goes at the screen centre, and the speaker name is drawn
        // four times in blue, one pixel off in each direction, with white on top to give an
        // outline.
        if (textAnimating) {
            if (dialogSprite != null) {
                dialogSprite.update();
                dialogSprite.draw(g, Game.width >> 1, Game.height >> 1);
            }

            g.setColor(0x0000ff);
            // dialogBoxes coordinates are relative to the screen centre, so half the screen size
            // is added; the name is centred inside box 0.
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2 - 1, dialogBoxes[0].y + Game.screenHeight / 2, 0);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2 + 1, dialogBoxes[0].y + Game.screenHeight / 2, 0);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2, dialogBoxes[0].y + Game.screenHeight / 2 - 1, 0);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2, dialogBoxes[0].y + Game.screenHeight / 2 + 1, 0);
            g.setColor(0xffffff);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2, dialogBoxes[0].y + Game.screenHeight / 2, 0);

            drawTypedOverlay(g);
        }

        // Key-driven dialog uses the same layout as the timed dialog; only the branch in update
        // that advances it differs.
        if (Game.dialogShowing) {

            if (dialogSprite != null) {
                dialogSprite.update();
                dialogSprite.draw(g, Game.width >> 1, Game.height >> 1);
            }

            g.setColor(0x0000ff);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2 - 1, dialogBoxes[0].y + Game.screenHeight / 2, 0);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2 + 1, dialogBoxes[0].y + Game.screenHeight / 2, 0);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2, dialogBoxes[0].y + Game.screenHeight / 2 - 1, 0);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2, dialogBoxes[0].y + Game.screenHeight / 2 + 1, 0);
            g.setColor(0xffffff);
            g.drawString(speakerName, dialogBoxes[0].x + dialogBoxes[0].width / 2 - Game.font.stringWidth(speakerName) / 2 + Game.screenWidth / 2, dialogBoxes[0].y + Game.screenHeight / 2, 0);

            drawTypedOverlay(g);

        } else if (Game.confirmShowing) {
            if (dialogSprite != null) {
                dialogSprite.update();
                dialogSprite.draw(g, Game.width >> 1, Game.height >> 1);
            }

            // The prompt text starts bottomOffset above the bottom edge; with a lineHeight of 20,
            // bottomOffset is 3*20 + 10 = 70, so text begins 65 pixels above the bottom.
            drawTypedText(g, leftMargin, Game.height - bottomOffset + pagePadding);
            g.setColor(Palette.labelColors[0]);

            // The soft key labels sit in the bottom corners, inset by leftMargin horizontally and
            // by pagePadding vertically.
            TextDraw.drawString(g, Game.leftLabel, leftMargin, Game.height - pagePadding, Graphics.LEFT | Graphics.BOTTOM);
            TextDraw.drawString(g, Game.rightLabel, Game.width - leftMargin, Game.height - pagePadding, Graphics.RIGHT | Graphics.BOTTOM);
        } else if (Game.menuShowing) {
            drawMenuOptions(g);
        } else if (Game.scrollShowing) {
            // The scrolling text gets its own black background, covering the state drawn
            // underneath.
            g.setColor(0xFF000000);
            g.fillRect(0, 0, Game.width, Game.height);
            drawScrollingText(g);
        }
        // Effects in Game.effects are painted only while the map is the current state.
        if (this.currentState instanceof MapState) {
            for (int i = 0; i < Game.effects.size(); i++) {
                ((Effect) Game.effects.elementAt(i)).paint(g, 0, 0);
            }
        }
        // Popups are queued first in, first out: a new one is pulled when none is active, and an
        // active one gives way once its duration in milliseconds has passed since startTime.
        if (!Game.popupActive) {
            if (Game.popupQueue.size() > 0) {
                showNextDialog();
            }
        } else {
            Toast popup = Game.currentPopup;
            if (System.currentTimeMillis() - popup.startTime > popup.duration) {
                showNextDialog();
            } else {
                Game.currentPopup.draw(g);
            }
        }

        // toastTicks counts frames; after 30 frames the next queued toast replaces the current
        // one, or toasts stop, and that frame draws nothing.
        if (Game.toastActive) {
            if (++Game.toastTicks > 30) {
                if (Game.toastQueue.size() != 0) {
                    Game.toastActive = true;
                    Game.currentToast = (String) Game.toastQueue.elementAt(0);
                    Game.toastQueue.removeElement(Game.currentToast);
                } else {
                    Game.toastActive = false;
                    Game.currentToast = null;
                }
                Game.toastTicks = 0;
                return;
            }
            // Skipping frames where the tick count is a multiple of 4 makes the toast blink,
            // visible on 3 of every 4 frames.
            if (Game.toastTicks % 4 != 0 && Game.currentToast != null) {
                g.setColor(Palette.highlightColors[0]);
                // The toast is centred horizontally inside menuButtons[8], whose position is taken
                // relative to the screen centre, and is drawn with an outline.
                TextDraw.drawOutlined(g, Game.currentToast, Game.width / 2 + menuButtons[8].x + (menuButtons[8].width - Game.font.stringWidth(Game.currentToast)) / 2, Game.height / 2 + menuButtons[8].y, 0, 0xff0000, 0xffffff);
            }
        }
    }

    /**
     * Snaps both the current and the target edges to the full screen, so the wipe vanishes at once
     * instead of moving back.
     */
    public final void resetWipe() {
        wipeTop = 0;
        wipeLeft = 0;
        targetTop = 0;
        targetLeft = 0;
        targetRight = wipeRight = Game.width;
        targetBottom = wipeBottom = Game.height;
    }

    /**
     * Each edge moves at most one pixel toward its target per call; for example, a targetLeft of
     * 30 from 0 fills a 30-pixel left band after 30 calls, which is 15 frames since paint calls
     * this twice.
     */
    private void drawWipe(Graphics g) {
        if (this.wipeLeft < this.targetLeft) {
            this.wipeLeft++;
        } else if (this.wipeLeft > this.targetLeft) {
            this.wipeLeft--;
        }
        if (this.wipeRight > this.targetRight) {
            this.wipeRight--;
        } else if (this.wipeRight < this.targetRight) {
            this.wipeRight++;
        }
        if (this.wipeTop < this.targetTop) {
            this.wipeTop++;
        } else if (this.wipeTop > this.targetTop) {
            this.wipeTop--;
        }
        if (this.wipeBottom > this.targetBottom) {
            this.wipeBottom--;
        } else if (this.wipeBottom < this.targetBottom) {
            this.wipeBottom++;
        }
        g.setColor(0xFF000000);
        if (this.wipeTop > 0) {
            // The top and bottom bands reach 20 pixels beyond the screen so shake offsets do not
            // expose an unpainted strip.
            g.fillRect(0, -20, Game.width, this.wipeTop + 20);
        }
        if (Game.height - this.wipeBottom > 0) {
            g.fillRect(0, this.wipeBottom, Game.width, (Game.height - this.wipeBottom) + 20);
        }
        // The side bands cover only the height between the top and bottom bands, so the corners
        // are not painted twice.
        if (this.wipeBottom - this.wipeTop > 0) {
            g.fillRect(0, this.wipeTop, this.wipeLeft, this.wipeBottom - this.wipeTop);
        }
        if (this.wipeBottom - this.wipeTop > 0 && Game.width - this.wipeRight > 0) {
            g.fillRect(this.wipeRight, this.wipeTop, Game.width - this.wipeRight, this.wipeBottom - this.wipeTop);
        }
    }

    /**
     * Takes the oldest queued popup as current, or marks popups inactive when the queue is empty;
     * paint and updateState both use this to advance.
     */
    public static void showNextDialog() {
        if (Game.popupQueue.size() != 0) {
            Game.popupActive = true;
            Game.currentPopup = (Toast) Game.popupQueue.elementAt(0);
            Game.popupQueue.removeElement(Game.currentPopup);
        } else {
            Game.popupActive = false;
            Game.currentPopup = null;
        }
    }

    /**
     * Even phases fill the screen with flashColor; odd phases fill it with flashFallbackColor
     * unless that equals 0x654321, in which case nothing is drawn.
     */
    public static void drawFlash(Graphics g) {

        if (flashPhase % 2 == 0) {
            g.setColor(flashColor);
            g.fillRect(0, 0, Game.width, Game.height);
        } else {
            if (flashFallbackColor != 0x654321) {
                g.setColor(flashFallbackColor);
                g.fillRect(0, 0, Game.width, Game.height);
            }
        }
        // Mode 0 steps by 2, which keeps the parity, so a phase that starts even shows a solid
        // flash on every call; any other mode alternates colours frame by frame. Nothing here
        // stops at zero, so the caller decides when to stop calling.
        if (flashMode == 0) {
            flashPhase -= 2;
        } else {
            flashPhase--;
        }
    }

    /**
     * When the count is already zero or below it is set to 0 and then decremented, so an idle
     * counter rests at -1.
     */
    public static void drawExplosion(Graphics g) {
        if (animFrames > 0) {
            flashSprite.getAction(0).draw(g, Game.screenWidth / 2, Game.screenHeight / 2);
        } else {
            animFrames = 0;
        }
        animFrames--;
    }

    public static int flashColor;
    public static int flashFallbackColor;
    public static int flashPhase;    // phase counter
    public static int flashMode;

    /**
     * Each update while this is positive consumes one tick and returns before any text, overlay or
     * state logic runs.
     */
    public static int pauseTicks;

    public static int shakeTicks;
    public static byte shakeMode;
    public static int shakeY;

    /**
     * Shake amplitude in pixels on each axis.
     */
    public static byte shakeStep = 1;

    private static int shakeX;
    private boolean shakeForward;
    private boolean shakeReverse;

    /**
     * Greedy wrapping: characters are added while the buffered text fits within width - 25, and a
     * '|' forces a break and is dropped. The width is checked before the character is added, so a
     * line can run one character past the limit. With a width of 210, the limit is 185 pixels.
     */
    private void wrapText(String text, int width) {
        tipLines.removeAllElements();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (Game.font.stringWidth(sb.toString()) <= width - 25 && text.charAt(i) != '|') {
                sb.append(text.charAt(i));
            } else {
                tipLines.addElement(sb.toString());
                sb.delete(0, sb.toString().length());
                if (text.charAt(i) != '|') {
                    sb.append(text.charAt(i));
                }
            }
        }

        // The final buffer is always added, so an empty or '|'-terminated text still yields a
        // last, possibly empty, line.
        tipLines.addElement(sb.toString());
    }

    /**
     * A value of 100 means no load is showing; setting it lower, together with a higher
     * loadTarget, starts the loading screen in paint and blocks update.
     */
    public static int loadProgress = 100;

    public static int loadTarget;

    private ImageBank loadingSprite;

    private String[] tipTexts;

    private int tipIndex;

    private Vector tipLines;

    public static String speakerName;

    /**
     * Set by playMusicForState to the chosen track name and the player's string form.
     */
    public static String statusLabel = "";

    public final void refreshMap() {
        this.mapState.gameMap.refresh();
    }

    private boolean drawLocked;

    /**
     * The order matters: the old state is recorded before it is cleared, and the new one is
     * installed before its init runs, so init sees itself as currentState. Keys are reset last so
     * the press that caused the switch does not reach the new state.
     */
    public final void setGameState(GameState state, boolean clearPrevious, boolean initCurrent, boolean playMusic) {
        if (DebugFlags.enabled) {
            System.out.print("====SimpleGame.setGameState from" + this.currentState + " ");
        }
        this.previousState = this.currentState;
        this.currentState = state;
        if (DebugFlags.enabled) {
            System.out.println("====to " + this.currentState);
        }
        if (clearPrevious) {

            if (DebugFlags.enabled) {
                System.out.println("====" + this.previousState + " clear");
            }

            // clearPrevious clears the state being left; it does nothing to the state being
            // entered.
            this.previousState.clear();
        }
        if (initCurrent) {

            if (DebugFlags.enabled) {
                System.out.println("====" + this.currentState + " init");
            }

            this.currentState.init();
        }
        this.stateChanged = false;
        // Music changes only when the caller asks for it and music is enabled in Game.
        if (playMusic && Game.musicEnabled) {
            playMusicForState();
        }
        Game.resetKeys();
    }

    private boolean stateChanged;

    /**
     * Stops and closes the player and drops the reference, so playMusicForState will create a new
     * one next time.
     */
    public final void stopSound() {
        if (this.soundPlayer != null) {
            this.soundPlayer.stop();
            this.soundPlayer.close();
            this.soundPlayer = null;
        }
    }

    public final void setDrawLocked(boolean locked) {
        this.drawLocked = locked;
    }

    /**
     * Picks the requested track name for the current state, then replaces the player only if none
     * exists or the name differs from SoundPlayer.current. Going from loading into the map
     * requests the current name, so the track keeps playing.
     */
    public final void playMusicForState() {
        if (this.previousState != null && this.previousState.equals(this.loadingState) && this.currentState.equals(this.mapState)) {
            SoundPlayer.requested = SoundPlayer.current;
        } else if (this.currentState.equals(this.titleState)) {
            // The title plays one track once fadeLevel has reached 255 and another before that.
            if (this.titleState.fadeLevel == 255) {
                SoundPlayer.requested = "ZC_2";
            } else {
                SoundPlayer.requested = "fengmian";
            }
        } else if (this.currentState.equals(this.mapState) || this.currentState.equals(this.loadingState) || this.currentState.equals(this.dialogState)) {
            // Map id 0 has its own track; other maps choose by CardState.regionOf, and regions 4
            // and 5 share one track.
            if (Account.mapId == 0) {
                SoundPlayer.requested = "TT_1";
            } else if (CardState.regionOf(Account.mapId) == 0) {
                SoundPlayer.requested = "ZC_2";
            } else if (CardState.regionOf(Account.mapId) == 1) {
                SoundPlayer.requested = "SL_1";
            } else if (CardState.regionOf(Account.mapId) == 2) {
                SoundPlayer.requested = "SD_1";
            } else if (CardState.regionOf(Account.mapId) == 3) {
                SoundPlayer.requested = "DX_1";
            } else if (CardState.regionOf(Account.mapId) == 4) {
                SoundPlayer.requested = "HS_1";
            } else if (CardState.regionOf(Account.mapId) == 5) {
                SoundPlayer.requested = "HS_1";
            } else {
                SoundPlayer.requested = "-1";
            }
        } else if (this.currentState.equals(this.cardState)) {
            SoundPlayer.requested = "DDT";
        } else {
            SoundPlayer.requested = "-1";
        }
        // When the requested name matches the playing track, the player is kept and is not
        // restarted.
        if (this.soundPlayer == null || !SoundPlayer.requested.equals(SoundPlayer.current)) {
            if (this.soundPlayer != null) {
                this.soundPlayer.stop();
                this.soundPlayer.close();
                this.soundPlayer = null;
            }
            // This chain repeats the selection above; for states it does not name, nextPlayer
            // stays null, so the old track stops and no new one plays.
            SoundPlayer nextPlayer = null;
            if (this.currentState.equals(this.titleState)) {
                if (this.titleState.fadeLevel == 255) {
                    nextPlayer = new SoundPlayer("ZC_2");
                    SoundPlayer.current = "ZC_2";
                } else {
                    nextPlayer = new SoundPlayer("fengmian");
                    SoundPlayer.current = "fengmian";
                }
            } else if (this.currentState.equals(this.mapState) || this.currentState.equals(this.loadingState) || this.currentState.equals(this.dialogState)) {
                if (Account.mapId == 0) {
                    nextPlayer = new SoundPlayer("TT_1");
                    SoundPlayer.current = "TT_1";
                } else if (CardState.regionOf(Account.mapId) == 0) {
                    nextPlayer = new SoundPlayer("ZC_2");
                    SoundPlayer.current = "ZC_2";
                } else if (CardState.regionOf(Account.mapId) == 1) {
                    nextPlayer = new SoundPlayer("SL_1");
                    SoundPlayer.current = "SL_1";
                } else if (CardState.regionOf(Account.mapId) == 2) {
                    nextPlayer = new SoundPlayer("SD_1");
                    SoundPlayer.current = "SD_1";
                } else if (CardState.regionOf(Account.mapId) == 3) {
                    nextPlayer = new SoundPlayer("DX_1");
                    SoundPlayer.current = "DX_1";
                } else if (CardState.regionOf(Account.mapId) == 4) {
                    nextPlayer = new SoundPlayer("HS_1");
                    SoundPlayer.current = "HS_1";
                } else if (CardState.regionOf(Account.mapId) == 5) {
                    nextPlayer = new SoundPlayer("HS_1");
                    SoundPlayer.current = "HS_1";
                }
            } else if (this.currentState.equals(this.cardState)) {
                nextPlayer = new SoundPlayer("DDT");
                SoundPlayer.current = "DDT";
            }
            statusLabel = SoundPlayer.current + " " + String.valueOf(nextPlayer);
            this.soundPlayer = nextPlayer;
            // A player created while the host is paused is kept but not started; resume calls this
            // method again to start it.
            if (this.soundPlayer != null && !hostPaused) {
                this.soundPlayer.play();
            }
            if (DebugFlags.enabled) {
                System.out.println("play");
            }
        }
    }

    /**
     * Set when timed dialog text is running; update advances its pages by itself and clears the
     * flag when the hold runs out.
     */
    public static boolean textAnimating = false;

    private static boolean textFinished = false;

    /**
     * Frames the last page of timed text stays up after it is fully shown; it counts down in
     * update.
     */
    public static int textHoldTicks = 10;

    /**
     * Frames to wait between pages of timed text; it is reset to 5 on each page turn.
     */
    private static int lineDelayTicks = 5;

    /**
     * The box spans the prompt lines, the options and one spare line; with 2 prompt lines, 3
     * options and a lineHeight of 20 it is 120 pixels tall, centred vertically, starting at 1/8 of
     * the width and 3/4 of the width wide.
     */
    private void drawMenuOptions(Graphics g) {
        int totalLines = Game.textLines.length + Game.menuOptions.length + 1;
        int boxHeight = totalLines * Game.lineHeight;
        int startX = Game.width >> 3;
        int startY = (Game.height - boxHeight) >> 1;
        int boxWidth = (Game.width >> 2) * 3;

        TextDraw.drawBox(g, startX, startY, boxWidth, boxHeight);
        // linesPerPage is raised so the whole prompt shows in one page, then set back to 2, which
        // the dialog paging expects.
        linesPerPage = Game.textLines.length;
        drawTypedText(g, startX + leftMargin, startY + pagePadding);
        linesPerPage = 2;

        for (int i = 0; i < Game.menuOptions.length; i++) {
            // The option selected in the MenuIds.ids[2] menu is drawn red and the others white.
            if (Hud.getMenu(MenuIds.ids[2]).getSelected() == i) {
                g.setColor(0xFFFF0000);
            } else {
                g.setColor(0xFFFFFFFF);
            }

            TextDraw.drawString(g, Game.menuOptions[i], Game.width >> 2, startY + (Game.lineHeight / 2) + ((Game.textLines.length + i) * Game.lineHeight), Graphics.LEFT | Graphics.TOP);
        }

    }

    private void drawScrollingText(Graphics g) {
        g.setColor(0xFFFFFFFF);

        for (int i = 0; i < Game.textLines.length; i++) {
            // Only lines whose top lies strictly inside the screen are drawn.
            if (Game.scrollY + i * g.getFont().getHeight() > 0
                    && Game.scrollY + i * g.getFont().getHeight() < Game.height) {
                TextDraw.drawString(g, Game.textLines[i], Game.scrollX, Game.scrollY + i * g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        if (skipSprite != null) {
            skipSprite.play(0, -1);
            skipSprite.draw(g, Game.width >> 1, Game.height >> 1);
        }

        // scrollFrame cycles through 0..scrollDivisor-1 and the text moves up only on 0; with a
        // divisor of 2 and a step of 2 that averages one pixel per frame.
        scrollFrame = (scrollFrame + 1) % scrollDivisor;

        if (scrollFrame == 0) {
            Game.scrollY -= scrollStep;
        }

        // The scroll ends itself once the bottom of the last line has passed above the top of the
        // screen.
        if (Game.scrollY + Game.textLines.length * g.getFont().getHeight() < 0) {
            finishScroll();
        }

        g.setColor(0xFFFFFFFF);
        TextDraw.drawString(g, "跳过", Game.width, Game.height, Graphics.RIGHT | Graphics.BOTTOM);

    }

    /**
     * Resets the step to 1 so the next scroll starts at normal speed, and releases the skip
     * sprite.
     */
    private void finishScroll() {
        Game.scrollShowing = false;
        this.scrollStep = 1;

        if (skipSprite != null) {
            skipSprite.release();
            skipSprite = null;
        }
    }

    /**
     * Each call reveals one more character, because paint calls this once per frame and charsShown
     * is incremented first.
     */
    private void drawTypedText(Graphics g, int startX, int startY) {
        charsShown++;
        g.setColor(0xFFFFFFFF);

        int x = startX;
        int row = startY;
        int fontHeight = g.getFont().getHeight();
        int totalCharsDrawn = 0;
        int charsDrawn = 0;

        // Counts the characters on the earlier pages so colour changes keep their place across
        // page turns.
        for (int i = 0; i < lineOffset; i++) {
            totalCharsDrawn += Game.textLines[i].length();
        }

        // colorBreaks holds ascending character offsets where the colour index changes; the
        // starting colour comes from the last break at or below the count. For example, with
        // breaks {0, 10, 25} and 12 earlier characters, the first break above 12 is 25 at index 2,
        // so textColors[1] is used; past the last break, the last colour is used.
        if (totalCharsDrawn <= Game.colorBreaks[Game.colorBreaks.length - 1]) {
            for (int i = 0; i < Game.colorBreaks.length; i++) {
                if (totalCharsDrawn < Game.colorBreaks[i]) {
                    g.setColor(Game.textColors[i - 1]);
                    break;
                }
            }
        } else {
            g.setColor(Game.textColors[Game.colorBreaks.length - 1]);
        }

        // At most linesPerPage lines are drawn from lineOffset, and drawing stops once charsShown
        // characters are out.
        for (int i = lineOffset; i < Game.textLines.length && i < lineOffset + linesPerPage; i++) {
            for (int j = 0; j < Game.textLines[i].length(); j++) {
                for (int k = 0; k < Game.colorBreaks.length; k++) {
                    // The colour switches exactly when the running count reaches a break offset.
                    if (totalCharsDrawn == Game.colorBreaks[k]) {
                        g.setColor(Game.textColors[k]);
                        break;
                    }
                }

                char character = Game.textLines[i].charAt(j);
                g.drawChar(character, x, row, Graphics.LEFT | Graphics.TOP);
                x += g.getFont().charWidth(character);
                totalCharsDrawn++;
                charsDrawn++;
                if (charsDrawn == charsShown) {
                    return;
                }
            }

            x = startX;
            row += fontHeight;
        }
    }

    /**
     * Same typing as drawTypedText, but each line starts at its own dialog box from index 1.
     */
    private void drawTypedOverlay(Graphics g) {
        charsShown++;

        // Box 0 holds the speaker name, so dialogBoxes needs linesPerPage + 1 entries for a full
        // page.
        int lineIdx = 1; // dialogBoxes starts from index 1 for overlay

        g.setColor(0xFFFFFFFF);
        int fontHeight = g.getFont().getHeight();
        int charCounter = 0;
        int charsDrawn = 0;

        // Count how many characters were already shown before this page
        for (int i = 0; i < lineOffset; i++) {
            charCounter += Game.textLines[i].length();
        }

        // Determine color for the first visible line and char
        if (charCounter <= Game.colorBreaks[Game.colorBreaks.length - 1]) {
            for (int i = 0; i < Game.colorBreaks.length; i++) {
                if (charCounter < Game.colorBreaks[i]) {
                    g.setColor(Game.textColors[i - 1]); // previous color
                    break;
                }
            }
        } else {
            g.setColor(Game.textColors[Game.colorBreaks.length - 1]); // last color
        }

        // Draw only up to charsShown
        for (int i = lineOffset; i < Game.textLines.length && i < lineOffset + linesPerPage; i++) {
            int y = dialogBoxes[lineIdx].y + Game.screenHeight / 2; // respective dialog box for this line index
            int x = dialogBoxes[lineIdx].x + Game.screenWidth / 2; // x-start of this line

            for (int j = 0; j < Game.textLines[i].length(); j++) {
                // Check if color should change at this character
                for (int k = 0; k < Game.colorBreaks.length; k++) {
                    if (charCounter == Game.colorBreaks[k]) {
                        g.setColor(Game.textColors[k]);
                        break;
                    }
                }

                char character = Game.textLines[i].charAt(j);
                g.drawChar(character, x, y, Graphics.LEFT | Graphics.TOP);
                x += g.getFont().charWidth(character);

                charCounter++;
                charsDrawn++;

                if (charsDrawn == charsShown) return;
            }

            lineIdx++; // move to next line / button
        }
    }


    /**
     * Index in Game.textLines of the first line on the current page; it is advanced by
     * linesPerPage and reset to 0 when a dialog closes.
     */
    private int lineOffset;

    private static int linesPerPage = 2;

    /**
     * Characters revealed on the current page; paint increments it, and update fills it to the
     * page total on a key press or sets it to 0 on a page turn.
     */
    public static int charsShown;

    private static int pagePadding = 5;

    /**
     * Computed once at class initialisation from Game.lineHeight: three lines plus twice the
     * padding.
     */
    private static int bottomOffset = Game.lineHeight * 3 + (pagePadding << 1);

    public static int leftMargin = 25;

    private int lineSpacing;

    private int scrollStep;

    private int scrollFrame;

    private int scrollDivisor;

    private int scrollIndex;

    public ImageBank skipSprite;

    public final void update() {
        // A pending choice blocks all other logic; its result is polled through
        // LoadingCanvas.resultStatus, where -1 means still waiting.
        if (this.choicePending) {
            String name = "";
            switch (LoadingCanvas.resultStatus) {
                case -1:
                    return;
                // Statuses 0, 1, 3 and 4 end the choice without a reward; only choice 0 shows
                // scene 3 first.
                case 1:
                case 4:
                case 0:
                case 3:
                    switch (this.choiceIndex) {
                        case 0:
                            SceneManager.show(3);
                            break;
                        default:
                            break;
                    }
                    this.choicePending = false;
                    this.choiceDialog = null;
                    return;
                // Statuses 2 and 5 grant the reward for choiceIndex, persist it and show a message
                // built from the label.
                case 5:
                case 2:
                    switch (this.choiceIndex) {
                        case 0:
                            // Choice 0 adds 1000 gold, sets flag 0 and adds 4 to bonusCount.
                            PlayerData.gold += 1000;
                            this.unlockedFlags[0] = true;
                            this.bonusCount += 4;
                            name = choiceLabels[choiceIndex];
                            break;
                        case 1:
                            PlayerData.essence += 3000;
                            this.bonusCount += 2;
                            name = choiceLabels[choiceIndex];
                            // When a revive was offered, 1200 is taken back from the 3000 just
                            // added, so essence rises by 1800 overall (500 becomes 2300), and the
                            // player is restored with 120 ticks of invincibility.
                            if (reviveOffered) {
                                PlayerData.essence -= 1200;
                                this.mapState.getPlayer().actionState.clear();
                                this.mapState.getPlayer().actionState.reset();
                                ((BattleActor) this.mapState.getPlayer()).setState(0);
                                ((BattleActor) this.mapState.getPlayer()).defeated = false;
                                this.mapState.getPlayer().invincibleTimer = 120;
                                this.mapState.deathTicks = 0;
                                reviveOffered = false;
                                name = choiceLabels[choiceIndex] + "，花费1200精元复活";
                            }
                            break;
                        case 2:
                            PlayerData.gold += 5000;
                            this.bonusCount += 2;
                            name = choiceLabels[choiceIndex];
                            break;
                        case 3:
                            // Choices 3 and 4 both turn on expBoost and set flag 4, which
                            // loadSaveData reads back into expBoost at the next start.
                            PlayerData.expBoost = true;
                            this.unlockedFlags[4] = true;
                            this.bonusCount += 2;
                            name = choiceLabels[choiceIndex];
                            break;
                        case 4:
                            PlayerData.expBoost = true;
                            this.unlockedFlags[4] = true;
                            name = choiceLabels[choiceIndex];
                            break;
                        // Choice 6 revives with 1000 ticks of invincibility; it sets no label, so
                        // the message starts with an empty name.
                        case 6://复活
                            ((BattleActor) this.mapState.getPlayer()).actionState.clear();
                            ((BattleActor) this.mapState.getPlayer()).actionState.reset();
                            ((BattleActor) this.mapState.getPlayer()).setState(0);
                            ((BattleActor) this.mapState.getPlayer()).invincibleTimer = 1000;
                            Hud.showTip("无敌，持续10秒");
                            ((BattleActor) this.mapState.getPlayer()).defeated = false;
                            this.mapState.deathTicks = 0;
                            break;
                        default:
                            break;
                    }
                    // The flags are always written, but the full game is saved to slot 0 only when
                    // mapId is 28 or more; otherwise the message asks the player to save.
                    this.saveGameData();
                    if (Account.mapId >= 28) {
                        this.stateQueue.save(0);
                        Hud.showMessage(name + ",游戏已保存", true, false);
                    } else {
                        Hud.showMessage(name + ",请及时保存游戏", true, false);
                    }
                    saveGlobalData();//全局数据保存
                    this.choicePending = false;
                    this.choiceDialog = null;
                    break;
                // Any other status keeps choicePending set, so the next tick checks again.
                default:
                    break;
            }
            return;
        }
        // After a host pause, any key resumes play and is consumed so it does not act in the game.
        if (this.hostPaused) {
            if (Game.isAnyKeyPressed()) {
                resume();
                Game.resetKeys();
            }
            return;
        }
        // Nothing advances while the loading screen is showing.
        if (loadProgress < 100) {
            return;
        }

        if (pauseTicks > 0) {
            --pauseTicks;
            return;
        }
        if (textAnimating) {
            if (!textFinished) {
                // The page total counts up to three lines from lineOffset; the count grows through
                // paint's increment.
                int pageChars = Game.textLines[this.lineOffset].length();
                if (Game.textLines.length > this.lineOffset + 1) {
                    pageChars += Game.textLines[this.lineOffset + 1].length();
                }
                if (Game.textLines.length > this.lineOffset + 2) {
                    pageChars += Game.textLines[this.lineOffset + 2].length();
                }
                if (charsShown >= pageChars) {
                    charsShown = pageChars;
                    // On the last page the text is marked finished; otherwise the next page starts
                    // after lineDelayTicks runs out, which takes 6 ticks from 5.
                    if (this.lineOffset + linesPerPage >= Game.textLines.length) {
                        textFinished = true;
                    } else if (--lineDelayTicks < 0) {
                        lineDelayTicks = 5;
                        charsShown = 0;
                        this.lineOffset += linesPerPage;
                    }
                }
            } else if (--textHoldTicks < 0) {
                this.lineOffset = 0;
                if (dialogSprite != null) {
                    dialogSprite.release();
                    dialogSprite = null;
                }
                textAnimating = false;
                textFinished = false;
            }
        }
        // The scene manager ticks only when no overlay is open, and a modal popup also stops it.
        if (!MapState.overlayActive && !Game.dialogShowing && !Game.menuShowing && !Game.confirmShowing && !Game.scrollShowing) {
            if (!Game.popupActive || !Game.currentPopup.modal) {
                this.sceneManager.tick();
            }
        } else {
            if (Game.dialogShowing) {
                boolean accepted = false;
                // Keys 0, 1, 3, 7 and 9 require that exact key, and accepting one sets expectedKey
                // to 5 so later pages advance with fire; 5 accepts fire; any other value accepts
                // nothing.
                switch (Hud.expectedKey) {
                    case 0:
                    case 1:
                    case 3:
                    case 7:
                    case 9:
                        if (Game.getPressedKey() == Hud.expectedKey) {
                            accepted = true;
                            Hud.expectedKey = 5;
                        }
                        break;
                    case 5:
                        if (Game.isFirePressed()) {
                            accepted = true;
                        }
                        break;
                    default:
                        break;
                }
                // The first accepted press completes the current page; the next one turns the
                // page, or closes the dialog on the last page.
                if (accepted) {
                    int pageChars = Game.textLines[this.lineOffset].length();
                    if (Game.textLines.length > this.lineOffset + 1) {
                        pageChars += Game.textLines[this.lineOffset + 1].length();
                    }
                    if (Game.textLines.length > this.lineOffset + 2) {
                        pageChars += Game.textLines[this.lineOffset + 2].length();
                    }
                    if (charsShown < pageChars) {
                        charsShown = pageChars;
                    } else if (this.lineOffset + linesPerPage >= Game.textLines.length) {
                        this.lineOffset = 0;
                        if (dialogSprite != null) {
                            dialogSprite.release();
                            dialogSprite = null;
                        }
                        Game.dialogShowing = false;
                    } else {
                        charsShown = 0;
                        this.lineOffset += linesPerPage;
                        if (DebugFlags.enabled) {
                            System.out.println("nextLine maxline=" + linesPerPage + " start=" + this.lineOffset);
                        }
                    }
                }
            } else if (Game.scrollShowing) {
                // The right soft key skips the scroll; any other key doubles its speed.
                if (Game.isRightSoftPressed()) {
                    this.finishScroll();
                } else if (Game.isAnyKeyPressed()) {
                    this.scrollStep = 2;
                }
            } else if (Game.menuShowing) {
                MenuList menu = Hud.getMenu(MenuIds.ids[2]);
                if (Game.isUpPressed()) {
                    // Selection wraps: with 3 options, up from 0 gives (0 + 3 - 1) % 3 = 2, and
                    // down from 2 gives (2 + 3 + 1) % 3 = 0.
                    menu.setSelected((menu.getSelected() + Game.menuOptions.length - 1) % Game.menuOptions.length);
                } else if (Game.isDownPressed()) {
                    menu.setSelected((menu.getSelected() + Game.menuOptions.length + 1) % Game.menuOptions.length);
                } else if (Game.isFirePressed()) {
                    Game.menuShowing = false;
                }
            } else if (Game.confirmShowing) {
                MenuList menu = Hud.getMenu(MenuIds.ids[2]);
                // The left soft key stores 0 and the right soft key stores 1 as the selection
                // before the prompt closes.
                if (Game.isLeftSoftPressed()) {
                    menu.setSelected(0);
                    Game.confirmShowing = false;
                } else if (Game.isRightSoftPressed()) {
                    menu.setSelected(1);
                    Game.confirmShowing = false;
                }
            }
            // Keys are cleared after overlay input, so the state update that follows does not see
            // them.
            Game.resetKeys();
        }

        this.updateState();
    }

    public final void updateState() {
        if (loadProgress >= 100) {
            // A modal popup holds the current state still, and only the left soft key moves on to
            // the next popup.
            if (Game.popupActive && Game.currentPopup.modal) {
                if (Game.isLeftSoftPressed()) {
                    showNextDialog();
                    Game.resetKeys();
                }
            } else {
                this.currentState.update();
            }
        }
    }

    private GameView canvasView;

    /**
     * setCanvasView must run before renderCanvas or repaintNow, since both use canvasView
     * directly.
     */
    public final void renderCanvas() {
        this.canvasView.render();
    }

    public final void setCanvasView(GameView mainView) {
        this.canvasView = mainView;
    }

    /**
     * Queues a repaint and then blocks until pending repaints have been served.
     */
    public final void repaintNow() {
        this.canvasView.repaint();
        this.canvasView.serviceRepaints();
    }

    private boolean hostPaused;

    /**
     * Stops the music and sets hostPaused, which makes update wait for any key press.
     */
    public final void pause() {
        if (Game.musicEnabled) {
            stopSound();
        }
        this.hostPaused = true;

    }

    /**
     * Clears the pause flag before picking music so the new player actually starts.
     */
    public final void resume() {
        this.hostPaused = false;
        if (Game.musicEnabled) {
            playMusicForState();
        }
    }

    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
    }

    public final void onKeyReleased(int keyCode) {
        super.onKeyReleased(keyCode);
    }

    /**
     * The pointer position is not used; Game only records that a press happened.
     */
    public final void onPointerPressed(int x, int y) {
        Game.pointerPressed();
    }

    /**
     * While a modal popup is up, a drag also presses key code -5 in Game.
     */
    public final void onPointerDragged(int x, int y) {
        this.currentState.pointerDragged(x, y);
        if (Game.popupActive && Game.currentPopup.modal) {
            Game.pressKey(-5);
        }
    }

    /**
     * Empties the queue and marks popups inactive; currentPopup keeps its old value but is not
     * drawn while inactive.
     */
    public static void clearDialogQueue() {
        Game.popupQueue.removeAllElements();
        Game.popupActive = false;
    }

    public static void clearToastQueue() {
        Game.toastQueue.removeAllElements();
        Game.toastActive = false;
    }

    /**
     * Eight flags persisted in store "lj2" ahead of bonusCount; flag 4 drives expBoost.
     */
    public boolean[] unlockedFlags = new boolean[8];

    /**
     * Opens "lj2", creating it if missing; an empty store resets the flags and bonus count,
     * otherwise record 1 is read as 8 booleans then one int, 12 bytes in all. Any exception is
     * printed and the fields keep whatever was read so far.
     */
    private void loadSaveData() {
        try {
            final RecordStore store = RecordStore.openRecordStore("lj2", true);
            if (store.getNumRecords() == 0) {
                for (int i = 0; i < this.unlockedFlags.length; i++) {
                    this.unlockedFlags[i] = false;
                }
                this.bonusCount = 0;
            } else {
                final byte[] data = new byte[store.getRecordSize(1)];
                store.getRecord(1, data, 0);
                final ByteArrayInputStream bis = new ByteArrayInputStream(data);
                final DataInputStream dis = new DataInputStream(bis);

                for (int i = 0; i < this.unlockedFlags.length; i++) {
                    this.unlockedFlags[i] = dis.readBoolean();
                }
                this.bonusCount = dis.readInt();
                dis.close();
                bis.close();
            }

            // Both branches set expBoost to flag 4.
            if (unlockedFlags[4]) {
                PlayerData.expBoost = true;
            } else {
                PlayerData.expBoost = unlockedFlags[4];
            }

            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same 8-boolean-plus-int layout that loadSaveData reads. The store is opened
     * without creating it, so this depends on loadSaveData having created it; the first save adds
     * record 1 and later saves overwrite it.
     */
    public final void saveGameData() {
        try {
            final RecordStore store = RecordStore.openRecordStore("lj2", false);
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < this.unlockedFlags.length; i++) {
                dos.writeBoolean(this.unlockedFlags[i]);
            }
            dos.writeInt(this.bonusCount);
            final byte[] data = bos.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            dos.close();
            bos.close();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads gold, essence and extra points from record 1 of "smswp", as three ints in that order;
     * an empty store leaves the values unchanged.
     */
    public static void loadGlobalData() {

        try {
            // 打开或创建 RecordStore
            RecordStore rs = RecordStore.openRecordStore("smswp", true);

            if (rs.getNumRecords() != 0) {
                // 读取第一条记录
                byte[] buffer = new byte[rs.getRecordSize(1)];
                rs.getRecord(1, buffer, 0);

                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                DataInputStream dis = new DataInputStream(bais);

                // 反序列化数据
                PlayerData.gold = dis.readInt();
                PlayerData.essence = dis.readInt();
                PlayerData.extraPoints = dis.readInt();

                // 关闭流
                dis.close();
                bais.close();
            }

            // 关闭记录存储
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the three ints in the order loadGlobalData reads them, adding record 1 the first time
     * and overwriting it afterwards.
     */
    public static void saveGlobalData() {

        try {
            // 打开或创建 RecordStore
            RecordStore rs = RecordStore.openRecordStore("smswp", true);

            // 准备序列化流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // 序列化数据
            dos.writeInt(PlayerData.gold);
            dos.writeInt(PlayerData.essence);
            dos.writeInt(PlayerData.extraPoints);

            // 将序列化的字节写入 RecordStore
            final byte[] data = baos.toByteArray();
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }

            // 关闭流
            dos.close();
            baos.close();

            // 关闭记录存储
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Running total raised by the choice rewards in update and persisted after the flags.
     */
    public int bonusCount = 0;

    /**
     * Indexed by choiceIndex for choices 0 to 4; choice 6 does not read it.
     */
    private String[] choiceLabels = {"全部剧情已开启", "获得3000精元", "获得5000金钱", "开启5倍经验", "开启10倍经验", "原地复活"};

    private FrameBox[] menuButtons;

    /**
     * When true, a successful choice 1 also revives the player for 1200 essence and clears this
     * flag.
     */
    public boolean reviveOffered = false;

    public String[] offerTexts;

    private boolean choicePending = false;

    private int choiceIndex;

    private LoadingCanvas choiceDialog;

    /**
     * Records the choice, sets the pending flag that update polls, and starts the LoadingCanvas
     * worker with the code and text for that id; the outcome arrives through
     * LoadingCanvas.resultStatus.
     */
    public final void startChoice(int choiceId) {
        this.choiceIndex = choiceId;
        this.choicePending = true;
        this.choiceDialog = new LoadingCanvas(
                MainLet.instance,
                MainLet.instance.display,
                MainLet.instance.canvas,
                choiceId,
                ChoiceData.codes[choiceId],
                ChoiceData.texts[choiceId]);
        this.choiceDialog.startWorker();
    }

    private static boolean menuShown = false;

    /**
     * Shared by the dialog modes and released when a dialog or timed text ends.
     */
    public static ImageBank dialogSprite;

    /**
     * Box 0 places the speaker name and boxes 1 onward place the text lines, with every coordinate
     * relative to the screen centre.
     */
    public static FrameBox[] dialogBoxes;

}
