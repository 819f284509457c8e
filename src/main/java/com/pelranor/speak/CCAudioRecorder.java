/*
 * Records microphone audio as AAC into a file on a worker thread, using a single shared instance.
 * prepareAudio clears bStop, then the worker opens filePath and reads 2048-byte PCM blocks at 8000
 * Hz. It encodes each block with VoAACEncoder and appends it until StopRecord clears isRecording
 * or the encoded size passes iSoundSizeLimit. It sends PRE_OK when recording begins, STOP when the
 * loop ends, and FINISH with "ok" or "error" after closing the file, then sets bStop. A second
 * thread prints an amplitude level every SPACE milliseconds while recording.
 */
package com.pelranor.speak;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CCAudioRecorder {
	private final String TAG = "CCAudioRecorder";
	private int SAMPLERATE = 8000;
	private int bitRate = 16000;
	private long startTime = 0;
	private long endTime = 0;
	private String filePath;
	private int energySum;
	private FileOutputStream fos;
	// 振幅取样间隔（毫秒）
	private int SPACE = 300;
	
	private AudioRecord mAudioRecord;
	/**
	 * It is volatile because the worker thread writes it and callers read it. It is true until
	 * prepareAudio runs and becomes true again after cleanup.
	 */
	private volatile boolean bStop = true;
	private volatile boolean isRecording;

	private int  iAACSoundSize = 0;
	/**
	 * The default is 20 * 1024 = 20480 encoded bytes.
	 */
	private int iSoundSizeLimit = 20*1024;
	private int lastReadCount;
	/**
	 * Eagerly created singleton; the constructor is package-private.
	 */
	private static CCAudioRecorder g_CC_audioRecorder = new CCAudioRecorder();
	
	CCAudioRecorder()
	{
		
	}
	public static  CCAudioRecorder GetInstance()
	{
		return g_CC_audioRecorder;
	}
	
	
	public void SetFile(String strFile)
	{
		this.filePath = strFile;
	}
	public void SetSoundSizeLimit(int iValue)
	{
		System.out.println("CCAudioRecorder  SetSoundSizeLimit  iValue:"+iValue);
		this.iSoundSizeLimit = iValue;
	}
	public boolean IsStop()
	{
		return bStop;
	}
	
	public void prepareAudio() {
		// This is cleared on the caller's thread before the worker starts, so a start command that
		// follows at once already sees the recorder as busy.
		bStop = false;
		iAACSoundSize = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// API 23 及以上不录音
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
				{
					bStop = true;
					return;
				}
				
				try {
					fos = new FileOutputStream(new File(filePath));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// If the file fails to open, the worker returns without any notice.
					bStop = true;
					return;
				}
				VoAACEncoder encoder = new VoAACEncoder();
				int min = AudioRecord.getMinBufferSize(SAMPLERATE,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				encoder.Init(SAMPLERATE, bitRate, (short) 1, (short) 1);
				// Raises the AudioRecord buffer to at least one 2048-byte block; for example, a
				// minimum of 640 becomes 2048.
				if (min < 2048)
					min = 2048;
				byte[] buffer = new byte[2048];

				mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
						SAMPLERATE, AudioFormat.CHANNEL_IN_DEFAULT,
						AudioFormat.ENCODING_PCM_16BIT, min);
				mAudioRecord.startRecording();

				// This is set before updateMicStatus starts, otherwise the monitor loop would exit
				// at once.
				isRecording = true;
				
				CCAndroidApiSpeak.nativeSpeakNotice(CCAndroidApiSpeak.SPEAK_NOTICE_PRE_OK, "1");
				
				startTime = System.currentTimeMillis();
				updateMicStatus();
				
				
				while (isRecording) {
					lastReadCount = mAudioRecord.read(buffer, 0, buffer.length);
					if (lastReadCount > 0) {
						energySum = 0;
						for (int i = 0; i < 2048; i++) {
							// Sums the squares of the signed bytes across the buffer, and the
							// monitor thread reads the total.
							energySum += buffer[i] * buffer[i];
						}
						byte[] encoded = encoder.Enc(buffer);
						try {
							fos.write(encoded);
						} catch (IOException e) {
							// A failed write ends the loop, but the file is still closed and
							// FINISH is still sent.
							isRecording = false;
							e.printStackTrace();
						}
						iAACSoundSize += encoded.length;
						// The block that crosses the limit is already written, so with a limit of
						// 20480 a total of 20600 stays in the file.
						if(iAACSoundSize > iSoundSizeLimit)
							CCAudioRecorder.this.StopRecord();
					}
				}
				
				CCAndroidApiSpeak.nativeSpeakNotice(CCAndroidApiSpeak.SPEAK_NOTICE_STOP, "1");
				
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
				encoder.Uninit();
				endTime = System.currentTimeMillis();
				
				
				boolean bCloseSuccess = false;
				try {
					fos.close();
					fos = null;
					bCloseSuccess = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				System.out.println("CCAudioRecorder iAACSoundSize:"+iAACSoundSize);
				if(bCloseSuccess)
				{
					CCAndroidApiSpeak.nativeSpeakNotice(CCAndroidApiSpeak.SPEAK_NOTICE_FINISH, "ok");
				}
				else
				{
					CCAndroidApiSpeak.nativeSpeakNotice(CCAndroidApiSpeak.SPEAK_NOTICE_FINISH, "error");
				}
				
				// Set last, so a new start cannot reuse fos or mAudioRecord before cleanup ends.
				bStop = true;
			}
		}).start();
	}

	
	private void updateMicStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRecording) {
					// For example, energySum 2048000 over 2048 bytes gives 1000, then 1000 / 100 =
					// 10, and 10 >> 1 prints 5.
					float averageEnergyValue = (float) energySum
							/ (float) lastReadCount;
					int iPower = (int) averageEnergyValue;
					iPower = iPower / 100;
					iPower = Math.abs(iPower);
					int top = iPower >> 1;
					System.out.println("CCAudioRecorder =====振幅=" + top);

					SystemClock.sleep(SPACE);

				}
			}
		}).start();
	}

	/**
	 * 停止录音
	 */
	public void StopRecord() {
		// Callers learn that recording has actually ended from the FINISH notice or IsStop.
		isRecording = false;
	}
}
