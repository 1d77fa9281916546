package app.adapters;

/**
 * Class-init marker read by the active order row click.
 */
public final class ItemConstants {
    public static final int PLACEHOLDER = 0;

    private ItemConstants() {
    }
}
