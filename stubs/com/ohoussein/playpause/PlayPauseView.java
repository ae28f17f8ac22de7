// Stand-in for the PlayPauseView library (not served by any registry): a view that shows the
// play sign (its first state, isPlay() true) or the pause sign, and flips between them on toggle().
package com.ohoussein.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PlayPauseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean play = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    public boolean isPlay() {
        return play;
    }

    public void toggle() {
        play = !play;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (play) {
            path.reset();
            path.moveTo(w / 4, h / 5);
            path.lineTo(w * 4 / 5, h / 2);
            path.lineTo(w / 4, h * 4 / 5);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(w / 4, h / 5, w * 5 / 12, h * 4 / 5, paint);
            canvas.drawRect(w * 7 / 12, h / 5, w * 3 / 4, h * 4 / 5, paint);
        }
    }
}
