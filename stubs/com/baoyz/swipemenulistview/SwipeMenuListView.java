// Replacement for the swipe-menu library's ListView: dragging a row left uncovers the creator's menu items at its right edge.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    private final int slop;
    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuListener;
    private Row touched, opened;
    private float downX, downY, start;
    private boolean swiping, eating;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        menuListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View v = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                touched = v instanceof Row && ((Row) v).menuWidth > 0 ? (Row) v : null;
                downX = x;
                downY = y;
                swiping = false;
                // 有菜单打开时，点在菜单外只把它收回
                eating = opened != null && (opened != touched || x < opened.getWidth() - opened.menuWidth);
                if (eating) {
                    opened.slide(0, true);
                    return true;
                }
                start = touched == null ? 0 : touched.content.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (eating) return true;
                if (!swiping && touched != null && Math.abs(x - downX) > slop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touched.slide(Math.max(-touched.menuWidth, Math.min(0, start + x - downX)), false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eating) return true;
                if (swiping) {
                    touched.slide(-touched.content.getTranslationX() > touched.menuWidth / 2f ? -touched.menuWidth : 0, true);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private class Wrapper extends BaseAdapter {
        private final ListAdapter inner;

        Wrapper(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = inner.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new Row(content);
            }
            row.position = position;
            row.slide(0, false);
            return row;
        }
    }

    /** 一行：内容在上，菜单排在它右边外侧，两者一起左移 */
    private class Row extends ViewGroup {
        final View content;
        LinearLayout menuView;
        SwipeMenu menu = new SwipeMenu();
        int menuWidth, position;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            addView(content);
            if (creator == null) return;
            creator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setText(item.title);
                tv.setBackground(item.background);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
                final int index = i;
                tv.setOnClickListener(x -> {
                    // Unlike the library, the listener's return value is ignored here: the menu
                    // always closes after a click, whereas the library leaves it open when the
                    // listener returns true.
                    if (menuListener != null) menuListener.onMenuItemClick(position, menu, index);
                    slide(0, true);
                });
                menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView);
        }

        void slide(float x, boolean animate) {
            if (x == 0 && opened == this) opened = null;
            if (x != 0 && animate) opened = this;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.animate().cancel();
                if (animate) child.animate().translationX(x).setDuration(150);
                else child.setTranslationX(x);
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            content.measure(widthSpec, heightSpec);
            int h = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(content.getMeasuredWidth(), h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content.layout(0, 0, r - l, b - t);
            if (menuView != null) menuView.layout(r - l, 0, r - l + menuWidth, b - t);
        }
    }
}
