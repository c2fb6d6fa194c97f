/*
 * Stand-in for CountdownView (cn.iwgang.countdownview), which no registry serves: shows the time
 * left as hh:mm:ss (hours may pass 24), counts down once a second from start(millis), and calls
 * the OnCountdownEndListener when it reaches zero (a start at zero or less ends on the next tick).
 * A new start replaces the running countdown.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                show(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            } else {
                show(left);
                // Next tick when the shown second changes.
                long untilNextSecond = left % 1000;
                handler.postDelayed(this, untilNextSecond == 0 ? 1000 : untilNextSecond);
            }
        }
    };
    private long endTime;
    private boolean running;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(long millisecond) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millisecond;
        running = true;
        show(Math.max(0, millisecond));
        handler.post(tick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private void show(long millis) {
        // Rounded up, so the last second shows 00:00:01 until it is over.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
