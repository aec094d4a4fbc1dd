/*
 * Launches the app on the emulated device against the shared server and prints each row of its
 * first list to standard output, each prefixed with "| ".
 */
package com.galraro.app.mvp;

import org.junit.Test;

/** README's start: launches MainActivity and prints the rows of its first screen. */
public class Launch extends AppHost {

    @Test
    public void start() throws Exception {
        for (String row : rows(launch().get())) {
            System.out.println("| " + row);
        }
    }
}
