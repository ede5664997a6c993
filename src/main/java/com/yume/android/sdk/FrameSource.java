package com.yume.android.sdk;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * Loads frames from GIF image sources, resolves frame delays, and composites
 * animation frames.
 */
final class FrameSource {
	/**
	 * frameCount counts only frames that got past image-data parsing, and read() resets it to 0.
	 * loopCount is changed only by a NETSCAPE2.0 loop sub-block; read() resets it to 1.
	 */
	int frameCount;
	int loopCount = 1;

	private InputStream input; // input
	/**
	 * 0 means OK, 1 means a format or read error, and 2 means a null stream. Any nonzero value
	 * stops the parse loops.
	 */
	private int status;
	private Bitmap currentFrame;
	private int width; // full image width
	private int height; // full image height
	private boolean hasGlobalColorTable; // global color table used
	private int globalColorTableSize; // size of global color table
	private int[] globalColorTable; // global color table
	private int[] localColorTable; // local color table
	private int[] activeColorTable; // active color table
	private int bgColorIndex; // background color index
	private int bgPixel; // background color
	private int lastBgPixel; // related to show previous
	private boolean interlaced; // interlace flag
	private int frameX; // x position current frame
	private int frameY; // y position current frame
	private int frameWidth; // current frame width
	private int frameHeight; // current frame height
	private int localColorTableSize; // size of local color table
	private boolean hasLocalColorTable; // local color table flag
	private Bitmap lastFrame; // previous frame
	private byte[] blockBuffer = new byte[256]; // current data block
	private int blockSize = 0; // block size
	private int disposalMethod = 0; // disposal method
	private int lastX, lastY, lastWidth, lastHeight;
	private int lastDisposal = 0;
	private boolean hasTransparency = false; // transparent color if given
	private int transparentIndex; // transparent color index
	private Vector frames;
	private int delay = 0;
	private byte[] pixelStack; // LZW decoding working arrays
	private short[] prefixTable;
	private byte[] suffixTable;

	// for the indices of all the pixels in the image
	private byte[] indexBuffer;

	// Error code
	private boolean hasError() {
		return status != 0;
	}

	// Read a single byte
	private int readByte() {
		// Returns -1 at end of stream, per InputStream.read. An exception sets status 1 and
		// returns 0.
		int currbyte = 0;
		try {
			currbyte = input.read();
		} catch (Exception e) {
			status = 1;
		}
		return currbyte;
	}

	// Read a block of bytes
	private int readBlock() {
		// A length byte of 0 ends a sub-block sequence. Only a short read of a positive length
		// sets status 1.
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			try {
				int count = 0;
				while (n < blockSize) {
					// This loops because a single read may return fewer bytes than requested.
					count = input.read(blockBuffer, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (n < blockSize) {
				status = 1;
			}
		}
		return n;
	}

	// Reads color table as 256 RGB integer values
	// ncolors - int number of colors to read
	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		int n = 0;
		try {
			int count = 0;
			while (n < nbytes) {
				// This loops because a single read may return fewer bytes than requested.
				count = input.read(c, n, nbytes - n);
				if (count == -1) {
					break;
				}
				n += count;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the stream ends before 3 * ncolors bytes arrive, status is set to 1 and null is
		// returned.
		if (n < nbytes) {
			status = 1;
		} else {
			// The table always has 256 entries, so any 8-bit index stays in bounds. Unused slots
			// stay 0, which compositing treats as transparent.
			tab = new int[256]; // max size to avoid bounds checks
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = c[j++] & 0xff;
				int g = c[j++] & 0xff;
				int b = c[j++] & 0xff;
				// Bytes 0x12 0x34 0x56 become the opaque pixel 0xFF123456.
				tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
			return tab;
		}
		return tab;
	}

	// Main file parser. Reads GIF content blocks.
	private void decodeFrames() {
		boolean done = false;
		try {
			while (!done && !hasError()) {
				// 44 is an image, 33 an extension and 59 the trailer. Any other byte, including -1
				// at end of stream, sets status 1.
				switch (readByte()) {
				case 44: // image separator
					readImage();
					break;
				case 33: // extension
					switch (readByte()) {
					case 249: // graphics control extension
						readGraphicControlExt();
						break;
					case 255: // application extension
						readBlock();
						String app = "";
						// The first 11 bytes of the application block are its identifier plus
						// authentication code.
						for (int i = 0; i < 11; i++) {
							app += (char) blockBuffer[i];
						}

						if (app.equals("NETSCAPE2.0")) {
							readLoopExtension();
						} else { // don't care
							skipBlock();
						}
						break;
					case 1:	case 254: // plain text extension / comment extension
						skipBlock();
						break;
					default: // uninteresting extension
						skipBlock();
						break;
					}
					break;
				case 59: // terminator
					done = true;
					break;
				default: // unknown block
					status = 1;
					break;
				}
			}
		} catch (Exception e) {
			;
		}
	}

	// Reads Graphic Control Extension values
	private void readGraphicControlExt() {
		try {
			readByte(); // block size
			int packed = readByte(); // packed fields
			// Disposal is held in bits 2-4, so packed 0x09 gives disposal 2 with transparency set.
			// Unspecified (0) is treated as 1, keep in place.
			disposalMethod = (packed & 0x1c) >> 2; // disposal method
			if (disposalMethod == 0) {
				disposalMethod = 1;
			}
			hasTransparency = (packed & 1) != 0; // transparency flag
			// The GIF delay is in hundredths of a second, so a stored 5 becomes 50 ms.
			delay = readShort() * 10; // delay in milliseconds
			transparentIndex = readByte(); // transparent color index
			// This byte is the block terminator.
			readByte();
		} catch (Exception e) {
			;
		}
	}

	// Reads GIF file header information
	private void readHeader() {
		String id = "";
		try {
			for (int i = 0; i < 6; i++) {
				id += (char) readByte();
			}

			if (!id.startsWith("GIF")) {
				status = 1;
				return;
			}

			try {
				width = readShort(); // logical screen size
				height = readShort();
				int packed = readByte(); // packed fields
				hasGlobalColorTable = (packed & 0x80) != 0; // global color table flag
				// The table size is 2^(N+1): low bits 7 give 256 entries and 0 gives 2.
				globalColorTableSize = 2 << (packed & 7); // global color table
															// size
				bgColorIndex = readByte(); // background color index
				readByte();
				// The product is computed in long so that width * height allocations in readImage
				// cannot overflow int. For example, 50000 x 50000 is rejected.
				if (width < 0 || height < 0
						|| (long) width * height > Integer.MAX_VALUE) {
					status = 1; // logical screen size not representable
				}
			} catch (Exception e1) {
				;
			}
			if (hasGlobalColorTable && !hasError()) { // read global color table
				globalColorTable = readColorTable(globalColorTableSize);
				bgPixel = globalColorTable[bgColorIndex];
			}
		} catch (Exception e) {
			;
		}
	}

	// Reads Netscape extenstion to obtain iteration count
	private void readLoopExtension() {
		try {
			do {
				readBlock();
				if (blockBuffer[0] == 1) { // loop count sub-block
					int b1 = blockBuffer[1] & 0xff;
					int b2 = blockBuffer[2] & 0xff;
					// The count is little-endian and stored as given, including 0.
					loopCount = b2 << 8 | b1;
				}
			} while (blockSize > 0 && !hasError());
		} catch (Exception e) {
			;
		}
	}

	// Reads next 16-bit value, LSB first
	private int readShort() {
		// Bytes 0x2C 0x01 give 300. At end of stream the result is -1, which the negative checks
		// in readImage reject.
		return readByte() | readByte() << 8;
	}

	/**
	 * Reads the next frame image, decodes its LZW image data into the pixel
	 * array and composites it into a new frame.
	 */
	private void readImage() {
		int save = 0;
		try {
			frameX = readShort(); // (sub)image position & size
			frameY = readShort();
			frameWidth = readShort();
			frameHeight = readShort();
			// This keeps every composited row inside dest and guarantees frameWidth * frameHeight
			// <= width * height.
			if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
					|| frameX + frameWidth > width
					|| frameY + frameHeight > height) {
				status = 1; // frame must lie within the logical screen
				return;
			}
			int packed = readByte();
			hasLocalColorTable = (packed & 0x80) != 0; // local color table flag
			localColorTableSize = (int) Math.pow(2D, (packed & 7) + 1);
			interlaced = (packed & 0x40) != 0;
			if (hasLocalColorTable) { // read table
				localColorTable = readColorTable(localColorTableSize);
				activeColorTable = localColorTable;
			} else {
				activeColorTable = globalColorTable; // make global table active
				// A background index equal to the transparent index makes the background fully
				// transparent.
				if (bgColorIndex == transparentIndex) {
					bgPixel = 0;
				}
			}
			if (hasTransparency) {
				// The transparent entry is zeroed so compositing skips those pixels. It is
				// restored after the frame, because the global table is shared by later frames.
				save = activeColorTable[transparentIndex];
				activeColorTable[transparentIndex] = 0; // set transparent color
														// if specified
			}
			if (activeColorTable == null) {
				status = 1; // no color table defined
			}
			if (hasError()) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		try {
			// decode pixel data
			int nPixels = frameWidth * frameHeight;
			// Allocate new pixel array
			if (indexBuffer == null || indexBuffer.length < nPixels) {
				indexBuffer = new byte[nPixels];
			}
			if (prefixTable == null) {
				prefixTable = new short[4096];
			}
			if (suffixTable == null) {
				suffixTable = new byte[4096];
			}
			if (pixelStack == null) {
				// A code chain can push up to 4096 suffixes plus one extra first byte.
				pixelStack = new byte[4097];
			}
			// initialize GIF data stream decoder
			int dataSize = readByte();
			// With dataSize 8, clear is 256, end-of-information is 257, the first free code is
			// 258, and codes start at 9 bits.
			int clear = 1 << dataSize;
			int endOfInformation = clear + 1;
			int available = clear + 2;
			int oldCode = -1;
			int codeSize = dataSize + 1;
			int codeMask = (1 << codeSize) - 1;
			for (int code = 0; code < clear; code++) {
				prefixTable[code] = 0;
				suffixTable[code] = (byte) code;
			}

			// decode GIF pixel stream
			int datum = 0;
			int bits = 0;
			int count = 0;
			int first = 0;
			int top = 0;
			int pixelIndex = 0;
			int bi = 0;
			int i = 0;
			while (i < nPixels) {
				if (top == 0) {
					if (bits < codeSize) {
						// Load bytes until there are enough bits for a code
						if (count == 0) {
							// Read a new data block
							count = readBlock();
							if (count <= 0) {
								break;
							}
							bi = 0;
						}
						// Codes are packed least-significant bit first across bytes.
						datum += (blockBuffer[bi] & 0xff) << bits;
						bits += 8;
						bi++;
						// Decrement data block count
						count--;
						continue;
					}
					// Get the next code
					int code = datum & codeMask;
					datum >>= codeSize;
					bits -= codeSize;
					// Interpret the code
					if (code > available || code == endOfInformation) {
						break;
					}
					if (code == clear) {
						// Reset decoder
						codeSize = dataSize + 1;
						codeMask = (1 << codeSize) - 1;
						available = clear + 2;
						oldCode = -1;
						continue;
					}
					if (oldCode == -1) {
						pixelStack[top++] = suffixTable[code];
						oldCode = code;
						first = code;
						continue;
					}
					int inCode = code;
					// This handles a code not yet in the table: the output is the previous string
					// followed by that string's first byte.
					if (code == available) {
						pixelStack[top++] = (byte) first;
						code = oldCode;
					}
					while (code > clear) {
						pixelStack[top++] = suffixTable[code];
						code = prefixTable[code];
					}
					first = suffixTable[code] & 0xff;
					// Add a new string to the string table,
					if (available >= 4096) {
						break;
					}
					pixelStack[top++] = (byte) first;
					prefixTable[available] = (short) oldCode;
					suffixTable[available] = (byte) first;
					available++;
					// The code widens when available reaches 2^codeSize. At available 512 the mask
					// goes from 511 + 512 to 1023.
					if ((available & codeMask) == 0 && available < 4096) {
						codeSize++;
						codeMask += available;
					}
					oldCode = inCode;
				}
				// Pop a pixel off the pixel stack
				top--;
				indexBuffer[pixelIndex++] = pixelStack[top];
				i++;
			}
			// Pixels the stream did not supply become index 0.
			for (i = pixelIndex; i < nPixels; i++) {
				indexBuffer[i] = 0;
			}
		} catch (Exception e) {
			;
		}
		try {
			// This consumes the remaining data sub-blocks so the next byte read is a block
			// introducer.
			skipBlock();
			if (hasError()) {
				return;
			}
			frameCount++;
			// This blank canvas is replaced below. It is kept as the frame only if compositing
			// throws.
			currentFrame = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_4444); // create full image
		} catch (Exception e) {
			return;
		}
		try {
			// create frames if needed to show previous
			int dest[] = new int[width * height];
			// The previous frame's disposal shapes this canvas: 1 keeps it, 2 clears its
			// rectangle, and 3 reverts to the frame before it.
			if (lastDisposal > 0) {
				if (lastDisposal == 3) {
					// use image before last
					int n = frameCount - 2;
					if (n > 0) {
						lastFrame = getFrame(n - 1);
					} else {
						lastFrame = null;
					}
				}
				if (lastFrame != null) {
					lastFrame.getPixels(dest, 0, width, 0, 0, width, height); // copy
					// pixels

					if (lastDisposal == 2) { // Is restore to background color
						int c = 0;
						// When this frame has transparency, the cleared rectangle becomes 0 rather
						// than the saved background.
						if (!hasTransparency) {
							c = lastBgPixel;
						}
						for (int i = 0; i < lastHeight; i++) {
							int n1 = (lastY + i) * width + lastX;
							for (int k = n1; k < n1 + lastWidth; k++) {
								dest[k] = c;
							}
						}
					}
				}
			}

			// Copy each source line to the appropriate place in the destination
			int pass = 1;
			int inc = 8;
			int iline = 0;
			for (int i = 0; i < frameHeight; i++) {
				int line = i;
				if (interlaced) {
					if (iline >= frameHeight) {
						pass++;
						switch (pass) {
						case 2:
							iline = 4;
							break;
						case 3:
							iline = 2;
							inc = 4;
							break;
						case 4:
							iline = 1;
							inc = 2;
							break;
						}
					}
					line = iline;
					iline += inc;
				}
				line += frameY;
				if (line < height) {
					int k = line * width;
					int dx = k + frameX; // start of line in dest
					int dlim = dx + frameWidth; // end of dest line
					// This clips the row at the right edge of the canvas.
					if (k + width < dlim) {
						dlim = k + width; // past dest edge
					}
					int sx = i * frameWidth; // start of line in source
					while (dx < dlim) {
						// map color and insert in destination
						int index = indexBuffer[sx++] & 0xff;
						int c1 = activeColorTable[index];
						// A color of 0 leaves the underlying canvas pixel visible.
						if (c1 != 0) {
							dest[dx] = c1;
						}
						dx++;
					}
				}
			}

			currentFrame = Bitmap.createBitmap(dest, width, height,
					Bitmap.Config.ARGB_4444);
		} catch (Exception e) {
			;
		}
		try {
			// The frame is added even when compositing threw.
			frames.addElement(new GifFrame(currentFrame, delay));
			if (hasTransparency) {
				activeColorTable[transparentIndex] = save;
			}
			// reset for next frame
			lastDisposal = disposalMethod;
			lastX = frameX;
			lastY = frameY;
			lastWidth = frameWidth;
			lastHeight = frameHeight;
			lastFrame = currentFrame;
			lastBgPixel = bgPixel;
			// Graphic control values apply to one image only.
			disposalMethod = 0;
			hasTransparency = false;
			delay = 0;
			localColorTable = null;
		} catch (Exception e) {
			;
		}
	}

	// Skips variable length blocks up to and including next zero length block
	private void skipBlock() {
		do {
			readBlock();
		} while (blockSize > 0 && !hasError());
	}

	public final int getDelay(int delayFrame) {
		// The method returns -1 for an index outside 0..frameCount-1. The parser's delay field
		// is left alone.
		int frameDelay = -1;
		try {
			if (delayFrame >= 0 && delayFrame < frameCount) {
				frameDelay = ((GifFrame) frames.elementAt(delayFrame)).delay;
			}
		} catch (Exception e) {
			;
		}
		return frameDelay;
	}

	// Reads GIF file from input stream stream
	public final int read(InputStream _stream) {
		int returnCode = 0;
		try {
			// init
			status = 0;
			frameCount = 0;
			frames = new Vector();
			globalColorTable = null;
			localColorTable = null;
			// Nothing of a previous image carries over to this one.
			loopCount = 1;
			lastDisposal = 0;
			lastFrame = null;
			if (_stream != null) {
				input = _stream;
				readHeader();
				if (!hasError()) {
					decodeFrames();
					if (frameCount < 0) {
						status = 1;
					}
				}
			} else {
				status = 2;
			}

			if (_stream != null) {
				try {
					// The stream is closed on success and failure alike.
					_stream.close();
				} catch (Exception e) {
					;
				}
			}
			returnCode = status;
		} catch (Exception e) {
			;
		}
		return returnCode;
	}

	public final Bitmap getFrame(int framePos) {
		Bitmap bitmap = null;
		try {
			if (frameCount <= 0) {
				bitmap = null;
			} else {
				// The index wraps: with 3 frames, getFrame(4) returns index 1. A negative position
				// throws inside the try, so the method returns null.
				int nframe = framePos % frameCount;
				bitmap = ((GifFrame) frames.elementAt(nframe)).bitmap;
			}
		} catch (Exception e) {
			;
		}
		return bitmap;
	}
}
