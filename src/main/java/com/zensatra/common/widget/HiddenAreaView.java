/*
 * Draws a hide target: a filled quarter-pie wedge sized from half of one screen dimension plus
 * extra pixels, with an icon and a text label at fixed dp offsets. Callers set the extra size with
 * setH_W and then call setInvalidate, so the next onDraw uses the new values. setH_W alone does
 * not trigger a redraw.
 */
package com.zensatra.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zensatra.common.utils.DensityUtil;
import com.zensatra.common.utils.InflaterUtils;

public class HiddenAreaView extends View {
    public HiddenAreaView(Context context) {
        super(context);
    }

    public HiddenAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HiddenAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HiddenAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Extra pixels added to the arc's bounding box on each draw.
     */
    private int  width;
    /**
     * Extra pixels added to the box height; with width also zero, each side is exactly half of the
     * chosen screen dimension.
     */
    private int  height;

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffff7777"));
        paint.setAntiAlias(true);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.parseColor("#ffffffff"));
        bitmapPaint.setAntiAlias(true);
        Paint textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.dip2px(getContext(), 12));
        textPaint.setColor(Color.parseColor("#ffffffff"));
        textPaint.setAntiAlias(true);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The icon is looked up by resource name at runtime and decoded again on every draw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),InflaterUtils.getDrawable(getContext(),"jzyx_hilde_icon"));
        Configuration configuration=getResources().getConfiguration();
       int boxWidth, boxHeight;
       // Portrait sizes both sides from half the screen height and landscape from half the screen
       // width, so the box is square before the extras are added; e.g. portrait with a 1920 px
       // height, width 40 and height 20 gives a 1000 by 980 box.
       if(configuration.orientation==Configuration.ORIENTATION_PORTRAIT){
           boxWidth=screenHeight / 2 + width;
           boxHeight=screenHeight / 2 + height;
       } else{
           boxWidth=screenWidth / 2 + width;
           boxHeight=screenWidth / 2 + height;
       }
        RectF rectF = new RectF(0, 0,boxWidth,boxHeight);
        // Starting at 180 degrees and sweeping 90 clockwise with the center included fills the
        // wedge from the box's left-middle point to its top-middle point, pivoting on the box
        // center; a 1000 by 980 box puts that center at (500, 490).
        canvas.drawArc(rectF, 180, 90, true, paint);
        // The icon and label sit at fixed dp offsets from the top-left corner and do not move with
        // the wedge size.
        canvas.drawBitmap(bitmap, DensityUtil.dip2px(getContext(), 80), DensityUtil.dip2px(getContext(), 70), bitmapPaint);
        canvas.drawText("隐藏浮窗", DensityUtil.dip2px(getContext(), 75), DensityUtil.dip2px(getContext(),
                120), textPaint);
    }
    public void setH_W(int width,int height){
        this.width=width;
        this.height=height;
    }
    /**
     * Requests a redraw so that values passed to setH_W show up.
     */
    public void setInvalidate(){
         invalidate() ;
    }
}
