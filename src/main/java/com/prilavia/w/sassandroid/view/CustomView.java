/*
 * Provides an ImageView that the user can drag around inside its parent. onTouchEvent moves the
 * view on each move event. On release it clamps the position inside the parent and stores it as
 * RelativeLayout margins. flag tells the release step whether the gesture was a drag or a click.
 */
package com.prilavia.w.sassandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CustomView extends ImageView  {

    private int mLastX ;
    private int mLastY ;

    public CustomView(Context context) {
        this(context,null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context,attrs,defStyleAttr,0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(context);
    }

    private void init(Context context) {

    }


    // set once the view is dragged, so the release is not handled as a click
    boolean flag =false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used so the deltas stay correct while the view itself moves
        // under the finger.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int width = ((ViewGroup) getParent()).getWidth();
        int height = ((ViewGroup) getParent()).getHeight();
        int displayWidth = this.getWidth();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastX and mLastY are reset after each move, so dx and dy are per-event steps,
                // and flag is set only if a single step exceeds 5 pixels.
                int dx =x - mLastX;
                int dy =y - mLastY ;
                int l=getLeft()+dx;
                int b=getBottom()+dy;
                int r=getRight()+dx;
                int t = getTop() + dy;
                layout(l,t,r,b);
                mLastX = x;
                mLastY = y;
                if (Math.abs(dx)>5||Math.abs(dy)>5){
                    flag=true;
                }
                break;
            case MotionEvent.ACTION_UP:
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int left = getLeft();
                int top = getTop();

                // Example: with a parent 1080 wide and a view 200 wide dropped at left 950, 950 +
                // 200 >= 1080, so left becomes 880 and the view sits flush with the right edge.
                if (left < 0){
                    left = 0;
                }
                if (left + displayWidth >= width){
                    left = width - displayWidth;
                }
                if (top < 0)
                {
                    top = 0;
                }
                if (top + getHeight() >= height){
                    top = height - getHeight();
                }

                // keep the view inside its parent
                params.setMargins(left, top, 0, 0);
                // Storing the clamped position as margins keeps it through the next layout pass,
                // which would otherwise undo the positions set by layout().
                setLayoutParams(params);

                // Consuming the release after a drag keeps super from treating it as a click.
                if(flag){
                    flag=false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
