/*
 * Carries the position of a swiped or tapped item and its gesture code, with one predicate per
 * code, and orders instances by position.
 */
package com.dorvonix.swipedismiss;

public class SwipeInfo implements Comparable<SwipeInfo> {
	// 1 = swiped to the left, 2 = swiped to the right, 3 = clicked
	int type=0;
    int position;

    public SwipeInfo(int position,int t) {
        this.position = position;
        type=t;
    }

    public int getPosition() {
        return position;
    }

    public boolean isToRight() {
		return type==2;
	}
    
    public boolean isToLeft() {
    	return type==1;
	}
    
    public boolean isToClick() {
    	return type==3;
	}

    /**
     * Negative when this item comes before another, so sorting runs from top to bottom.
     */
    @Override
    public int compareTo(SwipeInfo another) {
        return position - another.position;
    }
}
