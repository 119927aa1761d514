package com.misaza.util;

import com.misaza.HeroDesigner;

public class Utility {

    public static void garbageCollect(final String action) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                HeroDesigner.printMemoryUsage(lastAction);
            }
        });
        // Set before start so the new thread logs this action and not an earlier one.
        lastAction = action;
        t.start();
    }

    static String lastAction;

}
