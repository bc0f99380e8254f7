/*
 * Each test starts its own reader process, which is a shell script, a silent sleep or a card file,
 * and checks the code an M100_Serial call returns when the reader misbehaves. A port that failed
 * to open must still close with 0.
 */
package M100_Package;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import android.os.SystemClock;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Answers that the reader stand-in never gives, played by shell scripts of src/test/resources under
 * socat; a reader that stays silent; a card that fails partway; a port that never opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FaultyReaderTest extends ReaderTestBase {

	/**
	 * This runs after every test because each test starts its own process.
	 */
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

	@Test
	public void eotGivesUpAfter50SilentSecondsEvenAcrossTheMinute() throws Exception {
		start("silent", "exec:sleep 30");
		// Robolectric's clock moves only when the loop advances it. Starting at 30 s, one
		// simulated second passes every 20 ms until Eot returns or 60 seconds have passed, so the
		// 50-second limit is reached only after crossing second 60.
		SystemClock.setCurrentTimeMillis(30_000); // second 30 of a minute
		// result starts at 1, so an Eot that never returns fails the assertion.
		int[] result = {1};
		Thread eot = new Thread(() -> result[0] = M100_Serial.M100_Eot());
		eot.start();
		for (int second = 0; second < 60 && eot.isAlive(); second++) {
			Thread.sleep(20);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		eot.join(2000);
		assertEquals(-1, result[0]);
	}

	@Test
	public void bankCardWithoutTrack2OrPulledOutMidReadFails() throws Exception {
		startReader("pulled.txt");
		// Record 1 holds no track 2.
		assertEquals(-123, M100_Serial.M100_ReadICCardNum(new int[1], new byte[20]));
		assertEquals(-123, M100_Serial.M100_CPUTypeAReadICCardNum(new int[1], new byte[20]));
		// Record 2 is refused: no card in place (0x50).
		int[] length = new int[1];
		// One length array serves both fields, since only the return code is checked.
		assertEquals(4, M100_Serial.M100_PBOCGet55FieldData((byte) 0, new byte[100], length, new byte[200], length, new byte[1]));
		assertEquals(0x50, M100_Serial.M100_TypeAPBOCGet55FieldData((byte) 0, new byte[100], length, new byte[200], length));
	}

	@Test
	public void closeAfterAFailedOpenHasNothingToClose() {
		M100_Serial.M100_CommOpen("target/no-such-port");
		assertEquals(0, M100_Serial.M100_CommClose());
	}
}
