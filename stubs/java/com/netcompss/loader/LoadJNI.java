package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for ffmpeg4android's native loader (not served): hands the command on to Debian's
 * ffmpeg program, as a process, instead of a bundled library.
 */
public class LoadJNI {
    /** The last line of vk.log, followed by ffmpeg's exit status. */
    public static final String EXIT_STATUS = "exit status: ";

    /**
     * Runs the command (its first word is ffmpeg) and waits for it. ffmpeg's output, then its exit
     * status, go to workFolder + "vk.log".
     */
    public void run(String[] command, String workFolder, Context context) throws IOException, InterruptedException {
        File log = new File(workFolder + "vk.log");
        log.delete();
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        process.getOutputStream().close();
        int status = process.waitFor();
        try (FileWriter writer = new FileWriter(log, true)) {
            writer.write("\n" + EXIT_STATUS + status + "\n");
        }
    }
}
