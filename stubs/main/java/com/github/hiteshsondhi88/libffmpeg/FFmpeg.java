// Stand-in for FFmpegAndroid's FFmpeg: the real one runs an Android ffmpeg binary that can't run
// here. This one hands the same arguments to the machine's `ffmpeg` on a background thread and
// reports on the main thread as the library does.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    // Succeeds when `ffmpeg -version` can be run.
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) {
        main.post(handler::onStart);
        new Thread(() -> {
            final boolean ok = run(new String[]{"-version"}, null) == 0;
            main.post(() -> {
                if (ok) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            });
        }).start();
    }

    // onStart, each output line as onProgress, onSuccess or onFailure (by the exit code) with the
    // whole output, then onFinish.
    public void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler) {
        main.post(handler::onStart);
        new Thread(() -> {
            final StringBuilder output = new StringBuilder();
            final int exit = run(cmd, line -> {
                output.append(line).append('\n');
                main.post(() -> handler.onProgress(line));
            });
            main.post(() -> {
                if (exit == 0) {
                    handler.onSuccess(output.toString());
                } else {
                    handler.onFailure(output.toString());
                }
                handler.onFinish();
            });
        }).start();
    }

    private interface LineListener {
        void onLine(String line);
    }

    // Exit code of ffmpeg with these arguments (stderr merged into stdout, stdin closed), -1 if it
    // can't be run.
    private static int run(String[] args, LineListener listener) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (listener != null) {
                        listener.onLine(line);
                    }
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
