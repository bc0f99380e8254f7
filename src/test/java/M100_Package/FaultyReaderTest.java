package M100_Package;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answers that the reader stand-in never gives, played by shell scripts of src/test/resources under socat. */
@RunWith(RobolectricTestRunner.class)
public class FaultyReaderTest extends ReaderTestBase {

	@After
	public void stopTheReader() throws Exception {
		stop();
	}

	@Test
	public void nakReturnsMinus11() throws Exception {
		start("nak", "exec:sh src/test/resources/nak.sh");
		assertEquals(-11, M100_Serial.M100_S50DetectCard());
	}

	@Test
	public void magneticReplyWithItsEndByteOutOfPlaceIsRefused() throws Exception {
		start("badend", "exec:sh src/test/resources/badend.sh");
		assertEquals(8, M100_Serial.M100_ReadMagcardDecode((byte) 0x32, new int[1], new byte[100]));
	}
}
