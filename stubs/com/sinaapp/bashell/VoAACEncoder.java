// Stand-in for the VoAAC native codec, which the recorder uses only below API 23 (never here).
// It encodes nothing: Enc hands the PCM bytes back as they are.
package com.sinaapp.bashell;

public class VoAACEncoder {
    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        return 0;
    }

    public byte[] Enc(byte[] pcm) {
        return pcm;
    }

    public int Uninit() {
        return 0;
    }
}
