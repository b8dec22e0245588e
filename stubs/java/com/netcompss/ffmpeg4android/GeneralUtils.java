package com.netcompss.ffmpeg4android;

import android.app.Activity;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for ffmpeg4android's file helpers (not served), beside the LoadJNI stand-in that runs
 * Debian's ffmpeg.
 */
public class GeneralUtils {

    public static boolean checkIfFileExistAndNotEmpty(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static void copyFileToFolder(String file, String folder) throws IOException {
        File source = new File(file);
        Files.copy(source.toPath(), new File(folder, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Reads the log that LoadJNI wrote: finished OK when ffmpeg's exit status was 0. */
    public static String getReturnCodeFromLog(String logPath) {
        try {
            String log = new String(Files.readAllBytes(new File(logPath).toPath()));
            if (log.trim().endsWith(LoadJNI.EXIT_STATUS + 0)) {
                return "Transcoding Status: Finished OK";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "Transcoding Status: Failed";
    }

    /** Debian's ffmpeg reads no licence file, so there is nothing to copy. */
    public static void copyLicenseFromAssetsToSDIfNeeded(Activity activity, String workFolder) {
    }
}
