/*
 * Stand-in for the MP3Recorder of the kubility demo (microphone recording to MP3 with LAME), which
 * no registry serves and which needs a microphone: start() writes a small silent file at the path
 * it was given, stop() ends the recording. No sound is recorded.
 */
package com.kubility.demo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

	private final String filePath;
	private final int sampleRate;
	private boolean recording;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public void start() {
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// an MPEG-1 Layer III frame header (128 kbit/s) followed by silence
			out.write(new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x00 });
			out.write(new byte[sampleRate / 20]);
			out.close();
			recording = true;
		} catch (IOException e) {
			recording = false;
		}
	}

	public void stop() {
		recording = false;
	}

	public boolean isRecording() {
		return recording;
	}
}
