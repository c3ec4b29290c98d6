// Stand-in for the swipe-menu library's creator: fills the menu each list row gets.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
