/*
 * Horizontal scroller that pages through the children of its first child, snapping each one to the
 * screen's centre. receiveChildInfo runs after every measure, records for each laid-out child the
 * scroll x that centres it, and scrolls to the first one once. onTouchEvent tracks the drag from
 * downX and, on release, chooses the previous, next or current page by distance, then
 * smooth-scrolls to that entry of pointList. currentPage is the index shared by the touch path and
 * the public paging methods.
 */
package com.valranor.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.valranor.program.activity.Jobs;

import java.util.ArrayList;

public class TaskScroll extends HorizontalScrollView {

    /**
     * 子控件个数
     */
    private int subChildCount = 0;

    /**
     * Must be a ViewGroup, because receiveChildInfo casts the first child to it.
     */
    private ViewGroup firstChild = null;

    private int space;

    /**
     * 0 stands for no recorded down position: the move handler fills it in when 0, and release
     * resets it to 0. setDownX sets it from outside.
     */
    private int downX = 0;
    private int moveX = 0;

    /**
     * 当前页
     */
    private int currentPage = 0;
    private int moveTotal;

    /**
     * 是否初始化完成
     */
    private boolean isInit = false;

    /**
     * 保存滚屏坐标的集合
     */
    private ArrayList<Integer> pointList = new ArrayList<Integer>();

    /**
     * 上一个动作是否是up动作
     */
    private boolean isup = false;

    public TaskScroll(Context context) {
        super(context);
        init();
    }

    public TaskScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TaskScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化函数
     */
    private void init() {
        setStaticTransformationsEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child positions are re-read after every measure; before the children have a width, the
        // list gets no entries.
        receiveChildInfo();
    }

    /**
     * 得到子控件的信息
     */
    public void receiveChildInfo() {
        firstChild = (ViewGroup) this.getChildAt(0);
        if (firstChild != null) {
            // Rebuilt from scratch on each call so it follows layout changes.
            pointList.clear();
            subChildCount = firstChild.getChildCount();
            if (subChildCount >= 2) {
                space = firstChild.getChildAt(1).getLeft() - firstChild.getChildAt(0).getLeft();
            }
            for (int j = 0; j < subChildCount; j++) {
                if (firstChild.getChildAt(j).getWidth() > 0) {
                    // Scroll x that centres child j on a screen of Jobs.screenWidth: left 400,
                    // width 600 and screen 1080 give 400 - 240 = 160. Children with zero width are
                    // skipped, so list indices match child indices only when all children have
                    // been laid out.
                    pointList.add(firstChild.getChildAt(j).getLeft()
                            - (Jobs.screenWidth - firstChild.getChildAt(j).getWidth()) / 2);
                    // isInit makes this initial scroll to the first child happen once, not on
                    // every measure.
                    if (j == 0 && !isInit) {
                        this.smoothScrollTo(pointList.get(0), 0);
                        isInit = true;
                    }
                }
            }
            if (subChildCount >= 2) {
                if (pointList.size() >= 2) {
                    moveTotal = pointList.get(1) - pointList.get(0);
                }
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = true;
        Log.e("taskscroll", "action->" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                isup = false;
                Log.e("taskscroll", "downX--" + downX);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isup) {
                    isup = false;
                }
                // When no down position was recorded, the first move becomes the start of the
                // drag.
                if (downX == 0) {
                    downX = (int) ev.getX();
                } else {
                    moveX = (int) ev.getX() - downX;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isup = true;
                Log.e("taskscroll", "--" + Math.abs((ev.getX() - downX)) + "--" + getWidth());
                // A drag of more than a quarter of the view width changes page. With width 1080
                // the threshold is 270, so a release at x 200 after a down at 600 (distance -400)
                // moves to the next page. A positive distance moves to the previous one.
                if (Math.abs(ev.getX() - downX) > getWidth() / 4) {
                    if (ev.getX() - downX > 0) {
                        Log.e("taskscroll", "ev.getX()--" + ev.getX() + "-downX-" + downX);
                        smoothScrollToPrePage();
                    } else {
                        smoothScrollToNextPage();
                    }
                } else {
                    smoothScrollToCurrent();
                }
                // Resets the drag and returns true without calling super, so the scroll view's own
                // fling does not run after a release.
                moveX = 0;
                downX = 0;
                return b;
            default:
                break;
        }
        b = super.onTouchEvent(ev);
        return b;
    }

    private void smoothScrollToCurrent() {
        Log.e("tag", "smoothScrollToCurrent...");
        // Does nothing while pointList has no entry for the current page, for example before
        // layout.
        if (currentPage < pointList.size()) {
            this.smoothScrollTo(pointList.get(currentPage).intValue(), 0);
        }
    }

    private void smoothScrollToNextPage() {
        Log.e("tag", "smoothScrollToNextPage...");
        if (currentPage < subChildCount - 1) {
            ++currentPage;
            smoothScrollToCurrent();
        }
        // On the last page the index is not advanced, but the view still snaps back to it.
        if (currentPage == subChildCount - 1) {
            smoothScrollToCurrent();
        }
    }

    private void smoothScrollToPrePage() {
        Log.e("tag", "smoothScrollToPrePage...");
        if (currentPage > 0) {
            --currentPage;
            smoothScrollToCurrent();
        }
        // On the first page the index stays at 0, but the view still snaps back to it.
        if (currentPage == 0) {
            smoothScrollToCurrent();
        }
    }

    public void nextPage() {
        smoothScrollToNextPage();
    }

    public void prePage() {
        smoothScrollToPrePage();
    }

    public void currentPage() {
        smoothScrollToCurrent();
    }

    public boolean gotoPage(int page) {
        boolean result = false;
        // Only pages strictly between the first and the last are accepted. For 0, the last page or
        // anything out of range it returns false, and it neither scrolls nor changes currentPage.
        if (page > 0 && page < subChildCount - 1 && page < pointList.size()) {
            this.smoothScrollTo(pointList.get(page).intValue(), 0);
            currentPage = page;
            result = true;
        }
        return result;
    }

    public void setDownX(int x) {
        Log.e("taskscroll", "downX-" + x);
        this.downX = x;
    }

}
