/*
 * Reports memory usage for a named action on a separate thread and keeps the latest action name.
 */
package com.misaza.util;

import com.misaza.HeroDesigner;

public class Utility {

    public static void garbageCollect(final String action) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                HeroDesigner.printMemoryUsage(action);
            }
        });
        // Record the most recent action.
        lastAction = action;
        // The caller returns at once and does not wait for the report to finish.
        t.start();
    }

    static String lastAction;

}
