/*
 * Draws a progress bar as one rounded rectangle whose fill switches from a first color to a second
 * color at the current share of 100. Attributes from option_ProgressButton set both colors and the
 * corner radius. setProgress stores the value and requests a redraw, and every onDraw rebuilds the
 * bounds, the radius fallback and the gradient. In the layout editor, both construction and
 * drawing stop early.
 */
package com.jalvanor.option.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jalvanor.option.R;

public class MyProgressBar extends View {


    private float mProgress = -1;
    private float mToProgress;

    private RectF mBackgroundBounds;//背景大小
    private Paint mBackgroundPaint;//背景画笔

    private int mBackgroundSecondColor;//未完成部分的颜色
    private int mMinProgress;
    private int mMaxProgress;
    private float mButtonRadius;//圆角大小
    private LinearGradient mProgressBgGradient;
    private int[] mBackgroundColor;//背景色
    private float mProgressPercent;

    public MyProgressBar(Context context) {
        this(context,null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipping initAttrs and init here leaves the paint null in the editor, which is why
        // onDraw returns early under the same check.
        if (isInEditMode()) {
            return;
        }
        initAttrs(context, attrs);
        init();
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.option_ProgressButton);

        int backgroundColor = typedArray.getColor(
                R.styleable.option_ProgressButton_option_progressbtn_background_color,
                Color.parseColor("#6699ff"));
        // Fills both gradient slots with the same color. Drawing reads only slot 0 and pairs it
        // with mBackgroundSecondColor.
        initGradientColor(backgroundColor, backgroundColor);

        mBackgroundSecondColor = typedArray.getColor(
                R.styleable.option_ProgressButton_option_progressbtn_background_second_color,
                Color.LTGRAY);


        // This runs before measurement, so the getMeasuredHeight()/2 fallback is 0 here.
        // drawBackground later replaces a zero radius with half the real height.
        mButtonRadius = typedArray.getFloat(
                R.styleable.option_ProgressButton_option_progressbtn_radius,
                getMeasuredHeight() / 2);


        typedArray.recycle();
    }

    private void init() {
        mMaxProgress =100 ;
        mMinProgress=0;
        mProgress = 0;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);//抗锯齿
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        invalidate();
    }


    private int[] initGradientColor(int backgroundColor, int backgroundSecondColor) {
        mBackgroundColor = new int[2];
        mBackgroundColor[0] = backgroundColor;
        mBackgroundColor[1] = backgroundSecondColor;
        return mBackgroundColor;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        drawing(canvas);
    }

    private void drawing(Canvas canvas) {
        drawBackground(canvas);
    }

    private void drawBackground(Canvas canvas) {
        mBackgroundBounds = new RectF();
        if (mButtonRadius == 0) {
            mButtonRadius = getMeasuredHeight() / 2;
        }
        // The 2-pixel inset on each side keeps the rounded outline inside the view's bounds.
        mBackgroundBounds.left = 2;
        mBackgroundBounds.top = 2;
        mBackgroundBounds.right = getMeasuredWidth() - 2;
        mBackgroundBounds.bottom = getMeasuredHeight() - 2;

        // Progress becomes a share of mMaxProgress (100), so 40 gives 0.4.
        mProgressPercent = mProgress / (mMaxProgress + 0.0f);

        // Two stops 0.001 apart give a hard edge rather than a blend. With 0.4, the first color
        // runs up to 0.4 of the gradient line and CLAMP extends the second color past 0.401. The
        // line runs from (0,-200) to (width,200), so the edge is perpendicular to that slanted
        // direction rather than exactly vertical.
        mProgressBgGradient = new LinearGradient(
                0, -200,
                getMeasuredWidth(), 200,
                new int[]{mBackgroundColor[0], mBackgroundSecondColor},
                new float[]{mProgressPercent, mProgressPercent + 0.001f},
                Shader.TileMode.CLAMP);

        mBackgroundPaint.setShader(mProgressBgGradient);

        //先画背景

        canvas.drawRoundRect(mBackgroundBounds, mButtonRadius, mButtonRadius, mBackgroundPaint);
    }

    /**
     * 获取进度
     * @return
     */
    public float getProgress() {
        return mProgress;
    }

    /**
     * Stores the raw value with no range check. invalidate makes the next onDraw rebuild the
     * gradient at the new fraction.
     */
    public void setProgress(float progress){
        this.mProgress = progress;
        invalidate();
    }

    /**
     * 设置背景颜色
     * @param progressBtnBackgroundColor
     */
    public void setProgressBtnBackgroundColor(int progressBtnBackgroundColor) {
        // Like setProgressBtnBackgroundSecondColor, the new color is picked up the next time the
        // view draws.
        this.initGradientColor(progressBtnBackgroundColor, progressBtnBackgroundColor);
    }

    /**
     * 设置未完成部分的颜色
     * @param progressBtnBackgroundSecondColor
     */
    public void setProgressBtnBackgroundSecondColor(int progressBtnBackgroundSecondColor) {
        this.mBackgroundSecondColor = progressBtnBackgroundSecondColor;
    }
}
