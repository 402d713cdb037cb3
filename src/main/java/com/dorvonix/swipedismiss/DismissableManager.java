package com.dorvonix.swipedismiss;

/**
 * Says whether the row at a position may be swiped away.
 */
public interface DismissableManager {

    boolean isDismissable(long id, int position);
}
