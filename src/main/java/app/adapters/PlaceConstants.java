package app.adapters;

/**
 * Class-init marker read by the notification row click.
 */
public final class PlaceConstants {
    public static final int PLACEHOLDER = 0;

    private PlaceConstants() {
    }
}
