// Stand-in for FFmpegAndroid's load handler (see FFmpeg.java for why).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {
    void onStart();

    void onSuccess();

    void onFailure();

    void onFinish();
}
