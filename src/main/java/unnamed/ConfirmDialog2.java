package unnamed;

public class ConfirmDialog2 extends AlertDialogFragment {
}
