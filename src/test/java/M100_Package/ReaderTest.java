/*
 * Drives the reader commands of M100_Serial against one reader process that answers from
 * reader.txt and is started once for the whole class, so all tests share its port and its log.
 * Most tests check the return code and the data the call writes into its arrays, and some also
 * check the frame the reader logged. A frame is STX 02, a two-byte length, the class, command and
 * parameter bytes, ETX 03, and an XOR check byte over all the bytes before it.
 */
package M100_Package;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reader control, transport, card type, magnetic stripe, Mifare, ID card, memory cards, barcode. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends ReaderTestBase {

	@BeforeClass
	public static void startTheReader() throws Exception {
		startReader("reader.txt");
	}

	@Test
	public void portOpensThroughOpenSerialAndCommOpenWithBaud() throws Exception {
		// The shared port is closed first, so the reset below runs with no port open.
		M100_Serial.M100_CommClose();
		int afterClose = M100_Serial.M100_Reset((byte) 0x30, new byte[8]);
		// The port is reopened before afterClose is checked, so a failing assertion still leaves
		// the port open for the class's other tests.
		assertEquals(0, M100_Serial.OpenSerial(pty.getPath(), 9600, 0));
		assertEquals(-101, afterClose);
		assertEquals(0, M100_Serial.M100_Reset((byte) 0x30, new byte[8]));
		M100_Serial.M100_CommClose();
		assertEquals(0, M100_Serial.M100_CommOpenWithBaud(pty.getPath(), 9600));
		assertEquals(0, M100_Serial.M100_Reset((byte) 0x30, new byte[8]));
	}

	@Test
	public void readerControlCommandsReachTheReader() throws Exception {
		byte[] version = new byte[8];
		assertEquals(0, M100_Serial.M100_Reset((byte) 0x30, version));
		// Check byte: 02 ^ 00 ^ 02 ^ 30 ^ 30 ^ 03 = 03, since the two 30s cancel.
		assertEquals("02 00 02 30 30 03 03", lastFrame());
		assertEquals("M100V2.0", new String(version, US_ASCII));
		byte[] states = new byte[7];
		assertEquals(0, M100_Serial.M100_CheckSensorStates(states));
		assertEquals("30313030313130", hex(states, 7));
		assertEquals(0, M100_Serial.M100_Led1Control((byte) 0x31));
		assertEquals("02 00 02 35 31 03 07", lastFrame());
	}

	@Test
	public void setCommBaudSendsOnlyListedRates() throws Exception {
		// 14400 must be refused with -1 before any frame goes out, while 19200 is sent as
		// parameter 34.
		int sent = frames().size();
		assertEquals(-1, M100_Serial.M100_SetCommBaud(14400));
		assertEquals(sent, frames().size());
		assertEquals(0, M100_Serial.M100_SetCommBaud(19200));
		assertEquals("02 00 02 46 34 03 71", lastFrame());
	}

	@Test
	public void cardEntersAndMoves() throws Exception {
		assertEquals(0, M100_Serial.M100_EnterCard((byte) 0x30, 2000));
		assertEquals(0, M100_Serial.M100_EnterCardUntime((byte) 0x30));
		assertEquals(0, M100_Serial.M100_MoveCard((byte) 0x34));
		assertEquals("02 00 02 33 34 03 04", lastFrame());
	}

	@Test
	public void enterCardWithNoCardTimesOutAndSendsEot() throws Exception {
		assertEquals(-3, M100_Serial.M100_EnterCard((byte) 0x31, 300));
		// The EOT dropped the held entry, so the reader is idle and answers EOT with EOT.
		assertEquals(0, M100_Serial.M100_Eot());
	}

	@Test
	public void cardTypeComesFromTheReader() {
		byte[] type = new byte[1];
		assertEquals(0, M100_Serial.M100_AutoTestICCard(type));
		assertEquals(0x31, type[0]);
	}

	@Test
	public void magneticTrackIsDecodedAndCleared() throws Exception {
		int[] length = new int[1];
		byte[] track = new byte[100];
		assertEquals(0, M100_Serial.M100_ReadMagcardDecode((byte) 0x32, length, track));
		// The decoded track puts = between the card number and the rest, and length gives its byte
		// count.
		assertEquals("6222021234567890=25122010000000000000", new String(track, 0, length[0], US_ASCII));
		assertEquals(0, M100_Serial.M100_ClearMagCardData());
		assertEquals("02 00 02 37 39 03 0D", lastFrame());
	}

	@Test
	public void mifareClassicBlocksAreReadAndWritten() throws Exception {
		byte[] block = new byte[16];
		assertEquals(0, M100_Serial.M100_S50ReadBlock((byte) 4, block));
		assertEquals("000102030405060708090A0B0C0D0E0F", hex(block, 16));
		assertEquals(0, M100_Serial.M100_S70WriteBlock((byte) 8, block));
		// The length 0x13 = 19 covers class 3C, command 34, block 08 and the 16 data bytes read
		// just before.
		assertEquals("02 00 13 3C 34 08 00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F 03 12", lastFrame());
	}

	@Test
	public void ultralightCardIdHasSevenBytes() {
		byte[] id = new byte[8];
		assertEquals(0, M100_Serial.M100_ULGetCardID(id));
		// Only seven ID bytes are written, so the eighth stays 00.
		assertEquals("0411223344556600", hex(id, 8));
	}

	@Test
	public void idCardNumberIsTenDecimalDigits() {
		String[] number = new String[1];
		assertEquals(0, M100_Serial.M100_GetIdCardNo(number));
		// Leading zeros are kept to make up ten digits.
		assertEquals("0016909060", number[0]);
	}

	@Test
	public void memoryCardPasswordsAndData() throws Exception {
		assertEquals(0, M100_Serial.M100_AT88SC1604VerifyPWD((byte) 0x30, new byte[] {0x12, 0x34}));
		// The length 5 covers class 41, command 31, the 0x30 argument and the two password bytes.
		assertEquals("02 00 05 41 31 30 12 34 03 62", lastFrame());
		byte[] data = new byte[4];
		assertEquals(0, M100_Serial.M100_SLE4442Read((byte) 0x20, (byte) 4, data));
		assertEquals("A2131091", hex(data, 4));
	}

	@Test
	public void memoryCardsTakeWritesOfMoreThan127Bytes() {
		// (byte) 200 holds -56 in Java, so each write passes a length byte above the signed range
		// and must still return 0.
		byte[] data = new byte[200];
		assertEquals(0, M100_Serial.M100_AT24CXXWrite((byte) 0x30, 0, (byte) 200, data));
		assertEquals(0, M100_Serial.M100_AT88SC102Write((byte) 0, (byte) 200, data));
		assertEquals(0, M100_Serial.M100_AT88SC1604Write(0, (byte) 200, data));
		assertEquals(0, M100_Serial.M100_AT88SC1608Write((byte) 0, (byte) 0, (byte) 200, data));
		assertEquals(0, M100_Serial.M100_SLE4442Write((byte) 0, (byte) 200, data));
		assertEquals(0, M100_Serial.M100_Sle4428Write(0, (byte) 200, data));
		assertEquals(0, M100_Serial.M100_Sle4428WriteP(0, (byte) 200, data));
	}

	@Test
	public void mifareAndMemoryCardFramesEndAtTheirCheckByte() throws Exception {
		// Counting starts here because the log keeps every line since the class started. The
		// reader logs one line per frame and a stray line per byte outside a frame, so a byte sent
		// after a check byte would add a line.
		int before = Files.readAllLines(log.toPath()).size();
		byte[] data = new byte[16];
		// Return codes are ignored, since only the bytes on the line matter here.
		M100_Serial.M100_S50LoadSecKey((byte) 4, (byte) 0x30, data);
		M100_Serial.M100_S50ReadBlock((byte) 4, data);
		M100_Serial.M100_S50WriteBlock((byte) 4, data);
		M100_Serial.M100_S50InitValue((byte) 4, data);
		M100_Serial.M100_S50Increment((byte) 4, data);
		M100_Serial.M100_S50Decrement((byte) 4, data);
		M100_Serial.M100_S70LoadSecKey((byte) 4, (byte) 0x30, data);
		M100_Serial.M100_ULReadBlock((byte) 4, data);
		M100_Serial.M100_ULWriteBlock((byte) 4, data);
		M100_Serial.M100_AT88SC1604Read(0, (byte) 4, data);
		// The reader logged the ten frames and no stray byte after any of them.
		assertEquals(10, Files.readAllLines(log.toPath()).size() - before);
	}

	@Test
	public void barcodeIsCopiedWithoutTheFrameEnd() {
		byte[] code = new byte[20];
		assertEquals(0, M100_Serial.M100_ReadBarcode(code));
		assertEquals("6901234567892", new String(code, 0, 13, US_ASCII));
		// code starts all zero, so a 0 after the 13 digits shows that no ETX or check byte was
		// copied.
		assertEquals(0, code[13]);
	}

	@Test
	public void textHelpersAndErrorTexts() {
		assertEquals("A5", M100_Serial.HexToStr((byte) 0xA5));
		assertEquals("07", M100_Serial.ByteToString((byte) 7));
		assertEquals("0A FF ", M100_Serial.ByteArrayToString(new byte[] {0x0A, (byte) 0xFF}, 2));
		// The second argument picks the text, 0 for Chinese and 1 for English. An unknown code
		// gives an empty string in Chinese and Undefine Error Code in English.
		assertEquals("进卡超时", M100_Serial.ErrorCode(-3, 0));
		assertEquals("Enter Card TimeOut", M100_Serial.ErrorCode(-3, 1));
		assertEquals("Power Error, Vlotage is exceed 13V", M100_Serial.ErrorCode(5, 1));
		assertEquals("Verify PassWord Failed", M100_Serial.ErrorCode(0x43, 1));
		assertEquals("", M100_Serial.ErrorCode(0x99, 0));
		assertEquals("Undefine Error Code", M100_Serial.ErrorCode(0x99, 1));
	}

	@Test
	public void refusedCommandReturnsTheReadersCode() {
		byte[] block = new byte[16];
		// The reader refuses block 6 with 0x43, which comes back as is, and nothing is copied into
		// block, whose first byte stays 0.
		assertEquals(0x43, M100_Serial.M100_S50ReadBlock((byte) 6, block));
		assertEquals(0, block[0]);
	}

	@Test
	public void apduAnsweredWithoutSuccessFailsTheCardSteps() {
		// This card answers every APDU with 6A 82, and its cold reset says T=1.
		assertEquals(-123, M100_Serial.M100_SelectSocialSecurityApp());
		assertEquals(-124, M100_Serial.M100_SelectPSE());
		assertEquals(-124, M100_Serial.M100_ReadICCardNum(new int[1], new byte[20]));
	}
}
