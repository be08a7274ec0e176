/*
 * Runs on the looper of the thread that creates it, since the Handler is built at construction.
 * Each run calls the callback and then posts itself again, and only stopTimer ends the cycle.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.os.Handler;

/**
 Handler based timer that calls the update callback every mTimeSpan milliseconds until stopped.
 **/

public class OneKeyTimerRefresh implements Runnable {
    public static final int TIMESPAN = 500;

    public interface IUpdate {
        public void onTimerUpdate();
    }

    Handler handler = new Handler();
    int mTimeSpan = TIMESPAN;
    boolean bStarted = false;
    IUpdate updateMethod;

    public OneKeyTimerRefresh(IUpdate interfaceArg) {
        updateMethod = interfaceArg;
    }

    public void run() {
        System.out.println("TimerRefresh.run()");
        updateMethod.onTimerUpdate();

        handler.postDelayed(this, mTimeSpan);
    }

    public void startTimer(int timeSpan_ms) {
        if (bStarted == false) {
            bStarted = true;

            // A negative span falls back to 500 ms, while 0 is kept and reposts with no delay. The
            // first run happens at once through post.
            if (timeSpan_ms < 0) mTimeSpan = TIMESPAN;
            else mTimeSpan = timeSpan_ms;

            boolean b=handler.post(this);
            System.out.println("TimerRefresh.startTimer,mTimeSpan=" + mTimeSpan + ",b=" + b);
        }
    }

    public void stopTimer() {
        handler.removeCallbacks(this);
        bStarted = false;
    }
}
