/*
 * Reads an ISO 15693 tag's UID, reads and writes its blocks, and checks how refused tag commands
 * map to return codes. The reader process answers from tag15693.txt.
 */
package M100_Package;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Iso15693Test extends ReaderTestBase {

	@BeforeClass
	public static void startTheReader() throws Exception {
		startReader("tag15693.txt");
	}

	@Test
	public void tagUidAndBlocksAreReadAndWritten() throws Exception {
		byte[] uid = new byte[8];
		assertEquals(0, M100_Serial.M100_15693GetUid(uid));
		assertEquals("E004010012345678", hex(uid, 8));
		byte[] blocks = new byte[8];
		byte[] count = new byte[1];
		// This is an unaddressed read (false, null) of two blocks from block 0, and it hands back
		// 8 bytes with a count of 2.
		assertEquals(0, M100_Serial.M100_15693ReadData(false, null, (byte) 0, (byte) 2, blocks, count));
		assertEquals("1122334455667788", hex(blocks, 8));
		assertEquals(2, count[0]);
		byte[] first = {-1};
		assertEquals(0, M100_Serial.M100_15693WriteData(true, uid, (byte) 4, (byte) 1, bytes("CAFEBABE"), first));
		// The length 0x11 = 17 covers class 49, command 32, one flag byte, the 8-byte UID, block
		// 04, count 01 and the four data bytes.
		assertEquals("02 00 11 49 32 22 E0 04 01 00 12 34 56 78 04 01 CA FE BA BE 03 91", lastFrame());
		assertEquals(0, first[0]);
	}

	@Test
	public void refusedTagCommandsMapTheirCodes() {
		// Code 1 carries the tag's code in the next byte, returned offset by 0x100; code 0 is a bad parameter.
		assertEquals(0x10F, M100_Serial.M100_15693ChooseCard(false, null));
		assertEquals(-200, M100_Serial.M100_15693GetMessage(false, null, new byte[15]));
	}
}
