package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The card screen: the transformation cards of /cards ("mode level name" a line). Up and down
 * choose, fire equips the card for the next transformation, the right soft key goes back to the
 * map.
 */
public final class CardState extends GameState {
    private GameCanvas canvas;
    private String[][] cards;
    private int selected;

    public CardState(GameCanvas canvas) {
        this.canvas = canvas;
        // There is one card per line, split on spaces. The name is the third field, so it must
        // hold no space.
        String[] lines = RandomUtil.lines("/cards");
        this.cards = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            this.cards[i] = RandomUtil.split(lines[i], " ");
        }
    }

    /** The region of a map, for its music: the fifth field of its area line. */
    public static int regionOf(int mapId) {
        // The map file is read anew on every call. The result is -1 if the file has no area line.
        String[] lines = RandomUtil.lines("/map" + mapId);
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("area ")) {
                // For example, "area 10 20 30 2" gives region 2, since fields count from 0 with
                // "area" first.
                return Integer.parseInt(RandomUtil.split(lines[i], " ")[4]);
            }
        }
        return -1;
    }

    public final void init() {
        this.selected = 0;
    }

    public final void clear() {
    }

    public final void update() {
        // Only one key acts per tick, checked in this order.
        if (Game.isUpPressed()) {
            // Adding length - 1 wraps from the first card to the last. With 5 cards, 0 becomes 4.
            this.selected = (this.selected + this.cards.length - 1) % this.cards.length;
        } else if (Game.isDownPressed()) {
            this.selected = (this.selected + 1) % this.cards.length;
        } else if (Game.isFirePressed()) {
            // The equipped card is kept only as these two numbers, parsed from the line's text.
            PlayerData.selectedMode = Integer.parseInt(this.cards[this.selected][0]);
            PlayerData.cardLevel = Integer.parseInt(this.cards[this.selected][1]);
            BattleActor player = this.canvas.mapState.getPlayer();
            player.loadMountedSprite(PlayerData.selectedMode, PlayerData.cardLevel);
            // A new card drops the transformation; the next one takes the card's mode.
            player.resetMode();
            Hud.showTip(this.cards[this.selected][2]);
        } else if (Game.isRightSoftPressed()) {
            this.canvas.setGameState(this.canvas.mapState, false, false, true);
        }
        // Presses are cleared every tick, so one press acts only once.
        Game.resetKeys();
    }

    public final void draw(Graphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, Game.width, Game.height);
        g.setColor(0xFFFFFF);
        g.drawString("\u53d8\u8eab\u5361\u7247", Game.width / 2, 10, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < this.cards.length; i++) {
            // The mark follows PlayerData, so a card restored by load shows as equipped too.
            boolean equipped = Integer.parseInt(this.cards[i][0]) == PlayerData.selectedMode && Integer.parseInt(this.cards[i][1]) == PlayerData.cardLevel;
            g.setColor(i == this.selected ? 0xFF0000 : 0xFFFFFF);
            g.drawString((equipped ? "* " : "  ") + this.cards[i][2], 30, 40 + i * Game.lineHeight, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(0xFFFFFF);
        g.drawString("\u8fd4\u56de", Game.width - 4, Game.height - 4, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /** The equipped card. */
    public final void save(DataOutputStream out) throws IOException {
        // load reads the same two ints in this order. Both must change together.
        out.writeInt(PlayerData.selectedMode);
        out.writeInt(PlayerData.cardLevel);
    }

    public final void load(DataInputStream in) throws IOException {
        PlayerData.selectedMode = in.readInt();
        PlayerData.cardLevel = in.readInt();
    }
}
