package unnamed;

/**
 * Turns the phone's key codes into Game's key state.
 */
public abstract class BaseCanvas {
    /**
     * Key codes go straight to Game, where bitOf decides what each code counts as.
     */
    public void onKeyPressed(int keyCode) {
        Game.pressKey(keyCode);
    }

    public void onKeyReleased(int keyCode) {
        Game.releaseKey(keyCode);
    }
}
