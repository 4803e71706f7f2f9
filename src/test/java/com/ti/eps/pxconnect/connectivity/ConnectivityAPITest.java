/*
 * Runs ConnectivityAPI's standalone main against the freshly copied sample device. System.out is
 * swapped for a buffer and restored in finally even if main throws, and the captured text must
 * show the sample address as a decimal long.
 */
package com.ti.eps.pxconnect.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.pxconnect.ScriptedPrompt;
import com.ti.eps.pxconnect.TestDevices;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ConnectivityAPITest {

    @Test
    public void standaloneCheckPrintsTheSampleDeviceAddress() throws Exception {
        TestDevices.connectSample(new ScriptedPrompt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            ConnectivityAPI.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        assertTrue(out.toString(), out.toString().contains("Device addr found: " + TestDevices.SAMPLE_ADDRESS));
        // After main runs, enumeration still finds exactly one device, the sample.
        assertEquals(1, ConnectivityAPI.getInstance().enumDevices().length);
    }
}
