/*
 * A draggable floating image button that, the first time it is measured away from x = 0, waits one
 * second and then slides half of itself off the nearer screen side. After that it follows the
 * finger inside its parent and snaps back to the nearer parent side when the finger lifts.
 * onTouchEvent caches the parent size on ACTION_DOWN, moves the view by raw-coordinate deltas on
 * ACTION_MOVE, and starts the snap on ACTION_UP. The shared AnimatorSet lets a drag cancel a
 * pending hide or snap.
 */
package com.lanvario.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lanvario.utils.ScreenUtils;

public class DragFloatActionButton extends AppCompatImageView {
    /**
     * Set once a move of at least 10 px has been applied in the current gesture, and reset on
     * every ACTION_DOWN.
     */
    private boolean isDrag;
    /**
     * Last raw screen coordinates that were applied. They advance only when a move passes the 10
     * px threshold, so small moves add up until they cross it.
     */
    private int lastX;
    private int lastY;
    /**
     * Gap the ACTION_UP snap leaves between the view and the parent edge; 0 snaps flush to the
     * edge.
     */
    private int margin = 0;
    /**
     * Half the view width, which is the part left on screen after the first hide.
     */
    private int edgeWidth = 0;
    /**
     * Parent size cached on each ACTION_DOWN. A zero height or width makes ACTION_MOVE drop the
     * gesture.
     */
    private int parentWidth, parentHeight;
    /**
     * Limits the initial hide animation to a single run.
     */
    private boolean firstHide = true;
    /**
     * Holds whichever hide or snap animation is current, so a drag can cancel it.
     */
    AnimatorSet set = new AnimatorSet();

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        edgeWidth = getWidth() / 2;
        if (firstHide && getX() != 0) {
            firstHide = false;
            int w = ScreenUtils.getScreenWidth(getContext());
            // The side is picked against the screen width, not the parent width. With a 1080 px
            // screen and a 120 px wide view at x = 900, 900 > 540, so the view slides to 1080 - 60
            // = 1020 and leaves 60 px visible.
            if (getX() > w / 2) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), w - edgeWidth);
                oa.setInterpolator(new LinearInterpolator());
                oa.setStartDelay(1000);
                oa.setDuration(200);
                set.play(oa);
            } else {
                ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), -edgeWidth);
                oa.setInterpolator(new LinearInterpolator());
                oa.setStartDelay(1000);
                oa.setDuration(200);
                set.play(oa);
            }
            set.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                this.isDrag = false;
                //通知父控件不要随便拦截我的事件!!
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a measured parent the clamp bounds below mean nothing, so the move is
                // ignored.
                if (parentHeight <= 0 || parentWidth == 0) {
                    this.isDrag = false;
                    break;
                }
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                //计算偏移量，刷新视图
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                // A small move keeps the gesture's state: no drag yet stays a tap, a drag stays a drag.
                if (distance < 10) {
                    break;
                }
                this.isDrag = true;
                // Deltas are added to the current position. A move of 6 px right and 8 px down
                // (distance exactly 10) shifts the view by (6, 8), then x is clamped to [0,
                // parentWidth - width] and y to [0, parentHeight - height].
                float x = getX() + dx;
                float y = getY() + dy;
                //检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > parentWidth - getWidth() ? parentWidth - getWidth() : x;
                y = y < 0 ? 0 : y + getHeight() > parentHeight ? parentHeight - getHeight() : y;

                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                // isDrag is always true at this point, so any running hide or snap stops and the
                // finger keeps control.
                if (this.isDrag) {
                    set.cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The snap runs after any drag, and also after a tap while the view lies fully
                // inside the parent. A tap on a view sitting at or past an edge skips it.
                if (!isNotDrag()) {
                    setPressed(false);
                    set = new AnimatorSet();
                    // The side follows where the finger was lifted, not the view centre. The
                    // target is parentWidth - width - margin on the right and margin on the left.
                    if (rawX >= parentWidth / 2) {//靠右吸附
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), parentWidth - getWidth() - margin);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(500);
                        set.play(oa);
                        set.start();
                    } else {//靠左吸附
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), margin);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(500);
                        set.play(oa);
                        set.start();
                    }
                }
                break;
            default:
                break;
        }
        // Events reach the ImageView's default handling, which performs clicks, only when
        // isNotDrag holds; otherwise this view consumes the gesture.
        return isNotDrag() ? super.onTouchEvent(event) : true;
    }

    /**
     * True only for an undragged gesture with the view at or past a parent edge, for example x <=
     * 0 after a left snap or x >= parentWidth - width after a right one.
     */
    private boolean isNotDrag() {
        //isDrag = false说明按下抬起的距离比较的小,移动的偏移量总共小于10则认为是点击事件
        return (!isDrag && (getX() <= 0 || getX() >= parentWidth - getWidth()));
    }
}
