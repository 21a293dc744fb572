package unnamed;

/** The list of choices with check boxes that AppUtils.showChoiceDialog shows. */
public final class ChoiceDialog {
    /** Hears the ticks as they stand when OK is pressed, or that the dialog was cancelled. */
    public interface ChoiceListener {
        void onConfirm(boolean[] checked);

        void onCancel();
    }

    private ChoiceDialog() {
    }
}
