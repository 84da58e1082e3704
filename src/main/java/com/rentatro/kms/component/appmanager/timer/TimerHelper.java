/*
 * Runs a one-shot or repeating countdown on its own thread and, when it ends, reflectively calls a
 * no-argument method taken from the settings' function map. setConfigSettings stores the settings
 * and starts the first countdown. setTempFetchTimeoutInSeconds interrupts the running countdown
 * and starts a new one with a temporary interval, which is cleared after one firing. The timer
 * fields are shared between the caller and the worker thread. The restart and completion steps
 * hold the instance lock, so only the thread held in mThread reschedules.
 */
package com.rentatro.kms.component.appmanager.timer;

import java.lang.reflect.Method;

public class TimerHelper {
    /**
     * Seconds the next countdown sleeps; it is reset to 0 before every start and then filled in by
     * the worker.
     */
    private long mDiff;
    private long mStartTimer;
    private long mEndTimer;
    private Thread mThread;
    private TimerConfigSettings mTimerConfigSettings;

    public TimerHelper(){

    }

    private long getCurrentDiff(){
        if (mDiff == 0) {
            return 0;
        }

        return mEndTimer - mStartTimer;
    }

    /**
     * Must follow setConfigSettings, since mThread is only created by startTimer. Interrupting
     * makes the old thread's sleep throw InterruptedException, which its catch prints, so that
     * thread ends without calling the function.
     */
    public synchronized void setTempFetchTimeoutInSeconds(long timeoutInSeconds) {
        mEndTimer = System.currentTimeMillis();
        mThread.interrupt();

        // A negative value becomes 0, which makes the next countdown use the regular interval.
        if (timeoutInSeconds < 0) {
            timeoutInSeconds = 0;
        }

        mDiff = 0;

        mTimerConfigSettings.setTempFetchTimeoutInSeconds(timeoutInSeconds);
        startTimer();
    }

    private void startTimer() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long diff = getCurrentDiff();
                    mDiff = 0;
                    mTimerConfigSettings.getFetchTimeoutDiff();
                    // A positive temporary interval wins over the regular one; with temporary 5
                    // and regular 60, mDiff ends at 5 and the sleep lasts 5000 ms.
                    if (mTimerConfigSettings.getTempFetchTimeoutInSeconds() > 0) {
                        while (mDiff >= mTimerConfigSettings.getTempFetchTimeoutInSeconds()) {
                            mDiff = mDiff %  mTimerConfigSettings.getTempFetchTimeoutInSeconds();
                        }
                        if (mDiff == 0){
                            mDiff = mTimerConfigSettings.getTempFetchTimeoutInSeconds();
                        }
                    } else {
                        while (mDiff >= mTimerConfigSettings.getFetchTimeoutInSeconds()) {
                            mDiff = mDiff %  mTimerConfigSettings.getFetchTimeoutInSeconds();
                        }
                        if (mDiff == 0){
                            mDiff = mTimerConfigSettings.getFetchTimeoutInSeconds();
                        }
                    }
                    mStartTimer = System.currentTimeMillis();

                    Thread.sleep((mDiff * 1000) + diff);

                    // The map must hold a Method under "method" and its target under "object"; the
                    // method is invoked with no arguments.
                    if (mTimerConfigSettings.getExecuteFunction() != null &&
                            mTimerConfigSettings.getExecuteFunction().containsKey("object") &&
                            mTimerConfigSettings.getExecuteFunction().containsKey("method")) {
                        Object obj = mTimerConfigSettings.getExecuteFunction().get("object");
                        Method m = (Method) mTimerConfigSettings.getExecuteFunction().get("method");
                        if (m != null) {
                            m.setAccessible(true);
                            m.invoke(obj);
                        }
                    }

                    synchronized (TimerHelper.this) {
                        // A restart while the function ran (the interrupt does not stop it) has
                        // replaced this thread: the new one goes on alone.
                        if (mThread != Thread.currentThread()) {
                            return;
                        }
                        mEndTimer = System.currentTimeMillis();
                        mDiff = 0;

                        // Clearing the temporary interval makes the next repeated countdown fall
                        // back to the regular one.
                        if (mTimerConfigSettings.getTempFetchTimeoutInSeconds() > 0) {
                            mTimerConfigSettings.setTempFetchTimeoutInSeconds(0);
                        }

                        if (mTimerConfigSettings.getTimerRunType() ==  TimerRunType.repeated) {
                            startTimer();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mThread.start();
    }

    public synchronized void setConfigSettings(TimerConfigSettings timerConfigSettings){

        mStartTimer = 0;
        mEndTimer = 0;
        mDiff = 0;

        mTimerConfigSettings = timerConfigSettings;
        startTimer();
    }
}
