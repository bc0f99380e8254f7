/*
 * Reads fields 35 and 55 with M100_PBOCGet55FieldData_JD from a good card, then keeps calling it
 * against a card it refuses. The test checks that once the uses run out, the call stops sending
 * frames to the reader.
 */
package M100_Package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** M100_PBOCGet55FieldData_JD, whose use count no other test spends. */
@RunWith(RobolectricTestRunner.class)
public class PbocUseCountTest extends ReaderTestBase {

	/**
	 * This differs from CpuCardTest.FIELD_55 in the transaction type 9C0101, the order of the tags
	 * and the final 9B02F800.
	 */
	static final String FIELD_55 = CpuCardTest.FIELD_55_START + "9C0101" + "5F2A020156" + "82027C00" + "9F1A020156"
			+ "9F0306000000000000" + "9F33036040E8" + "9F0206000000000000" + "9B02F800";

	@Test
	public void readsFields35And55WhileItsUseCountLastsThenStops() throws Exception {
		startReader("cards.txt");
		byte[] field35 = new byte[100];
		byte[] field55 = new byte[200];
		byte[] panSequence = new byte[1];
		byte[] expiry = new byte[3];
		int[] length35 = new int[1];
		int[] length55 = new int[1];
		assertEquals(0, M100_Serial.M100_PBOCGet55FieldData_JD((byte) 1, field35, length35, field55, length55, panSequence, expiry));
		assertEquals(CpuCardTest.TRACK_2, hex(field35, length35[0]));
		assertTrue(hex(field55, length55[0]), hex(field55, length55[0]).matches(FIELD_55));
		assertEquals(1, panSequence[0]);
		assertEquals("251231", hex(expiry, 3));

		// This card's cold reset says T=1, which the call refuses; each call spends one use until none is left.
		startReader("reader.txt");
		int calls = 0;
		int sent;
		int result;
		// sent is taken before each call, so after the loop it holds the frame count from just
		// before the last call.
		do {
			sent = frames().size();
			result = M100_Serial.M100_PBOCGet55FieldData_JD((byte) 1, field35, length35, field55, length55, panSequence, expiry);
			calls++;
		} while (result != 0 && calls <= 88);
		assertTrue(calls <= 88);
		assertEquals(sent, frames().size());
	}
}
