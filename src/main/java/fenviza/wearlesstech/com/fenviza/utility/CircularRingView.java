/*
 * Draws a loading spinner of ten dots of varied size placed around a circle, and spins the whole
 * view once per second while it is attached. The two-argument constructor chooses ring radius,
 * view size, dot sizes and colour from a styleable boolean and the screen density. onMeasure and
 * onDraw then use those values, and the attach and detach hooks start and cancel the rotation.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import fenviza.wearlesstech.com.fenviza.R;

public class CircularRingView extends View {

    private final int DOT_RADIUS = 10;
    private final int BOUNCE_DOT_RADIUS = 13;
    private final int DOT_POSITION = 1;
    private final int DOT_AMOUNT = 11;
    /**
     * Dot sizes by loop index minus one; index 0 is never drawn, so the ten dots get
     * 6,7,8,9,10,5,4,4,4,4.
     */
    private int radius[] = {5, 6, 7, 8, 9, 10, 5, 4, 4, 4, 4};
    private int radiusSmall[] = {3, 4, 5, 6, 7, 8, 3, 3, 3, 3, 3};
    /**
     * Half the measured edge before the 30 px margin that onMeasure adds.
     */
    int px = 0;
    private final int RADIAN_FACTOR = 180, ROTATION_360 = 360;
    private final int PX_150 = 150, PX_100 = 100, PX_120 = 120, PX_80 = 80;
    private final int DEFAULT_RADIUS = 60, SECONDARY_RADIUS = 40, TERNARY_RADIUS = 30;
    private final int ANIMATION_DURATION = 1000;
    private final float ANIMATION_DEGREE = 360.0f;
    private final float PYVOT_X = 0.5f, PYVOT_Y = 0.5f;
    private final int NUMBER_OF_DOTS = 10;
    boolean isDefault;
    private int CIRCLE_RADIUS;
    private String CIRCLE_COLOR = "#1abcaf";
    private final String DEFAULT_COLOR = "#fef083";
    private final String SECONDARY_COLOR = "#1abcaf";
    private ObjectAnimator rotateAnimator;


    /**
     * This constructor and the three-argument one leave px and CIRCLE_RADIUS at 0, so the view
     * measures 30×30 and every dot sits at the centre.
     */
    public CircularRingView(Context context) {
        super(context);
    }

    /**
     * Density above 2 with the flag true gives px 100, ring radius 40 and #1abcaf; with it false,
     * px 150, radius 60 and #fef083. At lower density the values are 80/30 or 120/60, with the
     * smaller dots.
     */
    public CircularRingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.CircularRingView, 0, 0);
        isDefault = a.getBoolean(0, true);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        if(density > 2){
            px = isDefault ? PX_100 : PX_150;
            CIRCLE_RADIUS = isDefault ? SECONDARY_RADIUS : DEFAULT_RADIUS;
            CIRCLE_COLOR = getColor(isDefault);
        }else{
            radius = radiusSmall;
            CIRCLE_RADIUS = isDefault ? TERNARY_RADIUS : DEFAULT_RADIUS;
            CIRCLE_COLOR = getColor(isDefault);
            px = isDefault ? PX_80 : PX_120;
        }
        Log.e("CircularRingView","isDefault "+isDefault+"CIRCLE_COLOR:"+CIRCLE_COLOR+" : RAD:"+CIRCLE_RADIUS+": px"+px);
    }

    private String getColor(boolean isDefault) {
        if (isDefault) {
            return SECONDARY_COLOR;
        } else {
            return DEFAULT_COLOR;
        }
    }

    public CircularRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    /**
     * Cancels the endless animator so it stops driving the detached view; onAttachedToWindow
     * creates a new one on reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the centre so dot coordinates are offsets from it.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        Paint progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor(CIRCLE_COLOR));
        createDotInCircle(canvas, progressPaint);
    }

    /**
     * Steps are 36°; i = 1 is computed but not drawn, and i = 2..11 land at 72°..396°, which gives
     * ten evenly spaced dots. Example: i = 2 with radius 40 gives x ≈ 12.4, y ≈ 38.0.
     */
    private void createDotInCircle(Canvas canvas, Paint progressPaint) {
        int j = ROTATION_360 / NUMBER_OF_DOTS;

        for (int i = DOT_POSITION; i <= DOT_AMOUNT; i++) {
            float x;
            float y;
            if (i == DOT_POSITION) {
                x = (float) (CIRCLE_RADIUS * Math.cos(j * i * Math.PI / RADIAN_FACTOR));
                y = (float) (CIRCLE_RADIUS * Math.sin(j * i * Math.PI / RADIAN_FACTOR));

            } else {
                x = (float) (CIRCLE_RADIUS * Math.cos(j * i * Math.PI / RADIAN_FACTOR));
                y = (float) (CIRCLE_RADIUS * Math.sin(j * i * Math.PI / RADIAN_FACTOR));

                canvas.drawCircle(x, y, radius[i - 1], progressPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always reports px + 30 square, such as 130×130 for
        // px 100.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = px + 30;
        int height = px + 30;
        setMeasuredDimension(width, height);
    }


    /**
     * From API 11 it uses the rotation property animator, which onDetachedFromWindow can cancel.
     * Older versions use a view RotateAnimation about the centre, which is not kept in
     * rotateAnimator.
     */
    private void startAnimation() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotation", 0f, ANIMATION_DEGREE);
            rotate.setDuration(ANIMATION_DURATION);
            // Repeats forever at one turn per second; cancelled on detach.
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.start();
            rotateAnimator = rotate;
        }else{
            RotateAnimation rotate = new RotateAnimation(0, ANIMATION_DEGREE, Animation.RELATIVE_TO_SELF, PYVOT_X, Animation.RELATIVE_TO_SELF, PYVOT_Y);
            rotate.setDuration(ANIMATION_DURATION);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            this.startAnimation(rotate);
        }

    }

    /**
     * Each step of this animation requests a redraw of the view.
     */
    private class BounceAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            invalidate();
        }
    }


    private class Rotate extends RotateAnimation {
        public Rotate(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            invalidate();
        }
    }
}
