/*
 * Opens the port named by the first argument and runs five reads one after another on that one
 * connection. Each read is printed as its return code, followed by the value or, when the code is
 * not 0, the English error text. The port is closed at the end unless the reset reported that it
 * never opened.
 */
import java.nio.charset.StandardCharsets;

import M100_Package.M100_Serial;

/**
 * Reads a card through the reader: resets the reader, which hands back its version, reads the S50
 * card ID, the ID card number, magnetic track 2 and the bank card number, and prints each result
 * with its return code.
 *   java -cp target/classes example/ReadCard.java /tmp/ttyM100
 */
public class ReadCard {

	public static void main(String[] args) {
		M100_Serial.M100_CommOpen(args[0]);

		byte[] version = new byte[8];
		int reset = M100_Serial.M100_Reset((byte) 0x30, version);
		print("reset, reader version", reset, new String(version, StandardCharsets.US_ASCII));

		byte[] cardId = new byte[4];
		int result = M100_Serial.M100_S50GetCardID(cardId);
		print("S50 card ID", result, M100_Serial.ByteArrayToString(cardId, 4));

		String[] idNumber = new String[1];
		result = M100_Serial.M100_GetIdCardNo(idNumber);
		print("ID card number", result, idNumber[0]);

		int[] length = new int[1];
		byte[] track = new byte[200];
		result = M100_Serial.M100_ReadMagcardDecode((byte) 0x32, length, track);
		print("magnetic track 2", result, new String(track, 0, length[0], StandardCharsets.US_ASCII));

		byte[] number = new byte[20];
		// length still holds the track read's count, so it is set back to 0 before the bank card
		// read fills it.
		length[0] = 0;
		result = M100_Serial.M100_ReadICCardNum(length, number);
		// The number comes packed two digits to a byte, so 19 digits fill (19 + 1) / 2 = 10 bytes.
		print("bank card number", result, M100_Serial.ByteArrayToString(number, (length[0] + 1) / 2));

		// Bad_CommOpen (-101): the port never opened, and there is nothing to close.
		if (reset != -101)
			M100_Serial.M100_CommClose();
	}

	static void print(String what, int result, String value) {
		// value is trimmed only when result is 0, so a failed read whose value is still null never
		// reaches trim.
		System.out.println(what + " (" + result + "): " + (result == 0 ? value.trim() : M100_Serial.ErrorCode(result, 1)));
	}
}
