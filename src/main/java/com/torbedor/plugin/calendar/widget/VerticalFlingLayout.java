/*
 * Hosts three stacked pages (previous, current and next) and lets a vertical drag move the current
 * page, then animate to a neighbour or back into place. onInterceptTouchEvent records the down
 * position and claims the gesture once movement passes the touch slop in an allowed direction.
 * onTouchEvent then moves the current page through dragBy and, on release, picks animateToNext,
 * animateToPre or animateReset by how far the current page's top has moved. The three animation
 * objects are built around this layout, and the apply*Progress methods place the pages for a given
 * interpolated time. While animating is set, both touch handlers ignore input; drag progress also
 * fades in a hint text at the top or bottom edge.
 */
package com.torbedor.plugin.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.util.CommonUtils;

/**
 * 上下滑动切换前后页的布局
 */
public class VerticalFlingLayout<T extends View> extends ViewGroup {

    public VerticalFlingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalFlingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VerticalFlingLayout(Context context) {
        this(context, null);
    }

    /**
     * Adds 1 before truncating, so the result rounds up and is never below 1 for a positive input.
     * For example, 60 dp at density 2.0 gives 120 + 1 = 121 px.
     */
    public static final int dipToPixel(Context context, float dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics()) + 1.0f);
    }

    private int state = 1;
    private int initialState = 0;// 初始化状态

    public boolean isAllowSlide() {
        return allowSlide;
    }

    public void setAllowSlide(boolean allowSlide) {
        this.allowSlide = allowSlide;
    }

    // 控制是否允许滑动
    private boolean allowSlide = true;
    /**
     * Holds 60 as dp until init converts it to pixels in place. In pixels it is the drag distance
     * the page follows one to one, and the release distance beyond which the page changes.
     */
    private int slideThreshold = 60; // 滑动阀值
    /**
     * Top of curView when an animation starts; the apply*Progress methods interpolate from here.
     */
    protected int startTop; // 移动的开始位置
    /**
     * Signed start top of the incoming page: plus one page height for the next page below, minus
     * one page height for the previous page above.
     */
    protected int pageOffset; // 页面偏移

    /**
     * The hint rectangles are sized from the display metrics, not from this view. They serve only
     * as invalidate regions in dragBy; onDraw positions the text from the measured size.
     */
    private void init(Context context) {
        state = initialState;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        slideThreshold = dipToPixel(context, slideThreshold);
        interpolator = new DecelerateInterpolator(2f);
        hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(CommonUtils.dipToPixel(context, 12));
        hintPaint.setColor(ContextCompat.getColor(context, R.color.colorTextLightTertiarytDisable));

        upHint = getResources().getString(R.string.guide_scroll_up_to_next);
        downHint = getResources().getString(R.string.guide_scroll_down_to_pre);
        upHintWidth = hintPaint.measureText(upHint);
        downHintWidth = hintPaint.measureText(downHint);
        hintOffset = CommonUtils.dipToPixel(context, 20);
        Paint.FontMetrics metrics = hintPaint.getFontMetrics();
        hintHeight = metrics.descent - metrics.ascent;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Strip of hintHeight ending hintOffset above the screen bottom, where the upward-drag
        // hint sits.
        int upTop = (int) (height - hintOffset - hintHeight);
        int upBottom = (int) (height - hintOffset);
        upHintBounds = new Rect(0, upTop, width, upBottom);
        downHintBounds = new Rect(0, 0, width, (int) (hintOffset + hintHeight));
    }

    /**
     * Every child is placed at the same origin, so pages overlap. They are separated only by
     * offsetTopAndBottom, and any layout pass returns all of them to top 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int left = 0;
        int top = 0;
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    T preView;
    T curView;
    T nextView;

    /**
     * Children are found by id and cast unchecked to T; an id absent from the inflated layout
     * leaves that field null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preView = (T) findViewById(R.id.pre_calendar_layout);
        curView = (T) findViewById(R.id.cur_calendar_layout);
        nextView = (T) findViewById(R.id.next_calendar_layout);
    }

    public T getCurView() {
        return curView;
    }

    public T getPreView() {
        return preView;
    }

    public T getNextView() {
        return nextView;
    }

    /**
     * Each child gets this layout's own specs, so all pages are measured alike.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // When a dimension is not EXACTLY, the size comes from the first child, which then must
        // exist.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : getChildAt(0).getMeasuredWidth();
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : getChildAt(0).getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Springs curView from its current top back to 0 over 200 ms. The shared resetAnimation is
     * reset before reuse so a previous run does not carry over.
     */
    private void animateReset() {
        animating = true;
        startTop = curView.getTop();
        resetAnimation.reset();
        resetAnimation.setDuration(200);
        resetAnimation.setInterpolator(interpolator);
        curView.clearAnimation();
        curView.startAnimation(resetAnimation);
        resetAnimation.setAnimationListener(new FlingEndAnimationListener(this));
    }

    /**
     * Shows the page below and hides the one above before the 800 ms slide, so only the incoming
     * page is visible beside curView.
     */
    private void animateToNext() {
        animating = true;

        nextView.setVisibility(View.VISIBLE);
        preView.setVisibility(View.INVISIBLE);
        startTop = curView.getTop();
        // The next page starts one page height below, taking the height from preView.
        pageOffset = preView.getHeight();
        nextAnimation.reset();
        nextAnimation.setDuration(800);
        nextAnimation.setInterpolator(interpolator);
        curView.clearAnimation();
        curView.startAnimation(nextAnimation);
        nextAnimation.setAnimationListener(new FlingNextAnimationListener(this));
    }

    /**
     * Mirror of animateToNext: preView starts one page height above and slides down to 0 while
     * curView leaves through the bottom.
     */
    private void animateToPre() {
        animating = true;
        nextView.setVisibility(View.INVISIBLE);
        preView.setVisibility(View.VISIBLE);
        startTop = curView.getTop();
        pageOffset = -preView.getHeight();

        preAnimation.reset();
        preAnimation.setDuration(800);
        preAnimation.setInterpolator(interpolator);
        curView.clearAnimation();
        curView.startAnimation(preAnimation);
        preAnimation.setAnimationListener(new FlingPreAnimationListener(this));
    }

    /**
     * Moves curView from startTop up to minus its height, and nextView from pageOffset to 0. For
     * example, with height 1000, startTop -150 and time 0.5, curView's top becomes -150 +
     * (int)(-850 * 0.5) = -575, and nextView's becomes 1000 + (int)(-1000 * 0.5) = 500.
     */
    final void applyNextProgress(float interpolatedTime) {
        if (animating) {
            int endTop = -curView.getMeasuredHeight();
            int top = startTop + (int) ((endTop - startTop) * interpolatedTime);
            // offsetTopAndBottom shifts relative to the current position, so the absolute target
            // is turned into a delta by subtracting the current top.
            top -= curView.getTop();
            curView.offsetTopAndBottom(top);
            int y = pageOffset + (int) ((0 - pageOffset) * interpolatedTime);
            y -= nextView.getTop();
            nextView.offsetTopAndBottom(y);
        }
    }

    /**
     * Same interpolation as applyNextProgress but downward: curView ends at plus its height, and
     * preView goes from minus one page height to 0.
     */
    final void applyPreProgress(float interpolatedTime) {
        if (animating) {
            int endTop = curView.getMeasuredHeight();
            int top = startTop + (int) ((endTop - startTop) * interpolatedTime);
            top -= curView.getTop();
            curView.offsetTopAndBottom(top);
            int y = pageOffset + (int) ((0 - pageOffset) * interpolatedTime);
            y -= preView.getTop();
            preView.offsetTopAndBottom(y);
        }
    }

    /**
     * Unlike the other two apply methods, this one is not gated by animating; it always moves
     * curView toward top 0.
     */
    void applyResetProgress(float interpolatedTime) {
        int endTop = 0;
        int top = startTop + (int) ((endTop - startTop) * interpolatedTime);
        top -= curView.getTop();
        curView.offsetTopAndBottom(top);
    }

    /**
     * Each animation keeps a reference to this layout and is reused across gestures through
     * reset().
     */
    private final Animation preAnimation = new PreFlingAnimation(this);
    private final Animation nextAnimation = new NextFlingAnimation(
            this);
    private final Animation resetAnimation = new ResetFlingAnimation(
            this);

    private static final int INVALID_POINTER = -1;

    /**
     * touchDownY and lastTouchY are written only in onInterceptTouchEvent (and shifted on
     * ACTION_POINTER_DOWN). onTouchEvent relies on the values recorded there.
     */
    private float touchDownY;
    private float lastTouchY;
    /**
     * Finger position that corresponds to a drag offset of 0 in dragBy.
     */
    private float dragStartY;
    private int touchSlop;
    private boolean isBeingDragged;
    private DecelerateInterpolator interpolator;
    private int activePointerId;
    /**
     * Set when any page animation starts; both touch handlers return false while it is true.
     */
    boolean animating = false;

    /**
     * Returns true for every event when sliding is disabled, so touches are consumed without
     * moving anything.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;

        final int action = MotionEventCompat.getActionMasked(ev);

        if (!allowSlide) {
            return result;
        }

        if (animating) {
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the pointer and drag flag are reset here; the down position comes from
                // onInterceptTouchEvent.
                activePointerId = ev.getPointerId(0);
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                if (index < 0) {
                    result = false;
                    break;
                }
                // The pointer that went down most recently takes over the drag. Its origins move
                // by its distance from the old pointer, so the page stays where it is.
                final int activeIndex = ev.findPointerIndex(activePointerId);
                if (activeIndex >= 0) {
                    final float shift = ev.getY(index) - ev.getY(activeIndex);
                    touchDownY += shift;
                    lastTouchY += shift;
                    dragStartY += shift;
                }
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A pointer id that is invalid or no longer in the event yields a negative index,
                // and the move is ignored.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    result = false;
                    break;
                }
                float y = ev.getY(pointerIndex);
                // Checks the slop again here, because the move may reach this handler without
                // having passed through interception.
                checkStartDrag(y);
                if (isBeingDragged) {
                    dragBy(y - dragStartY);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag springs back, and the gesture ends as on ACTION_UP.
                if (isBeingDragged) {
                    animateReset();
                }
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                result = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
                LOG.D("scroll2", "velocity2 ACTION_UP");
                // Nothing happens on release unless a drag has started; the active pointer is
                // cleared either way.
                final int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    result = false;
                    break;
                }
                if (isBeingDragged) {// 滑动
                    // The release direction is measured from lastTouchY, the last move seen by
                    // onInterceptTouchEvent, not from the drag start. A release in a disallowed
                    // direction only springs back.
                    float delta = ev.getY(index) - lastTouchY;
                    LOG.D("scroll2", "ontouch ACTION_UP delta: " + delta + " mIsAllowFling2Next: " + allowFlingToNext + " mIsAllowFling2Pre: " + allowFlingToPre);
                    if (delta > 0) {
                        if (!allowFlingToPre) {
                            activePointerId = INVALID_POINTER;
                            animateReset();
                            break;
                        }
                    } else if (delta < 0) {
                        if (!allowFlingToNext) {
                            activePointerId = INVALID_POINTER;
                            animateReset();
                            break;
                        }
                    }

                    // Decides by the page's actual top, not by finger travel. With a threshold of
                    // 121 px, a top of -130 goes to the next page, 130 goes to the previous page,
                    // and 80 resets.
                    if (curView.getTop() < -slideThreshold) {
                        LOG.D("scroll2", "up start2NextPage");
                        animateToNext();
                    } else if (curView.getTop() > slideThreshold) {
                        animateToPre();
                    } else {
                        LOG.D("scroll2", "up start2Init");
                        animateReset();
                    }
                }
                activePointerId = INVALID_POINTER;
                result = false;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Drag progress from 0 to 1, reaching 1 once the drag equals slideThreshold; it drives the
     * hint alpha.
     */
    private float dragPercent;
    private String upHint;
    private String downHint;
    private float upHintWidth;
    private float downHintWidth;
    private float hintOffset;
    private float hintHeight;
    private Paint hintPaint;
    /**
     * Chooses which hint onDraw shows: the top hint when dragging down, the bottom hint otherwise.
     */
    private boolean dragDown;
    private Rect upHintBounds;
    private Rect downHintBounds;

    // 超过阀值后的拖动距离按递减比例继续移动当前页
    private void dragBy(float dy) {
        // Up to the threshold T the page follows the finger. Beyond it, extraRatio runs from 0 to
        // 2 and adds T * 4 * (r/4 - (r/4)^2), which reaches T at r = 2. The page therefore stops
        // at 2T once the drag reaches 3T. For example, with T = 100 and dy = -150: r = 0.5, extra
        // = 43.75, so the top becomes -143.
        dragDown = dy > 0;
        dragPercent = Math.min(1f, Math.abs(dy / slideThreshold));
        float extraDelta = Math.abs(dy) - slideThreshold;
        float max = 2 * slideThreshold;
        final float extraRatio = Math.max(0, Math.min(extraDelta, max)) / slideThreshold;
        int slideDelta = (int) (slideThreshold * dragPercent + slideThreshold
                * (float) (extraRatio / 4 - Math.pow(extraRatio / 4, 2)) * 2 * 2);
        if(dy < 0){
            slideDelta = -slideDelta;
        }
        // As in the apply methods, the target top is converted into a relative offset.
        final int offset = slideDelta - curView.getTop();
        curView.offsetTopAndBottom(offset);
        LOG.D("hello2", "move mDragPercent: " + dragPercent);
        // Hint regions are redrawn only after 20% of the threshold, so small drags do not
        // invalidate.
        if(dragPercent > 0.2f) {
            if (dragDown) {
                invalidate(downHintBounds);
            } else {
                invalidate(upHintBounds);
            }
        }
    }

    /**
     * Returns true only once a drag is under way, so taps and small moves still reach the child
     * pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!allowSlide) {
            return false;
        }

        if (animating) {
            return false;
        }

        /*
         * This method JUST determines whether we want to intercept the motion.
         * If we return true, onTouchEvent will be called and we do the actual
         * scrolling there.
         */
        boolean result = true;

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    result = false;
                    break;
                }

                final int index = ev.findPointerIndex(activePointerId);

                if (index < 0) {
                    result = false;
                    break;
                }

                float y = ev.getY(index);
                // Records the latest Y on every intercepted move; onTouchEvent later uses it to
                // find the release direction.
                lastTouchY = y;

                float delta = y - touchDownY;
                LOG.D("scroll2", "delta: " + delta + " mTouchSlop: " + touchSlop);
                // The gesture is left to the child when that direction is disabled, or when the
                // current month list can still scroll that way itself.
                if (delta < -touchSlop) {
                    LOG.D("scroll2", "mIsAllowFling2Next: " + allowFlingToNext);
                    if (!allowFlingToNext) {
                        result = false;
                        break;
                    }
                    if(getCurView() instanceof CalendarMonthListLayout && ((CalendarMonthListLayout)getCurView()).canScrollVerticallyUp()){
                        result = false;
                        break;
                    }
                } else if (delta > touchSlop) {
                    LOG.D("scroll2", "mIsAllowFling2Pre: " + allowFlingToPre);
                    if (!allowFlingToPre) {
                        result = false;
                        break;
                    }
                    if(getCurView() instanceof CalendarMonthListLayout && ((CalendarMonthListLayout)getCurView()).canScrollVerticallyDown()){
                        result = false;
                        break;
                    }
                }
                // Reached when movement is inside the slop or in an allowed direction; this may
                // set isBeingDragged and so start interception.
                checkStartDrag(y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                final int upIndex = ev.findPointerIndex(activePointerId);
                if (upIndex < 0) {
                    result = false;
                    break;
                }
                float upDelta = ev.getY(upIndex) - lastTouchY;
                LOG.D("scroll2", "ACTION_UP delta: " + upDelta + " mIsAllowFling2Next: " + allowFlingToNext + " mIsAllowFling2Pre: " + allowFlingToPre);
                if (upDelta > 0) {
                    if (!allowFlingToNext) {
                        result = false;
                        break;
                    }
                } else {
                    if (!allowFlingToPre) {
                        result = false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            // Stores where the gesture began; drag start and direction are measured from this
            // point.
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // remember where the motion event started
                final int downIndex = ev.findPointerIndex(activePointerId);
                isBeingDragged = false;
                if (downIndex < 0) {
                    result = false;
                    break;
                }
                touchDownY = ev.getY(downIndex);
                lastTouchY = touchDownY;
                break;
            default:
                break;
        }

        /*
         * The only time we want to intercept motion events is if we are in the
         * drag mode.
         */
        return result && isBeingDragged;
    }

    /**
     * Handles the case where the lifted pointer is the active one.
     */
    private void handlePointerUp(MotionEvent event) {
        // Extract the index of the pointer that left the touch sensor
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Switches to whichever of the first two pointers did not lift. An ACTION_POINTER_UP
            // always has at least two pointers, so index 1 exists when index 0 lifts.
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Starts a drag only on the first crossing of the slop, in either direction. Later calls
     * return early, so dragStartY stays fixed for the rest of the gesture.
     */
    private void checkStartDrag(float y) {
        if (Math.abs(y - touchDownY) > touchSlop) {
            if (isBeingDragged)
                return;

            isBeingDragged = true;
            // Offsetting the start by the slop keeps the page from jumping by the slop distance on
            // the first drag frame.
            dragStartY = touchDownY + touchSlop;
        }
    }

    OnFlingListener flingListener;

    public interface OnFlingListener {
        public void onFing2Next();

        public void onFing2Pre();
    }

    public void setOnFlingListener(OnFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * Each flag blocks its direction twice: at interception, where the gesture goes to the child,
     * and at release, where the page springs back.
     */
    private boolean allowFlingToNext = true;
    private boolean allowFlingToPre = true;

    public void setIsAllowFling2Next(boolean isAllowFling2Next) {
        this.allowFlingToNext = isAllowFling2Next;
    }

    public void setIsAllowFling2Pre(boolean isAllowFling2Pre) {
        this.allowFlingToPre = isAllowFling2Pre;
    }

    /**
     * Forwards the child's request only when the current page has nested scrolling enabled or is
     * null, and never for an AbsListView below API 21. Otherwise the request is dropped, so this
     * layout can still intercept vertical drags.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        T view = getCurView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || !(view instanceof AbsListView)) {
            if (view == null || ViewCompat.isNestedScrollingEnabled(view)) {
                super.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }
    }

    /**
     * Draws only the hint for the current drag direction, centred horizontally and inset
     * hintOffset from the top or bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x;
        int y;
        String hint;
        if(dragDown){
            x = (int) ((getMeasuredWidth() - downHintWidth) / 2f);
            y = (int) (hintOffset + hintHeight);
            hint = downHint;
        }else {
            x = (int) ((getMeasuredWidth() - upHintWidth) / 2f);
            y = (int) (getMeasuredHeight() - hintOffset);
            hint = upHint;
        }
        // Alpha peaks at half opacity. For example, dragPercent 1 gives 255 / 2 = 127, and 0.5
        // gives 127 / 2 = 63.
        hintPaint.setAlpha((int) (255f * dragPercent) / 2);
        // During page animations an empty string is drawn, which hides the hint.
        canvas.drawText(animating ? "": hint, x, y, hintPaint);
    }
}
