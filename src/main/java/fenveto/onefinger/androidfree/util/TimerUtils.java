package fenveto.onefinger.androidfree.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A heartbeat on the main thread. Each beat calls onTimeBeat. With timeout detection on, every
 * beat since the last reset() is counted, and after the set number of beats the timer stops and
 * calls onTimeOut. With a 1000 ms period and a count of 2, that is 2 seconds without a reset.
 */
public class TimerUtils {

    public interface TimeOutListener {
        void onTimeOut();

        void onTimeBeat();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutListener timeOutListener;
    private boolean nTimeOutDetect;
    private int defaultNTimeOut;
    private int beatCount;
    private long period;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (timeOutListener != null) {
                timeOutListener.onTimeBeat();
            }
            if (nTimeOutDetect && ++beatCount >= defaultNTimeOut) {
                stopSend();
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut();
                }
                return;
            }
            handler.postDelayed(this, period);
        }
    };

    public void setNTimeOutDetect(boolean detect) {
        nTimeOutDetect = detect;
    }

    /**
     * The number of beats without a reset() that counts as a timeout.
     */
    public void setDefaultNTimeOut(int n) {
        defaultNTimeOut = n;
    }

    public void setTimeOutListener(TimeOutListener listener) {
        timeOutListener = listener;
    }

    /**
     * Starts beating after delay ms, then every period ms. A running timer is restarted.
     */
    public void sendWithTime(long delay, long period) {
        this.period = period;
        beatCount = 0;
        handler.removeCallbacks(beat);
        handler.postDelayed(beat, delay);
    }

    /**
     * Starts the timeout count again.
     */
    public void reset() {
        beatCount = 0;
    }

    public void stopSend() {
        handler.removeCallbacks(beat);
    }
}
