/*
 * Stream helpers: copy moves bytes in 4 KB chunks until end of stream and leaves both streams
 * open, and closeStream closes quietly.
 */
package it.fw.mktg.web.fwwidget.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtilities {

	private static final int IO_BUFFER_SIZE = 4 * 1024;

	private IOUtilities() {
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// read returns -1 only at end of stream; a short read just writes fewer bytes.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Closes the stream, if any, ignoring the error a close may give.
	 */
	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
}
