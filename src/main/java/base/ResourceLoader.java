/*
 * Reads a resource stream to its end, one byte per character, and returns it as a String. Mode 1
 * adds 10 to each byte, mode 2 XORs the bytes with a repeating key, and any other mode leaves the
 * bytes as read.
 */
package base;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceLoader
{

        public static String readDecodedResource( String fileName, int scramble ) throws IOException {
		
		// Get the file as an InputStream 
		DataInputStream informations = new DataInputStream(
			"".getClass().getResourceAsStream(fileName));
		StringBuffer b = new StringBuffer();
		int x = 0;
		// Position in the key
		int i = 0;
		try {
			// Read to the end of stream 
			while ((x = informations.read()) != -1) {
				if (scramble == 1) {
					// Shift by 10
					x = x + 10;
				} else if (scramble == 2) {
					// XOR with the key
					x = x
						^ "ninjadragon".charAt(i);
					i++;
					if (i >= "ninjadragon".length()
						) {
						i = 0;
					}
				}
				// Maps single-byte Cyrillic letters (192..255) to their Unicode range
                                if ( x >= 192 && x <= 255 ) {
					// For example, byte 192 becomes character 1040 and byte 255 becomes 1103.
					x = x + 848;
                                }
                                b.append( (char) x);
			}
		} finally {
			informations.close();
		}
		return b.toString();
	}

}
