/*
 * Frame layout that lets its children receive taps but claims the gesture once the finger moves
 * more than 20 px from where it went down, on either axis.
 */
package cn.soltetro.stereo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomDragView extends FrameLayout
{

    public CustomDragView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Position from the latest ACTION_DOWN; each move is measured from it, not from the previous
     * move.
     */
    private float down_x = 0.0f;
    private float down_y = 0.0f;

    // Takes over the touch stream once the finger moves more than 20px in either direction
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                down_x = ev.getX();
                down_y = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                if (Math.abs(ev.getX() - down_x) > 20 || Math.abs(ev.getY() - down_y) > 20)
                {
                    return true;
                }
                break;
        }

        // Below the threshold, and for other actions, the default intercept decision applies.
        return super.onInterceptTouchEvent(ev);
    }

}
