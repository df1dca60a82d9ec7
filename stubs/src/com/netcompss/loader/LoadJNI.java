// Stand-in for ffmpeg4android's com.netcompss.loader.LoadJNI: instead of the native library it runs
// Debian's ffmpeg binary with the same arguments, blocking, writing its output to workFolder/vk.log
// followed by a "Transcoding Status: ..." line.
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;

public class LoadJNI {
    private volatile Process process;

    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        validate(args);
        File log = new File(workFolder, "vk.log");
        boolean ok = false;
        try {
            log.getParentFile().mkdirs();
            process = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(log).start();
            process.getOutputStream().close();
            ok = process.waitFor() == 0;
        } catch (IOException e) {
            log(log, e.toString());
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
        } finally {
            process = null;
        }
        log(log, ok ? "Transcoding Status: Finished OK" : "Transcoding Status: Failed");
    }

    /** An ffmpeg command line: "ffmpeg" first, and every -i followed by an input (a path must exist). */
    private static void validate(String[] args) throws CommandValidationException {
        if (args == null || args.length < 2 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("not an ffmpeg command line");
        }
        for (int i = 1; i < args.length; i++) {
            if ("-i".equals(args[i]) && (i + 1 == args.length || args[i + 1].startsWith("/") && !new File(args[i + 1]).isFile())) {
                throw new CommandValidationException("no input after -i");
            }
        }
    }

    private static void log(File log, String line) {
        try {
            FileWriter writer = new FileWriter(log, true);
            writer.write(line + "\n");
            writer.close();
        } catch (IOException ignored) {
        }
    }

    /** Stops the ffmpeg run in progress, which then ends as failed. */
    public void fExit(Context context) {
        Process running = process;
        if (running != null) {
            running.destroy();
        }
    }
}
