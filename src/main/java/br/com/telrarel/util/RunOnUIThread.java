package br.com.telrarel.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts a task to the main Looper. Creating an instance posts its task at once.
 */
public class RunOnUIThread {

    public interface TaskToRun {
        void task();
    }

    public RunOnUIThread(TaskToRun taskToRun) {
        run(taskToRun);
    }

    public static void run(TaskToRun taskToRun) {
        runDelayed(taskToRun, 0);
    }

    public static void runDelayed(final TaskToRun taskToRun, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                taskToRun.task();
            }
        }, delayMillis);
    }
}
