// Stand-in for the MP3 microphone recorder (a device): stopRecording writes
// <external storage>/mhdoctor/<fileName> as silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono),
// one per 26 ms between startRecording and stopRecording.
package com.buihha.audiorecorder;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	private static final int FRAME_MS = 26, FRAME_BYTES = 104;
	private String fileName;
	private long start = -1;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void startRecording() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "mhdoctor");
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
		start = SystemClock.elapsedRealtime();
	}

	/** Does nothing when not recording. */
	public void stopRecording() throws IOException {
		if (start < 0) return;
		// This stub captures no microphone audio, unlike the real recorder; it writes silent
		// frames, one per 26 ms elapsed, plus one.
		long frames = (SystemClock.elapsedRealtime() - start) / FRAME_MS + 1;
		start = -1;
		byte[] frame = new byte[FRAME_BYTES];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x10;
		frame[3] = (byte) 0xC0;
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "mhdoctor/" + fileName))) {
			for (long i = 0; i < frames; i++) out.write(frame);
		}
	}
}
