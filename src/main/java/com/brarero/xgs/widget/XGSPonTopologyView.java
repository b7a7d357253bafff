/*
 * Draws a fixed diagram sized from the view's width: a horizontal line from 10% to 90% of the
 * width at 40% of the height, three bitmap icons centred on it at 10%, 35% and 90%, and a circle
 * at the middle with a vertical line down to the bottom edge. onMeasure fixes the height at 0.3
 * times the width and sizes the text paints, so the geometry in onDraw depends only on mWidth and
 * mHeight. The setters store a mode, a line position and display strings; only setONUMode and
 * setLineLeftOrRight schedule a redraw.
 */
package com.brarero.xgs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brarero.xgs.R;

public class XGSPonTopologyView extends View {

    /**
     * Values for setONUMode; the mode starts as ONU_ON_LINE.
     */
    public static final int ONU_OFF_LINE = 1;
    public static final int ONU_ON_LINE = 2;
    public static final int ONU_ROGUE = 3;

    /**
     * Values for setLineLeftOrRight; the position starts as LINE_HIDE.
     */
    public static final int LINE_HIDE = 0;
    public static final int LINE_LEFT = 1;
    public static final int LINE_RIGHT = 2;

    /**
     * With a width of 1000 the height is 300, so the line and icon centres sit at y 120.
     */
    private static final float TOPPOS=0.4f; //轮廓线高度 = 背景高度*TOPPOS

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint myTextPaint;
    private Paint mGrayLinePaint;
    private Paint mGrayPaint;
    private int mWidth;
    private int mHeight;
    private int showType = 0;

    private int ONU_MODE = ONU_ON_LINE;

    private int linePosition = LINE_HIDE;


    private String onurx = "";
    private String ponId = null;
    private String txPower = null;
    private String classic = null;



    public XGSPonTopologyView(Context context) {
        super(context);
        init();
    }

    public XGSPonTopologyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XGSPonTopologyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Paints are created once here; their text sizes are set in onMeasure because they scale with
     * the width.
     */
    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mLinePaint.setStrokeWidth(4);
        mLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextPaint.setColor(getResources().getColor(R.color.textColorGray2));
        mTextPaint.setStrokeWidth(4);
        mTextPaint.setTextAlign(Paint.Align.CENTER);


        myTextPaint = new Paint();
        myTextPaint.setStyle(Paint.Style.FILL);
        myTextPaint.setStrokeJoin(Paint.Join.ROUND);
        myTextPaint.setColor(getResources().getColor(R.color.textColorGray2));
        myTextPaint.setStrokeWidth(4);
        myTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myTextPaint.setTextAlign(Paint.Align.LEFT);

        mGrayLinePaint = new Paint();
        mGrayLinePaint.setStyle(Paint.Style.STROKE);
        mGrayLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mGrayLinePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mGrayLinePaint.setStrokeWidth(4);
        mGrayLinePaint.setAntiAlias(true);


        mGrayPaint = new Paint();
        mGrayPaint.setStyle(Paint.Style.FILL);
        mGrayPaint.setStrokeJoin(Paint.Join.ROUND);
        mGrayPaint.setColor(getResources().getColor(R.color.colorPrimary));
        mGrayPaint.setStrokeWidth(4);
        mGrayPaint.setAntiAlias(true);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and the measured width alone decides everything:
        // width 1000 gives height 300 and text sizes 32 and 34.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = (int) (0.3 * mWidth);
        // Plain paint for bitmaps in drawImage; null until the first measure, which
        // Canvas.drawBitmap accepts.
        paint = new Paint();

        mTextPaint.setTextSize((float) (mWidth*0.2*0.2*0.8));
        myTextPaint.setTextSize((float) (mWidth*0.2*0.2*0.85));


        setMeasuredDimension(mWidth, mHeight);
    }

    public int getONUMODE(){
        return ONU_MODE;
    }

    public void setONUMode(int mode) {
        ONU_MODE = mode;
        // postInvalidate schedules onDraw and may be called from a non-UI thread.
        this.postInvalidate();
    }

    /**
     * Stores the value without scheduling a redraw.
     */
    public void setShowType(int type) {
        this.showType = type;
    }
    public void setLineLeftOrRight(int value) {
        this.linePosition = value;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = (float) (0.1*mWidth);
        float startY= TOPPOS*mHeight;
        float endX = (float) (0.9*mWidth);
        float endY= TOPPOS*mHeight;

        /** 中间横线 **/
        canvas.drawLine(startX,startY,endX,endY,mLinePaint);

        /** 设备图标**/
        int resId = R.mipmap.ic_olt;

        startX = (float) (0.1*mWidth);
        startY= TOPPOS*mHeight;

        drawImage(canvas,resId,startX, startY);

        /** Spliter图标**/
        resId = R.mipmap.ic_divider;

        startX = (float) (0.35*mWidth);
        startY= TOPPOS*mHeight;

        drawImage(canvas,resId,startX, startY);

        /** 终端设备图标**/
        resId = R.mipmap.ic_onu_on_line;

        startX = (float) (0.9*mWidth);
        startY= TOPPOS*mHeight;

        drawImage(canvas,resId,startX, startY);

        /** 垂直MARK**/
        startX = 0.5f*mWidth;
        startY= TOPPOS*mHeight;
        // The circle's radius is 1.5% of the width, 15 px at width 1000; the line below runs from
        // its centre to the bottom edge.
        canvas.drawCircle(startX, startY, (float) (mWidth*0.015), mLinePaint);

        canvas.drawLine(startX,startY,startX,mHeight,mLinePaint);

    }

    private Paint paint;

    /**
     * Decodes the bitmap on every call and recycles it once drawn, so each onDraw decodes three
     * bitmaps. The offsets centre the image on (x, y); width / 2 is integer division, so an 81 px
     * wide image shifts left by 40.
     */
    private void drawImage(Canvas canvas, int resId, float x, float y) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float downX = x - (width / 2);
        float downY = y - (height / 2);

        canvas.drawBitmap(bitmap, downX, downY, paint);
        bitmap.recycle();
    }

    public void setONURX(String value) {
        onurx = value;
    }

    public void setPonId(String value) {
        ponId = value;
    }

    /**
     * Maps 0 to 4 to a class label; any other value keeps the previous label, which starts as
     * null.
     */
    public void setClassic(int value) {
        switch (value) {
            case 0: {
                classic = "Class A";
                break;
            }
            case 1: {
                classic = "Class B";
                break;
            }
            case 2: {
                classic = "Class B+";
                break;
            }
            case 3: {
                classic = "Class C";
                break;
            }
            case 4: {
                classic = "Class C+";
                break;
            }

            default:{
                break;
            }
        }
    }

    /**
     * Converts with value / 10 - 30 to one decimal: 150 gives -15.0 and -50 gives -35.0. A value
     * of 0 keeps the previous text, and the default locale picks the decimal separator.
     */
    public void setTxPower(int value) {
        if (value != 0) {
            txPower = String.format("%.1f", value / 10F - 30);
        }
    }

    /**
     * Text is centred horizontally on x by mTextPaint's CENTER alignment and vertically on y by
     * the baseline offset.
     */
    private void drawText(Canvas canvas,String printText,float x,float y){
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Offsets the baseline so the text is vertically centred on y. With ascent -30 and descent
        // 8, v = 19 - 8 = 11.
        float v=(fm.descent-fm.ascent) / 2 - fm.descent;
        canvas.drawText(printText, x, y + v, mTextPaint);
    }

    /**
     * Same vertical centring as drawText but with the bold, left-aligned paint, so x is where the
     * text starts.
     */
    private void drawText1(Canvas canvas,String printText,float x,float y){
        Paint.FontMetrics fm = myTextPaint.getFontMetrics();
        float v=(fm.descent-fm.ascent) / 2 - fm.descent;
        canvas.drawText(printText, x, y + v, myTextPaint);
    }

}
