package com.alterel.permission.acc;

/**
 * Shows, hides and removes the windows of PopWindows.
 */
public interface IPopWindowManager {

    void finishPopWindow(PopWindow window);

    void showPopWindow(PopWindow window);

    void hidePopWindow(PopWindow window);
}
