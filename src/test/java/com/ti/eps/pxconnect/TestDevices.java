package com.ti.eps.pxconnect;

import com.ti.eps.pxconnect.app.IPXConnectApp;
import com.ti.eps.pxconnect.app.PXConnectApp;
import com.ti.eps.pxconnect.app.PXDevice;
import com.ti.eps.pxconnect.connectivity.ConnectivityAPI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * A fresh copy of the sample device(s) of stubs/devices in the folder the native stand-in reads
 * (pxconnect.devices.dir, under target/), joined to the program as ApplicationMain joins it.
 */
public final class TestDevices {

    public static final long SAMPLE_ADDRESS = 0x7F000002L;

    private TestDevices() {
    }

    public static File devicesDir() {
        return new File(System.getProperty("pxconnect.devices.dir"));
    }

    /** The sample device's top folder on disk (its documents and tmp folders are inside). */
    public static File sampleTop() {
        return new File(devicesDir(), "7F000002/fs/storage");
    }

    /** Copies the samples afresh, sets the real API and the prompt, connects the sample device. */
    public static PXDevice connectSample(ScriptedPrompt prompt) throws IOException {
        Path target = devicesDir().toPath();
        if (Files.exists(target)) {
            try (Stream<Path> walk = Files.walk(target)) {
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Path source = new File("stubs/devices").toPath();
        try (Stream<Path> walk = Files.walk(source)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Files.copy(p, target.resolve(source.relativize(p).toString()));
            }
        }
        IPXConnectApp app = PXConnectApp.getInstance();
        app.setConnectAPI(ConnectivityAPI.getInstance());
        app.setUserInfoAndPrompt(prompt);
        PXDevice device = new PXDevice(SAMPLE_ADDRESS);
        app.connect(device);
        return device;
    }
}
