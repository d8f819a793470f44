/*
 * Receives the text of a dialog's selections when its confirm button is pressed.
 */
package app.ui;

public interface CarSelectListener {
    void onConfirm(String carLength,String carType);
}
