package app.search;

/**
 * A tapped SMS row, given its position; SmsAdapter reports it as a PositionListener.
 */
public interface SmsClickListener extends PositionListener {
    void onSmsClick(int position);

    @Override
    default void onPositionSelected(int position) {
        onSmsClick(position);
    }
}
