/*
 * Runs the contact, contactless and SIM card calls, the social-security reads and the bank card
 * reads against one reader process, which answers from cards.txt and is started once for the
 * class. Each test checks the return code and the bytes the call writes into its output arrays,
 * and some tests also check the exact frame the reader logged. Field 55 is compared by regular
 * expression because parts of it change from run to run.
 */
package M100_Package;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact and contactless CPU cards, SIM cards, social-security and bank cards. */
@RunWith(RobolectricTestRunner.class)
public class CpuCardTest extends ReaderTestBase {

	/**
	 * D separates the 19-digit card number from the rest, and the final F pads the track to a
	 * whole byte.
	 */
	static final String TRACK_2 = "6222021234567890123D25122010000000000F";

	/** Field 55 up to the date, from the card's GENERATE AC answer; the unpredictable number and the date vary. */
	static final String FIELD_55_START = "9F26081122334455667788" + "9F270180" + "9F101207010103A0A802010A010000000000C6E5C4"
			+ "9F3704.{8}" + "9F36020012" + "9505800004E800" + "9A03.{6}";

	/**
	 * As a regular expression, the .{8} after 9F3704 stands for the 4-byte unpredictable number
	 * and the .{6} after 9A03 for the 3-byte date, counted in hex digits; the tags from 9C on must
	 * follow in this order.
	 */
	static final String FIELD_55 = FIELD_55_START + "9C0100" + "9F0206000000000000" + "5F2A020156" + "82027C00" + "9F1A020156"
			+ "9F0306000000000000" + "9F33036040E8" + "9F34033F0000";

	@BeforeClass
	public static void startTheReader() throws Exception {
		startReader("cards.txt");
	}

	@Test
	public void contactCpuCardResetsAndExchangesApdus() throws Exception {
		byte[] type = new byte[1];
		byte[] reset = new byte[20];
		byte[] resetLength = new byte[1];
		assertEquals(0, M100_Serial.M100_CpuCardColdReset(type, reset, resetLength));
		assertEquals(0x30, type[0]);
		assertEquals("3B6800000073C84013009000", hex(reset, resetLength[0]));
		byte[] response = new byte[300];
		int[] length = new int[1];
		// The same GET CHALLENGE APDU goes through T=0 and then T=1, and both must return the
		// eight challenge bytes followed by 90 00.
		assertEquals(0, M100_Serial.M100_CPUT0APDU(5, bytes("0084000008"), response, length));
		assertEquals("A1A2A3A4A5A6A7A89000", hex(response, length[0]));
		assertEquals(0, M100_Serial.M100_CPUT1APDU(5, bytes("0084000008"), response, length));
		// The length 0x0009 covers class 39, command 34, the two-byte APDU length 00 05 and the
		// five APDU bytes.
		assertEquals("02 00 09 39 34 00 05 00 84 00 00 08 03 8C", lastFrame());
		assertEquals("A1A2A3A4A5A6A7A89000", hex(response, length[0]));
	}

	@Test
	public void warmResetTakesOnlyVoltages48To50() throws Exception {
		byte[] type = new byte[1];
		byte[] reset = new byte[20];
		byte[] resetLength = new byte[1];
		// The frame count is taken before the refused calls, so the next assertion shows that
		// neither of them sent a frame.
		int sent = frames().size();
		assertEquals(-1, M100_Serial.M100_CpuCardWarmReset((byte) 47, type, reset, resetLength));
		assertEquals(-1, M100_Serial.M100_CpuCardWarmReset((byte) 51, type, reset, resetLength));
		assertEquals(sent, frames().size());
		assertEquals(0, M100_Serial.M100_CpuCardWarmReset((byte) 50, type, reset, resetLength));
		// (byte) 50 is 0x32 and goes out as the parameter byte after 39 32.
		assertEquals("02 00 03 39 32 32 03 3B", lastFrame());
		assertEquals("3B6800000073C84013009000", hex(reset, resetLength[0]));
	}

	@Test
	public void contactlessCpuCardPowersOnAndExchangesApdus() {
		byte[] ats = new byte[20];
		assertEquals(0, M100_Serial.M100_CPUCardPowerOn(ats));
		assertEquals("3B8980014A434F5034315632", hex(ats, 12));
		// control is filled with -1 so that the assertion below shows the call wrote 0 into it.
		byte[] control = {-1};
		byte[] response = new byte[100];
		int[] length = new int[1];
		assertEquals(0, M100_Serial.M100_CPUAPDU((byte) 0, 5, bytes("0084000008"), control, response, length));
		assertEquals(0, control[0]);
		assertEquals("A1A2A3A4A5A6A7A89000", hex(response, length[0]));
	}

	@Test
	public void simCardResetsAndExchangesApdus() throws Exception {
		byte[] type = new byte[1];
		byte[] data = new byte[20];
		int[] length = new int[1];
		assertEquals(0, M100_Serial.M100_SimColdReset(type, data, length));
		assertEquals(0x30, type[0]);
		assertEquals("3B9F96801FC7", hex(data, length[0]));
		assertEquals(0, M100_Serial.M100_SimT0APDU(7, bytes("A0A40000023F00"), data, length));
		assertEquals("9F17", hex(data, length[0]));
		assertEquals(0, M100_Serial.M100_SimSelect((byte) 0x31));
		assertEquals("02 00 03 3A 35 31 03 3C", lastFrame());
	}

	@Test
	public void socialSecurityCardInformationIsRead() throws Exception {
		byte[] info = new byte[200];
		int[] length = new int[1];
		assertEquals(0, M100_Serial.M100_ReadInfoPOP(info, length));
		// The result is three card answers, each ending 90 00 and joined by a single 26 byte, and
		// length counts all of them.
		assertEquals("07094131323334353637389000" + "26" + "08123131303130313139393030313031313233349000" + "26"
				+ "091ED5C5C8FD20202020202020202020202020202020202020202020202020209000", hex(info, length[0]));
		byte[] id = new byte[18];
		byte[] name = new byte[30];
		byte[] gender = new byte[1];
		byte[] nation = new byte[1];
		byte[] region = new byte[3];
		byte[] birthday = new byte[4];
		assertEquals(0, M100_Serial.M100_AutoReadSocialSecurityInfo(id, name, gender, nation, region, birthday));
		assertEquals("110101199001011234", new String(id, US_ASCII));
		// trim drops whatever follows the four GBK bytes of the name, whether padding spaces or
		// zeros left unfilled.
		assertEquals("张三", new String(name, Charset.forName("GBK")).trim());
		assertEquals('1', gender[0]);
		// Region and birthday come as packed decimal digits, so their hex reads as the digits
		// themselves: 19 90 01 01 is 19900101.
		assertEquals("110100", hex(region, 3));
		assertEquals("19900101", hex(birthday, 4));
		// A fresh array is used, so the 1 below can come only from ReadSocialSecurityNation and
		// not from the call above.
		nation = new byte[1];
		assertEquals(0, M100_Serial.M100_ReadSocialSecurityNation(nation));
		assertEquals(1, nation[0]);
		byte[] code = new byte[16];
		assertEquals(0, M100_Serial.M100_AutoReadSocialSecurityCardIDCode(code));
		assertEquals("112233445566778899AABBCCDDEEFF00", hex(code, 16));
	}

	@Test
	public void bankCardNumberIsReadFromTrack2() {
		int[] length = new int[1];
		byte[] number = new byte[20];
		assertEquals(0, M100_Serial.M100_ReadICCardNum(length, number));
		// 19 digits take 10 bytes, and the hex shows the last byte padded with D.
		assertEquals(19, length[0]);
		assertEquals("6222021234567890123D", hex(number, 10));
		// A fresh array is used, so the type A read is judged on its own output.
		number = new byte[20];
		assertEquals(0, M100_Serial.M100_CPUTypeAReadICCardNum(length, number));
		assertEquals(19, length[0]);
		assertEquals("6222021234567890123D", hex(number, 10));
	}

	@Test
	public void field55And35ComeFromTheCardsAnswers() {
		byte[] field35 = new byte[100];
		byte[] field55 = new byte[200];
		byte[] panSequence = new byte[1];
		int[] length35 = new int[1];
		int[] length55 = new int[1];
		assertEquals(0, M100_Serial.M100_PBOCGet55FieldData((byte) 0, field35, length35, field55, length55, panSequence));
		assertEquals(TRACK_2, hex(field35, length35[0]));
		// The message argument prints the actual field 55 whenever the pattern does not match.
		assertTrue(hex(field55, length55[0]), hex(field55, length55[0]).matches(FIELD_55));
		assertEquals(1, panSequence[0]);
		field35 = new byte[100];
		field55 = new byte[200];
		M100_Serial.Track_2length = 0; // as on a fresh start: the type A read finds the track 2 itself
		assertEquals(0, M100_Serial.M100_TypeAPBOCGet55FieldData((byte) 0, field35, length35, field55, length55));
		assertEquals(TRACK_2, hex(field35, length35[0]));
		assertTrue(hex(field55, length55[0]), hex(field55, length55[0]).matches(FIELD_55));
	}
}
