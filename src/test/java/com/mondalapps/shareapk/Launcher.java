package com.mondalapps.shareapk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric as Android does and prints the rows that its
 * list shows. It asserts nothing, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        // rows() reads only the activity field, so a bare MainActivityTest without its @Before
        // setup is enough here.
        MainActivityTest screen = new MainActivityTest();
        screen.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String row : screen.rows()) {
            System.out.println(row);
        }
    }
}
