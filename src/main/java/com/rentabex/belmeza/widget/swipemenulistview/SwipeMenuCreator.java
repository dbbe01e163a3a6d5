package com.rentabex.belmeza.widget.swipemenulistview;

/**
 * A simple call back to build a swipe
 */
public interface SwipeMenuCreator {

    /**
     * Receives the menu being built; implementations add its contents here.
     */
    public void create(SwipeMenu menu);

}
