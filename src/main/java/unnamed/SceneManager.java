package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Runs scene scripts (.sc): one command a line, arguments split by '|', ":name" lines are labels.
 * GameCanvas ticks it while no overlay is up; a command that opens an overlay or changes the
 * screen ends the tick, and the next command runs once that has closed. An offer shows the
 * choice's offer text and, answered yes, starts the paid choice. The commands: dialog, narrate,
 * menu, confirm, scroll, select, goto, ifunlocked, key, tip, lock, ai, quest, offer, cutscene,
 * title.
 */
public final class SceneManager {
    private static GameCanvas canvas;
    private static Script current;
    /** The choice an offer asks about until its menu is answered, or -1. */
    private static int pendingOffer = -1;

    public SceneManager(GameCanvas canvas) {
        SceneManager.canvas = canvas;
    }

    /** Reads a script; the actor it is about and the callers' flag change nothing in it. */
    public static Script load(String path, Actor actor, boolean flag) {
        return new Script(path, RandomUtil.lines(path));
    }

    public static void run(Script script) {
        current = script;
    }

    /** Plays scene n, /scene + n + .sc. */
    public static void show(int n) {
        run(load("/scene" + n + ".sc", null, false));
    }

    public static boolean isRunning() {
        return current != null;
    }

    public final void tick() {
        // While text is still typing or the cutscene state is current, no command runs.
        if (GameCanvas.textAnimating || canvas.currentState == canvas.dialogState) {
            return;
        }
        // The first tick after an offer's menu closes reads its answer. Option 0 starts the paid
        // choice, anything else drops it. In both cases the next command waits for the following
        // tick.
        if (pendingOffer >= 0) {
            if (Hud.getMenu(MenuIds.ids[2]).getSelected() == 0) {
                canvas.startChoice(pendingOffer);
            }
            pendingOffer = -1;
            return;
        }
        // Runs commands until one waits or the script ends. At the end current becomes null, so
        // isRunning turns false.
        while (current != null) {
            Script script = current;
            if (script.next >= script.lines.length) {
                current = null;
                return;
            }
            // next is advanced before the command runs, so a jump can overwrite it, and a save
            // made while waiting resumes after the waiting command.
            String line = script.lines[script.next++];
            if (!line.startsWith(":") && this.execute(script, line)) {
                return;
            }
        }
    }

    /** Runs one command; true when the script waits for what it started. */
    private boolean execute(Script script, String line) {
        // The name runs up to the first space, and the rest is split on '|'. A command with no
        // arguments still gets one empty argument. Too few arguments throw
        // ArrayIndexOutOfBoundsException.
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String[] args = RandomUtil.split(space < 0 ? "" : line.substring(space + 1), "|");
        if (name.equals("dialog")) {
            dialog(args[0], args[1]);
        } else if (name.equals("narrate")) {
            overlay(args[0], args[1]);
            // Narration stays for 20 ticks, and tick skips commands while textAnimating is set.
            GameCanvas.textHoldTicks = 20;
            GameCanvas.textAnimating = true;
        } else if (name.equals("menu")) {
            // The first argument is the prompt; the remaining arguments are the options.
            String[] options = new String[args.length - 1];
            System.arraycopy(args, 1, options, 0, options.length);
            menu(args[0], options);
        } else if (name.equals("confirm")) {
            confirm(args[0], args[1], args[2]);
        } else if (name.equals("scroll")) {
            Game.textLines = args;
            Game.scrollX = 20;
            Game.scrollY = Game.height;
            canvas.skipSprite = new ImageBank("/UI_TG");
            Game.scrollShowing = true;
        } else if (name.equals("select")) {
            // The label is chosen by the index answered in the last menu, so select needs at least
            // as many labels as that menu had options.
            jump(script, args[Hud.getMenu(MenuIds.ids[2]).getSelected()]);
            return false;
        } else if (name.equals("goto")) {
            jump(script, args[0]);
            return false;
        } else if (name.equals("ifunlocked")) {
            if (canvas.unlockedFlags[0]) {
                jump(script, args[0]);
            }
            return false;
        } else if (name.equals("key")) {
            Hud.expectedKey = Integer.parseInt(args[0]);
            return false;
        } else if (name.equals("tip")) {
            Hud.showTip(args[0]);
            return false;
        } else if (name.equals("lock")) {
            canvas.setDrawLocked(args[0].equals("on"));
            return false;
        } else if (name.equals("ai")) {
            Game.aiEnabled = args[0].equals("on");
            return false;
        } else if (name.equals("quest")) {
            Game.profile.questActive = true;
            return false;
        } else if (name.equals("offer")) {
            pendingOffer = Integer.parseInt(args[0]);
            // offerTexts is indexed by the choice number.
            menu(canvas.offerTexts[pendingOffer], new String[]{"\u662f", "\u5426"});
        } else if (name.equals("cutscene")) {
            canvas.dialogState.play(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        } else if (name.equals("title")) {
            // current is cleared first, so no line of the script runs after title.
            current = null;
            canvas.setGameState(canvas.titleState, true, true, false);
        } else {
            // An unknown command stops with the script path and the whole line.
            throw new IllegalArgumentException(script.path + ": " + line);
        }
        return true;
    }

    /**
     * The search starts from the top, so a repeated label always resolves to its first occurrence.
     * Execution resumes on the line after the label.
     */
    private static void jump(Script script, String label) {
        for (int i = 0; i < script.lines.length; i++) {
            if (script.lines[i].equals(":" + label)) {
                script.next = i + 1;
                return;
            }
        }
        throw new IllegalArgumentException(script.path + ": no label " + label);
    }

    /** A page of text that waits for the expected key: the speaker's name over its lines. */
    private static void dialog(String speaker, String text) {
        overlay(speaker, text);
        Game.dialogShowing = true;
    }

    private static void overlay(String speaker, String text) {
        ImageBank box = new ImageBank("/UI_DH");
        GameCanvas.dialogBoxes = box.getAction(0).getBoxes();
        GameCanvas.dialogSprite = box;
        GameCanvas.speakerName = speaker;
        // The text wraps to the width of box 1 of action 0 in /UI_DH.
        setText(text, GameCanvas.dialogBoxes[1].width);
    }

    /** A question answered with the soft keys: left answers 0, right 1. */
    public static void confirm(String text, String yes, String no) {
        GameCanvas.dialogSprite = new ImageBank("/UI_DH");
        setText(text, Game.width - 2 * GameCanvas.leftMargin);
        Game.leftLabel = yes;
        Game.rightLabel = no;
        Game.confirmShowing = true;
    }

    /** Options chosen with up and down, taken with fire. */
    public static void menu(String text, String[] options) {
        // The menu text is three quarters of the screen wide: on a 240 pixel screen, 180 minus
        // both margins.
        setText(text, Game.width / 4 * 3 - 2 * GameCanvas.leftMargin);
        Game.menuOptions = options;
        // Resetting to 0 makes select and offer read the answer to this menu and not an earlier
        // one.
        Hud.getMenu(MenuIds.ids[2]).setSelected(0);
        Game.menuShowing = true;
    }

    /**
     * Wraps text into Game.textLines; "[RRGGBB]" in it starts that colour, counted in characters
     * for Game.colorBreaks and Game.textColors. The text starts white.
     */
    private static void setText(String text, int width) {
        StringBuffer plain = new StringBuffer();
        // A text of length n holds at most n tags, so n + 1 entries including the starting white
        // are always enough.
        int[] breaks = new int[text.length() + 1];
        int[] colors = new int[text.length() + 1];
        int count = 1;
        colors[0] = 0xFFFFFF;
        for (int i = 0; i < text.length(); i++) {
            // A tag is exactly six characters between brackets. Non-hex characters there throw
            // NumberFormatException. "ab[FF0000]cd" gives plain "abcd", breaks {0, 2} and colours
            // {FFFFFF, FF0000}.
            if (text.charAt(i) == '[' && i + 7 < text.length() && text.charAt(i + 7) == ']') {
                breaks[count] = plain.length();
                colors[count++] = Integer.parseInt(text.substring(i + 1, i + 7), 16);
                i += 7;
            } else {
                plain.append(text.charAt(i));
            }
        }
        Game.colorBreaks = new int[count];
        Game.textColors = new int[count];
        System.arraycopy(breaks, 0, Game.colorBreaks, 0, count);
        System.arraycopy(colors, 0, Game.textColors, 0, count);
        Game.textLines = TextDraw.wrap(plain.toString(), width);
        // Typing restarts from the first character.
        GameCanvas.charsShown = 0;
    }

    /** The running script and the line it has reached. */
    public final void save(DataOutputStream out) throws IOException {
        // An empty path means no script is running; load depends on this.
        out.writeUTF(current == null ? "" : current.path);
        out.writeInt(current == null ? 0 : current.next);
    }

    public final void load(DataInputStream in) throws IOException {
        String path = in.readUTF();
        int next = in.readInt();
        // The script is read again from its resource, so the saved line index resumes correctly
        // only while that file is unchanged.
        current = null;
        if (path.length() > 0) {
            run(load(path, null, false));
            current.next = next;
        }
    }
}
