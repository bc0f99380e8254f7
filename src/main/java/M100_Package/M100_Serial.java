/*
 * Drives a card reader over an Android serial port with a framed request and reply protocol. Each
 * command builds a frame of STX, two length bytes, a command byte, a subcommand or parameter,
 * data, ETX and an XOR check byte, and writes it with SendData. It then reads the reply through
 * CommandEX, or through CommandReceiveJUD for M100_EnterCard; both run the ACK/ENQ handshake and
 * copy the whole reply frame into the caller's buffer. All state is static: one open port with its
 * two streams, plus buffers that the PBOC routines fill in one step and read in a later one. Those
 * steps therefore have to run in the order the entry points call them.
 */
package M100_Package;

import android.text.format.Time;
import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Random;

/**
 * M100读卡器串口接口, 基于安卓串口库实现命令收发
 */
public class M100_Serial {

	/***************** 错误信息定义 ***************/
	static int ERR = -1; // 错误
	/**
	 * Return codes fall in three ranges. 0 is success. Negative values are host-side failures such
	 * as serial, framing, handshake or parameter errors. Positive values are usually the reader's
	 * own error byte, copied from reply byte 6; some 15693 replies instead give 0x100 plus a
	 * detail byte. ErrorCode turns both ranges into text.
	 */
	static int OK = 0; // 正确
	static int NOCARD = 1; // 读卡时无卡
	static int ERRCARD = 2; // 读卡时有卡，但卡类不符（非4442,非铁电，非AT24C系列）
	static int ERRRDCARD = 3; // 读卡错误
	static int ERRWRCARD = 4; // 写卡错误
	static int ERRCARDSEC = 5; // 密码卡检查错误
	static int ERRCARDKEY = 6; // 写安全位错误
	static int ERRCARDLOCKED = 7; // 锁定卡失败
	static int ERRMSG = 8; // 写磁到卡失败
	static int ERRRFCARD = 9; // 操作非接触CPU卡失败
	static int ERRFORMAT = 10; // 非接接触CPU卡尾交换格式错误
	static int ERROVERFLOW = 11; // 缓冲区溢出
	static int UNKNOWCARD = 12; // 未知卡或不支持的卡类
	static int ERRCARDPOSITION = 14; // 在复合操作时卡片未被移动到指定的位置
	static int PAC_ADDRESS = 1021;
	/**
	 * These are the link's handshake and framing bytes. After a frame the reader answers ACK or
	 * NAK, and the host sends ENQ to ask for the reply frame. That frame starts with STX, and its
	 * body ends with ETX followed by the check byte; EOT is sent to abandon a wait. ENQ, EOT, STX
	 * and ETX are bytes because they are written into frames. ACK and NAK are ints compared
	 * against received bytes, which works because both are below 0x80.
	 */
	static byte ENQ = 0x05;
	static int ACK = 0x06;
	static int NAK = 0x15;
	static byte EOT = 0x04;
	static int CAN = 0x18;
	static byte STX = 0x02;
	static byte ETX = 0x03;
	static int US = 0x1F;
	/**
	 * This counts polling rounds, not milliseconds. ReceiveData sleeps 10 ms per round while too
	 * few bytes are queued, so 200 rounds is about 2 s. CommandEX overwrites it with
	 * ReadACKTimeout or ReadNAKTimeout (1200, about 12 s) before each read. The value then stays
	 * for later readers such as CommandReceiveJUD, which never sets it.
	 */
	static int ReadTimeout = 200; // 读取超时
	// 不进行任何传输的情况下等待
	static int ReadNAKTimeout = 1200;
	static int ReadACKTimeout = 1200;
	/**
	 * M100_EnterCard returns this when the exchange in CommandReceiveJUD fails for any reason;
	 * ErrorCode maps -3 to the card-entry timeout text.
	 */
	static int JINKA_TIMEOUT = -3;
	// 打开串口错误 = -101
	static int Bad_CommOpen = -101;
	// 设置串口错误 = -102
	static int Bad_CommSet = -102;
	// 设置超时错误 = -999
	static int Bad_CommTimeouts = -999;
	// 设置队列错误 = -998
	static int Bad_CommQueue = -998;
	// 关闭串口错误 = -105
	static int Bad_CommClose = -105;
	// 发送BYTE错误 = -106
	static int Bad_SendByte = -106;
	// 发送DATA错误 = -107
	static int Bad_SendData_Len = -107;
	// 读串口数据错误 = -103
	static int Bad_ReceiveData_ReadFile = -103;
	// 读串口数据长度错误 = -104
	static int Bad_ReceiveData_Len = -104;
	// 参数错误：长度为零或者太长或无数据
	static int Bad_Parameter = -200;
	// 发命令后检测ACK错误
	static int Bad_CheckAck = -120;
	// 发命令后检测STX错误
	static int Bad_CheckSTX = -121;
	// 加密方法不是密钥管理密钥,而此密码服务却需要密钥管理密钥
	static int Bad_HaveNoRight = -122;
	// 一般错误码，用于驱动层再定义
	static int APDUCMDFAILED = -123;
	// CPU命令时卡类型错误（希望对的而实际不对）
	static int APDUCMDFAILED_WrongCardType = -124;

	/**
	 * These are shared transaction buffers for the PBOC routines below. randomdata fills RandData
	 * with 4 values from 0 to 15; GetTLVData reads it for tag 9F37 and CardPBOCReadIcTLV reads it
	 * for field 55. Data_95 is rewritten each time tag 95 is requested. timearray keeps the BCD
	 * date that GetTLVData last produced for tag 9A, and the field 55 builders read it later.
	 */
	static byte[] RandData = new byte[100];// random data
	static byte[] Data_95 = new byte[20];
	static byte[] timearray = new byte[20];
	/**
	 * GetCDOL fills this while ReadAFLRecordFile reads application records, and CDOLlength holds
	 * its length (19 to 31). CardPBOCInitForLoad later turns this list into GENERATE AC data, so
	 * the record reading has to happen first in the same transaction.
	 */
	static byte[] CDOL1_Data = new byte[100];
	static int CDOLlength = 0;

	/**
	 * ReadAFLRecordFile stores the track 2 data (tag 57) here, 15 to 36 bytes. Track_2length keeps
	 * its value across calls, and the public PBOC entry points copy that many bytes into the
	 * caller's field 35 buffer.
	 */
	static byte[] Track_2Data = new byte[100];
	/**
	 * CardPBOCGetProOption copies two bytes of the GPO reply here, taken right after the tag 80
	 * header. The field 55 builders emit them as tag 82.
	 */
	static byte[] AIP = new byte[4];
	/**
	 * CardPBOCGetProOption copies the first two bytes of the tag 80 value from the GPO reply here.
	 */
	static byte[] Data_7C = new byte[2];
	static int Track_2length = 0;

	/**
	 * ReadAFLRecordFile copies the 5F34 and 5F24 values from the card records into these. The
	 * public contact entry points return byte 0 of PBOC_5F34, and the _JD variant also returns the
	 * 3 bytes of PBOC_5F24.
	 */
	static byte[] PBOC_5F34 = new byte[10];
	static byte[] PBOC_5F24 = new byte[10];
	static byte[] PBOC_9B02 = new byte[3];
	/**
	 * This is the issuer application data length in the GENERATE AC reply: the tag 80 value length
	 * minus 11. CardPBOCInitForLoad sets it, and both field 55 builders use it as the 9F10 length.
	 */
	static int len10 = 0;
	/**
	 * The PBOC entry points set this transaction type byte from their TradeType argument before
	 * any DOL is built. GetTLVData writes it as the value of tag 9C.
	 */
	static byte MeoneyType = 0x00;

	static boolean TeZhiVersion = false;

	/**
	 * M100_GetSysVerion returns this string unchanged.
	 */
	private static String VERSION = "M100_Serial_Dll_Andriod_V2.0.0"; // 版本信息，每次修改之后应将版本号更新

	/* M100变量 */
	private static SerialPort open_Serial;
	/**
	 * Both streams are null until a port is open, and the send and receive helpers return
	 * Bad_CommOpen when either is null. Every command shares this one pair of streams, so two
	 * commands must never be in progress at the same time.
	 */
	private static InputStream mInputStream = null;
	private static OutputStream mOutputStream = null;
	/**
	 * This is the countdown for M100_PBOCGet55FieldData_JD. Each call subtracts one, and once the
	 * value drops below zero the call returns OK without touching the card. Starting at 88, the
	 * first 88 calls do real work and later ones do not.
	 */
	private static int UserTime = 88;

	/* IC卡数据所用到的TLV标签 */

	static int TAG_IIN = 0x42;
	/**
	 * PBOC_GET_Tip, GetCDOL and GetCardData compare these tag values against raw response bytes.
	 * Values up to 0xFF are one-byte tags, and larger values are two-byte tags sent high byte
	 * first. TAG_SFI, TAG_CARD_AID, TAG_PDOL, TAG_RESPONSE_TEMPLATE_1, TAG_CDOL1 and TAG_ATC are
	 * the ones the routines below pass.
	 */
	static int TAG_CARD_AID = 0x4F;
	static int TAG_APPLICATION_LABEL = 0x50;
	static int TAG_TRACK2_DATA = 0x57;
	static int TAG_PAN = 0x5A;
	static int TAG_CARDHOLDER_NAME = 0x5F20;
	static int TAG_APPLICATION_EXPIRATION_DATE = 0x5F24;
	static int TAG_APPLICATION_EFFECTIVE_DATE = 0x5F25;
	static int TAG_ISSUER_COUNTRY_CODE = 0x5F28;
	static int TAG_TRANSACTION_CURRENCY_CODE = 0x5F2A;
	static int TAG_LANGUAGE_PREFERENCE = 0x5F2D;
	static int TAG_SERVICE_CODE = 0x5F30;
	static int TAG_PAN_SEQUENCE_NUMBER = 0x5F34;
	static int TAG_TRANSACTION_CURRENCY_EXPONENT = 0x5F36;
	static int TAG_ISSUER_URL = 0x5F50;
	static int TAG_IBAN = 0x5F53;
	static int TAG_BIC = 0x5F54;
	static int TAG_ISSUER_COUNTRY_CODE_2 = 0x5F55;
	static int TAG_ISSUER_COUNTRY_CODE_3 = 0x5F56;
	static int TAG_ACCOUNT_TYPE = 0x5F57;
	static int TAG_APPLICATION_TEMPLATE = 0x61;
	static int TAG_FCI_TEMPLATE = 0x6F;
	static int TAG_SYS_DIRECTORY_RECORD = 0x70;
	static int TAG_ISSUER_SCRIPT_TEMPLATE_1 = 0x71;
	static int TAG_ISSUER_SCRIPT_TEMPLATE_2 = 0x72;
	static int TAG_DIRECTORY_TEMPALTE = 0x73;
	static int TAG_RESPONSE_TEMPLATE_2 = 0x77;
	static int TAG_RESPONSE_TEMPLATE_1 = 0x80;
	static int TAG_AIP = 0x82;
	static int TAG_COMMAND_TEMPLATE = 0x83;
	static int TAG_DF_NAME = 0x84;
	static int TAG_ISSUER_SCRIPT_COMMAND = 0x86;
	static int TAG_APPLICATION_PRIORITY_INDICATOR = 0x87;
	static int TAG_SFI = 0x88;
	static int TAG_AUTHORISATION_CODE = 0x89;
	static int TAG_AUTHORISATION_RESPONSE_CODE = 0x8A;
	static int TAG_CDOL1 = 0x8C;
	static int TAG_CDOL2 = 0x8D;
	static int TAG_CVM_LIST = 0x8E;
	static int TAG_ICC_CA_PUBLIC_KEY_INDEX = 0x8F;
	static int TAG_ISSUER_PUBLIC_KEY_CERTIFICATE = 0x90;
	static int TAG_ISSUER_AUTHENTICATION_DATA = 0x91;
	static int TAG_ISSUER_PUBLIC_KEY_REMAINDER = 0x92;
	static int TAG_SIGNED_STATIC_APP_DATA = 0x93;
	static int TAG_AFL = 0x94;
	static int TAG_TVR = 0x95;
	static int TAG_TDOL = 0x97;
	static int TAG_TC_HASH_VALUE = 0x98;
	static int TAG_TRANSACTION_PIN_DATA = 0x99;
	static int TAG_TRANSACTION_DATE = 0x9A;
	static int TAG_TSI = 0x9B;
	static int TAG_TRANSACTION_TYPE = 0x9C;
	static int TAG_DDF_NAME = 0x9D;

	static int TAG_ACQUIRER_ID = 0x9F01;
	static int TAG_AMOUNT_AUTHORISED_NUMERIC = 0x9F02;
	static int TAG_AMOUNT_OTHER_NUMERIC = 0x9F03;
	static int TAG_APPLICATION_DISCRETIONARY_DATA = 0x9F05;
	static int TAG_TERMINAL_AID = 0x9F06;
	static int TAG_APPLICATION_USAGE_CONTROL = 0x9F07;
	static int TAG_ICC_APPLICATION_VERSION = 0x9F08;
	static int TAG_TERMINAL_APPLICATION_VERSION = 0x9F09;
	static int TAG_CARDHOLDER_NAME_EXTENDED = 0x9F0B;
	static int TAG_DEFAULT_IAC = 0x9F0D;
	static int TAG_DENIAL_IAC = 0x9F0E;
	static int TAG_ONLINE_IAC = 0x9F0F;
	static int TAG_ISSUER_APPLICATION_DATA = 0x9F10;
	static int TAG_ISSUER_CODE_TABLE_INDEX = 0x9F11;
	static int TAG_APPLICATION_PREFERRED_NAME = 0x9F12;
	static int TAG_LAST_ONLINE_ATC = 0x9F13;
	static int TAG_LCOL = 0x9F14;
	static int TAG_MERCHANT_CATEGORY_CODE = 0x9F15;
	static int TAG_MERCHANT_ID = 0x9F16;
	static int TAG_PIN_TRY_COUNTER = 0x9F17;
	static int TAG_ISSUER_SCRIPT_ID = 0x9F18;
	static int TAG_TERMINAL_COUNTRY_CODE = 0x9F1A;
	static int TAG_TERMINAL_FLOOR_LIMIT = 0x9F1B;
	static int TAG_TERMINAL_ID = 0x9F1C;
	static int TAG_IFD_SEQUENCE_NUMBER = 0x9F1E;
	static int TAG_TRACK1_DISCRETIONARY_DATA = 0x9F1F;
	static int TAG_TRANSACTION_TIME = 0x9F21;
	static int TAG_TERMINAL_CA_PUBLIC_KEY_INDEX = 0x9F22;
	static int TAG_UCOL = 0x9F23;
	static int TAG_APPLICATION_CRYPTOGRAM = 0x9F26;
	static int TAG_CID = 0x9F27;
	static int TAG_ISSUER_PUBLIC_KEY_EXPONENT = 0x9F32;
	static int TAG_TERMINAL_CAPABILITIES = 0x9F33;
	static int TAG_CVM_RESULTS = 0x9F34;
	static int TAG_TERMINAL_TYPE = 0x9F35;
	static int TAG_ATC = 0x9F36;
	static int TAG_UNPREDICTABLE_NUMBER = 0x9F37;
	static int TAG_PDOL = 0x9F38;
	static int TAG_POS_ENTRY_MODE = 0x9F39;
	static int TAG_AMOUNT_REFERENCE_CURRENCY = 0x9F3A;
	static int TAG_TRANS_REFERENCE_CURRENCY_CODE = 0x9F3C;
	static int TAG_TRANS_REFERENCE_CURRENCY_EXPONENT = 0x9F3D;
	static int TAG_ADDITIONAL_TERMINAL_CAPABILITIES = 0x9F40;
	static int TAG_TRANSACTION_SEQUENCE_COUNTER = 0x9F41;
	static int TAG_APP_CURRENCY_CODE = 0x9F42;
	static int TAG_APP_CURRENCY_EXPONENT = 0x9F44;
	static int TAG_DATA_AUTHENTICATION_CODE = 0x9F45;
	static int TAG_ICC_PUBLIC_KEY_CERTIFICATE = 0x9F46;
	static int TAG_ICC_PUBLIC_KEY_EXPONENT = 0x9F47;
	static int TAG_ICC_PUBLIC_KEY_REMAINDER = 0x9F48;
	static int TAG_DDOL = 0x9F49;
	static int TAG_SDA_LIST = 0x9F4A;
	static int TAG_SIGNED_DYNAMIC_APP_DATA = 0x9F4B;
	static int TAG_ICC_DYNAMIC_NUMBER = 0x9F4C;
	static int TAG_LOG_ENTRY = 0x9F4D;
	static int TAG_MERCHANT_NAME_AND_LOCATION = 0x9F4E;
	static int TAG_LOG_FORMAT = 0x9F4F;

	// Personal TAG
	static int TAG_EC_ResetThreshold = 0x9F6D;
	static int TAG_EC_IssuerAC = 0x9F74;
	static int TAG_EC_BalanceLimit = 0x9F77;
	static int TAG_EC_Single_TransLimit = 0x9F78;
	static int TAG_EC_Balance = 0x9F79;
	static int TAG_EC_TSI = 0x9F7A;
	static int TAG_EC_TerminalTransLimit = 0x9F7B;

	static int TAG_FCI_PROPRIETARY_TEMPLATE = 0xA5;
	static int TAG_FCI_ISSUER_DATA = 0xBF0C;

	static int TAG_ISSUERSCRIPTRESULT = 0xDF31;

	/**
	 * Closes any open port, opens device at Baudate with the given SerialPort flags, and stores
	 * its streams in the shared fields. Unlike the M100_CommOpen wrappers, it lets
	 * SecurityException, IOException and InvalidParameterException reach the caller, and it
	 * returns OK only when the open succeeded.
	 */
	public static int OpenSerial(String device, int Baudate, int flags)
			throws SecurityException, IOException, InvalidParameterException {
		// Closing first means the shared fields never refer to a replaced port whose streams are
		// still open.
		M100_CommClose();
		open_Serial = new SerialPort(new File(device), Baudate, flags);
		mOutputStream = open_Serial.getOutputStream();
		mInputStream = open_Serial.getInputStream();
		return OK;
	}

	/**
	 * Closes the current port, then opens the new one and takes its streams. The SerialPort flags
	 * are always 0.
	 */
	public static void open(String StrPort, int Baudate)
			throws SecurityException, IOException, InvalidParameterException {
		// As in OpenSerial, the previous port is released before the new SerialPort replaces it,
		// so reopening at another rate needs no separate close call.
		M100_CommClose();
		open_Serial = new SerialPort(new File(StrPort), Baudate, 0);
		mOutputStream = open_Serial.getOutputStream();
		mInputStream = open_Serial.getInputStream();
	}

	/**
	 * Copies length bytes from data starting at offset into dest starting at destoffset, one
	 * element at a time. Callers often pass a byte read from a frame or card as length, so a
	 * negative length is read as unsigned: -56 becomes 200. An index beyond either array's end
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static void CopyArray(byte[] dest, int destoffset, byte[] data,
			int offset, int length) {
		int i = 0;
		if (length < 0)
			length += 256; // 负数长度按无符号字节处理

		for (i = 0; i < length; i++) {
			dest[i + destoffset] = data[i + offset];
		}
	}

	/**
	 * Zeroes the whole array. Callers use it to clear APDU and receive buffers between commands,
	 * so that leftovers from the previous response cannot be taken for new data.
	 */
	private static void InitArray(byte[] ArrayData) {
		int i = 0;
		for (i = 0; i < ArrayData.length; i++) {
			ArrayData[i] = 0; // 数组初始
		}
	}

	/**
	 * Formats one byte as two upper-case hex digits for the TX/RX trace. The 0xFF mask turns
	 * (byte)0xFF into "FF" rather than a sign-extended value, and the padding turns 0x0A into
	 * "0A".
	 */
	public static String ByteToString(byte by) {
		String str = "";
		for (int n = 0; n < 1; n++) {
			String s = Integer.toHexString(by & 0xFF);
			s = s.length() == 1 ? ('0' + s) : s;
			str += s.toUpperCase();
		}
		return str;
	}

	/**
	 * Writes a single control byte, ENQ or EOT, and returns OK, Bad_SendByte on an IOException, or
	 * Bad_CommOpen with no port. First it drains whatever input is queued, so bytes left over from
	 * an earlier exchange are not read as the answer to this one.
	 */
	private static int SendByte(byte SendData) {

		if ((mInputStream != null) && (mOutputStream != null)) {
			// 发送前清空接收缓冲区中的残留数据
			try {
				int re = 0;
				// The flush pushes out anything still buffered for output before the input is
				// drained and the new byte is written.
				mOutputStream.flush();
				re = mInputStream.available();
				if (re > 0) {
					// The buffer is larger than the reported count so that one read can take
					// everything queued; the bytes are discarded.
					byte[] b = new byte[2048 + re];
					re = mInputStream.read(b, 0, b.length);
				}
				mOutputStream.write(SendData);
				System.out.println("TX:" + ByteToString(SendData));
			} catch (IOException e) {
				e.printStackTrace();
				return Bad_SendByte;
			}
			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Sends the first Sendlength bytes of a frame, after draining queued input as SendByte does. A
	 * negative length is read as an unsigned byte, because the card wrappers pass a byte count
	 * plus a constant. For example, a data length of (byte)200 = -56 with 11 added gives -45,
	 * which is sent as 211 bytes. If writing fails, the wrappers go on to CommandEX, which then
	 * reports a handshake or receive error.
	 */
	private static int SendData(byte[] Send_Data, int Sendlength) {
		int i = 0;
		// 发送命令所有数据
		if ((mInputStream != null) & (mOutputStream != null)) {

			if (Sendlength < 0) {
				Sendlength = Sendlength + 256;
			}

			try {
				int re = 0;
				mOutputStream.flush();
				re = mInputStream.available();
				if (re > 0) {
					byte[] b = new byte[2048 + re];
					re = mInputStream.read(b, 0, b.length);
				}
				System.out.println("TX:");
				// Each byte is written with its own write call and echoed as hex to standard
				// output, giving a trace of every frame sent.
				for (i = 0; i < Sendlength; i++) {
					mOutputStream.write(Send_Data[i]);
					System.out.print(ByteToString(Send_Data[i]) + " ");
				}
				System.out.println("");
			} catch (IOException e) {
				e.printStackTrace();
				return Bad_SendData_Len;
			}

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Reads exactly one byte into RecvData[0]. It polls available() every 100 ms and gives up with
	 * Bad_ReceiveData_ReadFile after 21 rounds, about 2 s. A read that returns fewer than one
	 * byte, an IOException or an interrupt fail the same way, and Bad_CommOpen is returned when no
	 * port is open.
	 */
	private static int ReceiveByte(byte[] RecvData) {

		int count = 0;
		int re = 0;

		if ((mInputStream != null) & (mOutputStream != null)) {

			try {
				while (true) {
					if (mInputStream.available() >= 1) {
						re = mInputStream.read(RecvData, 0, 1);
						if (re < 1) {
							return Bad_ReceiveData_ReadFile;
						} else {
							System.out.println("RX:" + ByteToString(RecvData[0]));
							break;
						}

					} else {
						Thread.sleep(100);
					}
					count++;
					if (count > 20) {
						count = 0;
						return Bad_ReceiveData_ReadFile;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return Bad_ReceiveData_ReadFile;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return Bad_ReceiveData_ReadFile;
			}

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Waits until at least Recvlength bytes are queued, then reads exactly that many into RecvData
	 * starting at 0. Each round without enough data sleeps 10 ms and counts against the shared
	 * ReadTimeout, so with 1200 the wait is about 12 s. Once enough bytes are queued, the counter
	 * is reset and reused to limit how many read calls may be needed to collect them.
	 */
	private static int ReceiveData(byte[] RecvData, int Recvlength) {

		int count = 0;
		int re = 0;
		int Datalen = 0;

		if ((mInputStream != null) & (mOutputStream != null)) {

			try {
				while (true) {
					// The whole count must be queued before any byte is read. A reply shorter than
					// requested therefore never passes this test and ends at the round limit with
					// Bad_ReceiveData_ReadFile.
					if (mInputStream.available() >= Recvlength) {
						count = 0;
						while (true) {
							// re holds the byte count of the previous read (0 on entry), so
							// Datalen is the running total received before the next read is
							// issued.
							Datalen += re;
							if (Datalen >= Recvlength)
								break;
							re = mInputStream.read(RecvData, Datalen,
									(Recvlength - Datalen));
							count++;
							// If collecting the data needs a sixth read call, the call fails
							// rather than looping on a stream that keeps returning short reads.
							if (count > 5) {
								return Bad_ReceiveData_ReadFile;
							}
						}

						// Datalen below 1 can only happen when Recvlength is 0 or negative, so a
						// zero-length request fails instead of returning an empty success.
						if (Datalen < 1) {
							return Bad_ReceiveData_ReadFile;
						} else {
							System.out.print("RX:");
							for (int i = 0; i < Recvlength; i++)
								System.out.print(ByteToString(RecvData[i])
										+ " ");

							System.out.println("");
							break;
						}

					} else {
						Thread.sleep(10);
					}
					// A successful read leaves through the break above, so this counter only
					// advances on rounds spent waiting.
					count++;
					if (count > ReadTimeout) {
						count = 0;
						return Bad_ReceiveData_ReadFile;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return Bad_ReceiveData_ReadFile;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return Bad_ReceiveData_ReadFile;
			}

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Returns the number of bytes the input stream reports as queued, or 0 when available()
	 * throws. The caller must have a port open first, since mInputStream is used without a null
	 * check.
	 */
	private static int InQueCount() {

		int count = 0;
		try {
			count = mInputStream.available();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Computes the XOR of Data[0] to Data[length-1], which is the frame check byte. Many callers
	 * pass the full buffer length, which includes the not-yet-written check slot and sometimes
	 * spare bytes. Those are still 0 when this runs, so the result is unchanged. Example: 02 00 02
	 * 92 92 03 gives 0x03.
	 */
	private static byte CalXOR(byte[] Data, int length) {

		byte XORValue = 0;
		int i = 0;

		for (i = 0; i < length; i++) {
			XORValue ^= Data[i];
		}

		return XORValue;
	}

	/**
	 * Completes one exchange after a frame has been sent. It reads one answer byte and returns -11
	 * on NAK or Bad_CheckAck on anything but ACK. Then it sends ENQ, waits 30 ms and reads the
	 * reply. The reply header is STX plus a 16-bit big-endian length L, and L+2 more bytes follow,
	 * ending with ETX and the check byte. Callers find the status at [3], the command echo at [4],
	 * data from [6] and ETX at [Recvlength-2].
	 */
	private static int CommandEX(byte[] RecvData, int[] Recvlength) {

		int re = 0;
		int len = 0;
		byte[] RecvBuf = new byte[500];

		if ((mInputStream != null) & (mOutputStream != null)) {

			ReadTimeout = ReadACKTimeout;

			// 接收ack
			re = ReceiveData(RecvBuf, 1);
			if (re != OK) {
				return re;
			}

			// NAK
			if (RecvBuf[0] == NAK) {

				// -11 has no named constant, and ErrorCode returns no specific text for it.
				return -11;
			}
			if (RecvBuf[0] != ACK) {
				return Bad_CheckAck;
			}

			re = SendByte(ENQ);
			if (re != OK) {
				return re;
			}

			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 接收完毕即返回
			ReadTimeout = ReadNAKTimeout;
			re = ReceiveData(RecvBuf, 3);
			if (re != OK) {
				return re;
			}

			if (RecvBuf[0] != STX) {
				return Bad_CheckSTX;
			}

			// Java bytes are signed, so each length byte is lifted by 256 when negative; all four
			// branches compute the unsigned 16-bit length plus 2. Example: header 02 00 9C gives
			// 0*256 + (-100+256) + 2 = 158 bytes still to read, 161 in all.
			if ((RecvBuf[1] < 0) & (RecvBuf[2] >= 0)) {
				len = (RecvBuf[1] + 256) * 256 + RecvBuf[2] + 2;
			} else if ((RecvBuf[1] >= 0) & (RecvBuf[2] < 0)) {
				len = RecvBuf[1] * 256 + (RecvBuf[2] + 256) + 2;
			} else if ((RecvBuf[1] < 0) & (RecvBuf[2] < 0)) {
				len = (RecvBuf[1] + 256) * 256 + (RecvBuf[2] + 256) + 2;
			} else {
				len = RecvBuf[1] * 256 + RecvBuf[2] + 2;
			}

			// The whole reply must fit both the 500-byte scratch buffer and the caller's buffer.
			// Wrappers using 100-byte buffers therefore get Bad_ReceiveData_Len for any reply over
			// 100 bytes, even when the exchange itself succeeded.
			if ((len > RecvBuf.length) || (len + 3 > RecvData.length)) {
				return Bad_ReceiveData_Len;
			}

			// The 3 header bytes go to the front of RecvData, so callers index the reply with the
			// same offsets as the frame on the wire.
			CopyArray(RecvData, 0, RecvBuf, 0, 3);

			ReadTimeout = ReadNAKTimeout;
			re = ReceiveData(RecvBuf, len);
			if (re != OK) {
				return re;
			}
			CopyArray(RecvData, 3, RecvBuf, 0, len);
			Recvlength[0] = len + 3;

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Variant of CommandEX used by M100_EnterCard, where the reply may take an unbounded time.
	 * After ACK and ENQ it waits up to WaitTime ms for more than 3 bytes. On timeout it sends EOT,
	 * waits up to 200 ms for a byte and expects ACK, then returns Bad_ReceiveData_ReadFile even if
	 * ACK arrived. NAK gets no separate code here, and ReadTimeout is whatever the last CommandEX
	 * call set.
	 */
	private static int CommandReceiveJUD(byte[] RecvData, int[] Recvlength,
			int WaitTime) {

		int re = 0;
		int len = 0;
		long StartTime = 0, EndTime = 0;
		int TimeOverFlag = 0, Count = 0;
		byte[] RecvBuf = new byte[500];

		if ((mInputStream != null) & (mOutputStream != null)) {

			// 接收ack
			re = ReceiveData(RecvBuf, 1);
			if (re != OK) {
				return re;
			}
			if (RecvBuf[0] != ACK) {
				return Bad_CheckAck;
			}

			re = SendByte(ENQ);
			if (re != OK) {
				return re;
			}

			if (WaitTime != 0) {
				StartTime = System.currentTimeMillis();
				TimeOverFlag = 1;

				// This loop spins on InQueCount without sleeping until the reply header is queued
				// or WaitTime ms have passed.
				while (TimeOverFlag == 1) {
					if (InQueCount() > 3) {
						// 数据已到达
						TimeOverFlag = 0;
					} else {
						EndTime = System.currentTimeMillis() - StartTime;
						if (EndTime >= WaitTime) {
							// 等待超时
							break;
						}
					}
				}
				if (TimeOverFlag == 1) {
					// EOT cancels the pending operation at the reader. What follows only checks
					// that the answer to the EOT is ACK, and the call fails either way.
					SendByte(EOT);

					while ((InQueCount() <= 0)) {
						Count = Count + 1;
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (Count >= 10) {
							break;
						}
					}

					re = ReceiveData(RecvBuf, 1);
					if (re != OK) {
						return re;
					}
					if (RecvBuf[0] != ACK) {
						return Bad_CheckAck;
					}

					return Bad_ReceiveData_ReadFile;
				}
			} else {

				// WaitTime 0 means no limit: this spins without sleeping until more than 3 bytes
				// are queued, so the call can block forever if the reader never replies.
				while ((InQueCount() <= 3)) {
					;
				}
			}

			// 接收完毕即返回
			InitArray(RecvBuf);
			re = ReceiveData(RecvBuf, 3);
			if (re != OK) {
				return re;
			}

			if (RecvBuf[0] != STX) {
				return Bad_CheckSTX;
			}

			if ((RecvBuf[1] < 0) & (RecvBuf[2] >= 0)) {
				len = (RecvBuf[1] + 256) * 256 + RecvBuf[2] + 2;
			} else if ((RecvBuf[1] >= 0) & (RecvBuf[2] < 0)) {
				len = RecvBuf[1] * 256 + (RecvBuf[2] + 256) + 2;
			} else if ((RecvBuf[1] < 0) & (RecvBuf[2] < 0)) {
				len = (RecvBuf[1] + 256) * 256 + (RecvBuf[2] + 256) + 2;
			} else {
				len = RecvBuf[1] * 256 + RecvBuf[2] + 2;
			}

			if ((len > RecvBuf.length) || (len + 3 > RecvData.length)) {
				return Bad_ReceiveData_Len;
			}

			CopyArray(RecvData, 0, RecvBuf, 0, 3);
			InitArray(RecvBuf);
			re = ReceiveData(RecvBuf, len);
			if (re != OK) {
				return re;
			}

			Recvlength[0] = len + 3;
			CopyArray(RecvData, 3, RecvBuf, 0, len);

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/*******************************************************************************
	 * 函数名: M100_CommOpen
	 *
	 * 功能描述: 打开串口命令,波特率9600
	 * 
	 * 函数类型:公开
	 *
	 * 参数说明: StrPort ：<输入>串口名字，根据串口名字打开串口
	 * 
	 * 返回值:int 成功返回OK，打开失败时打印异常并返回Bad_CommOpen
	 ******************************************************************************/
	public static int M100_CommOpen(String StrPort) {
		// Opens StrPort at 9600 baud through open. It turns any of open's three exceptions into
		// Bad_CommOpen after printing the stack trace, so callers only have to test the return
		// code.
		int CommRet = OK;
		try {
			open(StrPort, 9600);
		} catch (InvalidParameterException e) {
			e.printStackTrace();
			CommRet = Bad_CommOpen;
		} catch (SecurityException e) {
			e.printStackTrace();
			CommRet = Bad_CommOpen;
		} catch (IOException e) {
			e.printStackTrace();
			CommRet = Bad_CommOpen;
		}

		return CommRet;
	}

	/*******************************************************************************
	 * 函数名: M100_CommOpenWithBaud
	 *
	 * 功能描述: 打开串口命令,根据波特率进行打开
	 * 
	 * 函数类型:公开
	 *
	 * 参数说明: StrPort ：<输入>串口名字 ；Baudate：波特率
	 * 
	 * 返回值:int 成功返回OK，打开失败时打印异常并返回Bad_CommOpen
	 ******************************************************************************/
	public static int M100_CommOpenWithBaud(String StrPort, int Baudate) {
		// Same as M100_CommOpen, but the caller chooses the rate. It is the way to reopen the
		// local port after M100_SetCommBaud has changed the reader's rate.
		int CommRet = OK;
		try {
			open(StrPort, Baudate);
		} catch (InvalidParameterException e) {
			System.out.println("Open SecurityException");
			e.printStackTrace();
			CommRet = Bad_CommOpen;
		} catch (SecurityException e) {
			System.out.println("Open IOException");
			e.printStackTrace();
			CommRet = Bad_CommOpen;
		} catch (IOException e) {
			System.out.println("Open InvalidParameterException");
			e.printStackTrace();
			CommRet = Bad_CommOpen;
		}
		return CommRet;
	}

	/***************************************************************************
	 * 函数名:M100_CommClose
	 *
	 * 功能描述: 关闭串口
	 * 
	 * 函数类型:公开
	 * 
	 * 返回值: int 永远返回OK
	 **************************************************************************** */

	public static int M100_CommClose() {

		// Can be called when nothing is open. Afterwards every command returns Bad_CommOpen from
		// CommandEX until a port is opened again.
		int CommRet = OK;

		// open_Serial is null before a successful open and after a previous close: nothing to close.
		if (open_Serial != null)
			open_Serial.close();
		open_Serial = null;
		mInputStream = null;
		mOutputStream = null;

		return CommRet;
	}

	/***************************************************************************
	 * 函数名: M100_GetSysVerion
	 *
	 * 功能描述:取驱动版本号
	 * 
	 * 函数类型:公开
	 **************************************************************************** */
	public static int M100_GetSysVerion(String[] strVersion) {
		// Writes the driver version string into strVersion[0], so the caller must pass an array
		// with at least one element; it always returns OK.
		strVersion[0] = VERSION;
		return OK;
	}

/*
 * Command wrappers that build a frame, send it over the serial link,
 * read the reply, and return a status code or copy out the response data.
 */

    public static int M100_SetCommBaud(int _Baud) {

		// Asks the reader to switch its serial rate. Only the six listed rates are accepted; any
		// other returns ERR before anything is sent. The local port keeps the rate it was opened
		// with, so it must be reopened with M100_CommOpenWithBaud at the same rate before the next
		// command can be exchanged.
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen =new int[2] ;

		byte Bauddata;

		// 判断是否支持要设置的通讯速率
		switch (_Baud) {
		case 1200:
			Bauddata = 0x30;
			break;
		case 2400:
			Bauddata = 0x31;
			break;
		case 4800:
			Bauddata = 0x32;
			break;
		case 9600:
			Bauddata = 0x33;
			break;
		case 19200:
			Bauddata = 0x34;
			break;
		case 38400:
			Bauddata = 0x35;
			break;
		default:
			return ERR;
		}

		// The length field counts the bytes from the command byte up to, but not including, ETX:
		// here command 0x46 and the rate code make 2. Every wrapper below follows this layout.
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x46;
		SendBuf[4] = Bauddata;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		// The reply from CommandEX is checked in two steps. First, byte 4 must echo the command
		// byte, otherwise the result is ERR. Second, byte 3 is the status, where 0x50 ('P') means
		// success; on failure, byte 6 holds the reader's error code.
		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
    }

    /**
     * Sends command 0x30 with parameter _PM. On success it copies the reply data, Recvlength - 8
     * bytes starting at byte 6, into _VerCode; for example, a 20-byte reply yields 12 bytes.
     * _VerCode must be large enough for whatever length the reader sends.
     */
    public static int M100_Reset(byte _PM, byte[] _VerCode) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen =new int[2] ;
		int re = 0;

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x30;
		SendBuf[4] = _PM;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		re = CommandEX(ReceiveBuf, msgDataLen);
		if (re != OK) {
			return re;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		CopyArray(_VerCode, 0, ReceiveBuf, 6, msgDataLen[0] - 8);
		return OK;
	}

    /**
     * Command 0x31 with subcommand 0x30 returns one position byte, which is copied into
     * _Position[0].
     */
    public static int M100_CheckCardPosition(byte[] _Position) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x31;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		_Position[0] = ReceiveBuf[6];
		return OK;
	}

    /**
     * Command 0x31 with subcommand 0x31 copies 7 sensor bytes, reply bytes 6 to 12, into _States,
     * so _States needs 7 elements.
     */
    public static int M100_CheckSensorStates(byte[] _States) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x31;
		SendBuf[4] = 0x31;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		for (byte i = 0; i < 7; i++) {
			_States[i] = ReceiveBuf[6 + i];
		}

		return OK;
	}
    /**
     * Command 0x31 with subcommand 0x32 copies 12 bytes, reply bytes 6 to 17, into _Valtage.
     */
    public static int M100_CheckSensorVoltage(byte[] _Valtage) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x31;
		SendBuf[4] = 0x32;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		for (byte i = 0; i < 12; i++) {
			_Valtage[i] = ReceiveBuf[6 + i];
		}

		return OK;
	}

    /**
     * Sends command 0x32 with EnterType and reads the reply through CommandReceiveJUD, so the
     * caller bounds the wait with WaitTime ms (0 waits without limit). Every failure inside the
     * exchange becomes JINKA_TIMEOUT, including NAK, a bad header and a length overflow. Only a
     * complete reply that reports a device error returns that error byte.
     */
    public static int M100_EnterCard(byte EnterType, int WaitTime) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x32;
		SendBuf[4] = EnterType;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nResult = CommandReceiveJUD(ReceiveBuf, msgDataLen, WaitTime);

		if (nResult == OK) {
			if (ReceiveBuf[4] != SendBuf[3]) {
				return ERR;
			}

			if (ReceiveBuf[3] != 0x50) {
				return ReceiveBuf[6];
			}
			if (ReceiveBuf[4] != SendBuf[3]) {
				return ERR;
			}

			if (ReceiveBuf[3] != 0x50) {
				return ReceiveBuf[6];
			}
			return OK;
		} else {
			return JINKA_TIMEOUT;
		}
	}

    /**
     * Same frame as M100_EnterCard but read through CommandEX. The wait is bounded by the ACK and
     * reply polling limits instead of a caller timeout, and each failure keeps its own code.
     */
    public static int M100_EnterCardUntime(byte EnterType) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x32;
		SendBuf[4] = EnterType;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}
		return OK;
	}

    /**
     * Command 0x33 with a position code. M100_ReadInfoPOP calls it with 0x34 once the card has
     * been read.
     */
    public static int M100_MoveCard(byte _PM) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x33;
		SendBuf[4] = _PM;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Command 0x34 with subcommand 0x30 returns one card type byte in _IcCardType[0].
     * M100_AutoTestRFIDCard sends subcommand 0x31 and returns its byte the same way.
     */
    public static int M100_AutoTestICCard(byte[] _IcCardType) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x34;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		_IcCardType[0] = ReceiveBuf[6];
		return OK;
	}

    public static int M100_AutoTestRFIDCard(byte[] _RFIDCardType) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x34;
		SendBuf[4] = 0x31;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		_RFIDCardType[0] = ReceiveBuf[6];
		return OK;
	}

    /**
     * Command 0x45 with subcommand 0x30, byte for byte the same frame as M100_IcCardPowerOn.
     */
    public static int M100_PowerOn() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x45;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Command 0x45 with subcommand 0x31, the same frame as M100_IcCardPowerOff.
     */
    public static int M100_PowerOff() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x45;
		SendBuf[4] = 0x31;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Command 0x35 carries _PM as its only parameter; M100_Led2Control is identical except for
     * command 0x36.
     */
    public static int M100_Led1Control(byte _PM) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x35;
		SendBuf[4] = _PM;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    public static int M100_Led2Control(byte _PM) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x36;
		SendBuf[4] = _PM;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Command 0x37 with a track selector; any CommandEX failure becomes ERR here. On success the
     * data runs from byte 6 up to ETX, so a 50-byte reply yields 42 bytes in _BlockData and in
     * _DataLen[0]. If the byte at Recvlength-2 is not ETX, the call returns ERRMSG and copies
     * nothing.
     */
    public static int M100_ReadMagcardDecode(byte _track, int[] _DataLen, byte[] _BlockData) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[500];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x37;
		SendBuf[4] = _track;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		if (CommandEX(ReceiveBuf, msgDataLen) != OK) {
			return ERR;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		if (ReceiveBuf[(msgDataLen[0] - 2)] != 0x03) {
			return ERRMSG; // 返回数据格式错误
		}

		_DataLen[0] = msgDataLen[0] - 8;
		CopyArray(_BlockData, 0, ReceiveBuf, 6, (msgDataLen[0] - 8));

		return OK;
	}



    /**
     * Raw track read with command 0x38. It extracts data the same way as the decoded read but has
     * no ETX position check.
     */
    public static int M100_ReadMagcardUNDecode(byte _track, int[] _DataLen, byte[] _BlockData) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[500];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x38;
		SendBuf[4] = _track;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		if (CommandEX(ReceiveBuf, msgDataLen) != OK) {
			return ERR;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		_DataLen[0] = msgDataLen[0] - 8;
		CopyArray(_BlockData, 0, ReceiveBuf, 6, (msgDataLen[0] - 8));

		return OK;
	}



    /**
     * Command 0x37 again, with 0x39 in the track byte position.
     */
    public static int M100_ClearMagCardData() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x37;
		SendBuf[4] = 0x39;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Command 0x3B with subcommands 0x30 to 0x38 covers, in order, detect, ID, key load, block
     * read, block write, value init, increment, decrement and halt for this card family.
     */
    public static int M100_S50DetectCard() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Copies the 4 ID bytes from reply bytes 6 to 9, so _CardID needs at least 4 elements.
     */
    public static int M100_S50GetCardID(byte[] _CardID) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x31;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		CopyArray(_CardID, 0, ReceiveBuf, 6, 4);
		return OK;
	}

    /**
     * Length 0x0A counts the command, subcommand, block address, key type and 6 key bytes, giving
     * a 15-byte frame; _KEY must have 6 bytes.
     */
    public static int M100_S50LoadSecKey(byte _BlockAddr, byte _KEYType, byte[] _KEY) {
		byte[] SendBuf = new byte[15];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x0A;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x32;
		SendBuf[5] = _BlockAddr;
		SendBuf[6] = _KEYType;
		CopyArray(SendBuf, 7, _KEY, 0, 6);
		SendBuf[13] = ETX;
		SendBuf[14] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}

    /**
     * Returns one 16-byte block, reply bytes 6 to 21, so _BlockData needs 16 elements.
     */
    public static int M100_S50ReadBlock(byte _Block, byte[] _BlockData) {
		byte[] SendBuf = new byte[8];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x03;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x33;
		SendBuf[5] = _Block;
		SendBuf[6] = ETX;
		SendBuf[7] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		CopyArray(_BlockData, 0, ReceiveBuf, 6, 16);
		return OK;
	}

    /**
     * Length 0x13 = 19 covers the command, subcommand, block number and 16 data bytes; _BlockData
     * must hold 16 bytes.
     */
    public static int M100_S50WriteBlock(byte _Block, byte[] _BlockData) {
		byte[] SendBuf = new byte[24];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x13;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x34;
		SendBuf[5] = _Block;
		CopyArray(SendBuf, 6, _BlockData, 0, 16);
		SendBuf[22] = ETX;
		SendBuf[23] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
	}



	/**
	 * Same frame as M100_S50WriteBlock with subcommand 0x35; 16 bytes of _Data are sent after the
	 * block number.
	 */
	public static int M100_S50InitValue(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[24];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x35;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 16);
		i += 16;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	/**
	 * The 4 value bytes follow the block number, so the length is 4 + 3 = 7 and the frame is 12
	 * bytes. M100_S50Decrement differs only in subcommand 0x37.
	 */
	public static int M100_S50Increment(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[12];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x36;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_S50Decrement(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[12];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x37;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	/**
	 * Subcommand 0x38 has no parameters; the length 0 + 2 counts only the command and subcommand.
	 */
	public static int M100_S50Halt()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x38;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	/**
	 * Command 0x3C mirrors the S50 set with the same subcommands, frame sizes and reply offsets.
	 */
	public static int M100_S70DetectCard()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR;

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x30;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return (nRet);

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
			return (ERR);

		if (ReceiveBuf[3] != 0x50) // Status
			return (ReceiveBuf[6]);
		return (OK);
	}

	// Card_ID: must have 4bytes
	public static int M100_S70GetCardID(byte [] _CardID)
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x31;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		CopyArray(_CardID, 0, ReceiveBuf, 6, 4);
		return (OK);
	}

	public static int M100_S70LoadSecKey(byte _BlockAddr, byte _KEYType, byte [] _KEY)
	{
		byte []SendBuf = new byte[15];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 6 + 4;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x32;
		SendBuf[i++] = _BlockAddr;
		SendBuf[i++] = _KEYType;
		CopyArray(SendBuf, i, _KEY, 0, 6);
		i += 6;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_S70ReadBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[8];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 1 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x33;
		SendBuf[i++] = _Block;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		CopyArray(_BlockData, 0, ReceiveBuf, 6, 16);
		return (OK);
	}

	public static int M100_S70WriteBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[24];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x34;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _BlockData, 0, 16);
		i += 16;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_S70InitValue(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[24];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x35;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 16);
		i += 16;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_S70Increment(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[12];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x36;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_S70Decrement(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[12];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x37;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_S70Halt()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x38;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	/**
	 * Command 0x3D covers detect (0x30), 7-byte ID (0x31), 16-byte block read (0x32), 16-byte
	 * block write (0x33) and halt (0x34).
	 */
	public static int M100_ULDetectCard()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR;

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x30;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return (nRet);

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
			return (ERR);

		if (ReceiveBuf[3] != 0x50) // Status
			return (ReceiveBuf[6]);
		return (OK);
	}

	// Card_ID: 7bytes
	public static int M100_ULGetCardID(byte [] _CardID)
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x31;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		// This card family returns 7 ID bytes, reply bytes 6 to 12.
		CopyArray(_CardID, 0, ReceiveBuf, 6, 7);
		return (OK);
	}

	public static int M100_ULReadBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[8];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 1 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x32;
		SendBuf[i++] = _Block;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		CopyArray(_BlockData, 0, ReceiveBuf, 6, 16);
		return (OK);
	}

	public static int M100_ULWriteBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[24];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x33;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _BlockData, 0, 16);
		i += 16;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	public static int M100_ULHalt()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = ERR; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x34;
		SendBuf[i++] = ETX;
		SendBuf[i++] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		/******************Receive From Reader **********************/

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	/**
	 * Command 0x49 with subcommand 0x30. The 15693 calls check replies in three steps. Status 0x4E
	 * with error byte 0 becomes Bad_Parameter. Any other failure whose error byte is 1 becomes
	 * 0x100 plus the detail byte at 7, so detail 0x0F gives 0x10F. Other failures return the error
	 * byte. On success, 8 UID bytes come from reply byte 6.
	 */
	public static int M100_15693GetUid(byte [] UID)
	{
		byte []ReceiveBuf = new byte[30];
		int []msgDataLen = new int[2];
		int nRet = 0;
		byte []SendBuf = new byte[7];

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x49;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, 6);
		// Exactly 7 bytes are sent, and CalXOR covers the 6 bytes before the check slot.
		SendData(SendBuf, 7);

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if ((ReceiveBuf[3] == 0x4e) && (ReceiveBuf[6] == 0x00)) // Status
		{
			return (Bad_Parameter);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			if (ReceiveBuf[6] == 0x01) // Status
			{
				return (0x100 + ReceiveBuf[7]);
			}
			return (ReceiveBuf[6]);
		}
		CopyArray(UID, 0, ReceiveBuf, 6, 8);
		return (OK);
	}

	/**
	 * Reads BlockLen blocks starting at BlockAddr, optionally addressed to a single tag. With a
	 * UID, flag 0x22 and the 8 UID bytes are sent; without one, flag 0x02 is sent and n_i is 0.
	 * Every later field position shifts by n_i.
	 */
	public static int M100_15693ReadData(boolean bUid, byte []Uid, byte BlockAddr, byte BlockLen, byte []_BlockData, byte []ReadBlockLen)
	{
		byte []ReceiveBuf = new byte[3000];
		int []msgDataLen = new int[2];
		int nRet = 0;
		byte n_i;
		byte i;
		byte []SendBuf = new byte[18];

		// A Java byte is signed, so only values 0x00 to 0x7F pass these checks; anything from 0x80
		// up arrives negative and returns Bad_Parameter.
		if ((BlockAddr < 0) || (BlockAddr > 0xff))
			return (Bad_Parameter);
		if ((BlockLen < 0) || (BlockLen > 0xff))
			return (Bad_Parameter);

		if (bUid)
			n_i = 8;
		else
			n_i = 0;

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		// Length 5 + n_i counts the command, subcommand, flag, address, count and optional UID: 13
		// with a UID, 5 without.
		SendBuf[2] = (byte)(0x05 + n_i);
		SendBuf[3] = 0x49;
		SendBuf[4] = 0x31;
		if (bUid)
			SendBuf[5] = 0x22;
		else
			SendBuf[5] = 0x02;
		for (i = 0; i < n_i; i++)
			SendBuf[6 + i] = Uid[i];
		SendBuf[6 + n_i] = BlockAddr;
		SendBuf[7 + n_i] = BlockLen;
		SendBuf[8 + n_i] = ETX;
		// The XOR covers the 9 + n_i bytes before the check slot, and 10 + n_i bytes are sent in
		// total.
		SendBuf[9 + n_i] = CalXOR(SendBuf, 9 + n_i);
		SendData(SendBuf, 10 + n_i);

		nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
		{
			return (nRet);
		}

		// Check Response
		if (ReceiveBuf[4] != SendBuf[3]) // Command
		{
			return (ERR);
		}

		if ((ReceiveBuf[3] == 0x4e) && (ReceiveBuf[6] == 0x00)) // Status
		{
			return (Bad_Parameter);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			if (ReceiveBuf[6] == 0x01) // Status
			{
				return (0x100 + ReceiveBuf[7]);
			}
			return (ReceiveBuf[6]);
		}
		// ReLen is the frame length L from the header (Recvlength - 5), so the data occupies bytes
		// 6 to L+2. All of it except the last byte goes to _BlockData, and the last byte becomes
		// ReadBlockLen[0]. Example: L = 9 puts bytes 6 to 10 in _BlockData and byte 11 in
		// ReadBlockLen[0].
		int ReLen = msgDataLen[0] - 5;
		if ((ReLen < 4) || (ReLen - 4 > _BlockData.length) || (2 + ReLen >= ReceiveBuf.length))
		{
			return (ERR);
		}
		CopyArray(_BlockData, 0, ReceiveBuf, 6, ReLen - 4);
		ReadBlockLen[0] = ReceiveBuf[2 + ReLen];
		return (OK);
	}


	/**
	 * 15693标签写数据块；
	 * @param bUid:是否指定标签UID
	 * @param Uid:8字节的标签UID（bUid 为false时，无效）
	 * @param BlockAddr:开始扇区号
	 * @param BlockLen:写扇区个数
	 * @param _BlockData:写数据（每扇区4字节）
	 * @param WriteBlockLen:返回应答数据的第一个字节
	 * @return 0:写入成功 其他:命令错误码
	 */
	public static int M100_15693WriteData(boolean bUid,byte Uid[],byte BlockAddr,byte BlockLen, byte _BlockData[], byte WriteBlockLen[])
	{
		// Writes BlockLen 4-byte blocks, so _BlockData must hold BlockLen*4 bytes. The 16-bit
		// length is 5 + UID length + 4*BlockLen; with a UID and 2 blocks that is 21 (00 15), in a
		// 26-byte frame. On success, the first reply data byte goes to WriteBlockLen[0].
		byte cc[] = new byte[3000];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[3000];

			
		if((BlockAddr < 0) || BlockAddr > 255){
			return Bad_Parameter;
		}												   //参数错误
		if((BlockLen < 0) || BlockLen > 255){
			return Bad_Parameter;
		} 
		
		int sendlen = (bUid)?8:0;

		
		buff[0] = STX;									   
		// The length spans two bytes because the block data can exceed one byte: 127 blocks with a
		// UID give 521, sent as 02 09.
		buff[1] = (byte) ((5 + sendlen+ BlockLen*4) / 256);				   //get msg len high byte
		buff[2] = (byte) ((5 + sendlen+ BlockLen*4) % 256);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x32;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag		
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = Uid[i];
		}


		buff[6 + sendlen] = BlockAddr;			                   //数据开始扇区号
		buff[7 + sendlen] = BlockLen;			                   //扇区个数
		
		
		CopyArray(buff,8 + sendlen,_BlockData,0,BlockLen * 4);			                   //写入数据
		buff[8 + sendlen + BlockLen*4] = ETX;
		buff[9 + sendlen + BlockLen*4] = CalXOR(buff, 9 + sendlen + BlockLen*4);

		SendData(buff,10 + sendlen + BlockLen*4);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){		
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256 + cc[7]);
			}
			else{
				return cc[6];
			}
		}
		
		CopyArray(WriteBlockLen,	0,cc,6,1);
	
		return OK;
			
	}

	/**
	 * Subcommand 0x33 selects a tag. When bUid is false, sendlen is 0 and CopyArray copies
	 * nothing, so Uid is not read.
	 */
	public static int M100_15693ChooseCard(boolean bUid,byte Uid[ ])
	{
		byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[16];

		int sendlen = (bUid)?8:0;

		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x33;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag		
		
		 
		CopyArray(buff,6,Uid,0,sendlen);
		buff[6+sendlen] = ETX;
		buff[7+sendlen] = CalXOR(buff, 7+sendlen);

		SendData(buff,8+sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}
	
	/**
	 * Subcommand 0x34. On success it copies 15 bytes from reply byte 6, so Message must hold 15
	 * elements.
	 */
	public static int M100_15693GetMessage(boolean bUid,byte Uid[],byte Message[])
	{
		byte cc[] = new byte[50];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[16];
		
		int sendlen = (bUid)?8:0;
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x34;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
			
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			buff[6 + i] = Uid[i];
		}

		buff[6+sendlen] = ETX;
		buff[7+sendlen] = CalXOR(buff, 7+sendlen);

		SendData(buff,8+sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		CopyArray(Message ,0,cc,6,15);

		return OK;
	}
	
	/**
	 * Subcommand 0x35 takes the same address and count parameters, with the same signed-byte
	 * limits, as the data read. The reply is split the same way: all data bytes but the last go to
	 * BlockLockStatus, and the last goes to ReadBlockLen[0].
	 */
	public static int M100_15693ReadSafeBit( boolean bUid,byte Uid[] ,byte BlockAddr,byte BlockLen,byte ReadBlockLen[] , byte BlockLockStatus[] )
	{
		 byte cc[] = new byte[3000];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[18];
			
		if((BlockAddr < 0) || BlockAddr > 255){
			return Bad_Parameter;
		}												   //参数错误
		if((BlockLen < 0) || BlockLen > 255){
			return Bad_Parameter;
		}
		int sendlen = (bUid)?8:0;
	
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (5 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x35;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	  
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			buff[6 + i] = Uid[i];
		}

		buff[6 + sendlen] = BlockAddr;			                   //数据开始扇区号
		buff[7 + sendlen] = BlockLen;			                   //扇区个数
		
		
		
		buff[8 + sendlen] = ETX;
		buff[9 + sendlen] = CalXOR(buff, 9 + sendlen);

		SendData(buff,10 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}
		// 应答数据长度由接收长度算出
		int ReLen = dlen[0] - 5;
		// The bounds check keeps the copy inside both buffers; a reply with fewer than 4 bytes in
		// L returns ERR before anything is copied.
		if(ReLen < 4 || ReLen + 2 >= cc.length || ReLen - 4 > BlockLockStatus.length){
			return ERR;
		}
		CopyArray (BlockLockStatus ,0 ,cc , 6 ,  ReLen-4);
		ReadBlockLen[0] = cc[ReLen+2];
		return OK;
	}
	
	/**
	 * Subcommand 0x36 sends one value byte after the optional UID, so the length is 4 + UID
	 * length. M100_15693WriteAFI differs only in subcommand 0x37.
	 */
	public static int M100_15693WriteDSFID(boolean bUid, byte Uid[],byte WriteBit)
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[30];
			
	
		int sendlen = (bUid)?8:0;
	
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (4 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x36;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = Uid[i];
		}


		buff[6 + sendlen] = WriteBit;
		
		buff[7 + sendlen] = ETX;
		buff[8 + sendlen] = CalXOR(buff, 8 + sendlen);

		SendData(buff,9 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}
	
	public static int M100_15693WriteAFI(boolean bUid,byte Uid[],byte WriteBit)
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[30];
			

		int sendlen = (bUid)?8:0;

		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (4 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x37;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
	    
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = Uid[i];
		}

		buff[6 + sendlen] = WriteBit;
		
		buff[7 + sendlen] = ETX;
		buff[8 + sendlen] = CalXOR(buff, 8 + sendlen);

		SendData(buff,9 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}
	
	/**
	 * Subcommand 0x3A sends the block number to lock after the optional UID.
	 */
	public static int M100_15693LockBlock(boolean bUid,byte Uid[],byte LockAddress)
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[30];

		int sendlen = (bUid)?8:0;

		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (4 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x3A;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = Uid[i];
		}

		buff[6 + sendlen] = LockAddress;
			
		buff[7 + sendlen] = ETX;
		buff[8 + sendlen] = CalXOR(buff, 8 + sendlen);

		SendData(buff,9 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}
	
	/**
	 * Subcommand 0x3B has no payload beyond the flag and optional UID; M100_15693LockDSFID is the
	 * same with 0x3C.
	 */
	public static int M100_15693LockAFI(boolean bUid,byte Uid[] )
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[30];
			

		int sendlen = (bUid)?8:0;

		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x3B;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = Uid[i];
		}

		buff[6 + sendlen] = ETX;
		buff[7 + sendlen] = CalXOR(buff, 7 + sendlen);

		SendData(buff,8 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}
	
	public static int M100_15693LockDSFID(boolean bUid,byte Uid[] )
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[30];
		
		int sendlen = (bUid)?8:0;
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = 0x49;	 							   //cmd code
		buff[4] = 0x3C;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = Uid[i];
		}

		buff[6 + sendlen] = ETX;
		buff[7 + sendlen] = CalXOR(buff, 7 + sendlen);

		SendData(buff,8 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}

	/**
	 * Command 0x48 with subcommand 0x30. The 4 bytes from reply byte 6 are read as an unsigned
	 * big-endian number and written in decimal, padded with leading zeros to 10 digits. Bytes 00
	 * 01 E2 40 give 123456 and the string "0000123456"; FF FF FF FF gives 4294967295, which
	 * already has 10 digits.
	 */
	public static int M100_GetIdCardNo(String[] StrID)
	{
		byte cc[] = new byte[300];
		byte id[] = new byte[4];
		long	 idNo;
		int  dlen[] = new int[2];      
		int nRet = ERR;
		byte[]buff=new byte[8];
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = 2;				   //get msg len low byte
		
		buff[3] = 0x48;	 							   //cmd code
		buff[4] = 0x30;								   //sub cmd code
									
		buff[5] = ETX;
		buff[6] = CalXOR(buff, 6);

		SendData(buff,7); 
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == 0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != 0x50){
			return cc[6];
		}
	

		int id0,id1,id2,id3;
		CopyArray(id,0,cc,6,4);
		
		// 4字节卡号按无符号大端数转换
		{if(id[0]>=0) id0=id[0] ;
		else  id0=id[0]+256;
		if(id[1]>=0) id1=id[1] ;
		else  id1=id[1]+256;
		if(id[2]>=0) id2=id[2] ;
		else  id2=id[2]+256;
		if(id[3]>=0) id3=id[3] ;
		else  id3=id[3]+256;}
		// A long is needed because values from 0x80000000 up do not fit in an int.
		idNo=(long)id0*256*256*256+(long)id1*256*256+(long)id2*256+(long)id3;
		String str = "", str1 = "";
		str = String.valueOf(idNo);
		// 不足10位时前面补0
		if (str.length() <= 10) {
			str1 = str;
			for (int i = 0; i < 10 - str.length(); i++)
				str1 = "0" + str1;
		} else {
			str1 = str;
		}
		StrID[0] = str1;
		return OK;
		

	}

	
	/**
	 * Command 0x45 with subcommand 0x30, the same frame M100_PowerOn sends.
	 */
	public static int M100_IcCardPowerOn()
	{
		byte[] buff = new byte[7];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = 2;				   //get msg len low byte
		buff[3] = 0x45;
		buff[4] = 0x30;
		buff[5] = ETX;
		buff[6] = CalXOR(buff, buff.length);
		
		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != 0x50){
			return cc[6];
		}

		return OK;   
	}


	public static int M100_IcCardPowerOff()
	{
		byte[] buff = new byte[7];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = 2;				   //get msg len low byte
		
		buff[3] = 0x45;
		buff[4] = 0x31;
		buff[5] = ETX;
		buff[6] = CalXOR(buff, buff.length);
		
		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}

		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != 0x50){
			return cc[6];
		}
		
		return OK;
	}

	/**
	 * Command 0x39 with subcommand 0x30. Reply byte 6 counts the type byte plus the reset data,
	 * byte 7 is the type, and the reset data starts at byte 8. Example: byte 6 = 14 gives one type
	 * byte and 13 data bytes, so _RstdataLen[0] is 13. The callers below treat type 0x30 as T=0
	 * and 0x31 as T=1.
	 */
	public static int M100_CpuCardColdReset( byte[] _CPUType ,byte[] _RstData,byte[] _RstdataLen )
	{
		byte[] buff = new byte[7];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = 2;				   //get msg len low byte
		buff[3] = 0x39;
		buff[4] = 0x30;
		buff[5] = ETX;
		buff[6] = CalXOR(buff, buff.length);

		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != 0x50){
			return cc[6];
		}
		
		// tmpLen must fit the 100-byte reply buffer and _RstData, otherwise the call returns ERR
		// with nothing copied.
		int tmpLen = cc[6]-1;
		if(tmpLen < 0 || 8 + tmpLen > cc.length || tmpLen > _RstData.length){
			return ERR;
		}
		
		_CPUType[0]=cc[7];
		_RstdataLen[0]=(byte)(cc[6]-1);
		
		CopyArray(_RstData,0,cc,8,tmpLen);
		return OK;
	}
	
	public static int M100_CpuCardPowerOff()
	{
		byte[] buff = new byte[7];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = 2;				   //get msg len low byte
		
		buff[3] = 0x39;
		buff[4] = 0x31;
		buff[5] = ETX;
		buff[6] = CalXOR(buff, buff.length);
	
		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != 0x50){
			return cc[6];
		}

		return OK;
	}
	
	public static int M100_CpuCardWarmReset(byte _VOLTAGE,byte[] _CPUType, byte[] _RstData,byte[] _RstdataLen )
	{
		byte[] buff = new byte[8];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		// The voltage must be 48 to 50, the characters '0' to '2'; any other value returns ERR
		// without sending anything.
		if(_VOLTAGE >50 || _VOLTAGE < 48)
		{
			return ERR;
		}
		
		buff[0] = STX;									   
		buff[1] = 0;				   //get msg len high byte
		buff[2] = 3;				   //get msg len low byte
		buff[3] = 0x39;
		buff[4] = 0x32;
		buff[5] = _VOLTAGE;
		buff[6] = ETX;
		buff[7] = CalXOR(buff, buff.length);

		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != 0x50){
			return cc[6];
		}
		
		int tmpLen = cc[6]-1;
		if(tmpLen < 0 || 8 + tmpLen > cc.length || tmpLen > _RstData.length){
			return ERR;
		}
		
		_CPUType[0]=cc[7];
		_RstdataLen[0]=(byte)(cc[6]-1);
		
		CopyArray(_RstData,0,cc,8,tmpLen);
		return OK;
	}
	




    /**
     * CPU卡(T=0)APDU指令传输
     *
     * @param _dataLen    APDU指令长度
     * @param _APDUData   APDU指令
     * @param _exData     返回数据
     * @param _exdataLen  返回数据长度
     * @return 0：成功，非0失败
     */
    public static int M100_CPUT0APDU(int _dataLen, byte[] _APDUData, byte[] _exData, int[] _exdataLen) {
        // Passes an APDU to the card using command '9' with subcommand '3' (the T=1 variant uses
        // '4'). The header length is 4 + _dataLen, covering command, subcommand and the two APDU
        // length bytes, so a 5-byte APDU makes a 14-byte frame. The reply carries its own 16-bit
        // length at bytes 6 and 7, followed by the card's response from byte 8 with the status
        // word last.
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;
        tmpLen = 4 + _dataLen;
        SendBuf[0] = STX;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = '9';
        SendBuf[4] = '3';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = ETX;
        // The XOR over _dataLen + 9 bytes includes the check slot at 8 + _dataLen, which is still
        // zero at this point.
        SendBuf[8 + _dataLen] = CalXOR(SendBuf, _dataLen + 9);


        SendData(SendBuf, _dataLen + 9);

        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        // This is the same unsigned conversion as in CommandEX, without the +2: bytes 00 9C give
        // 156.
        if (ReceiveBuf[6] < 0 && ReceiveBuf[7] >= 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + ReceiveBuf[7];
        else if (ReceiveBuf[6] >= 0 && ReceiveBuf[7] < 0)
            tmpLen = ReceiveBuf[6] * 256 + (ReceiveBuf[7] + 256);
        else if (ReceiveBuf[6] < 0 && ReceiveBuf[7] < 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + (ReceiveBuf[7] + 256);
        else
            tmpLen = ReceiveBuf[6] * 256 + ReceiveBuf[7];

        // A length that would run past the 300-byte receive buffer or the caller's buffer is
        // rejected; the largest accepted value is 292.
        if (tmpLen > ReceiveBuf.length - 8 || tmpLen > _exData.length)
            return ERR;
        _exdataLen[0] = tmpLen;
        for (int i1 = 0; i1 < tmpLen; i1++)
            _exData[i1] = ReceiveBuf[8 + i1];
        return OK;
    }

    /**
     * CPU卡(T=1)APDU指令传输
     *
     * @param _dataLen    APDU指令长度
     * @param _APDUData   APDU指令
     * @param _exData     返回数据
     * @param _exdataLen  返回数据长度
     * @return 0：成功，非0失败
     */
    public static int M100_CPUT1APDU(int _dataLen, byte[] _APDUData, byte[] _exData, int[] _exdataLen) {
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;
        tmpLen = 4 + _dataLen;
        SendBuf[0] = STX;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = '9';
        SendBuf[4] = '4';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = ETX;
        SendBuf[8 + _dataLen] = CalXOR(SendBuf, _dataLen + 9);

        SendData(SendBuf, _dataLen + 9);

        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        if (ReceiveBuf[6] < 0 && ReceiveBuf[7] >= 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + ReceiveBuf[7];
        else if (ReceiveBuf[6] >= 0 && ReceiveBuf[7] < 0)
            tmpLen = ReceiveBuf[6] * 256 + (ReceiveBuf[7] + 256);
        else if (ReceiveBuf[6] < 0 && ReceiveBuf[7] < 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + (ReceiveBuf[7] + 256);
        else
            tmpLen = ReceiveBuf[6] * 256 + ReceiveBuf[7];

        if (tmpLen > ReceiveBuf.length - 8 || tmpLen > _exData.length)
            return ERR;
        _exdataLen[0] = tmpLen;
        CopyArray(_exData, 0, ReceiveBuf, 8, tmpLen);
        return OK;
    }

    /**
     * 读取社保卡信息，各字段之间以'&'分隔，读完后移动卡片
     *
     * @param _exData    返回数据
     * @param _exdataLen 返回数据长度
     * @return 0：成功，非0失败
     */
    public static int M100_ReadInfoPOP(byte[] _exData, int[] _exdataLen) {
        // Reads three records from a social-security card and joins them with '&' (0x26). After a
        // cold reset it selects the application by name, selects file EF 05 and reads record 7. It
        // then selects EF 06 and reads records 1 and 2; P2 0x04 addresses by the record number in
        // P1. Each piece is the whole response from the APDU call, status word included. Other
        // card types return APDUCMDFAILED_WrongCardType.
        int nRet = 0;
        int[] DataLen = new int[2];
        int[] DataLen1 = new int[2];
        int[] DataLen2 = new int[2];
        int[] DataLen3 = new int[2];
        byte[] CardType = new byte[2];
        byte[] RsDataLen = new byte[2];
        byte[] RsData = new byte[255];
        byte[] szTemp = new byte[255];
        byte[] APDUData = new byte[20];
        nRet = M100_CpuCardColdReset(CardType, RsData, RsDataLen);
        if (nRet == OK) {
            APDUData[0] = 0x00;
            APDUData[1] = (byte) 0xA4;
            APDUData[2] = 0x04;
            APDUData[3] = 0x00;
            APDUData[4] = 0x0F;
            APDUData[5] = 0x73; //s
            APDUData[6] = 0x78; //x
            APDUData[7] = 0x31; //1
            APDUData[8] = 0x2E; //.
            APDUData[9] = 0x73; //s
            APDUData[10] = 0x68; //h
            APDUData[11] = 0x2E; //.
            APDUData[12] = (byte) 0xC9; //社
            APDUData[13] = (byte) 0xE7;
            APDUData[14] = (byte) 0xBB; //会
            APDUData[15] = (byte) 0xE1;
            APDUData[16] = (byte) 0xB1; //保
            APDUData[17] = (byte) 0xA3;
            APDUData[18] = (byte) 0xD5; //障
            APDUData[19] = (byte) 0xCF;

            // Type byte 0x30 routes every APDU through the T=0 transfer and 0x31 through the T=1
            // transfer; apart from that, the two branches send identical APDUs.
            if (CardType[0] == 0x30)          // T=0
            {
                nRet = M100_CPUT0APDU(20, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xA4;
                APDUData[2] = 0x00;
                APDUData[3] = 0x00;
                APDUData[4] = 0x02;
                APDUData[5] = (byte) 0xEF;// IC
                APDUData[6] = 0x05; //IC

                nRet = M100_CPUT0APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // (B2: read  D2:write)
                APDUData[2] = 0x07;
                APDUData[3] = 0x04;
                APDUData[4] = 0x0B;

                nRet = M100_CPUT0APDU(5, APDUData, szTemp, DataLen1);
                if (nRet != OK)
                    return nRet;
                CopyArray(_exData, 0, szTemp, 0, DataLen1[0]);
                // The separator goes right after the first response, so the second response starts
                // at DataLen1[0] + 1.
                _exData[DataLen1[0]] = 0x26;
                InitArray(szTemp);


                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xA4;
                APDUData[2] = 0x00;
                APDUData[3] = 0x00;
                APDUData[4] = 0x02;
                APDUData[5] = (byte) 0xEF;// IC
                APDUData[6] = 0x06;

                nRet = M100_CPUT0APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // RECORD
                APDUData[2] = 0x01;
                APDUData[3] = 0x04;
                APDUData[4] = 0x14;

                nRet = M100_CPUT0APDU(5, APDUData, szTemp, DataLen2);
                if (nRet != OK)
                    return nRet;
                CopyArray(_exData, DataLen1[0] + 1, szTemp, 0, DataLen2[0]);
                _exData[DataLen1[0] + DataLen2[0] + 1] = 0x26;
                InitArray(szTemp);


                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2;
                APDUData[2] = 0x02;
                APDUData[3] = 0x04;
                APDUData[4] = 0x20;

                nRet = M100_CPUT0APDU(5, APDUData, szTemp, DataLen3);
                if (nRet != OK)
                    return nRet;
                CopyArray(_exData, DataLen1[0] + DataLen2[0] + 2, szTemp, 0, DataLen3[0]);
                // The total is the three response lengths plus the two separators: responses of
                // 13, 22 and 34 bytes give 71.
                _exdataLen[0] = DataLen1[0] + DataLen2[0] + DataLen3[0] + 2;
            } else if (CardType[0] == 0x31)          // T=1
            {
                nRet = M100_CPUT1APDU(20, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xA4;
                APDUData[2] = 0x00;
                APDUData[3] = 0x00;
                APDUData[4] = 0x02;
                APDUData[5] = (byte) 0xEF;// IC
                APDUData[6] = 0x05; //IC

                nRet = M100_CPUT1APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // (B2: read  D2:write)
                APDUData[2] = 0x07;
                APDUData[3] = 0x04;
                APDUData[4] = 0x0B;

                nRet = M100_CPUT1APDU(5, APDUData, szTemp, DataLen1);
                if (nRet != OK)
                    return nRet;
                CopyArray(_exData, 0, szTemp, 0, DataLen1[0]);
                _exData[DataLen1[0]] = 0x26;
                InitArray(szTemp);


                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xA4;
                APDUData[2] = 0x00;
                APDUData[3] = 0x00;
                APDUData[4] = 0x02;
                APDUData[5] = (byte) 0xEF;// IC
                APDUData[6] = 0x06;

                nRet = M100_CPUT1APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // RECORD
                APDUData[2] = 0x01;
                APDUData[3] = 0x04;
                APDUData[4] = 0x14;

                nRet = M100_CPUT1APDU(5, APDUData, szTemp, DataLen2);
                if (nRet != OK)
                    return nRet;
                CopyArray(_exData, DataLen1[0] + 1, szTemp, 0, DataLen2[0]);
                _exData[DataLen1[0] + DataLen2[0] + 1] = 0x26;
                InitArray(szTemp);


                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2;
                APDUData[2] = 0x02;
                APDUData[3] = 0x04;
                APDUData[4] = 0x20;

                nRet = M100_CPUT1APDU(5, APDUData, szTemp, DataLen3);
                if (nRet != OK)
                    return nRet;
                CopyArray(_exData, DataLen1[0] + DataLen2[0] + 2, szTemp, 0, DataLen3[0]);
                _exdataLen[0] = DataLen1[0] + DataLen2[0] + DataLen3[0] + 2;
            } else
                return APDUCMDFAILED_WrongCardType;
            // The move to position 0x34 happens only after all reads succeeded; any earlier
            // failure returns without moving the card.
            nRet = M100_MoveCard((byte) 0x34);
            if (nRet != OK) {
                return nRet;
            }
            return OK;
        } else
            return nRet;
    }



    /**
     * 对SIM冷复位
     *
     * @param _SIMTYPE   SIM卡类型
     * @param _exData    返回数据
     * @param _exdataLen 返回数据长度
     * @return 0：成功
     */
    public static int M100_SimColdReset(byte[] _SIMTYPE, byte[] _exData, int[] _exdataLen) {
        // Command ':' with subcommand '0'. As with the CPU reset, byte 6 counts the type byte plus
        // the reset data; the type goes to _SIMTYPE[0], and byte6 - 1 bytes from byte 8 go to
        // _exData.
        byte[] SendBuf = new byte[7];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;
        SendBuf[0] = STX;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X02;
        SendBuf[3] = ':';
        SendBuf[4] = '0';
        SendBuf[5] = ETX;
        SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

        SendData(SendBuf, SendBuf.length);
        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        _SIMTYPE[0] = ReceiveBuf[7];
        tmpLen = ReceiveBuf[6] - 1;
        if (tmpLen > ReceiveBuf.length - 8 || tmpLen > _exData.length)
            return ERR;
        _exdataLen[0] = tmpLen;
        CopyArray(_exData, 0, ReceiveBuf, 8, tmpLen);


        return OK;
    }

    /**
     * SIM 卡下电
     *
     * @return 0：成功，非0失败
     */
    public static int M100_SimCardPowerOff() {
        byte[] SendBuf = new byte[7];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int nRet;
        SendBuf[0] = STX;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X02;
        SendBuf[3] = ':';
        SendBuf[4] = '1';
        SendBuf[5] = ETX;
        SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

        SendData(SendBuf, SendBuf.length);
        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }

        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        return OK;
    }

    /**
     * SIM 热复位
     *
     * @param _VOLTAGE   电压
     * @param _SIMTYPE   SIM 卡类型
     * @param _exData    返回数据
     * @param _exdataLen 返回数据长度
     * @return 0：成功，非0失败
     */
    public static int M100_SimWarmReset(byte _VOLTAGE, byte[] _SIMTYPE, byte[] _exData, int[] _exdataLen) {
        byte[] SendBuf = new byte[8];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;


        // The voltage is given as a character: '0', '1' or '2'.
        if (_VOLTAGE > '2' || _VOLTAGE < '0')
            return ERR;
        SendBuf[0] = STX;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X03;
        SendBuf[3] = ':';
        SendBuf[4] = '2';
        SendBuf[5] = _VOLTAGE;
        SendBuf[6] = ETX;
        SendBuf[7] = CalXOR(SendBuf, SendBuf.length);

        SendData(SendBuf, SendBuf.length);
        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        _SIMTYPE[0] = ReceiveBuf[7];
        tmpLen = ReceiveBuf[6] - 1;
        if (tmpLen > ReceiveBuf.length - 8 || tmpLen > _exData.length)
            return ERR;
        _exdataLen[0] = tmpLen;
        CopyArray(_exData, 0, ReceiveBuf, 8, tmpLen);

        return OK;
    }

    /**
     * SIM卡(T=0)APDU指令传输
     *
     * @param _dataLen   数据长度
     * @param _APDUData  APDU 指令
     * @param _exData    返回数据
     * @param _exdataLen 返回数据长度
     * @return 0：成功，非0失败
     */
    public static int M100_SimT0APDU(int _dataLen, byte[] _APDUData, byte[] _exData, int[] _exdataLen) {
        // Same framing and reply length handling as M100_CPUT0APDU, using command ':' with
        // subcommand '3'; M100_SimT1APDU uses '4'.
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;

        tmpLen = 4 + _dataLen;
        SendBuf[0] = STX;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = ':';
        SendBuf[4] = '3';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = ETX;
        SendBuf[8 + _dataLen] = CalXOR(SendBuf, _dataLen + 9);


        SendData(SendBuf, _dataLen + 9);
        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        if (ReceiveBuf[6] < 0 && ReceiveBuf[7] >= 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + ReceiveBuf[7];
        else if (ReceiveBuf[6] >= 0 && ReceiveBuf[7] < 0)
            tmpLen = ReceiveBuf[6] * 256 + (ReceiveBuf[7] + 256);
        else if (ReceiveBuf[6] < 0 && ReceiveBuf[7] < 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + (ReceiveBuf[7] + 256);
        else
            tmpLen = ReceiveBuf[6] * 256 + ReceiveBuf[7];

        if (tmpLen > ReceiveBuf.length - 8 || tmpLen > _exData.length)
            return ERR;
        _exdataLen[0] = tmpLen;
        CopyArray(_exData, 0, ReceiveBuf, 8, tmpLen);

        return OK;
    }

    /**
     * SIM卡(T=1)APDU指令传输
     *
     * @param _dataLen   数据长度
     * @param _APDUData  APDU 指令
     * @param _exData    返回数据
     * @param _exdataLen 返回数据长度
     * @return 0：成功，非0失败
     */
    public static int M100_SimT1APDU(int _dataLen, byte[] _APDUData, byte[] _exData, int[] _exdataLen) {
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;

        tmpLen = 4 + _dataLen;
        SendBuf[0] = STX;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = ':';
        SendBuf[4] = '4';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = ETX;
        SendBuf[8 + _dataLen] = CalXOR(SendBuf, _dataLen + 9);


        SendData(SendBuf, _dataLen + 9);
        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        if (ReceiveBuf[6] < 0 && ReceiveBuf[7] >= 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + ReceiveBuf[7];
        else if (ReceiveBuf[6] >= 0 && ReceiveBuf[7] < 0)
            tmpLen = ReceiveBuf[6] * 256 + (ReceiveBuf[7] + 256);
        else if (ReceiveBuf[6] < 0 && ReceiveBuf[7] < 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + (ReceiveBuf[7] + 256);
        else
            tmpLen = ReceiveBuf[6] * 256 + ReceiveBuf[7];

        if (tmpLen > ReceiveBuf.length - 8 || tmpLen > _exData.length)
            return ERR;
        _exdataLen[0] = tmpLen;
        CopyArray(_exData, 0, ReceiveBuf, 8, tmpLen);

        return OK;
    }

    /**
     * SIM选择
     *
     * @param SIMNo SIM卡选择
     * @return 0：成功，非0失败
     */
    public static int M100_SimSelect(byte SIMNo) {
        // Command ':' with subcommand '5' sends one slot number byte.
        byte[] SendBuf = new byte[8];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int nRet;
        SendBuf[0] = STX;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X03;
        SendBuf[3] = ':';
        SendBuf[4] = '5';
        SendBuf[5] = SIMNo;
        SendBuf[6] = ETX;
        SendBuf[7] = CalXOR(SendBuf, SendBuf.length);

        SendData(SendBuf, SendBuf.length);
        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];


        return OK;
    }



    /**
     * AT24CXX读卡
     *
     * @param _CardType  卡片类
     * @param _Address   卡地址
     * @param _dataLen   数据长度
     * @param _BlockData 数据
     * @return 0 成功 非0失败
     */
    public static int M100_AT24CXXRead(byte _CardType, int _Address, byte _dataLen, byte[] _BlockData) {
        // Command '>' with subcommand '0' sends the card type, a byte count and a 16-bit address,
        // high byte first, so address 300 is sent as 01 2C. The data returned begins at reply byte
        // 6.
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int nRet;

        SendBuf[0] = STX;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X06;
        SendBuf[3] = '>';
        SendBuf[4] = '0';
        SendBuf[5] = _CardType;
        SendBuf[6] = _dataLen;
        SendBuf[7] = (byte) (_Address / 256);
        SendBuf[8] = (byte) (_Address % 256);
        SendBuf[9] = ETX;
        SendBuf[10] = CalXOR(SendBuf, 10);

        SendData(SendBuf, 11);

        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];
        // 长度按无符号字节处理
        if (_dataLen >= 0)
            CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen);
        else
            CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen + 256);

        return OK;
    }

	/**
	 * Using (_dataLen & 0xFF) for the indices lets counts up to 255 work: with 200, ETX lands at
	 * 209 and the check byte at 210. SendData turns 11 + (-56) into 211 bytes. The length byte 6 +
	 * _dataLen wraps the same way.
	 */
	public static int M100_AT24CXXWrite(byte _CardType,int _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[300];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=(byte) (6+_dataLen);
		SendBuf[3]='>';
		SendBuf[4]='1';
		SendBuf[5]=_CardType;
		SendBuf[6]=_dataLen;
		SendBuf[7]=(byte) (_Address/256);
		SendBuf[8]=(byte) (_Address%256);
		CopyArray(SendBuf, 9, _BlockData, 0, _dataLen);
		SendBuf[9+(_dataLen & 0xFF)]=ETX;
		SendBuf[10+(_dataLen & 0xFF)]=CalXOR(SendBuf,10+(_dataLen & 0xFF));
		SendData(SendBuf, 11+_dataLen);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT45DB041Reset(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='?';
		SendBuf[4]='0';
		SendBuf[5]=ETX;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * Reads one fixed 264-byte page from reply bytes 6 to 269, so _BlockData needs 264 elements.
	 */
	public static int M100_AT45DB041Read(int _Address,byte[] _BlockData){
		byte [] SendBuf = new byte[9];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='?';
		SendBuf[4]='1';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=ETX;
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		CopyArray(_BlockData, 0, ReceiveBuf, 6, 264);
		return OK;
	}
	
	/**
	 * Header length 0x010C = 268 covers the command, subcommand, two address bytes and 264 data
	 * bytes; the frame is 273 bytes with ETX at 271.
	 */
	public static int M100_AT45DB041Write(int _Address,byte[] _BlockData){
		byte [] SendBuf = new byte[273];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x01;
		SendBuf[2]=0x0C;
		SendBuf[3]='?';
		SendBuf[4]='2';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		CopyArray(SendBuf, 7, _BlockData, 0, 264);
		SendBuf[271]=ETX;
		SendBuf[272]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}

	/**
	 * Command '@' with subcommands '0' to '9' covers reset, password check, read, two erase forms,
	 * write, password write, mode setting and EC2 disable for this card.
	 */
	public static int M100_AT88SC102Reset(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='@';
		SendBuf[4]='0';
		SendBuf[5]=ETX;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * The 2-byte password goes into frame bytes 5 and 6.
	 */
	public static int M100_AT88SC102VerifyPWD(byte[] _PWData){
		byte [] SendBuf = new byte[9];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='@';
		SendBuf[4]='1';
		SendBuf[5]=_PWData[0];
		SendBuf[6]=_PWData[1];
		SendBuf[7]=ETX;
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * The 10-byte buffer is XORed in full while only 9 bytes are sent; the check slot and the
	 * spare byte are zero when CalXOR runs, so the result is unchanged.
	 */
	public static int M100_AT88SC102Read(byte _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='@';
		SendBuf[4]='2';
		SendBuf[5]=_Address;
		SendBuf[6]=_dataLen;
		SendBuf[7]=ETX;	
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 9);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];	
		if(_dataLen>=0)
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen);
		else
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen+256);
		
		return OK;
	}
	public static int M100_AT88SC102Security1Erasure(byte _Address,byte _dataLen){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='@';
		SendBuf[4]='3';
		SendBuf[5]=_Address;
		SendBuf[6]=_dataLen;
		SendBuf[7]=ETX;	
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 9);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];	
		return OK;
	}
	/**
	 * Sends 6 password bytes, so the length is 8 (command, subcommand and 6 bytes). The whole
	 * 14-byte buffer is XORed while 13 bytes are sent, and the extra positions are zero.
	 */
	public static int M100_AT88SC102Security2ErasureApp1(byte[] _Security2App1PW){
		byte [] SendBuf = new byte[14];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x08;
		SendBuf[3]='@';
		SendBuf[4]='4';
		CopyArray(SendBuf, 5, _Security2App1PW, 0, 6);
		SendBuf[11]=ETX;
		SendBuf[12]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 13);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * Sends the _EC2 byte and then 4 password bytes, for a length of 7.
	 */
	public static int M100_AT88SC102Security2ErasureApp2(byte _EC2,byte[] _Security2App2PW){
		byte [] SendBuf = new byte[14];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x07;
		SendBuf[3]='@';
		SendBuf[4]='5';
		SendBuf[5]=_EC2;
		CopyArray(SendBuf, 6, _Security2App2PW, 0, 4);
		SendBuf[10]=ETX;
		SendBuf[11]=CalXOR(SendBuf,11);
		SendData(SendBuf, 12);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * Indices use (_dataLen & 0xFF), as in M100_AT24CXXWrite, so counts above 127 still land after
	 * the data; the 400-byte buffer holds the largest frame.
	 */
	public static int M100_AT88SC102Write(byte _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[400];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=(byte) (4+_dataLen);
		SendBuf[3]='@';
		SendBuf[4]='6';
		SendBuf[5]=_Address;
		SendBuf[6]=_dataLen;
		CopyArray(SendBuf, 7, _BlockData, 0, _dataLen);
		SendBuf[7+(_dataLen & 0xFF)]=ETX;
		SendBuf[8+(_dataLen & 0xFF)]=CalXOR(SendBuf,8+(_dataLen & 0xFF));
		SendData(SendBuf, 9+_dataLen);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * The password length depends on _PWType: '0' sends 2 bytes (length 5), '1' sends 6 (length 9)
	 * and '2' sends 4 (length 7). Any other type leaves the length byte at 0 and sends just the
	 * type in an 8-byte frame.
	 */
	public static int M100_AT88SC102WritePWD(byte _PWType, byte[] _PWData){
		byte [] SendBuf = new byte[100];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		byte IndexOffset=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		// length byte SendBuf[2] depends on the password type and is set below
		SendBuf[3]='@';
		SendBuf[4]='7';
		SendBuf[5]=_PWType;
		switch(_PWType){
		case '0':
			CopyArray(SendBuf, 6, _PWData, 0, 2);
			SendBuf[2]=0x05;
			IndexOffset=2;
			break;
		case '1':
			CopyArray(SendBuf, 6, _PWData, 0, 6);
			SendBuf[2]=0x09;
			IndexOffset=6;
			break;
		case '2':
			CopyArray(SendBuf, 6, _PWData, 0, 4);
			SendBuf[2]=0x07;
			IndexOffset=4;
			break;
		}
		SendBuf[6+IndexOffset]=ETX;
		SendBuf[7+IndexOffset]=CalXOR(SendBuf,8+IndexOffset);
		SendData(SendBuf, 8+IndexOffset);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	/**
	 * Command '@' with subcommand '8' sends one mode byte.
	 */
	public static int M100_AT88SC102SetMode(byte _CtrlMode){
		byte [] SendBuf = new byte[8];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x03;
		SendBuf[3]='@';
		SendBuf[4]='8';
		SendBuf[5]=_CtrlMode;
		SendBuf[6]=ETX;
		SendBuf[7]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	public static int M100_AT88SC102DisableEC2(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='@';
		SendBuf[4]='9';
		SendBuf[5]=ETX;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * Command 'A' with subcommands '0' to '6' covers this card; read, erase and write take 16-bit
	 * addresses, high byte first.
	 */
	public static int M100_AT88SC1604Reset(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='A';
		SendBuf[4]='0';
		SendBuf[5]=ETX;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * Sends _PWType and then 2 password bytes, for a length of 5.
	 */
	public static int M100_AT88SC1604VerifyPWD(byte _PWType, byte[] _PWData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='1';
		SendBuf[5]=_PWType;
		CopyArray(SendBuf, 6, _PWData, 0, 2);
		SendBuf[8]=ETX;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	/**
	 * The count is copied as unsigned, so up to 255 bytes can come back from reply byte 6.
	 */
	public static int M100_AT88SC1604Read(int _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='2';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=_dataLen;
		SendBuf[8]=ETX;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		if(_dataLen>=0)
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen);
		else
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen+256);
		return OK;
	}
	/**
	 * The 11-byte buffer is XORed in full while 10 bytes are sent; the slot and the extra byte are
	 * zero at that point.
	 */
	public static int M100_AT88SC1604Erasure(int _Address,byte _dataLen){
		byte [] SendBuf = new byte[11];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='3';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=_dataLen;
		SendBuf[8]=ETX;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 10);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	/**
	 * Length 5 + _dataLen, with the data starting at frame byte 8.
	 */
	public static int M100_AT88SC1604Write(int _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[400];
		byte [] ReceiveBuf = new byte[400];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=(byte) (5+_dataLen);
		SendBuf[3]='A';
		SendBuf[4]='4';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=_dataLen;
		CopyArray(SendBuf, 8, _BlockData, 0, _dataLen);
		SendBuf[8+(_dataLen & 0xFF)]=ETX;
		SendBuf[9+(_dataLen & 0xFF)]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 10+_dataLen);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC1604WritePWD(byte _PWType, byte[] _PWData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='5';
		SendBuf[5]=_PWType;
		CopyArray(SendBuf, 6, _PWData, 0, 2);
		SendBuf[8]=ETX;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);		
		
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	/**
	 * Command 'A' with subcommand '6' sends one byte, _PM.
	 */
	public static int M100_AT88SC1604Personalization(byte _PM){
		byte [] SendBuf = new byte[8];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=STX;
		SendBuf[1]=0x00;
		SendBuf[2]=0x03;
		SendBuf[3]='A';
		SendBuf[4]='6';
		SendBuf[5]=_PM;
		SendBuf[6]=ETX;
		SendBuf[7]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}


    /**
     * Command 0x42 with subcommands 0x30 to 0x38 covers reset, password check, read, write, fuse
     * read, fuse write, authentication init, authentication verify and password write for this
     * card.
     */
    public static int M100_AT88SC1608Reset()
{
	   byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
	   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
	   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度
	
	   SendBuf[0] = STX; // 数据包的开始标志
	   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
	   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
	   SendBuf[4] = 0x30; // 全响应帧内指令代码为0，即复位
	   SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
	   //求校验值
	   SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
	   //发送指令
	   SendData(SendBuf, SendBuf.length);
	   int nRet = CommandEX(ReceiveBuf, msgDataLen);
	   if (nRet != M100_Serial.OK)
	   {
	       return nRet;
	   }
	   if (ReceiveBuf[4] != SendBuf[3])
	   {
	       return M100_Serial.ERR;
	   }
	   if (ReceiveBuf[3] != 0x50)//全响应状态码
	   {
		   return ReceiveBuf[6];//错误码
	   }
	   return M100_Serial.OK;
    }

    public static int M100_AT88SC1608VerifyPWD(
	   byte _PWType,// PW类型
	   byte[] _PWData// PW数据3字节
	   )
	{
		byte[] SendBuf = new byte[11]; // 定义发送数据的缓冲区长度
		byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
		int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

		SendBuf[0] = STX; // 数据包的开始标志
		SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
		SendBuf[2] = 0x06; // 数据段的长度（数据段从命令到数据间隔符）
		SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
		SendBuf[4] = 0x31; // 全响应帧内指令代码为1，即验证密码
		SendBuf[5] = _PWType;//验证密码方式
		CopyArray(SendBuf,6,_PWData,0,3); // 三个字节口令
		SendBuf[9] = ETX; // 全响应帧内指令的数据分隔符
		//求校验值
		SendBuf[10] = CalXOR(SendBuf, SendBuf.length);
		//发送指令
		SendData(SendBuf, SendBuf.length);
		int nRet=CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != M100_Serial.OK)
		{
		    return nRet;
		}
		if (ReceiveBuf[4] != SendBuf[3])
		{
		    return M100_Serial.ERR;
		}
		if (ReceiveBuf[3] != 0x50)//全响应状态码
		{
			return ReceiveBuf[6];//错误码
		}
		return M100_Serial.OK;
	}

    /**
     * Addresses data by an index byte and an address byte. _dataLen bytes are copied back from
     * reply byte 6, with CopyArray treating negative counts as unsigned.
     */
    public static int M100_AT88SC1608Read(
	   byte _Index,// 索引
	   byte _Address,// 地址
	   byte _dataLen,// 读取数据的长度
	   byte[] _BlockData// 接收到的数据
       )
    {
	   byte[] SendBuf = new byte[10]; // 定义发送数据的缓冲区长度
	   byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
	   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	   SendBuf[0] = STX; // 数据包的开始标志
	   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	   SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
	   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
	   SendBuf[4] = 0x32; // 全响应帧内指令代码为2，即读数据
	   SendBuf[5] = _Index; // 数据索引
	   SendBuf[6] = _Address; // 数据地址
	   SendBuf[7] = _dataLen; // 要读取的数据长度
	   SendBuf[8] = ETX; // 全响应帧内指令的数据分隔符
	   //求校验值
	   SendBuf[9] = CalXOR(SendBuf, SendBuf.length);
	   //发送指令
	   SendData(SendBuf, SendBuf.length);
	   int nRet = CommandEX(ReceiveBuf, msgDataLen);
	   if (nRet != M100_Serial.OK)
	   {
	       return nRet;
	   }
	   if (ReceiveBuf[4] != SendBuf[3])
	   {
	       return M100_Serial.ERR;
	   }
	   if (ReceiveBuf[3] != 0x50)//全响应状态码
	   {
		   return ReceiveBuf[6];//错误码
	   }
	   CopyArray(_BlockData,0,ReceiveBuf,6, _dataLen);	
	   
	   return M100_Serial.OK;
    }

    /**
     * Indices after the data use (_dataLen & 0xFF), and the XOR covers (_dataLen & 0xFF) + 10
     * bytes, one more than the slot index, which is still zero.
     */
    public static int M100_AT88SC1608Write(
       byte _Index,// 索引
       byte _Address,// 地址
       byte _dataLen,// 写入数据的长度
       byte[] _BlockData)// 要写入的数据
 {
     byte[] SendBuf = new byte[300]; // 定义发送数据的缓冲区长度
     byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
     int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

     SendBuf[0] = STX; // 数据包的开始标志
     SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
     SendBuf[2] = (byte) (5 + _dataLen); // 数据段的长度（数据段从命令到数据间隔符）
     SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
     SendBuf[4] = 0x33; // 全响应帧内指令代码为3，即写数据
     SendBuf[5] = _Index; // 数据索引
     SendBuf[6] = _Address; // 数据地址
     SendBuf[7] = _dataLen; // 要写入的数据长度
     //数据拷贝
     CopyArray(SendBuf,8,_BlockData,0,_dataLen);
     SendBuf[8 + (_dataLen & 0xFF)] = ETX; // 全响应帧内指令的数据分隔符
     //求校验值
     SendBuf[9 + (_dataLen & 0xFF)] = CalXOR(SendBuf, (_dataLen & 0xFF) + 10);
     //发送指令
     SendData(SendBuf, _dataLen + 10);
     int nRet = CommandEX(ReceiveBuf, msgDataLen);
     if (nRet != M100_Serial.OK)
     {
         return nRet;
     }
     if (ReceiveBuf[4] != SendBuf[3])
     {
         return M100_Serial.ERR;
     }
     if (ReceiveBuf[3] != 0x50)//全响应状态码
     {
		 return ReceiveBuf[6];//错误码
     }
     return M100_Serial.OK;
    }

    /**
     * The three fuse bytes come from reply bytes 6, 7 and 8, one into element 0 of each array.
     */
    public static int M100_AT88SC1608ReadFUSE(
	   byte[] _FAB, //1
	   byte[] _CMA, //1
	   byte[] _PER)//1
    {
		byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
		byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
		int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

		SendBuf[0] = STX; // 数据包的开始标志
		SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
		SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
		SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
		SendBuf[4] = 0x34; // 全响应帧内指令代码为4，即读FUSE
		SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
		//求校验值
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
		//发送指令
		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != M100_Serial.OK)
		{
		    return nRet;
		}
		if (ReceiveBuf[4] != SendBuf[3])
		{
		    return M100_Serial.ERR;
		}
		if (ReceiveBuf[3] != 0x50)//全响应状态码
		{
			return ReceiveBuf[6];//错误码
		}
		_FAB[0]=ReceiveBuf[6];
		_CMA[0]=ReceiveBuf[7];
		_PER[0]=ReceiveBuf[8];
		return M100_Serial.OK;
	}

    public static int M100_AT88SC1608WriteFUSE()
{
    byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
    byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
    int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

    SendBuf[0] = STX; // 数据包的开始标志
    SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
    SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
    SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
    SendBuf[4] = 0x35; // 全响应帧内指令代码为5，即写FUSE
    SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
    //求校验值
    SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
    //发送指令
    SendData(SendBuf, SendBuf.length);
    int nRet = CommandEX(ReceiveBuf, msgDataLen);
    if (nRet != M100_Serial.OK)
    {
        return nRet;
    }
    if (ReceiveBuf[4] != SendBuf[3])
    {
        return M100_Serial.ERR;
    }
    if (ReceiveBuf[3] != 0x50)//全响应状态码
    {
        return ReceiveBuf[6];//错误码
    }
    return M100_Serial.OK;
}

    /**
     * Sends 8 bytes of _DATA after the subcommand, for a length of 0x0A = 10;
     * M100_AT88SC1608VerifyAuth uses the same layout with subcommand 0x37.
     */
    public static int M100_AT88SC1608InitAuth(byte[] _DATA)
{
	byte[] SendBuf = new byte[15]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度
   
   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x0A; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x36; // 全响应帧内指令代码为6，即INIT_AUTH
   CopyArray(SendBuf,5,_DATA,0,8);
   SendBuf[13] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[14] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
   }
   return M100_Serial.OK;
}

    public static int M100_AT88SC1608VerifyAuth(byte[] _DATA)
{
    byte[] SendBuf = new byte[15]; // 定义发送数据的缓冲区长度
    byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
    int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度
    SendBuf[0] = STX; // 数据包的开始标志
    SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
    SendBuf[2] = 0x0A; // 数据段的长度（数据段从命令到数据间隔符）
    SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
    SendBuf[4] = 0x37; // 全响应帧内指令代码为7，即VERIFY_AUTH
    CopyArray(SendBuf,5,_DATA,0,8);
    SendBuf[13] = ETX; // 全响应帧内指令的数据分隔符
    //求校验值
    SendBuf[14] = CalXOR(SendBuf, SendBuf.length);
    //发送指令
    SendData(SendBuf, SendBuf.length);
    int nRet = CommandEX(ReceiveBuf, msgDataLen);
    if (nRet != M100_Serial.OK)
    {
        return nRet;
    }
    if (ReceiveBuf[4] != SendBuf[3])
    {
        return M100_Serial.ERR;
    }
    if (ReceiveBuf[3] != 0x50)//全响应状态码
    {
		return ReceiveBuf[6];//错误码
    }
    return M100_Serial.OK;
}

    public static int M100_AT88SC1608WritePWD(
	   byte _PWType,// PW类型
	   byte[] _PWData)// PW数据3字节
   {
	byte[] SendBuf = new byte[11]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x06; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x38; // 全响应帧内指令代码为8，即写密码
   SendBuf[5] = _PWType;// PW类型
   CopyArray(SendBuf,6,_PWData,0,3); // 三个字节密码
   SendBuf[9] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[10] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
    }
    return M100_Serial.OK;
}

   
    /**
     * Command 0x43 covers reset, 3-byte password check, read, protection-bit read (32 bytes),
     * security memory read (4 bytes), write, protection-bit write and password change.
     */
    public static int M100_SLE4442Reset()
{
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
	byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
	int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	SendBuf[0] = STX; // 数据包的开始标志
	SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
	SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
	SendBuf[4] = 0x30; // 全响应帧内指令代码为0，即复位
	SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
	//求校验值
	SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
	//发送指令
	SendData(SendBuf, SendBuf.length);
	int nRet = CommandEX(ReceiveBuf, msgDataLen);
	if (nRet != M100_Serial.OK)
	{
	    return nRet;
	}
	if (ReceiveBuf[4] != SendBuf[3])
	{
	    return M100_Serial.ERR;
	}
	if (ReceiveBuf[3] != 0x50)//全响应状态码
	{
		 return ReceiveBuf[6];//错误码
	}
	return M100_Serial.OK;
}

    public static int M100_SLE4442VerifyPWD(
	   byte[] _PWData //3
	   )
{
	byte[] SendBuf = new byte[10]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x31; // 全响应帧内指令代码为1，即验证密码
   CopyArray(SendBuf,5,_PWData,0,3); //3
   SendBuf[8] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[9] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
    }
    return M100_Serial.OK;
}

    /**
     * Sends an address byte and a count, and copies the same count back from reply byte 6.
     */
    public static int M100_SLE4442Read(
	   byte _Address,//地址
	   byte _dataLen,// 读取数据的长度
	   byte[] _BlockData // 接收到的数据
       )
{
	byte[] SendBuf = new byte[9]; // 定义发送数据的缓冲区长度
	byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
	int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	SendBuf[0] = STX; // 数据包的开始标志
	SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	SendBuf[2] = 0x04; // 数据段的长度（数据段从命令到数据间隔符）
	SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
	SendBuf[4] = 0x32; // 全响应帧内指令代码为2，即读数据
	SendBuf[5] = _Address; // 数据地址
	SendBuf[6] = _dataLen; // 要读取的数据长度
	SendBuf[7] = ETX; // 全响应帧内指令的数据分隔符
	//求校验值
	SendBuf[8] = CalXOR(SendBuf, SendBuf.length);
	//发送指令
	SendData(SendBuf, SendBuf.length);
	int nRet = CommandEX(ReceiveBuf, msgDataLen);
	if (nRet != M100_Serial.OK)
	{
	    return nRet;
	}
	if (ReceiveBuf[4] != SendBuf[3])
	{
	    return M100_Serial.ERR;
	}
	if (ReceiveBuf[3] != 0x50)//全响应状态码
	{
		 return ReceiveBuf[6];//错误码
	}
	CopyArray(_BlockData,0,ReceiveBuf, 6,_dataLen);
	return M100_Serial.OK;
}

    /**
     * Always copies 32 bytes from reply byte 6, so _BlockData needs 32 elements.
     */
    public static int M100_SLE4442ReadProtectBit(
	   byte[] _BlockData //32
	   )
{
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x33; // 全响应帧内指令代码为3，即读保护位
   SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
	     return ReceiveBuf[6];//错误码
   }
   CopyArray(_BlockData,0,ReceiveBuf,6, 32);
   return M100_Serial.OK;
    }

    public static int M100_SLE4442ReadSafety(
	   byte[] _BlockData //4
	   )
{	
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x34; // 全响应帧内指令代码为4，即读安全区
   SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
    }
   CopyArray(_BlockData,0,ReceiveBuf,6, 4);	//4
   return M100_Serial.OK;
}

    /**
     * Length 4 + _dataLen; the data starts at frame byte 7, and the ETX and check positions use
     * (_dataLen & 0xFF).
     */
    public static int M100_SLE4442Write(byte _Address,// 地址
	   byte _dataLen,// 写入数据的长度
	   byte[] _BlockData// 要写入的数据
	   )
{
    byte[] SendBuf = new byte[300]; // 定义发送数据的缓冲区长度
    byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
    int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

    SendBuf[0] = STX; // 数据包的开始标志
    SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
    SendBuf[2] = (byte)(4 + _dataLen); // 数据段的长度（数据段从命令到数据间隔符）
    SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
    SendBuf[4] = 0x35; // 全响应帧内指令代码为5，即写数据
    SendBuf[5] = _Address; // 数据地址
    SendBuf[6] = _dataLen; // 要写入的数据长度
    //数据拷贝
    CopyArray(SendBuf,7,_BlockData,0,_dataLen);
    SendBuf[7 + (_dataLen & 0xFF)] = ETX; // 全响应帧内指令的数据分隔符
    //求校验值
    SendBuf[8 + (_dataLen & 0xFF)] = CalXOR(SendBuf, (_dataLen & 0xFF) + 9);
    //发送指令
    SendData(SendBuf, _dataLen + 9);
    int nRet = CommandEX(ReceiveBuf, msgDataLen);
    if (nRet != M100_Serial.OK)
    {
        return nRet;
    }
    if (ReceiveBuf[4] != SendBuf[3])
    {
        return M100_Serial.ERR;
    }
    if (ReceiveBuf[3] != 0x50)//全响应状态码
    {
		 return ReceiveBuf[6];//错误码
    }
    return M100_Serial.OK;
}

    /**
     * Same layout as M100_SLE4442Write with subcommand 0x36. Here _DataLen is used directly as an
     * index, so counts must stay between 0 and 127.
     */
    public static int M100_SLE4442WriteProtectBit(
	  byte _Address,// 地址
	  byte _DataLen,// 写入数据的长度
      byte[] _BlockData // 要写入的数据
      )
{
	byte[] SendBuf = new byte[512]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[512]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = (byte)(4 + _DataLen); // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x36; // 全响应帧内指令代码为6，即写保护位
   SendBuf[5] = _Address; // 数据地址
   SendBuf[6] = _DataLen; // 要写入的数据长度
   //数据拷贝
   CopyArray(SendBuf,7,_BlockData,0,_DataLen);
   SendBuf[7 + _DataLen] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[8 + _DataLen] = CalXOR(SendBuf, _DataLen + 9);
   //发送指令
   SendData(SendBuf, _DataLen + 9);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
	}
	return M100_Serial.OK;
}

    public static int M100_SLE4442ChangePWD(
	   byte[] _PWData//密码3字节
	   )
{
		byte[] SendBuf = new byte[10]; // 定义发送数据的缓冲区长度
		byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
		int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

		SendBuf[0] = STX; // 数据包的开始标志
		SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
		SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
		SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
		SendBuf[4] = 0x37; // 全响应帧内指令代码为7，即修改密码
		CopyArray(SendBuf,5,_PWData,0,3); 
		SendBuf[8] = ETX; // 全响应帧内指令的数据分隔符
		//求校验值
		SendBuf[9] = CalXOR(SendBuf, SendBuf.length);
		//发送指令
		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != M100_Serial.OK)
		{
		   return nRet;
		}
		if (ReceiveBuf[4] != SendBuf[3])
		{
		    return M100_Serial.ERR;
		}
		if (ReceiveBuf[3] != 0x50)//全响应状态码
		{
			 return ReceiveBuf[6];//错误码
		}
		return M100_Serial.OK;
	}


    /**
     * Command 0x44 covers reset, 2-byte password check, read and protection-bit read with 16-bit
     * addresses, write, protected write and password change.
     */
    public static int M100_Sle4428Reset()
{
		
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x30; // 全响应帧内指令代码为0，即复位
   SendBuf[5] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
   }
   return M100_Serial.OK;
}

    public static int M100_Sle4428VerifyPWD(
	   byte[] _PWData // PW数据2字节
	   )
{
	byte[] SendBuf = new byte[9]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x04; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x31; // 全响应帧内指令代码为1,即验证密码
   CopyArray(SendBuf,5,_PWData,0,2);
   SendBuf[7] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[8] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
    }
    return M100_Serial.OK;
}

    /**
     * The address is sent high byte first, so address 1000 is sent as 03 E8; the data comes back
     * from reply byte 6.
     */
    public static int M100_Sle4428Read(
	   int _Address,// 读取数据的地址
	   byte _dataLen,// 读取数据的长度
	   byte[] _BlockData// 接收到的数据
	   )
{
	byte[] SendBuf = new byte[10]; // 定义发送数据的缓冲区长度
	byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
	int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	SendBuf[0] = STX; // 数据包的开始标志
	SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
	SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
	SendBuf[4] = 0x32; // 全响应帧内指令代码为2，即读数据
	SendBuf[5] = (byte)(_Address/256); // 数据地址高位			
	SendBuf[6] = (byte)(_Address%256); // 数据地址低位
	SendBuf[7] = _dataLen; // 要读取的数据长度
	SendBuf[8] = ETX; // 全响应帧内指令的数据分隔符
	//求校验值
	SendBuf[9] = CalXOR(SendBuf, SendBuf.length);
	//发送指令
	SendData(SendBuf, SendBuf.length);
	int nRet = CommandEX(ReceiveBuf, msgDataLen);
	if (nRet != M100_Serial.OK)
	{
	     return nRet;
	}
	if (ReceiveBuf[4] != SendBuf[3])
	{
	     return M100_Serial.ERR;
	}
	if (ReceiveBuf[3] != 0x50)//全响应状态码
	{
		 return ReceiveBuf[6];//错误码
	}
	CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen);
	return M100_Serial.OK;
}

    public static int M100_Sle4428ReadProtectBit(
	   int _Address,//地址
	   byte _dataLen,// 要读取的数据长度
  	   byte[] _BlockData// 接收到的数据
	   )
{
	byte[] SendBuf = new byte[10]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = STX; // 数据包的开始标志 
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x33; // 全响应帧内指令代码为3，即读保护位
   SendBuf[5] = (byte)(_Address/256); // 数据地址高位			
   SendBuf[6] = (byte)(_Address%256); // 数据地址低位
   SendBuf[7] = _dataLen; // 要读取的数据长度
   SendBuf[8] = ETX; // 全响应帧内指令的数据分隔符
   //求校验值
   SendBuf[9] = CalXOR(SendBuf, SendBuf.length);
   //发送指令
   SendData(SendBuf, SendBuf.length);
   int nRet = CommandEX(ReceiveBuf, msgDataLen);
   if (nRet != M100_Serial.OK)
   {
       return nRet;
   }
   if (ReceiveBuf[4] != SendBuf[3])
   {
       return M100_Serial.ERR;
   }
   if (ReceiveBuf[3] != 0x50)//全响应状态码
   {
		 return ReceiveBuf[6];//错误码
   }
    CopyArray(_BlockData,0,ReceiveBuf,6, _dataLen);
    return M100_Serial.OK;
}	

/*
 * 通讯报文数据包封装类
 *
 */

	
	/**
	 * 发送SLE4428写数据指令并解析返回的数据
	 * @param _Address 块地址
	 * @param _dataLen 写入数据的长度
	 * @param _BlockData 要写入的数据
	 * @return 执行结果
	 */
	public static int M100_Sle4428Write(int _Address, byte _dataLen, byte[] _BlockData)
	{
		// Length 5 + _dataLen covers the command, subcommand, two address bytes, the count and the
		// data. The XOR also covers the check slot, which is still zero. M100_Sle4428WriteP is
		// identical except for subcommand 0x35.
		byte[] SendBuf	= new byte[300];
		byte[] ReceiveBuf =new byte[100];
		int[] msgDataLen= new int[2];
		
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = (byte) (5 + _dataLen);	//数据长度
		
		SendBuf[3] = 0x44;
		SendBuf[4] = 0x34;
		SendBuf[5] = (byte) (_Address / 256);
		SendBuf[6] = (byte) (_Address % 256);
		SendBuf[7] = _dataLen;
		CopyArray(SendBuf, 8, _BlockData, 0, _dataLen);
		
		SendBuf[8 + (_dataLen & 0xFF)] = ETX;
		SendBuf[9 + (_dataLen & 0xFF)] = CalXOR(SendBuf, ((_dataLen & 0xFF) + 10));
		
		SendData(SendBuf, (_dataLen + 10));
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != 0x50)
			return ReceiveBuf[6];
		return OK;
	}
	
	/**
	 * 发送SLE4428保护写指令并解析返回的数据
	 * @param _Address 块地址
	 * @param _dataLen 写入数据的长度
	 * @param _BlockData 要写入的数据
	 * @return 执行结果
	 */
	public static int M100_Sle4428WriteP(int _Address, byte _dataLen, byte[] _BlockData)
	{
		byte[] SendBuf	= new byte[300];
		byte[] ReceiveBuf =new byte[100];
		int[] msgDataLen= new int[2];
		
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = (byte) (5 + _dataLen);	//数据长度
		
		SendBuf[3] = 0x44;
		SendBuf[4] = 0x35;
		SendBuf[5] = (byte) (_Address / 256);
		SendBuf[6] = (byte) (_Address % 256);
		SendBuf[7] = _dataLen;
		CopyArray(SendBuf, 8, _BlockData, 0, _dataLen);
		
		SendBuf[8 + (_dataLen & 0xFF)] = ETX;
		SendBuf[9 + (_dataLen & 0xFF)] = CalXOR(SendBuf, ((_dataLen & 0xFF) + 10));
		
		SendData(SendBuf, (_dataLen + 10));
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != 0x50)
			return ReceiveBuf[6];
		return OK;
	}
	
	/**
	 * 发送SLE4428密码更改指令并解析返回的数据
	 * @param _PWData 密码数据
	 * @return 执行结果
	 */
	public static int M100_Sle4428ChangePWD(byte[] _PWData)
	{
		// The length is derived from the 9-byte buffer: 9 - 5 = 4, for the command, subcommand and
		// 2 password bytes.
		byte[] SendBuf	 = new byte[9];
		byte[] ReceiveBuf=new byte[100];
		int[] msgDataLen= new int[2];
		
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = (byte) (SendBuf.length - 5);
		SendBuf[3] = 0x44;
		SendBuf[4] = 0x36;
		CopyArray(SendBuf, 5, _PWData, 0, 2);
		SendBuf[7] = ETX;
		SendBuf[8] = CalXOR(SendBuf, SendBuf.length);
		
		SendData(SendBuf, SendBuf.length);
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != 0x50)
			return ReceiveBuf[6];
		return OK;
	}
	
	/**
	 * 解析读取条形码指令返回的数据
	 * @param szData 条码
	 * @return 执行结果
	 */
	public static int M100_ReadBarcode(byte[] szData)
	{
		// Command 0x49 with subcommand 0x30 returns Recvlength - 8 data bytes. The 30-byte receive
		// buffer makes CommandEX reject replies longer than 30 bytes.
		byte[] SendBuf	 = new byte[7];
		byte[] ReceiveBuf=new byte[30];

		int[] msgDataLen= new int[2];
		
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x49;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, 6);
		SendData(SendBuf, SendBuf.length);
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != 0x50)
			return ReceiveBuf[6];
		
		CopyArray(szData, 0, ReceiveBuf, 6, msgDataLen[0] - 8);
		return OK;
	}
	
	/**
	 * 发送EOT并检查返回的数据
	 * @return 执行结果
	 */
	public static int M100_Eot()
	{
		// Sends EOT and waits for an EOT in return. The wait uses the wall-clock second field:
		// EndTime is (now - start + 60) % 60, so starting at second 58 and reading second 3 gives
		// 5. WaitTime 50 therefore means up to 50 s of polling without sleeping. Nothing arriving
		// returns ERR; otherwise one byte is read with ReceiveByte, and only EOT gives OK.
		int WaitTime = 50;
		int StartTime = 0, EndTime = 0, TimeOverFlag = 0;
		byte[] ReceiveBuf = new byte[2];
		
		int nRet=SendByte(EOT);
		if (nRet != OK)
			return nRet;
		//接收
		Time t = new Time();
		t.setToNow();
		StartTime = t.second;
		TimeOverFlag = 1;
		do {
			if (InQueCount() > 0) {
				TimeOverFlag = 0;
				break;
			} else {
				t = new Time();
				t.setToNow();
				EndTime = (t.second - StartTime + 60) % 60; // the second hand wraps at 60
			}
		} while (EndTime < WaitTime);
		
		if      (TimeOverFlag == 1) return  ERR;
		
		nRet=ReceiveByte(ReceiveBuf);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[0] == EOT) {
			return OK;
		} else {
			return ERR;
		}

	}
	
	/**
	 * 解析CPU卡上电返回的数据
	 * @param szATR ATR数据
	 * @return  执行结果
	 */
	public static int M100_CPUCardPowerOn(byte[] szATR)
	{
		// Command 0x47 with subcommand 0x30 powers the card for the M100_CPUAPDU path. The ATR,
		// Recvlength - 8 bytes from reply byte 6, goes to szATR.
		byte[] SendBuf	 = new byte[7];
		byte[] ReceiveBuf=new byte[100];
		int[] msgDataLen= new int[2];
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x47;
		SendBuf[4] = 0x30;
		SendBuf[5] = ETX;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
		SendData(SendBuf, SendBuf.length);//发送数据
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);//接收数据
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != 0x50)
			return ReceiveBuf[6];
		
		CopyArray(szATR, 0, ReceiveBuf, 6, msgDataLen[0]-8);
		return OK;
	}
	
	/**
	 * 解析CPU卡APDU指令返回的数据
	 * @param SCH 发送的控制字节
	 * @param _dataLen APDU数据长度
	 * @param _APDUData APDU指令
	 * @param RCH 返回的控制字节
	 * @param _exData 返回的APDU数据
	 * @param _exdataLen 返回的APDU数据长度
	 * @return 执行结果
	 */
	public static int M100_CPUAPDU(byte SCH,int _dataLen, byte[] _APDUData, byte[] RCH, byte[] _exData, int[] _exdataLen)
	{
		// Exchanges an APDU through command 0x47 with subcommand 0x33, putting control byte SCH
		// before the 16-bit APDU length; the header length is 5 + _dataLen. The reply's control
		// byte goes to RCH[0]. The response length comes from the frame header: L - 4, leaving out
		// status, command, subcommand and control byte, copied from byte 7. Header length 0x0010
		// gives 12 response bytes.
		byte[] SendBuf	 = new byte[300];
		byte[] ReceiveBuf=new byte[300];
		int[] msgDataLen= new int[2];
		int tmpLen=5+_dataLen;
		
		SendBuf[0] = STX;
		SendBuf[1] = (byte) (tmpLen/256);
		SendBuf[2] = (byte) (tmpLen%256);
		SendBuf[3] = 0x47;
		SendBuf[4] = 0x33;
		SendBuf[5] = SCH;
		SendBuf[6] = (byte) (_dataLen/256);
		SendBuf[7] = (byte) (_dataLen%256);
		CopyArray(SendBuf, 8, _APDUData, 0, _dataLen);
		SendBuf[8+_dataLen] = ETX;
		SendBuf[9+_dataLen] = CalXOR(SendBuf, 10+_dataLen);
		
		SendData(SendBuf, 10+_dataLen);
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != 0x50)
			return ReceiveBuf[6];
		
		RCH[0] = ReceiveBuf[6];
		tmpLen=(ReceiveBuf[1]&0xFF)*256+(ReceiveBuf[2]&0xFF);
		if (tmpLen - 4 > ReceiveBuf.length - 7 || tmpLen - 4 > _exData.length)
			return ERR;
		_exdataLen[0]=tmpLen-4;
		for(int i=0;i<_exdataLen[0];i++){
			_exData[i]=ReceiveBuf[7+i];
		}
		return OK;
	}
	
	/**
	 * 发送测试命令
	 * @param ReData 未使用
	 */
	public static int M100_TestCmd(byte[]ReData)
	{
		// Sends a fixed 7-byte frame with command and subcommand 0x92 and reads nothing back. Its
		// last byte 0x03 equals the XOR of the six bytes before it, so the frame carries a valid
		// check byte.
		byte[] SendBuf	 = new byte[7];
		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = (byte) 0x92;
		SendBuf[4] = (byte) 0x92;
		SendBuf[5] = ETX;
		SendBuf[6] = 0x03;
		SendData(SendBuf, SendBuf.length);
		return OK;
	}
	
	/**
	 * 选择卡片上的社保应用
	 * @return 执行结果
	 */
	public static int M100_SelectSocialSecurityApp()
	{
		// Selects the application by name with a T=0 APDU and accepts only 90 00 as the last two
		// response bytes. The test (b + 256) == 0x90 works because 0x90 is -112 as a Java byte,
		// and -112 + 256 = 144.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] SelectSSE={0,
							(byte)0xa4,
							0x04,
							0x00,
							0x000f,
							0x73,0x78,0x31,0x2e,0x73,0x68,0x2e,(byte)0xc9,(byte)0xe7,(byte)0xbb,(byte)0xe1,(byte)0xb1,(byte)0xa3,(byte)0xd5,(byte)0xcf};
		
		re = M100_CPUT0APDU(20, SelectSSE, recv, length);
		
		if(re==OK){
			if((recv[length[0]-2]+256)==0x90&&recv[length[0]-1]==0){
				return OK;
			}else{
				return APDUCMDFAILED;
			}
		}else{
			return re;
		}
	}
	
	/**
	 * 选择卡片上的社保文件05
	 * @return 执行结果
	 */
	public static int M100_SelectSocialSecurityDataFile()
	{
		// Selects file EF 05 with P1 0x02; any status other than 90 00 returns APDUCMDFAILED.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] SelectEF05={0,
							(byte)0xa4,
							0x02,
							0x00,
							0x02,
							(byte)0xEf,0x05};
		
		re = M100_CPUT0APDU(7, SelectEF05, recv, length);
		
		if(re==OK){
			if((recv[length[0]-2]+256)==0x90&&recv[length[0]-1]==0){
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 选择卡片上的社保文件06
	 * @return 执行结果
	 */
	public static int M100_SelectSocialSecurityBasicFile()
	{
		// Same as the file 05 selection, but for EF 06, which the information reads below use.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] SelectEF06={0,
							(byte)0xa4,
							0x02,
							0x00,
							0x02,
							(byte)0xEf,0x06};
		
		re = M100_CPUT0APDU(7, SelectEF06, recv, length);
		
		if(re==OK){
			if((recv[length[0]-2]+256)==0x90&&recv[length[0]-1]==0){
				return OK;
			}else{
				return APDUCMDFAILED;
			}
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡卡编号
	 * @param CardID
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityCardID(byte[] CardID)
	{
		// Reads record 7 with Le 0x0B. The 11 bytes are a tag, a length and the value, so the
		// status word sits at bytes 11 and 12; recv[1] value bytes are copied from byte 2.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x07,
							0x04,
							0x0b};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[5+6]+256)==0x90&&recv[5+7]==0){
				CopyArray(CardID, 0, recv, 2, recv[1]);
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡身份证号
	 * @param IDNum
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityIDNum(byte[] IDNum)
	{
		// Record 1 with Le 0x14 = 20: the status word is at bytes 20 and 21, and recv[1] value
		// bytes are copied from byte 2.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x01,
							0x04,
							0x14};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[5+15]+256)==0x90&&recv[5+16]==0){
				CopyArray(IDNum, 0, recv, 2, recv[1]);
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡姓名
	 * @param Name
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityName(byte[] Name)
	{
		// Record 2 with Le 0x20 = 32: the status word is at bytes 32 and 33, and the value is
		// copied as in the ID number read.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x02,
							0x04,
							0x20};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[5+27]+256)==0x90&&recv[5+28]==0){
				CopyArray(Name, 0, recv, 2, recv[1]);
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡性别
	 * @param Sex
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityGender(byte[] Sex)
	{
		// Record 3 with Le 3 holds a tag, a length and one value byte at index 2, with the status
		// word at bytes 3 and 4. M100_ReadSocialSecurityNation reads record 4 with the same
		// layout.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x03,
							0x04,
							0x03};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[3]+256)==0x90&&recv[4]==0){
				Sex[0] = recv[2];
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡民族
	 * @param Nation
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityNation(byte[] Nation)
	{
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x04,
							0x04,
							0x03};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[3]+256)==0x90&&recv[4]==0){
				Nation[0] = recv[2];
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡地区
	 * @param Regional
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityRegional(byte[] Regional)
	{
		// Record 5 with Le 5: 3 value bytes at indices 2 to 4 and the status word at 5 and 6.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x05,
							0x04,
							0x05};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[5]+256)==0x90&&recv[6]==0){
				CopyArray(Regional, 0, recv, 2, 3);
				return OK;
			}else{
				return APDUCMDFAILED;
			}
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡出生日期
	 * @param BirthDay
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityBirthDay(byte[] BirthDay)
	{
		// Record 6 with Le 6: 4 value bytes at indices 2 to 5 and the status word at 6 and 7.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x06,
							0x04,
							0x06};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[6]+256)==0x90&&recv[7]==0){
				CopyArray(BirthDay, 0, recv, 2, 4);
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡身份证号
	 * @param IDCode
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityCardIDCode(byte[] IDCode)
	{
		// Record 1 with Le 18. The status word is read from the actual end of the response, and 16
		// bytes are copied from byte 2.
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x01,
							0x04,
							18};
		
		re = M100_CPUT0APDU(5, ReadCardID, recv, length);
		
		if(re==OK){
			if((recv[length[0]-2]+256)==0x90&&recv[length[0]-1]==0){
				CopyArray(IDCode, 0, recv, 2, 16);
				return OK;
			}else{
				return APDUCMDFAILED;
			}	
		}else{
			return re;
		}
	}
	
	/**
	 * 读取社保卡所有信息
	 * @param IDNum
	 * @param Name
	 * @param Sex
	 * @param Nation
	 * @param Regional
	 * @param BirthDay
	 * @return 执行结果
	 */
	public static int M100_ReadSocialSecurityInfo(byte[] IDNum,byte[] Name,byte[] Sex,byte[] Nation,byte[] Regional,byte[] BirthDay)
	{
		// Reads from record 1 with P2 0x05 in one 4-byte APDU without Le, then parses fixed
		// offsets. Two lengths are recognised, 71 (69 data bytes plus status) and 93. In the
		// longer form, a 22-byte record tagged 78 at offset 52 moves the sex, nation, region and
		// birth fields from 52..68 to 74..90. Each field is copied only when its tag byte (8 to
		// 13) sits where expected; any other length returns OK with nothing copied.
		int re=0;
		byte[] Apdu={0,
						(byte)0xb2,
						0x01,
						0x05};
		int[] length=new int[2];
		byte[] recv=new byte[500];
		
		re =M100_CPUT0APDU(4,Apdu,recv,length);
		
		if(re == OK)
		{
			// The status word is checked before the layout, so a failing card returns
			// APDUCMDFAILED even when the length matches.
			if(((recv[length[0]-2]+256)==0x90)&&(recv[length[0]-1]==0))			
			{
				if(length[0] == 71){
					if(recv[0] == 8)
					{
						CopyArray(IDNum, 0, recv, 2, 18);
					}
					if(recv[20] == 9)
					{
						CopyArray(Name, 0, recv, 22, 30);
					}
					if(recv[52] == 10)
					{
						Sex[0] = recv[54];
						if(recv[55] == 11)
						{
							Nation[0] = recv[57];
						}
						if(recv[58] == 12)
						{
							CopyArray(Regional, 0, recv, 60, 3);
						}
						if(recv[63] == 13)
						{
							CopyArray(BirthDay, 0, recv, 65, 4);
						}
					}
					else if(recv[52] == 78)
					{	
						if(recv[74] == 10)
						{
							Sex[0] = recv[76];
						}
						if(recv[77] == 11)
						{
							Nation[0] = recv[79];
						}
						if(recv[80] == 12)
						{
							CopyArray(Regional, 0, recv, 82, 3);
						}
						if(recv[85] == 13)
						{
							CopyArray(BirthDay, 0, recv, 87, 4);
						}
					}
					
				}
				else if(length[0] == 93)
				{
					if(recv[0] == 8)
					{
						CopyArray(IDNum, 0, recv, 2, 18);
					}
					if(recv[20] == 9)
					{
						CopyArray(Name, 0, recv, 22, 30);
					}
					if(recv[52] == 78)
					{
						if(recv[74] == 10)
						{
							Sex[0] = recv[76];
						}
						if(recv[77] == 11)
						{
							Nation[0] = recv[79];
						}
						if(recv[80] == 12)
						{
							CopyArray(Regional, 0, recv, 82, 3);
						}
						if(recv[85] == 13)
						{
							CopyArray(BirthDay, 0, recv, 87, 4);
						}
					}
					else if(recv[52] == 10)
					{
						Sex[0] = recv[54];
						if(recv[55] == 11)
						{
							Nation[0] = recv[57];
						}
						if(recv[58] == 12)
						{
							CopyArray(Regional, 0, recv, 60, 3);
						}
						if(recv[63] == 13)
						{
							CopyArray(BirthDay, 0, recv, 65, 4);
						}
					}
				}

				return OK;
			}
			else
			{
				return APDUCMDFAILED;
			}
		}
		else
		{
			return re;
		}
	}
	
	/**
	 * 自动完成上电及一系列APDU操作，读取卡片信息
	 * @param IDNum
	 * @param Name
	 * @param Sex
	 * @param Nation
	 * @param Regional
	 * @param BirthDay
	 * @return 执行结果
	 */
	public static int M100_AutoReadSocialSecurityInfo(byte[] IDNum,byte[] Name,byte[] Sex,byte[] Nation,byte[] Regional,byte[] BirthDay)
	{
		// Runs the whole sequence in one call: cold reset, require type 0x30, select the
		// application, select EF 06 and read, with 60 ms pauses between steps. The card power-off
		// command is sent on every path, including after a failed reset, and the first failing
		// step's code is returned.
		int re=0;
		byte[] length=new byte[2];
		byte[] recv=new byte[500];
		byte[] CardType=new byte[2];
		
		re = M100_CpuCardColdReset(CardType, recv, length);
		if(re==OK)
		{
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(CardType[0]!=0x30)//不是CPU卡
			{
				M100_CpuCardPowerOff();
				return APDUCMDFAILED_WrongCardType;
			}
			re = M100_SelectSocialSecurityApp();//选择社保应用
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(re!=OK)
			{
				M100_CpuCardPowerOff();
				return re;
			}
			re = M100_SelectSocialSecurityBasicFile();//选择社保基本信息文件
			if(re!=OK)
			{
				M100_CpuCardPowerOff();
				return re;
			}
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			re  = M100_ReadSocialSecurityInfo(IDNum, Name, Sex, Nation, Regional, BirthDay);//读取社保卡的所有信息
		}
		M100_CpuCardPowerOff();
		return re;
	}
	
	/**
	 * 读取社保卡卡编号（自动上电）
	 * @param CardID
	 * @return 执行结果
	 */
	public static int M100_AutoReadSocialSecurityCardID(byte[] CardID)
	{
		// Same sequence as the info read, but it selects EF 05 and finishes with
		// M100_ReadSocialSecurityCardID; each step runs only if the previous one returned OK.
		int re=0;
		byte[] length=new byte[2];
		byte[] recv=new byte[500];
		byte[] CardType=new byte[2];
		
		re = M100_CpuCardColdReset(CardType, recv, length);
		if(re==OK)
		{
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(CardType[0]!=0x30)//不是CPU卡
			{
				M100_CpuCardPowerOff();
				return APDUCMDFAILED_WrongCardType;
			}
			else
			{
				re = M100_SelectSocialSecurityApp();//选择社保应用
				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(re==OK)
				{
					re = M100_SelectSocialSecurityDataFile();//选择社保编号文件
					if(re==OK)
					{
						try {
							Thread.sleep(60);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						re  = M100_ReadSocialSecurityCardID(CardID);
					}
				}

			}
		}
		M100_CpuCardPowerOff();
		return re;
	}
	

	/**
	*@brief 
	* This function is used to auto read social security card ID Code.
	*
	*@param 
	*	CardIDCode  ID Code, Hex Data
	*	
	*@return 
	*	OK					success
	*	APDUCMDFAILED		APDU command failed
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_AutoReadSocialSecurityCardIDCode(byte[] CardIDCode)
	{
		// Same as the card ID read, with 30 ms pauses and M100_ReadSocialSecurityCardIDCode as the
		// last step.
		int re = OK;
		byte length[] = new byte[2];	
		byte recv[] = new byte[500];
		byte[] CardType = new byte[2];	
		
		re = M100_CpuCardColdReset(CardType, recv, length);
		if (re == OK)
		{
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (CardType[0] != 0x30)
			{
				M100_CpuCardPowerOff();
				return APDUCMDFAILED_WrongCardType;
			}
			
			re = M100_SelectSocialSecurityApp();  
			
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
			if (re == OK)
			{
				re = M100_SelectSocialSecurityDataFile(); 	
				 
				if (re == OK)
				{
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					re = M100_ReadSocialSecurityCardIDCode(CardIDCode); 
				}
			}
		}
		M100_CpuCardPowerOff(); 
		return re;
	}
	
	/**
	*@brief 
	* This function is used to select the payment system environment "1PAY.SYS.DDF01".
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_SelectPSE()
	{
		// The APDU buffer has 22 bytes, but only the first 19 are sent: 5 header bytes and the
		// 14-byte name with no Le. Any status other than 90 00 is reported as
		// APDUCMDFAILED_WrongCardType.
		byte APDU[] = new byte[22];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xa4;
		APDU[2] = 0x04;
		APDU[3] = 0x00;
		APDU[4] = 0x0e;
		// "1PAY.SYS.DDF01"
		APDU[5] = 0x31;
		APDU[6] = 0x50;
		APDU[7] = 0x41;
		APDU[8] = 0x59;
		APDU[9] = 0x2e;
		APDU[10] = 0x53;
		APDU[11] = 0x59;
		APDU[12] = 0x53;
		APDU[13] = 0x2e;
		APDU[14] = 0x44;
		APDU[15] = 0x44;
		APDU[16] = 0x46;
		APDU[17] = 0x30;
		APDU[18] = 0x31;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		int re = M100_CPUT0APDU(19, APDU, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to select the payment system environment "1PAY.SYS.DDF01" for TypeA card.
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_CPUTypeASelectPSE()
	{
		// The same SELECT sent through M100_CPUAPDU with control byte 0; the status word is
		// checked the same way.
		byte APDU[] = new byte[22];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xa4;
		APDU[2] = 0x04;
		APDU[3] = 0x00;
		APDU[4] = 0x0e;
		// "1PAY.SYS.DDF01"
		APDU[5] = 0x31;
		APDU[6] = 0x50;
		APDU[7] = 0x41;
		APDU[8] = 0x59;
		APDU[9] = 0x2e;
		APDU[10] = 0x53;
		APDU[11] = 0x59;
		APDU[12] = 0x53;
		APDU[13] = 0x2e;
		APDU[14] = 0x44;
		APDU[15] = 0x44;
		APDU[16] = 0x46;
		APDU[17] = 0x30;
		APDU[18] = 0x31;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		byte RCH[] = new byte[2];
		int re = M100_CPUAPDU((byte) 0, 19, APDU, RCH, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to read the PSE directory file.
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_ReadPSEDirFile()
	{
		// READ RECORD 1 with P2 0x0C, which is SFI 1 shifted left by 3 plus 4 (1 << 3 | 4), and Le
		// 00.
		byte APDU[] = new byte[7];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xb2;
		APDU[2] = 0x01;
		APDU[3] = 0x0c;
		APDU[4] = 0x00;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		int re = M100_CPUT0APDU(5, APDU, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to read the PSE directory file for TypeA card.
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_CPUTypeAReadPSEDirFile()
	{
		byte APDU[] = new byte[7];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xb2;
		APDU[2] = 0x01;
		APDU[3] = 0x0c;
		APDU[4] = 0x00;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		byte RCH[] = new byte[2];
		int re = M100_CPUAPDU((byte) 0, 5, APDU, RCH, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to select the application (AID A000000333010101).
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_SelectADFFile()
	{
		// Selects by the 8-byte AID in bytes 5 to 12; 13 bytes are sent with no Le.
		byte APDU[] = new byte[13];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xa4;
		APDU[2] = 0x04;
		APDU[3] = 0x00;
		APDU[4] = 0x08;
		APDU[5] = (byte) 0xa0;
		APDU[6] = 0x00;
		APDU[7] = 0x00;
		APDU[8] = 0x03;
		APDU[9] = 0x33;
		APDU[10] = 0x01;
		APDU[11] = 0x01;
		APDU[12] = 0x01;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		int re = M100_CPUT0APDU(13, APDU, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to select the application (AID A000000333010101) for TypeA card.
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_CPUTypeASelectADFFile()
	{
		byte APDU[] = new byte[13];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xa4;
		APDU[2] = 0x04;
		APDU[3] = 0x00;
		APDU[4] = 0x08;
		APDU[5] = (byte) 0xa0;
		APDU[6] = 0x00;
		APDU[7] = 0x00;
		APDU[8] = 0x03;
		APDU[9] = 0x33;
		APDU[10] = 0x01;
		APDU[11] = 0x01;
		APDU[12] = 0x01;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		byte RCH[] = new byte[2];
		int re = M100_CPUAPDU((byte) 0, 13, APDU, RCH, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to send the GET PROCESSING OPTIONS command.
	*
	*@return 
	*	OK							success
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_GPOCMD()
	{
		// GET PROCESSING OPTIONS with a fixed command template: tag 0x83 (TAG_COMMAND_TEMPLATE),
		// length 9 and 9 preset bytes, 16 bytes in all with no Le. The PBOC path instead builds
		// this command from the card's own PDOL in CardPBOCGetProOption.
		byte APDU[] = new byte[16];
		APDU[0] = (byte) 0x80;
		APDU[1] = (byte) 0xa8;
		APDU[2] = 0x00;
		APDU[3] = 0x00;
		APDU[4] = 0x0b;
		APDU[5] = (byte) 0x83;
		APDU[6] = 0x09;
		APDU[7] = 0x01;
		APDU[8] = 0x00;
		APDU[9] = 0x00;
		APDU[10] = 0x00;
		APDU[11] = 0x00;
		APDU[12] = 0x04;
		APDU[13] = 0x00;
		APDU[14] = 0x01;
		APDU[15] = 0x56;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		int re = M100_CPUT0APDU(16, APDU, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
				return OK;
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to send the GET PROCESSING OPTIONS command for TypeA card.
	* The status word of the response is not checked.
	*
	*@return 
	*	OK							success
	*/	
	public static int M100_CPUTypeAGPOCMD()
	{
		byte APDU[] = new byte[16];
		APDU[0] = (byte) 0x80;
		APDU[1] = (byte) 0xa8;
		APDU[2] = 0x00;
		APDU[3] = 0x00;
		APDU[4] = 0x0b;
		APDU[5] = (byte) 0x83;
		APDU[6] = 0x09;
		APDU[7] = 0x01;
		APDU[8] = 0x00;
		APDU[9] = 0x00;
		APDU[10] = 0x00;
		APDU[11] = 0x00;
		APDU[12] = 0x04;
		APDU[13] = 0x00;
		APDU[14] = 0x01;
		APDU[15] = 0x56;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		byte RCH[] = new byte[2];
		int re = M100_CPUAPDU((byte) 0, 16, APDU, RCH, recv, length);
		if (re == OK)
		{
			return OK;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to Read card number in the Record file.
	*
	*@param 
	*	len		 Read the length of card ID information
	*	CardID  Read the content of card ID information
	*	
	*@return 
	*	OK							success
	*	APDUCMDFAILED				APDU command failed
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_ReadRecordFile(int[] len, byte[] CardID)
	{
		// Reads record 1 of SFI 1 and extracts the card number that follows the first 0x57 byte
		// (tag 57). The next byte is the length, clamped to what was received and to CardID's
		// size. Value bytes are copied until a separator nibble, and len[0] counts digits, not
		// bytes.
		byte APDU[] = new byte[5];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xb2; 
		APDU[2] = 0x01;    
		APDU[3] = 0x0c;    
		APDU[4] = 0x00;   
		
		int i = 0, flag = 0;
		byte recv[] = new byte[400];  
		int length[] = new int[2];    
		int re = OK;
		
		int j = 0;
		re= M100_CPUT0APDU(5, APDU, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
			{			
				for(i=0;i<length[0]-1;i++)
			    {
					if(recv[i]==0x57) 
					{
						flag=i;
						// Moving i past the end stops the search at the first match.
						i=length[0];
					}
			    }
				
				if (flag == 0)
					return APDUCMDFAILED;
				// recvLen guards the clamp below, because the length byte after the tag may claim
				// more bytes than actually arrived.
				int recvLen = Math.min(length[0], recv.length);
				length[0]=recv[flag+1];
				if (length[0] > recvLen - flag - 2)
					length[0] = recvLen - flag - 2;
				if (length[0] > CardID.length)
					length[0] = CardID.length;
				// Digits are packed two per byte. A byte whose high nibble is D ends the number
				// before it. A byte whose low nibble is D contributes only its high digit and ends
				// the number. So 62 22 58 D4 copies 3 bytes with len 6, and 62 22 5D copies 3
				// bytes with len 5.
				for(i=0;i<length[0];i++)   
				{
					if((recv[flag+2+i] & 0xf0)==0xd0) 
					{
						break;
					}
					if((recv[flag+2+i] & 0x0f)==0x0d) 
					{
						CardID[i]=recv[flag+2+i];
						j++;
						break;
					}
					CardID[i] = recv[flag + 2 + i];
					j += 2;
				}
	
				len[0] = j;
				return OK;
			}
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to Read card number in the Record file for TypeA card.
	*
	*@param 
	*	len		 Read the length of card ID information
	*	CardID  Read the content of card ID information
	*	
	*@return 
	*	OK							success
	*	APDUCMDFAILED				APDU command failed
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_CPUTypeAReadRecordFile(int[] len, byte[] CardID)
	{
		byte APDU[] = new byte[5];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xb2; 
		APDU[2] = 0x01;    
		APDU[3] = 0x0c;    
		APDU[4] = 0x00;   
			
		int i = 0, flag = 0;
		byte recv[] = new byte[400];  
		int length[] = new int[2];  
		int re = OK;
		int j = 0;
		byte RCH[] = new byte[2];
		
		re= M100_CPUAPDU((byte) 0, 5, APDU, RCH, recv, length);
		if (re == OK)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
			{			
				for(i=0;i<length[0]-1;i++)
			    {
					if(recv[i]==0x57) 
					{
						flag=i;
						i=length[0];
					}
			    }
			
				
				if (flag == 0)
					return APDUCMDFAILED;
				int recvLen = Math.min(length[0], recv.length);
				length[0]=recv[flag+1];
				if (length[0] > recvLen - flag - 2)
					length[0] = recvLen - flag - 2;
				if (length[0] > CardID.length)
					length[0] = CardID.length;
				for(i=0;i<length[0];i++)   
				{
					if((recv[flag+2+i] & 0xf0)==0xd0) 
					{
						break;
					}
					if((recv[flag+2+i] & 0x0f)==0x0d) 
					{
						CardID[i]=recv[flag+2+i];
						j++;
						break;
					}
					CardID[i] = recv[flag + 2 + i];
					j += 2;
				}
		
				len[0] = j;
				return OK;
			}
			else
				return APDUCMDFAILED_WrongCardType;
		}
		return re;
	}
	
	/**
	*@brief 
	* This function is used to Read card number for PBOC IC card.
	*
	*@param 
	*	len		 Read the length of card ID information
	*	CardID  Read the content of card ID information
	*	
	*@return 
	*	OK							success
	*	APDUCMDFAILED				APDU command failed
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_ReadICCardNum(int[] len, byte[] CardID)
	{
		// Reads the card number from a T=0 card: cold reset, SELECT PSE, SELECT ADF, GPO and READ
		// RECORD, with 30 ms pauses. Once the reset reports type 0x30, the card is powered off
		// whether the steps succeed or fail. A different type returns APDUCMDFAILED_WrongCardType
		// straight after the reset, and a failed reset returns its own code.
		int re = OK;
		byte length[] = new byte[2];
		byte[] CardType = new byte[2];	
		byte recv[] = new byte[400];  
		
		re = M100_CpuCardColdReset(CardType, recv, length);
		if (re == OK && CardType[0] == 0x30)
		{
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			re = M100_SelectPSE();  
							
			if (re == OK)
			{
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				re = M100_SelectADFFile(); 
				
				if (re == OK)
				{
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					re = M100_GPOCMD();  
					
					if (re == OK)
					{
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						re = M100_ReadRecordFile(len, CardID);  
						
						if (re == OK)
						{
							M100_CpuCardPowerOff();  
							
							return OK;
						}
					}
				}
			}
			M100_CpuCardPowerOff();
		}		 	
		else if (re == OK)
			return APDUCMDFAILED_WrongCardType;
		return re;
	}
	
	/**
	*@brief 
	* This function is used to Read card number for PBOC IC card for TypeA card.
	*
	*@param 
	*	len		 Read the length of card ID information
	*	CardID  Read the content of card ID information
	*	
	*@return 
	*	OK							success
	*	APDUCMDFAILED				APDU command failed
	*	APDUCMDFAILED_WrongCardType Wrong card type
	*/	
	public static int M100_CPUTypeAReadICCardNum(int[] len, byte[] CardID)
	{
		// Type A version of the card number read: it powers on with M100_CPUCardPowerOn and uses
		// the M100_CPUAPDU variants of each step, and it sends no power-off on any path.
		int re = OK;
		byte recv[] = new byte[400];  
		
		re = M100_CPUCardPowerOn(recv); 	
		
		if (re == OK)
		{
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
			re = M100_CPUTypeASelectPSE();  
							
			if (re == OK)
			{
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				re = M100_CPUTypeASelectADFFile(); 
				
				if (re == OK)
				{
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					re = M100_CPUTypeAGPOCMD();  
					
					if (re == OK)
					{
						try {
							Thread.sleep(30);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						re = M100_CPUTypeAReadRecordFile(len, CardID);  
						
						if (re == OK)
						{
							return OK;
						}
					}
				}
			}
		}		 	
		return re;
	}
	
	/**
	*@brief 
	* This function is used to Select PBOC IC file.
	*
	*@param 
	*	file_id --filename
	*	filelen --length of  filename
	*	recvbuf --The data that is returned from card
	*	Apdulen--length of recvbuf 
	*	
	*@return 
	*	OK				    success
	*	APDUCMDFAILED		APDU command failed
	*	---reference to the APDU command
	*/	
	static int PBOCICSelect( byte file_id[],int filelen,byte recvbuf[] ,byte Apdulen[])
	{
		// Sends SELECT by name with Lc = filelen. A reply of exactly 61 xx means xx bytes are
		// waiting, so GET RESPONSE (00 C0 00 00 xx) fetches them into the same buffer. Success
		// requires 90 00 at the end. The response length goes to Apdulen[0] as a byte, so callers
		// get a positive length only for responses under 128 bytes.
		int nRet=OK;
		int sendlen=0;
		byte[] SendCommand = new byte[128];
		int [] recvlen = new int[2];
		
		InitArray( SendCommand);
		SendCommand[0] = 0x00;
		SendCommand[1] =(byte) 0xA4;
		SendCommand[2] = 0x04;
		SendCommand[3] = 0x00;		
		SendCommand[4] = (byte) filelen;
		CopyArray( SendCommand,5,file_id,0,filelen);
		sendlen=filelen+5;
		
		nRet=M100_CPUT0APDU( sendlen, SendCommand,recvbuf,recvlen);//select file may return 0x61XX, so have to read again
		if (OK!=nRet)
			return nRet;
		
		if((0x61==recvbuf[0])&&(2==recvlen[0]))		
		{
			SendCommand[0] = 0x00;
			SendCommand[1] = (byte) 0xC0;
			SendCommand[2] = 0x00;
			SendCommand[3] = 0x00;		
			SendCommand[4] =recvbuf[1];
			sendlen=5;
			
			nRet=M100_CPUT0APDU( sendlen, SendCommand,recvbuf,recvlen);
			if (OK!=nRet)
				return nRet;

		}
		// (byte)0x90 is -112, the signed value the buffer actually holds.
		if(((byte)0x90 != recvbuf[recvlen[0]-2])||(0x00 != recvbuf[recvlen[0]-1]))//判断是否成功
		{
			return APDUCMDFAILED;
		}
		else
		{
			Apdulen[0] = (byte)recvlen[0];
			return OK;
		}
	}
	
	/**
	*@brief 
	* This function is used to Select PBOC IC file for TypeA card.
	*
	*@param 
	*	file_id --filename
	*	filelen --length of  filename
	*	recvbuf --The data that is returned from card
	*	Apdulen--length of recvbuf 
	*	
	*@return 
	*	OK				    success
	*	APDUCMDFAILED		APDU command failed
	*	---reference to the APDU command
	*/	
	static int TypeAPBOCICSelect( byte file_id[],int filelen,byte recvbuf[] ,byte Apdulen[])
	{
		// Same as PBOCICSelect, with both the SELECT and the GET RESPONSE sent through
		// M100_CPUAPDU with control byte 0.
		int nRet=OK;
		int sendlen=0;
		byte[] SendCommand = new byte[128];
		int [] recvlen = new int[2];
		byte [] RCH = new byte[2];
		
		InitArray( SendCommand);
		SendCommand[0] = 0x00;
		SendCommand[1] =(byte) 0xA4;
		SendCommand[2] = 0x04;
		SendCommand[3] = 0x00;		
		SendCommand[4] = (byte) filelen;
		CopyArray( SendCommand,5,file_id,0,filelen);
		sendlen=filelen+5;		
		
		//select file may return 0x61XX, so have to read again
		nRet=M100_CPUAPDU( (byte)0, sendlen, SendCommand, RCH, recvbuf, recvlen);
		if (OK!=nRet)
			return nRet;
		
		if((0x61==recvbuf[0])&&(2==recvlen[0]))
		{
			SendCommand[0] = 0x00;
			SendCommand[1] = (byte) 0xC0;
			SendCommand[2] = 0x00;
			SendCommand[3] = 0x00;		
			SendCommand[4] = recvbuf[1] ;
			sendlen=5;
			
			nRet=M100_CPUAPDU( (byte)0, sendlen, SendCommand, RCH, recvbuf, recvlen);
			if (OK!=nRet)
				return nRet;
		}

		if(((byte)0x90 != recvbuf[recvlen[0]-2])||(0x00 != recvbuf[recvlen[0]-1]))//判断是否成功
		{
			return APDUCMDFAILED;
		}
		else
		{
			Apdulen[0] = (byte)recvlen[0];
			return OK;
		}
	}
	
	/**
	*@brief 
	* This function is used to get PBOC IC grouping data
	*
	*@param 
	*	LData --data that need to grouping
	*	length--length of Data
	*	Tag   --tag to search for
	*	Recv --Data that returns the label value of the label value after decoded
	*	recvlenth--lenth of Recv
	*@return 
	*	OK				    success
	*	-1				    tag not found
	*/	
	static int PBOC_GET_Tip(byte[] LData,int length, int Tag, byte[] Recv, int[] recvlenth)
	{
		// Finds Tag in LData by trying every byte position from the start, rather than walking the
		// TLV structure. Tags 1 to 254 are compared as one unsigned byte, and tags 256 to 65535 as
		// two bytes, high first. The next byte is a short-form length. The first match whose value
		// fits within length is copied to Recv, with its length in recvlenth[0]; if there is none,
		// it returns ERR. Tags 0 and 255 fall in neither range and return ERR.
		int i,len,nRet=ERR;
		byte Value1,Value2;
		if((Tag>0)&&(Tag<255))
		{
			for (i=0;i<length;i++)
			{
				if(LData[i]<0)
				{
					if ((LData[i]+256)==Tag)
					{
						if(LData[i+1]<0)
							len=LData[i+1]+256;
						else
							len=LData[i+1];
						if (length-i-2>=len)
						{
							CopyArray( Recv, 0, LData,i+2,len);
							recvlenth[0]=len;
							nRet=OK;
							return nRet;
						}
					}
				}
				else if(LData[i]==Tag)
				{
					if(LData[i+1]<0)
						len=LData[i+1]+256;
					else
						len=LData[i+1];
					if (length-i-2>=len)
					{
						CopyArray( Recv, 0, LData,i+2,len);
						recvlenth[0]=len;
						nRet=OK;
						return nRet;
					}
				}
			}
		}
		else if((Tag>255)&&(Tag<65536))
		{
			// Casting the high part to byte keeps the signed form that LData holds: 0x9F38 gives
			// -97 and 0x38.
			Value1=(byte) (Tag/256);
			Value2=(byte) (Tag%256);
			for (i=0;i<length-1;i++)
			{
				if((LData[i]==Value1)&&( LData[i+1]==Value2))
				{
					if(LData[i+2]<0)
						len=LData[i+2]+256;
					else
						len=LData[i+2];
					if (length-i-3>=len)
					{
						CopyArray( Recv, 0, LData, i+3, len);
						recvlenth[0]=len;
						nRet=OK;
						return nRet;
					}
				}
			}
		}
		return nRet;
	}
	
	/**
	*@brief 
	* This function is used to generate random number
	*
	*@param 
	*		num--number of random numbers
	*		Data--Generate random number data
	*	
	*@return 
	*	OK				    success
	*/	
	static int randomdata(int num,byte[] Data)
	{
		// Fills Data[0] to Data[num-1] with values 0 to 15 from a new java.util.Random.
		// CardPBOCReadAppData uses 4 of them for tag 9F37.
		Random rm=new Random();
		for (int i=0;i<num;i++)
		{
			Data[i]=(byte)rm.nextInt(16);
		}
		return OK;
	}
	
	/**
	*@brief 
	*	get TLV data 
	*	
	*@param 
	* 	Data        -Label.
	*	plen---length of Data
	*	Recv---The data value by
	*	Recvlength-Length value of Recv
	*/		
	static void GetTLVData(byte[] Data,int plen,byte[] Recv,int[] Recvlength)
	{
		// Builds the value string a card asks for in a DOL (PDOL or CDOL1): Data is a list of tag
		// and length pairs. For each recognised tag a terminal value is appended to Recv, and
		// unlisted tags add nothing. A first byte whose low five bits are all ones marks a
		// two-byte tag. Example: 9F 02 06 9F 37 04 produces 6 zero bytes plus the first 4 RandData
		// bytes, 10 in all.
		int i,len,j;
		len=0;
		Time tim=new Time();
		for (i=0;i<plen;i++)
		{
			if((Data[i]&0X1F)==0x1F) 
			{
				// The +256 comparisons match 0x9F and 0xDF only because both are negative as
				// bytes. Both amount tags, 9F02 and 9F03, get zeros of the requested length.
				if((((Data[i]+256)==0x9F)&&((Data[i+1]==0x02)||(Data[i+1]==0x03))))//交易金额	
				{
					for( j=0;j<Data[i+2];j++)  //本次交易的金额
					{
						Recv[len++]=0x00;
					}
				}
				else if(Data[i]==0x5F&&Data[i+1]==0x2A) //交易货币代码
				{
					Recv[len++]=0x01;
					Recv[len++]=0x56;
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x1A)) //终端国家代码，编码参阅ISO3166（0156中国）
				{
					Recv[len++]=0x01;
					Recv[len++]=0x56;
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x37)) //交易序列值
				{
					// 9F37 takes bytes from RandData, which randomdata refills only in
					// CardPBOCReadAppData. When GPO builds the PDOL, which happens earlier, it
					// gets whatever the previous fill left.
					for( j=0;j<Data[i+2];j++)
						Recv[len++]=RandData[j];
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x21)) //交易时间
				{			
					tim.setToNow(); // 取得系统时间
					int k=tim.hour;
					// Each two-digit field becomes BCD: hour 14 becomes (1 * 16) + 4 = 0x14.
					Recv[len++]=(byte) ((k/10)*16+k%10);
					k=tim.minute;
					Recv[len++]=(byte) ((k/10)*16+k%10);
					k=tim.second;
					Recv[len++]=(byte) ((k/10)*16+k%10);
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x4E)) //商户名称
				{
					for( j=0;j<Data[i+2];j++)  
					{
						Recv[len++]=0x00;
					}
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x33))	//终端性能
				{
					Recv[len++]=0x20;
					Recv[len++]=(byte) 0xA1;
					Recv[len++]=0x00;
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x7A))	//电子现金终端支持指示器
				{
					Recv[len++]=0x00;
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x66))	//终端TTQ
				{
					Recv[len++]=0x54;
					for(j=0;j<Data[i+2]-1;j++)
						Recv[len++]=0x00;
				}
				else if(((Data[i]+256)==0xDF)&&(Data[i+1]==0x69))//应用版本控制标识
				{
					Recv[len++]=0x00;
				}
				// skip the two-byte tag and its length byte
				i+=2;
			}
			else
			{
				if((Data[i]+256)==0x95)
				{
					// Tag 95 always gets the same 5 bytes, which are also kept in Data_95.
					Data_95[0]=(byte) 0x80;
					Data_95[1]=0x00;
					Data_95[2]=0x04;
					Data_95[3]=(byte) 0xE8;
					Data_95[4]=0x00;
					for(j=0;j<5;j++)
						Recv[len++]=Data_95[j];
				}
				else if((Data[i]+256)==0x9A)
				{
					tim.setToNow(); // 取得系统时间
					// The date is written as three BCD bytes (year minus 2000, month, day), and
					// the copy into timearray keeps it for tag 9A in field 55. Day 25 becomes
					// 0x25.
					int k=tim.year-2000;
					Recv[len++]=(byte) ((k/10)*16+k%10);
					// Time.month is 0-based
					k=tim.month+1;
					Recv[len++]=(byte) ((k/10)*16+k%10);
					k=tim.monthDay;
					Recv[len++]=(byte) ((k/10)*16+k%10);
					CopyArray( timearray,0,Recv,len-3,3);
				}
				else if((Data[i]+256)==0x9C)
				{
					Recv[len++]=MeoneyType;
				}
				// For a one-byte tag, this i++ plus the loop's i++ skip the tag and its length
				// byte. A two-byte tag skips 3 bytes through i += 2 plus the loop step.
				i++;
			}
		}
		Recvlength[0]=len;
	}
	/**
	*@brief
	*get CDOL1
	*
	*@param
	*return
	*	OK	//success
	*	!OK //failed
	*/	
	static int GetCDOL(byte[] Data,int len,byte[] CDOL)
	{
		// Looks for a 0x8C byte (tag 8C, CDOL1) followed by a length from 19 to 31, copies that
		// many bytes into CDOL and sets the shared CDOLlength. It returns 0 when found and 1
		// otherwise. The callers start their flag at 2, so the first record is always searched,
		// and they stop searching once it returns 0.
		int flag=1,i;
		for(i=0;i<len;i++)
		{
			if ((Data[i]+256)==TAG_CDOL1&&Data[i+1]>18&&Data[i+1]<32)
			{
				CopyArray(CDOL,0,Data,i+2,Data[i+1]);
				CDOLlength=Data[i+1];
				flag=0;
				break;
			}
		}
		return flag;
	}

/*
 * Card-reading routines of M100_Serial: selecting the payment application,
 * reading the PSE/ADF data, reading application records and extracting
 * track 2 data, for both the contact (T=0) and the Type A interface.
 */
	
	
    
	static int GetCardData(int Tag,byte[] Buf)
	{
		// Sends GET DATA (80 CA) for a two-byte tag. The response is the tag, a length byte and
		// the value, so the first 2 value bytes are copied from index 3. CardPBOCReadAppData calls
		// it for the ATC (9F36) and discards the copy.
		int nRet;
		byte Data[] = new byte[2];
		byte Apdu[] = new byte[10];
		byte Recv[] =new byte[30];
		int length []= new int[2];
		Data[0]=(byte) (Tag/256);
		Data[1]=(byte) (Tag%256);
		Apdu[0]=(byte)0x80;
		Apdu[1]=(byte)0xCA;
		Apdu[2]=Data[0];
		Apdu[3]=Data[1];
		Apdu[4]=0x00;
		nRet=M100_CPUT0APDU(5,Apdu,Recv,length);
		if(nRet!=OK)return nRet;
		CopyArray(Buf,0,Recv,3,2);
		return OK;	
	}
	
	static int TypeAGetCardData(int Tag,byte[] Buf)
	{
		int nRet;
		byte Data[] = new byte[2];
		byte Apdu[] = new byte[10];
		byte Recv[] =new byte[30];
		int length []= new int[2];
		byte RCH[]=new byte[2];
		Data[0]=(byte) (Tag/256);
		Data[1]=(byte) (Tag%256);
		Apdu[0]=(byte)0x80;
		Apdu[1]=(byte)0xCA;
		Apdu[2]=Data[0];
		Apdu[3]=Data[1];
		Apdu[4]=0x00;
		nRet=M100_CPUAPDU((byte)0,5,Apdu,RCH,Recv,length);
		if(nRet!=OK)return nRet;
		CopyArray(Buf,0,Recv,3,2);
		return OK;	
	}
	/**
	 * Reads every record named by one 4-byte AFL entry. Data[0] is the SFI shifted left by 3, and
	 * Data[1] and Data[2] are the first and last record numbers. P2 = Data[0] + 4 means "record
	 * number in P1", so entry 08 01 03 00 reads records 1 to 3 with P2 0x0C. Each call keeps the
	 * first CDOL1, track 2 data, 5F34 and 5F24 it finds in the shared buffers, pausing 50 ms after
	 * each read.
	 */
	static int ReadAFLRecordFile(byte[] Data)
	{
	   byte RecvBuf[]=new byte[300];
       int length []= new int[2];
       int flag=2;
       int track_flag=0;
       int PAN_flag=0;
       int Time_flag=0;
       int nRet;
       byte APDU[]=new byte[5];
	   APDU[0]=0x00;
	   APDU[1]=(byte)0xB2;
	    // The number of records is last minus first plus one, so an entry naming records 2 to 2
	    // reads one record.
	    int cout=Data[2]-Data[1]+1;
	    for(int i=0;i<cout;i++)
	    {
            APDU[2]=(byte)(Data[1]+i);
            APDU[3]=(byte)(Data[0]+4);
            APDU[4]=0x00;
            nRet=M100_CPUT0APDU(5,APDU,RecvBuf,length);
            if(nRet!=OK)return nRet;
            try {
                Thread.sleep(50);    //延时50ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }  
            if(flag!=0)
            {
               flag=GetCDOL(RecvBuf,length[0],CDOL1_Data);
            }
          // Only record templates starting 0x70 with a one-byte length (below 0x80) are searched,
          // so RecvBuf[1] bounds the scan.
          if((RecvBuf[0]==0x70) && (track_flag==0) &&((RecvBuf[1]&0x80)==0x00))
         {
                for (int j = 0; j < RecvBuf[1]; j++)
                {
                    // Tag 57 is accepted only with a length from 15 to 36 that fits in what
                    // remains of the template.
                    if ((RecvBuf[2 + j] == 0x57) && (RecvBuf[2 + j + 1] > 14) && (RecvBuf[2 + j + 1] < 37)&& ((RecvBuf[1] - j) >= RecvBuf[2 + j + 1]))
                    {
                        CopyArray(Track_2Data,0,RecvBuf,2 + j + 2, RecvBuf[3 + j]);
                        track_flag = 1;
                        Track_2length = RecvBuf[3 + j];
                        break;
                    }
                }
        }
        //获取PAN序列号 (5F34)
        if((RecvBuf[0]==0x70) && PAN_flag==0 && (RecvBuf[1] & 0x80) == 0)
        {
            for (int j = 0; j < RecvBuf[1]; j++)
            {
                // 5F34 is taken only when its length fits both PBOC_5F34 and the receive buffer.
                if (RecvBuf[2 + j] == 0x5F && RecvBuf[2 + j+1] == 0x34
                        && RecvBuf[2 + j + 2] >= 0 && RecvBuf[2 + j + 2] <= PBOC_5F34.length
                        && 2 + j + 3 + RecvBuf[2 + j + 2] <= RecvBuf.length)
                {
                    CopyArray(PBOC_5F34,0,RecvBuf,2 + j + 3, RecvBuf[2 + j + 2]);
                    PAN_flag = 1;
                    break;
                }
            }
        }
        
        //获取5F24
        if((RecvBuf[0]==0x70) && Time_flag==0 && (RecvBuf[1] & 0x80) == 0)
        {
            for (int j = 0; j < RecvBuf[1]; j++)
            {
                // 5F24 is taken only when its length is exactly 3, matching the 3 bytes the _JD
                // entry point returns.
                if (RecvBuf[2 + j] == 0x5F && RecvBuf[2 + j+1] == 0x24 && RecvBuf[2 + j + 2] == 3)
                {
                    CopyArray(PBOC_5F24,0,RecvBuf, 2 + j + 3, RecvBuf[2 + j + 2]);
                    Time_flag = 1;
                    break;
                }
            }
        }
	    }	  
		return OK;	
	}
	
	
	/**
	 * Type A version using M100_CPUAPDU. It collects CDOL1 and track 2 data, but not 5F34 or 5F24,
	 * and does not check that the track 2 length fits in the template.
	 */
	static int TypeAReadAFLRecordFile(byte[] Data)
	{
	   byte RecvBuf[]=new byte[300];
       int length []= new int[2];
       int flag=2;
       int track_flag=0;
       int nRet;
       byte APDU[]=new byte[5];
       byte RCH[]=new byte[2];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xB2;
		int cout = Data[2] - Data[1] + 1;
		for (int i = 0; i < cout; i++) {
			APDU[2] = (byte) (Data[1] + i);
			APDU[3] = (byte) (Data[0] + 4);
			APDU[4] = 0x00;
			nRet = M100_CPUAPDU((byte) 0, 5, APDU, RCH, RecvBuf, length);
			if (nRet != OK)
				return nRet;
			try {
				Thread.sleep(50); // 延时50ms
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (flag != 0) {
				flag = GetCDOL(RecvBuf, length[0], CDOL1_Data);
			}
			if ((RecvBuf[0] == 0x70) && (track_flag == 0)
					&& ((RecvBuf[1] & 0x80) == 0x00)) {
				for (int j = 0; j < RecvBuf[1]; j++) {
					if ((RecvBuf[2 + j] == 0x57)
							&& (RecvBuf[2 + j + 1] > 14)
							&& (RecvBuf[2 + j + 1] < 37)) {
						CopyArray(Track_2Data, 0, RecvBuf, 2 + j + 2,
								RecvBuf[3 + j]);
						track_flag = 1;
						Track_2length = RecvBuf[3 + j];
						break;
					}
				}
			}
		}	  
		return OK;	
	}
	
	/**
	 * Selects the PSE by name, using the same 14 bytes as M100_SelectPSE, and takes the SFI from
	 * tag 88 in the reply. It reads record 1 of that SFI with P2 = SFI * 8 + 4, so SFI 2 gives 20
	 * and SFI 6 gives 52; any other value falls back to 12, which is SFI 1. The first tag 4F in
	 * the record is copied to szAD, with its length in Aidlen[0].
	 */
	static int CardPBOCGetPSEAID(byte[] szAD,byte[] szLB,byte[] szPT,int[] Aidlen)
	{
        byte APDU[]=new byte[14];
        byte RecvBuf[]=new byte[200];
        byte Apdu[]=new byte[200];
		byte PBOC_INFO_AL_88[]=new byte[20];
		byte length []= new byte[2];
		int recvlen[]=new int [2];
		int len1[]=new int[2];
		
        APDU[0]=0x31;
        APDU[1]=0x50;
        APDU[2]=0x41;
        APDU[3]=0x59;
        APDU[4]=0x2E;
        APDU[5]=0x53;
        APDU[6]=0x59;
        APDU[7]=0x53;
        APDU[8]=0x2E;
        APDU[9]=0x44;
        APDU[10]=0x44;
        APDU[11]=0x46;
        APDU[12]=0x30;
        APDU[13]=0x31;

		int nRet=PBOCICSelect(APDU,14,RecvBuf,length);			//选择目录
		if(nRet!=OK)
			{return nRet;}
	
		nRet=PBOC_GET_Tip(RecvBuf,length[0],TAG_SFI,PBOC_INFO_AL_88,recvlen);
		if(nRet!=OK)
			{return nRet;}
		if(PBOC_INFO_AL_88[0]==0x01)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=12;
			Apdu[4]=0x00;
			}
		else if(PBOC_INFO_AL_88[0]==0x02)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=20;
			Apdu[4]=0x00;
			
			}
		else if(PBOC_INFO_AL_88[0]==0x03)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=28;
			Apdu[4]=0x00;
			}
		else if(PBOC_INFO_AL_88[0]==0x04)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=36;
			Apdu[4]=0x00;
				
			}
		else if(PBOC_INFO_AL_88[0]==0x05)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=44;
			Apdu[4]=0x00;
					
			}
		else if(PBOC_INFO_AL_88[0]==0x06)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=52;
			Apdu[4]=0x00;
			}
		else
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=12;
			Apdu[4]=0x00;
			}
		InitArray(RecvBuf);
		nRet=M100_CPUT0APDU(5,Apdu,RecvBuf,recvlen); //读取目录文件
		if(nRet!=OK)
			{return nRet;}
		// Adding 0x100 to the signed byte turns 0x90 (-112) into 144, so only a 90 00 record is
		// searched for the AID.
		if((RecvBuf[recvlen[0]-2]+0x100==0x90)&&(RecvBuf[recvlen[0]-1]==0x00))
		{
			nRet= PBOC_GET_Tip(RecvBuf,recvlen[0],TAG_CARD_AID,szAD,len1);			//获取AD
			if(nRet!=OK)
				{return nRet;}
			Aidlen[0]=len1[0];
			}
		else
			{return ERR;}
		return OK;
	}
	
	
	/**
	 * Type A version of the PSE lookup: it uses TypeAPBOCICSelect and M100_CPUAPDU but chooses the
	 * same SFI and P2 values.
	 */
	static int TypeACardPBOCGetPSEAID(byte[] szAD,byte[] szLB,byte[] szPT,int[] Aidlen)
	{
        byte APDU[]=new byte[14];
        byte RecvBuf[]=new byte[200];
        byte Apdu[]=new byte[200];
		byte PBOC_INFO_AL_88[]=new byte[20];
		byte length []= new byte[2];
		int recvlen[]=new int [2];
		int len1[]=new int[2];
		byte RCH[]=new byte[2];
		
        APDU[0]=0x31;
        APDU[1]=0x50;
        APDU[2]=0x41;
        APDU[3]=0x59;
        APDU[4]=0x2E;
        APDU[5]=0x53;
        APDU[6]=0x59;
        APDU[7]=0x53;
        APDU[8]=0x2E;
        APDU[9]=0x44;
        APDU[10]=0x44;
        APDU[11]=0x46;
        APDU[12]=0x30;
        APDU[13]=0x31;

		int nRet=TypeAPBOCICSelect(APDU,14,RecvBuf,length);			//选择目录
		if(nRet!=OK)
			{return nRet;}
		nRet=PBOC_GET_Tip(RecvBuf,length[0],TAG_SFI,PBOC_INFO_AL_88,recvlen);
		if(nRet!=OK)
			{return nRet;}
		if(PBOC_INFO_AL_88[0]==0x01)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=12;
			Apdu[4]=0x00;
			}
		else if(PBOC_INFO_AL_88[0]==0x02)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=20;
			Apdu[4]=0x00;
			
			}
		else if(PBOC_INFO_AL_88[0]==0x03)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=28;
			Apdu[4]=0x00;
			}
		else if(PBOC_INFO_AL_88[0]==0x04)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=36;
			Apdu[4]=0x00;
				
			}
		else if(PBOC_INFO_AL_88[0]==0x05)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=44;
			Apdu[4]=0x00;
					
			}
		else if(PBOC_INFO_AL_88[0]==0x06)
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=52;
			Apdu[4]=0x00;
			}
		else
			{
			Apdu[0]=0x00;
			Apdu[1]=(byte)0xB2;
			Apdu[2]=0x01;
			Apdu[3]=12;
			Apdu[4]=0x00;
			}
		InitArray(RecvBuf);
		nRet=M100_CPUAPDU((byte)0,5,Apdu,RCH,RecvBuf,recvlen); //读取目录文件
		if(nRet!=OK)
			{return nRet;}
		if((RecvBuf[recvlen[0]-2]+0x100==0x90)&&(RecvBuf[recvlen[0]-1]==0x00))
		{
			nRet= PBOC_GET_Tip(RecvBuf,recvlen[0],TAG_CARD_AID,szAD,len1);			//获取AD
			if(nRet!=OK)
				{return nRet;}
			Aidlen[0]=len1[0];
			}
		else
			{return ERR;}
		return OK;
	}

	/**
	 * Selects the application by the AID from the PSE and copies its PDOL (tag 9F38) into PDOL,
	 * with the length in recvlen[0]. A select response without 9F38 makes this return ERR.
	 */
	static int CardPBOCSelectADF(byte[] Aid,int len,byte[] PDOL,int []recvlen)
	{
		 byte recv[]=new byte[200];
		 byte ll[]= new byte[2];
		 int nRet=PBOCICSelect(Aid,len,recv,ll);
		 if(nRet==OK)
		 {
			nRet= PBOC_GET_Tip(recv,ll[0],TAG_PDOL,PDOL,recvlen);
			if(nRet!=OK) {return nRet;}
		 }
		return nRet;
	}
	
	/**
	 * Same as CardPBOCSelectADF, but the selection goes through TypeAPBOCICSelect.
	 */
	static int TypeACardPBOCSelectADF(byte[] Aid,int len,byte[] PDOL,int []recvlen)
	{
		 byte recv[]=new byte[200];
		 byte ll[]= new byte[2];

		 int nRet=TypeAPBOCICSelect(Aid,len,recv,ll);
		 if(nRet==OK)
		 {
			nRet= PBOC_GET_Tip(recv,ll[0],TAG_PDOL,PDOL,recvlen);
			if(nRet!=OK) {return nRet;}
		 }
		return nRet;
	}
	
	/**
	 * Sends GET PROCESSING OPTIONS with the PDOL values from GetTLVData: 80 A8 00 00, Lc = n + 2,
	 * tag 83, n, the n value bytes and Le 00, len[0] + 8 bytes in all (n = 9 gives 17). A 61 xx
	 * reply is followed by GET RESPONSE. On 90 00 it copies AIP, then splits the tag 80 value into
	 * Data_7C and the AFL in szAFList, with the AFL length in Reocrdlen[0].
	 */
	static int CardPBOCGetProOption(byte[] PDOL,int pdollen,byte[] szAFList,int[] Reocrdlen)
	{
        byte[] Recv=new byte[200];
        byte[] Apdu=new byte[200];
        byte[] SendCommand=new byte[200];
        byte[] Data=new byte[100];
        int[] recvlen=new int [2];
        int [] len=new int[2];
	
        Apdu[0]=(byte)0x80;
        Apdu[1]=(byte)0xA8;
        Apdu[2]=0x00;
        Apdu[3]=0x00;

        //  Get real PDOL Data
        GetTLVData(PDOL,pdollen,Data,len);
        Apdu[4]=(byte)(len[0]+2);
        Apdu[5]=(byte)(0x83);
        Apdu[6]=(byte)len[0];
        CopyArray(Apdu,7,Data,0,len[0]);
        Apdu[7+len[0]]=0;

	int nRet=M100_CPUT0APDU(len[0]+8,Apdu,Recv,recvlen);
	if(nRet!=OK)
		{return nRet;}

	if((recvlen[0]==2)&&(Recv[0]==0x61))
	{
	SendCommand[0]=0x00;
	SendCommand[1]=(byte)0xC0;
	SendCommand[2]=0x00;
	SendCommand[3]=0x00;
	SendCommand[4]=Recv[1];
	nRet=M100_CPUT0APDU(5,SendCommand,Recv,recvlen);
	if(nRet!=OK)
	{return nRet;}
	}
	if((Recv[recvlen[0]-2]+0x100==0x90)&&(Recv[recvlen[0]-1]==0x00))
	{
	CopyArray(AIP,0,Recv,2,2);
	InitArray(Data);
	nRet= PBOC_GET_Tip(Recv,recvlen[0],TAG_RESPONSE_TEMPLATE_1,Data,len);	
	if(nRet!=OK)
	{return nRet;}
	
	CopyArray(Data_7C,0,Data,0,2);
	// The AFL is whatever follows the first 2 value bytes: a 14-byte tag 80 value leaves 12 AFL
	// bytes, three 4-byte entries.
	CopyArray(szAFList,0,Data,2,len[0]-2);
	Reocrdlen[0]=len[0]-2;
	}
	else 
	{return ERR;}
	return OK;
	}
	
	
	
	
	/**
	 * Type A version of the GPO step, with both the GPO and any GET RESPONSE sent through
	 * M100_CPUAPDU; the reply is split the same way.
	 */
	static int TypeACardPBOCGetProOption(byte[] PDOL,int pdollen,byte[] szAFList,int[] Reocrdlen)
	{
        byte[] Recv=new byte[200];
        byte[] Apdu=new byte[200];
        byte[] SendCommand=new byte[200];
        byte[] Data=new byte[100];
        int[] recvlen=new int [2];
        int [] len=new int[2];
        byte[] RCH=new byte[2];
	
        Apdu[0]=(byte)0x80;
        Apdu[1]=(byte)0xA8;
        Apdu[2]=0x00;
        Apdu[3]=0x00;

        //  Get real PDOL Data
        GetTLVData(PDOL,pdollen,Data,len);
        Apdu[4]=(byte)(len[0]+2);
        Apdu[5]=(byte)(0x83);
        Apdu[6]=(byte)len[0];
        CopyArray(Apdu,7,Data,0,len[0]);
        Apdu[7+len[0]]=0;

	int nRet=M100_CPUAPDU((byte)0,len[0]+8,Apdu,RCH,Recv,recvlen);
	if(nRet!=OK)
		{return nRet;}

	if((recvlen[0]==2)&&(Recv[0]==0x61))
	{
	SendCommand[0]=0x00;
	SendCommand[1]=(byte)0xC0;
	SendCommand[2]=0x00;
	SendCommand[3]=0x00;
	SendCommand[4]=Recv[1];
	nRet=M100_CPUAPDU((byte)0,5,SendCommand,RCH,Recv,recvlen);
	if(nRet!=OK)
	{return nRet;}
	}
	if((Recv[recvlen[0]-2]+0x100==0x90)&&(Recv[recvlen[0]-1]==0x00))
	{
	CopyArray(AIP,0,Recv,2,2);
	InitArray(Data);
	nRet= PBOC_GET_Tip(Recv,recvlen[0],TAG_RESPONSE_TEMPLATE_1,Data,len);	
	if(nRet!=OK)
	{return nRet;}
	
	CopyArray(Data_7C,0,Data,0,2);
	CopyArray(szAFList,0,Data,2,len[0]-2);
	Reocrdlen[0]=len[0]-2;
	}
	else 
	{return ERR;}
	return OK;
	}
	
	
	
	/**
	 * Walks the AFL 4 bytes at a time and reads each entry's records; a trailing part shorter than
	 * 4 bytes is ignored because of len / 4. Afterwards it fills RandData with 4 values for the
	 * coming GENERATE AC and sends GET DATA for the ATC.
	 */
	static int CardPBOCReadAppData(byte[] Data,int len)
	{
        byte[] Recv=new byte[200];
        byte[] Apdu=new byte[50];
        int nRet;

        for (int i = 0; i < len / 4; i++)
        {
            CopyArray(Apdu,0, Data, i * 4, 4);
            nRet=ReadAFLRecordFile(Apdu);
            if (nRet != OK)
            {
                return nRet;
            }
        }

        randomdata(4,RandData);
        //  Get ATC
        GetCardData(TAG_ATC,Recv);
		return OK;
	}
	
	static int TypeACardPBOCReadAppData(byte[] Data,int len)
	{
        byte[] Recv=new byte[200];
        byte[] Apdu=new byte[50];
        int nRet;

        for (int i = 0; i < len / 4; i++)
        {
            CopyArray(Apdu,0, Data, i * 4, 4);
            nRet=TypeAReadAFLRecordFile(Apdu);
            if (nRet != OK)
            {
                return nRet;
            }
        }

        randomdata(4,RandData);
        //  Get ATC
        TypeAGetCardData(TAG_ATC,Recv);
		return OK;
	}
	
/**
 * Instance method that reads record 1 of SFI 1 and copies from the first 0x57 byte on. It skips
 * the tag and length and leaves out the last 2 bytes, the status word. With 40 bytes received and
 * 0x57 at index 2, it copies 34 bytes, indices 4 to 37.
 */
int CardPBOCGetTrack2Data(byte[] Track2Data,int []Datalen)
{
	byte[] Apdu=new byte[5];
	Apdu[0]=0x00;
	Apdu[1]=(byte)0xB2;
	Apdu[2]=0x01;
	Apdu[3]=12;
	Apdu[4]=0x00;
	byte[] Recv=new byte[200];
	int[] recvlen=new int[2];
	int i;
	
	int nRet=M100_CPUT0APDU(5,Apdu,Recv,recvlen);
	if(nRet!=OK)
		{return nRet;}
    for ( i = 0; i < recvlen[0]; i++)
    {
        if (Recv[i] == 0x57)
        {
            CopyArray(Track2Data,0,Recv,i + 2, recvlen[0] - i - 1 - 1 - 2);
            Datalen[0] = recvlen[0] - i - 1 - 1- 2;
            break;
        }
    }
	return OK;
}
	
int TypeACardPBOCGetTrack2Data(byte[] Track2Data,int []Datalen)
{
	byte[] Apdu=new byte[5];
	Apdu[0]=0x00;
	Apdu[1]=(byte)0xB2;
	Apdu[2]=0x01;
	Apdu[3]=12;
	Apdu[4]=0x00;
	byte[] Recv=new byte[200];
	int[] recvlen=new int[2];
	int i;
	byte RCH[]=new byte[2];
	
	int nRet=M100_CPUAPDU((byte)0,5,Apdu,RCH,Recv,recvlen);
	if(nRet!=OK)
		{return nRet;}
    for ( i = 0; i < recvlen[0]; i++)
    {
        if (Recv[i] == 0x57)
        {
            CopyArray(Track2Data,0,Recv,i + 2, recvlen[0] - i - 1 - 1 - 2);
            Datalen[0] = recvlen[0] - i - 1 - 1 - 2;
            break;
        }
    }
	return OK;
}
	
	
	

	/**
	 * Sends GENERATE AC (80 AE 80 00) with the CDOL1 values from GetTLVData, so the record reads
	 * must already have filled CDOL1_Data. After an optional GET RESPONSE it requires 90 00 and at
	 * least 20 bytes. The names differ at the call site: M100_PBOCGet55FieldData passes its szAD,
	 * szLB and szPT as szPA, szAD and szAR here.
	 */
	static int CardPBOCInitForLoad(byte[] szPA,byte[] szAD,byte[] szAR,byte TradeType)
	{
			byte [] Recv=new byte[200];
			byte [] Apdu=new byte[200];
			byte [] Data=new byte[200];		
			byte[] SendCommand=new byte[20];
			byte[] PBOC_INFO_AL_9F26=new byte[20];
			byte[] PBOC_INFO_AL_9F27=new byte[10];
			int []  length=new  int[2];
			int []  len=new  int[2];
			// GENERATE AC requesting an ARQC
			Apdu[0]=(byte)0x80;
			Apdu[1]=(byte)0xAE;
			Apdu[2]=(byte)0x80;
			Apdu[3]=0x00;
			int nRet=0;
			{
			GetTLVData(CDOL1_Data,CDOLlength,Data,len);					
			}				
			    Apdu[4]=(byte)len[0];
			    CopyArray(Apdu,5,Data,0,len[0]);
			    int apdulen=len[0]+5;
			    nRet=M100_CPUT0APDU(apdulen,Apdu,Recv,length);
			    if(nRet!=OK){
			      return nRet;
			    }
			  // 61xx: fetch the pending response with GET RESPONSE
			  if(length[0]==2){
			    if(Recv[0]==0x61){
			      SendCommand[0]=0x00;
			      SendCommand[1]=(byte)0xC0;
			      SendCommand[2]=0x00;
			      SendCommand[3]=0x00;
			      SendCommand[4]=Recv[1];
			      nRet=M100_CPUT0APDU(5,SendCommand,Recv,length);
				   if(nRet!=OK){
				      return nRet;
					}

			    }

			  }
			  // status word must be 90 00
			  if(Recv[length[0]-2]+256!=144||Recv[length[0]-1]!=0){			  
			  return ERR;
			  }
			  if (length[0] < 20){
				  return ERR;
			  }
			  // In the format 1 reply, tag 80 and a length sit at bytes 0 and 1, followed by the
			  // CID at 2, the ATC at 3..4, the 8-byte cryptogram at 5..12 and the issuer data
			  // after that.
			  CopyArray(PBOC_INFO_AL_9F26,0,Recv,5,8);
			  CopyArray(PBOC_INFO_AL_9F27,0,Recv,2,1);
			  // szAD collects the first 29 CDOL1 value bytes, then 7C 00, the ATC and reply bytes
			  // 16..19. CardPBOCReadIcTLV reads its fields from these fixed offsets.
			  CopyArray(szAD,0,Apdu,5,29);
			  szAD[29]=0x7c;
			  szAD[30]=00;
			  CopyArray(szAD,31,Recv,3,2);
			  CopyArray(szAD,33,Recv,16,4);
			  nRet=PBOC_GET_Tip(Recv,length[0],TAG_RESPONSE_TEMPLATE_1,szAR,len);
			  if(nRet!=OK){			  
			  return nRet;
			  }
			  if(len[0]<11||len[0]>szAR.length){
			  return ERR;
			  }
			  // The issuer data length is the value length minus CID (1), ATC (2) and cryptogram
			  // (8), so a 29-byte value leaves 18.
			  len10=len[0]-11;
			  return OK;
	}
	/**
	 * Type A version of GENERATE AC: it sends through M100_CPUAPDU with control byte 0 and fills
	 * szAD, szAR and len10 in the same way.
	 */
	static int TypeACardPBOCInitForLoad(byte[] szPA,byte[] szAD,byte[] szAR,byte TradeType)
	{
			byte [] Recv=new byte[200];
			byte [] Apdu=new byte[200];
			byte [] Data=new byte[200];		
			byte[] SendCommand=new byte[20];
			byte[] PBOC_INFO_AL_9F26=new byte[20];
			byte[] PBOC_INFO_AL_9F27=new byte[10];
			int []  length=new  int[2];
			int []  len=new  int[2];
			byte[] RCH=new byte[2];
			// GENERATE AC requesting an ARQC
			Apdu[0]=(byte)0x80;
			Apdu[1]=(byte)0xAE;
			Apdu[2]=(byte)0x80;
			Apdu[3]=0x00;
			int nRet=0;
			{
			GetTLVData(CDOL1_Data,CDOLlength,Data,len);					
			}				
			    Apdu[4]=(byte)len[0];
			    CopyArray(Apdu,5,Data,0,len[0]);
			    int apdulen=len[0]+5;
			    nRet=M100_CPUAPDU((byte) 0x00, apdulen , Apdu, RCH, Recv, length);
			    if(nRet!=OK){
			      return nRet;
			    }
			  // 61xx: fetch the pending response with GET RESPONSE
			  if(length[0]==2){
			    if(Recv[0]==0x61){
			      SendCommand[0]=0x00;
			      SendCommand[1]=(byte)0xC0;
			      SendCommand[2]=0x00;
			      SendCommand[3]=0x00;
			      SendCommand[4]=Recv[1];
			      nRet=M100_CPUAPDU((byte) 0x00, 5, SendCommand, RCH, Recv, length);
				   if(nRet!=OK){
				      return nRet;
					}

			    }

			  }
			  // status word must be 90 00
			  if(Recv[length[0]-2]+256!=144||Recv[length[0]-1]!=0){			  
			  return ERR;
			  }
			  if (length[0] < 20){
				  return ERR;
			  }
			  CopyArray(PBOC_INFO_AL_9F26,0,Recv,5,8);
			  CopyArray(PBOC_INFO_AL_9F27,0,Recv,2,1);
			  CopyArray(szAD,0,Apdu,5,29);
			  szAD[29]=0x7c;
			  szAD[30]=00;
			  CopyArray(szAD,31,Recv,3,2);
			  CopyArray(szAD,33,Recv,16,4);
			  nRet=PBOC_GET_Tip(Recv,length[0],TAG_RESPONSE_TEMPLATE_1,szAR,len);
			  if(nRet!=OK){			  
			  return nRet;
			  }
			  if(len[0]<11||len[0]>szAR.length){
			  return ERR;
			  }
			  len10=len[0]-11;
			  return OK;
	}
	/**
	 * Builds field 55 as fixed TLVs. It takes the CID, ATC, cryptogram and issuer data from szAR,
	 * and CDOL1 values from szAD at fixed offsets: amount 0..5, other amount 6..11, 5F2A 12..13,
	 * 95 14..18, 9F1A 19..20, 9C 24. RandData, timearray, AIP and len10 come from shared state,
	 * and 9F33 and 9F34 are constants. It returns the byte count, 89 + len10, which is 107 with 18
	 * bytes of issuer data.
	 */
	static int CardPBOCReadIcTLV(byte[] szAD,byte[] szAR,byte[] szField55)
	{
			byte   [] PBOC_INFO_AL_9F26=new byte[8];//(8)
			byte   [] PBOC_INFO_AL_9F27=new byte[2];//(1)
			byte   [] PBOC_INFO_AL_9F10=new byte[100];
			byte   [] PBOC_INFO_AL_9F37=new byte[4];//(4)
			byte   [] PBOC_INFO_AL_9F36=new byte[2];//(2)
			byte   [] PBOC_INFO_AL_95  =new byte[5];//(5)
			byte   [] PBOC_INFO_AL_9A  =new byte[3];//(3)
			byte   [] PBOC_INFO_AL_9C  =new byte[2];//(1)
			byte   [] PBOC_INFO_AL_9F02  =new byte[6];//(6)
			byte   [] PBOC_INFO_AL_5F2A=new byte[2];//(2)
			byte   [] PBOC_INFO_AL_82  =new byte[2];//(2)
			byte   [] PBOC_INFO_AL_9F1A= new byte[8];//(2)
			byte   [] PBOC_INFO_AL_9F03= new byte [6];//(6)
			byte   [] PBOC_INFO_AL_9F33= new byte [6];//(3)
			byte   [] PBOC_INFO_AL_9F34= new byte [6];//(3)
			CopyArray(PBOC_INFO_AL_9F26,0,szAR,3,8);
			CopyArray(PBOC_INFO_AL_9F27,0,szAR,0,2);
			CopyArray(PBOC_INFO_AL_9F10,0,szAR,11,len10);
			CopyArray(PBOC_INFO_AL_9F37,0,RandData, 0, 4);
			CopyArray(PBOC_INFO_AL_9F36,0,szAR,1,2);
			CopyArray(PBOC_INFO_AL_95  ,0,szAD,14,5);
			CopyArray(PBOC_INFO_AL_9A  ,0,timearray,0,3);
			CopyArray(PBOC_INFO_AL_9C  ,0,szAD,24,1);
			CopyArray(PBOC_INFO_AL_9F02  ,0,szAD,0,6);
			CopyArray(PBOC_INFO_AL_5F2A  ,0,szAD,12,2);
			CopyArray(PBOC_INFO_AL_82  ,0,AIP,0,2);
			CopyArray(PBOC_INFO_AL_9F1A  ,0,szAD,19,2);
			CopyArray(PBOC_INFO_AL_9F03  ,0,szAD,6,6);			
			PBOC_INFO_AL_9F33[0]=0x60;
			PBOC_INFO_AL_9F33[1]=0x40;
		    PBOC_INFO_AL_9F33[2]=(byte)0xE8;
		    PBOC_INFO_AL_9F34[0]=0x3F;
		    PBOC_INFO_AL_9F34[1]=0x00;
		    PBOC_INFO_AL_9F34[2]=0x00;
			int i=0;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x26;
			szField55[i++]=0x08;
			CopyArray(szField55, i, PBOC_INFO_AL_9F26, 0, 8);i+=8;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x27;
			szField55[i++]=0x01;
			CopyArray(szField55, i, PBOC_INFO_AL_9F27, 0, 1);i+=1;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x10;
			szField55[i++]=(byte)len10;
			CopyArray(szField55, i, PBOC_INFO_AL_9F10, 0, len10);i+=len10;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x37;
			szField55[i++]=0x04;
			CopyArray(szField55, i, PBOC_INFO_AL_9F37, 0,4);i+=4;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x36;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_9F36, 0,2);i+=2;
			szField55[i++]=(byte)0x95;
			szField55[i++]=0x05;
			CopyArray(szField55, i, PBOC_INFO_AL_95, 0,5);i+=5;
			szField55[i++]=(byte)0x9a;
			szField55[i++]=0x03;
			CopyArray(szField55, i, PBOC_INFO_AL_9A, 0,3);i+=3;
			szField55[i++]=(byte)0x9c;
			szField55[i++]=0x01;
			CopyArray(szField55, i, PBOC_INFO_AL_9C, 0,1);i+=1;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x02;
			szField55[i++]=0x06;
			CopyArray(szField55, i, PBOC_INFO_AL_9F02, 0,6);i+=6;
			szField55[i++]=0x5f;
			szField55[i++]=0x2a;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_5F2A, 0,2);i+=2;
			szField55[i++]=(byte)0x82;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_82, 0,2);i+=2;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x1A;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_9F1A, 0,2);i+=2;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x03;
			szField55[i++]=0x06;
			CopyArray(szField55, i, PBOC_INFO_AL_9F03, 0,6);i+=6;					
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x33;
			szField55[i++]=0x03;
			CopyArray(szField55, i, PBOC_INFO_AL_9F33, 0,3);i+=3;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x34;
			szField55[i++]=0x03;
			CopyArray(szField55, i, PBOC_INFO_AL_9F34, 0,3);
			return i + 3;
			

	}
	/**
	 * Variant for the _JD entry point. It has no 9F34, moves 9F02 after 9F33 and ends with a 9B
	 * value of F8 00, so its length is 87 + len10.
	 */
	static int CardPBOCReadIcTLV1(byte[] szAD,byte[] szAR,byte[] szField55)
	{
			byte   [] PBOC_INFO_AL_9F26=new byte[8];//(8)
			byte   [] PBOC_INFO_AL_9F27=new byte[2];//(1)
			byte   [] PBOC_INFO_AL_9F10=new byte[100];
			byte   [] PBOC_INFO_AL_9F37=new byte[4];//(4)
			byte   [] PBOC_INFO_AL_9F36=new byte[2];//(2)
			byte   [] PBOC_INFO_AL_95  =new byte[5];//(5)
			byte   [] PBOC_INFO_AL_9A  =new byte[3];//(3)
			byte   [] PBOC_INFO_AL_9C  =new byte[2];//(1)
			byte   [] PBOC_INFO_AL_9F02  =new byte[6];//(6)
			byte   [] PBOC_INFO_AL_5F2A=new byte[2];//(2)
			byte   [] PBOC_INFO_AL_82  =new byte[2];//(2)
			byte   [] PBOC_INFO_AL_9F1A= new byte[8];//(2)
			byte   [] PBOC_INFO_AL_9F03= new byte [6];//(6)
			byte   [] PBOC_INFO_AL_9F33= new byte [6];//(3)
			byte   [] PBOC_INFO_AL_9F34= new byte [6];//(3)
			byte   [] PBOC_INFO_AL_9B  = new byte[2];//(2)
			CopyArray(PBOC_INFO_AL_9F26,0,szAR,3,8);
			CopyArray(PBOC_INFO_AL_9F27,0,szAR,0,2);
			CopyArray(PBOC_INFO_AL_9F10,0,szAR,11,len10);
			CopyArray(PBOC_INFO_AL_9F37,0,RandData, 0, 4);
			CopyArray(PBOC_INFO_AL_9F36,0,szAR,1,2);
			CopyArray(PBOC_INFO_AL_95  ,0,szAD,14,5);
			CopyArray(PBOC_INFO_AL_9A  ,0,timearray,0,3);
			CopyArray(PBOC_INFO_AL_9C  ,0,szAD,24,1);
			CopyArray(PBOC_INFO_AL_9F02  ,0,szAD,0,6);
			CopyArray(PBOC_INFO_AL_5F2A  ,0,szAD,12,2);
			CopyArray(PBOC_INFO_AL_82  ,0,AIP,0,2);
			CopyArray(PBOC_INFO_AL_9F1A  ,0,szAD,19,2);
			CopyArray(PBOC_INFO_AL_9F03  ,0,szAD,6,6);			
			PBOC_INFO_AL_9F33[0]=0x60;
			PBOC_INFO_AL_9F33[1]=0x40;
		    PBOC_INFO_AL_9F33[2]=(byte)0xE8;
		    PBOC_INFO_AL_9F34[0]=0x3F;
		    PBOC_INFO_AL_9F34[1]=0x00;
		    PBOC_INFO_AL_9F34[2]=0x00;
		    //9B=F800
		    PBOC_INFO_AL_9B[0]=(byte)0xf8;
		    PBOC_INFO_AL_9B[1]=0;
			int i=0;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x26;
			szField55[i++]=0x08;
			CopyArray(szField55, i, PBOC_INFO_AL_9F26, 0, 8);i+=8;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x27;
			szField55[i++]=0x01;
			CopyArray(szField55, i, PBOC_INFO_AL_9F27, 0, 1);i+=1;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x10;
			szField55[i++]=(byte)len10;
			CopyArray(szField55, i, PBOC_INFO_AL_9F10, 0, len10);i+=len10;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x37;
			szField55[i++]=0x04;
			CopyArray(szField55, i, PBOC_INFO_AL_9F37, 0,4);i+=4;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x36;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_9F36, 0,2);i+=2;
			szField55[i++]=(byte)0x95;
			szField55[i++]=0x05;
			CopyArray(szField55, i, PBOC_INFO_AL_95, 0,5);i+=5;
			szField55[i++]=(byte)0x9a;
			szField55[i++]=0x03;
			CopyArray(szField55, i, PBOC_INFO_AL_9A, 0,3);i+=3;
			szField55[i++]=(byte)0x9c;
			szField55[i++]=0x01;
			CopyArray(szField55, i, PBOC_INFO_AL_9C, 0,1);i+=1;
			szField55[i++]=0x5f;
			szField55[i++]=0x2a;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_5F2A, 0,2);i+=2;
			szField55[i++]=(byte)0x82;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_82, 0,2);i+=2;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x1A;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_9F1A, 0,2);i+=2;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x03;
			szField55[i++]=0x06;
			CopyArray(szField55, i, PBOC_INFO_AL_9F03, 0,6);i+=6;					
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x33;
			szField55[i++]=0x03;
			CopyArray(szField55, i, PBOC_INFO_AL_9F33, 0,3);i+=3;
			szField55[i++]=(byte)0x9f;
			szField55[i++]=0x02;
			szField55[i++]=0x06;
			CopyArray(szField55, i, PBOC_INFO_AL_9F02, 0,6);i+=6;					
			szField55[i++]=(byte)0x9b;
			szField55[i++]=0x02;
			CopyArray(szField55, i, PBOC_INFO_AL_9B, 0,2);
			return i + 2;
	}

	/**
	 * Runs the whole T=0 payment sequence: cold reset (type must be '0'), PSE and AID, SELECT ADF,
	 * GPO, record reading, GENERATE AC and field 55 assembly. A failing step returns 1 to 5 in
	 * that order instead of the underlying code; the power-off is sent only after success. On
	 * success szFiled35 gets the track 2 data and PAN_Data[0] the first 5F34 byte.
	 */
	public static  int M100_PBOCGet55FieldData(byte TradeType,byte[] szFiled35,int[] szFiled35len,byte[] szField55,int[] szFiled55len,byte[] PAN_Data){		
		  byte [] Recv=new byte[1024];   
		  byte [] szAD=new byte[100];
		  byte [] szLB=new byte[100];
		  byte [] szPT=new byte[100];
		  byte [] PDOL=new byte[100];
		  byte [] AIDListArray=new byte[30];
		  int AIDListArraylen=0;
		  int  [] PDOLlen=new  int[2];
		  int  [] len=new  int[2];
		  byte [] CpuType=new byte[2];
		  byte [] RstdataLen=new byte[2];
		  // MeoneyType is set before any DOL is built, so tag 9C in both the PDOL and CDOL1 values
		  // carries TradeType.
		  MeoneyType=TradeType;		  
		   int nRet=M100_CpuCardColdReset(CpuType,Recv,RstdataLen);		 
		   if (nRet!=OK){return 	nRet;	}
		   if(CpuType[0]!='0'){return ERR;}
		   nRet=CardPBOCGetPSEAID(szAD, szLB, szPT,len);	
		   if(nRet!=OK){return  1;}
		   CopyArray(AIDListArray,0,szAD,0,len[0]);
		   AIDListArraylen=len[0];
		   nRet=CardPBOCSelectADF(szAD, len[0],PDOL, PDOLlen);
		   if (nRet != OK)
		   {
		     return 2;
		   }
		   InitArray(Recv);
		   nRet=CardPBOCGetProOption(PDOL, PDOLlen[0], Recv,len);
		  if (nRet != OK)
		  {
		    return 3;
		   }
		   nRet=CardPBOCReadAppData(Recv,len[0]);
		   if(nRet!=OK){ return 4; }
		   CopyArray(szFiled35,0,Track_2Data,0,Track_2length);
		   szFiled35len[0]=Track_2length;
		   InitArray(szAD);
		   InitArray(szLB);
		   InitArray(szPT);
		   nRet=CardPBOCInitForLoad(szAD,szLB,szPT,TradeType);
		   if(nRet!=OK){ return 5; }
		   // szLB and szPT now hold the CDOL1 summary and the tag 80 value that
		   // CardPBOCInitForLoad wrote under its own parameter names.
		   szFiled55len[0]=CardPBOCReadIcTLV(szLB,szPT,szField55);
		   PAN_Data[0]=PBOC_5F34[0];
		   M100_CpuCardPowerOff();
		   return OK;
	  }
	  /**
	   * Same as M100_PBOCGet55FieldData, except that it checks the UserTime countdown first,
	   * builds field 55 with CardPBOCReadIcTLV1 and copies the 3-byte 5F24 value into Time_Data.
	   */
	  public static  int M100_PBOCGet55FieldData_JD(byte TradeType,byte[] szFiled35,int[] szFiled35len,byte[] szField55,int[] szFiled55len,byte[] PAN_Data,byte[] Time_Data){	
		  byte [] Recv=new byte[1024];   
		  byte [] szAD=new byte[100];
		  byte [] szLB=new byte[100];
		  byte [] szPT=new byte[100];
		  byte [] PDOL=new byte[100];
		  byte [] AIDListArray=new byte[30];
		  int AIDListArraylen=0;
		  int  [] PDOLlen=new  int[2];
		  int  [] len=new  int[2];
		  byte [] CpuType=new byte[2];
		  byte [] RstdataLen=new byte[2];
		   // usage countdown: once exhausted the call returns without reading the card
		   UserTime--;
   if(UserTime<0){
		    return OK;
		    }
		  
		  MeoneyType=TradeType;
		   int nRet=M100_CpuCardColdReset(CpuType,Recv,RstdataLen);
		   if (nRet!=OK){return 	nRet;	}
		   	if(CpuType[0]!='0'){return ERR;}
		   nRet=CardPBOCGetPSEAID(szAD, szLB, szPT,len);
		   if(nRet!=OK){return  1;}
		   CopyArray(AIDListArray,0,szAD,0,len[0]);
		   AIDListArraylen=len[0];
		   nRet=CardPBOCSelectADF(szAD, len[0],PDOL, PDOLlen);
		   if (nRet != OK)
		   {
		     return 2;
		   }
		   InitArray(Recv);
		   nRet=CardPBOCGetProOption(PDOL, PDOLlen[0], Recv,len);
		  if (nRet != OK)
		  {
		    return 3;
		   }
		   nRet=CardPBOCReadAppData(Recv,len[0]);
		   if(nRet!=OK){ return 4; }
		   CopyArray(szFiled35,0,Track_2Data,0,Track_2length);
		   szFiled35len[0]=Track_2length;
		   InitArray(szAD);
		   InitArray(szLB);
		   InitArray(szPT);
		   nRet=CardPBOCInitForLoad(szAD,szLB,szPT,TradeType);
		   if(nRet!=OK){ return 5; }
		   szFiled55len[0]=CardPBOCReadIcTLV1(szLB,szPT,szField55);
		   PAN_Data[0]=PBOC_5F34[0];
		   CopyArray(Time_Data,0,PBOC_5F24,0,3);
		   M100_CpuCardPowerOff();
		   return OK;
	  }

	

    /**
     * Type A version of the payment sequence: it powers on with M100_CPUCardPowerOn and uses the
     * TypeA helpers. Failures return the helper's own code, and no power-off is sent on any path.
     * Field 55 comes from CardPBOCReadIcTLV, and no PAN data is returned.
     */
    public static int M100_TypeAPBOCGet55FieldData(byte TradeType, byte[] szFiled35, int[] szFiled35len, byte[] szField55, int[] szFiled55len)
    {
    	
      byte szUID[] = new byte[1024];	 //ATR返回数据
	  byte [] szAD = new byte[100]; 	 //该指令返回数据
	  byte[] szLB = new byte[100];		 //该指令返回数据
	  byte[] szPT = new byte[100];		 //该指令返回数据
	  byte[] PDOL = new byte[100];
	  byte[] AIDListArray = new byte[30];
	  int AIDListArraylen = 0;
      int[] PDOLlen = new int[2];
      int[] len = new int[2];

      int     nRet ;

	  MeoneyType = TradeType;

	  //上电复位
      nRet = M100_CPUCardPowerOn(szUID);
      if(nRet != OK)
      {
    	  return nRet;
    	  
      }
      //APDU命令-获取PES的AID
      nRet = TypeACardPBOCGetPSEAID(szAD, szLB, szPT, len);
      if(nRet != OK)
      {
    	  return nRet;
      }
      //保存当前AID，以便应用
      CopyArray(AIDListArray, 0, szAD, 0, len[0]);
      AIDListArraylen = len[0];
      //APDU命令-选择ADF
	  nRet = TypeACardPBOCSelectADF(szAD, len[0], PDOL, PDOLlen);
      if(nRet != OK)
      {
    	  return nRet;
      }
      //APDU命令-发送PDOL数据
      InitArray(szUID);
      nRet = TypeACardPBOCGetProOption(PDOL, PDOLlen[0],  szUID, len);
      if(nRet != OK)
      {
    	  return nRet;
      }
      //APDU命令-读取应用数据
      
	  nRet = TypeACardPBOCReadAppData(szUID, len[0]);
	  if(nRet != OK)
      {
    	  return nRet;
      }
      //35域
      CopyArray(szFiled35, 0, Track_2Data, 0, Track_2length);
      szFiled35len[0] = Track_2length;
	  
      //55域
      //APDU命令-INIT FOR LOAD
      InitArray(szAD);
      InitArray(szLB);
      InitArray(szPT);
      nRet = TypeACardPBOCInitForLoad(szAD, szLB, szPT, TradeType);
      if(nRet != OK)
      {
    	  return nRet;
      }  

      //读取55域的TLV数据
      szFiled55len[0] = CardPBOCReadIcTLV(szLB,szPT, szField55);

      return OK;
    }
    //获取错误代码信息
	public static String ErrorCode(int Error_Code, int LanguageFlag)
    {
		// Maps a return code to text, in Chinese for LanguageFlag 0 and in English otherwise.
		// Values from 0 up are the reader's error bytes, and negative values are the host-side
		// constants above. Unknown codes give an empty Chinese string or "Undefine Error Code";
		// -999 and -998 also give an empty Chinese string. 0xB0 has only Chinese text and falls to
		// the English default.
		String str = "";
		
		if(LanguageFlag == 0)
		{
			switch(Error_Code)
			{
			case -999:
				str = "";
				break;
			case -998:
				str = "";
				break;
			case -200:
				str = "参数错误";
				break;
			case -124:
				str = "错误卡类型";
				break;
			case -123:
				str = "APDU命令执行时未成功";
				break;
			case -122:
				str = "无权限操作串口";
				break;
			case -121:
				str = "STX验证错误";
				break;
			case -120:
				str = "ACK验证错误";
				break;
			case -107:
				str = "串口写入多个字节错误";
				break;
			case -106:
				str = "串口写入单个字节错误";
				break;
			case -105:
				str = "串口关闭错误";
				break;
			case -104:
				str = "串口读取数据长度错误";
				break;
			case -103:
				str = "串口读取数据错误";
				break;
			case -102:
				str = "串口参数设置错误";
				break;
			case -101:
				str = "串口打开错误";
				break;
			case -3:
				str = "进卡超时";
				break;
			case -1:
				str = "一般错误";
				break;    
			case 0:
				str = "未定义的命令";
				break;
			case 1:
				str = "命令参数错误";
				break;
			case 2:
				str = "命令数据错误";
				break;
			case 3:
				str = "命令不能执行";
				break;
			case 4:
				str = "命令执行失败";
				break;
			case 5:
				str = "电源错误，过高>13v";
				break;
			case 6:
				str = "电源错误，过低<10v";
				break;
			case 7:
				str = "主电源过低或不存在";
				break;
			case 8:
				str = "传感器异常";
				break;
	   
			case 10:
				str = "卡片堵塞";
				break;
			case 11:
				str = "打开闸门失败";
				break;
			case 12:
				str = "卡片异常，有长卡";
				break;
			case 13:
				str = "卡片异常，有短卡";
				break;
			case 14:
				str = "后进卡超时";
				break;          
			case 0x21:
				str = "CPU卡复位失败";
				break;
			case 0x22:
				str = "T=0的CPU卡片命令执行失败";
				break;
			case 0x23:
				str = "T=1的CPU卡片容量请求失败";
				break;
			case 0x24:
				str = "T=1的CPU卡片命令执行失败";
				break;
			case 0x30:
				str = "SAM卡片复位失败";
				break;
			case 0x31:
				str = "T=0的SAM卡命令执行失败";
				break;
			case 0x32:
				str = "T=1的SAM卡容量请求失败";
				break;
			case 0x33:
				str = "T=1的SAM卡命令执行失败";
				break;    	

			case 0x40:
				str = "射频卡位置无卡,射频卡的操作命令不能执行";
				break;	
			case 0x41:
				str = "寻卡失败";
				break;
			case 0x42:
				str = "读序列号失败";
				break;
			case 0x43:
				str = "验证密码错误";
				break;
			case 0x44:
				str = "选择卡片错误";
				break;
			case 0x45:
				str = "读数据失败";
				break;
			case 0x46:
				str = "写数据失败";
				break;
			case 0x49:
				str = "增值失败";
				break;
			case 0x4a:
				str = "减值失败";
				break;   	  		    		    	

			case 0x50:
				str = "IC卡位置无卡片，IC卡命令不能执行";
				break;	
			case 0x51:
				str = "AT24系列卡读数据失败";
				break;
			case 0x52:
				str = "AT24系列卡写数据失败";
				break;
			case 0x53:
				str = "AT45DB041卡片复位失败";
				break;  	

			case 0x56:
				str = "AT88S1608卡片复位失败";
				break;
			case 0x57:
				str = "AT88S1608卡片密码校验错误";
				break;  	
			case 0x58:
				str = "AT88S1608卡片读数据错误";
				break;
			case 0x59:
				str = "AT88S1608卡片写数据错误";
				break;
			case 0x5a:
				str = "AT88S1608卡片写熔丝错误";
				break;
		   
			case 0x5b:
				str = "AT88S1608卡片初始化认证错误";
				break;
			case 0x5c:
				str = "AT88S1608卡片校验认证错误";
				break;		 

			case 0x5d:
				str = "AT88S102卡片复位错误";
				break;
			case 0x5e:
				str = "AT88S102卡片校验密码错误";
				break;
			case 0x5f:
				str = "AT88S102卡片报销";
				break;
			case 0x60:
				str = "AT88S102擦拭操作失败";
				break;
			case 0x61:
				str = "AT88S102写操作失败";
				break;
			case 0x62:
				str = "AT88S102设置密码错误";
				break;

			case 0x63:
				str = "AT88S1604复位错误";
				break;
			case 0x64:
				str = "AT88S1604校验密码错误";
				break;
			case 0x65:
				str = "AT88S1604卡片报销";
				break;
			case 0x66:
				str = "AT88S1604擦除错误";
				break;
			case 0x67:
				str = "AT88S1604写错误";
				break;
			case 0x68:
				str = "AT88S1604读错误";
				break;
			case 0x69:
				str = "SLE4442复位错误";
				break;
			case 0x6a:
				str = "SLE4442卡片报销";
				break;
			case 0x6b:
				str = "SLE4442卡片密码错误";
				break;
			case 0x70:
				str = "SLE4428复位失败";
				break;
			case 0x71:
				str = "SLE4428卡片报销";
				break;
			case 0x72:
				str = "SLE4428卡片密码校验错误";
				break;
			case 0x73:
				str = "SLE4428设置密码错误";
				break;
			case 0x80:
				str = "卡片离开射频位置";
				break;
			case 0x81:
				str = "卡片不支持CID";
				break;
			case 0xB0:
				str = "APDU命令操作失败";
				break;
			default: 
				break;
			}
		}
		else
		{
			switch(Error_Code)
			{
			case -200:
				str = "Bad Parameter";
				break;
			case -124:
				str = "Wrong Card Type";
				break;
			case -123:
				str = "APDU CMD Excute Failed";
				break;
			case -122:
				str = "Have No Right Option Serial";
				break;
			case -121:
				str = "STX Check Error";
				break;
			case -120:
				str = "ACK Check Error";
				break;
			case -107:
				str = "Write data Error";
				break;
			case -106:
				str = "Write one byte Error";
				break;
			case -105:
				str = "Close Serial Error";
				break;
			case -104:
				str = "Read Data length Error";
				break;
			case -103:
				str = "Read Data Error";
				break;
			case -102:
				str = "Set Serial Parameter Error";
				break;
			case -101:
				str = "Open Serial Error";
				break;
			case -3:
				str = "Enter Card TimeOut";
				break;
	   
			case -1:
				str = "Parameter Error";
				break;
			case 0:
				str = "Undefine Command";
				break;
			case 1:
				str = "Command Parameter Error";
				break;
			case 2:
				str = "Command Data Error";
				break;
			case 3:
				str = "Command Do not Excute";
				break;
			case 4:
				str = "Command Excute Failed";
				break;
			case 5:
				str = "Power Error, Vlotage is exceed 13V";
				break;
			case 6:
				str = "Power Error, Vlotage is less than 10V";
				break;
			case 7:
				str = "Main Power is too low or not exist";
				break;
			case 8:
				str = "Sensor Error";
				break;
	   
			case 10:
				str = "Card jam";
				break;
			case 11:
				str = "Open the valve failure";
				break;
			case 12:
				str = "Card Error,have long Card";
				break;
			case 13:
				str = "Card Error,have short Card";
				break;
			case 14:
				str = "Back Enter Card TimeOut";
				break;
		          
			case 0x21:
				str = "CPU Card Reset Failed";
				break;
			case 0x22:
				str = "T=0 CPU Card Command Excute Failed";
				break;
			case 0x23:
				str = "T=1 CPU Card request Memory Failed";
				break;
			case 0x24:
				str = "T=1 CPU Card Command Excute Failed";
				break;
			case 0x30:
				str = "SAM Card Reset Failed";
				break;
			case 0x31:
				str = "T=0 SAM Card Command Excute Failed";
				break;
			case 0x32:
				str = "T=1 SAM Card request Memory Failed";
				break;
			case 0x33:
				str = "T=1 SAM Card Command Excute Failed";
				break;    	

			case 0x40:
				str = "No Card in RF Position,RF Option Command  Do not Excute";
				break;	
			case 0x41:
				str = "Detect Card Failed";
				break;
			case 0x42:
				str = "Get Card ID Failed";
				break;
			case 0x43:
				str = "Verify PassWord Failed";
				break;
			case 0x44:
				str = "Choose Card Error";
				break;
			case 0x45:
				str = "Read Data Failed";
				break;
			case 0x46:
				str = "Write Data Failed";
				break;
			case 0x49:
				str = "Increase Value Failed";
				break;
			case 0x4a:
				str = "Decrease Value Failed";
				break;   	  		    		    	

			case 0x50:
				str = "IC Card Position have no Card，IC Card Command Do not Excute";
				break;	
			case 0x51:
				str = "AT24 Type Card Read Data Failed";
				break;
			case 0x52:
				str = "AT24 Type Card Write Data Failed";
				break;
			case 0x53:
				str = "AT45DB041 Card Reset Failed";
				break;  	

			case 0x56:
				str = "AT88S1608 Card Reset Failed";
				break;
			case 0x57:
				str = "AT88S1608 Card Verify PassWord Error";
				break;  	
			case 0x58:
				str = "AT88S1608 Card Read Data Error";
				break;
			case 0x59:
				str = "AT88S1608 Card Write Data Error";
				break;
			case 0x5a:
				str = "AT88S1608 Card Write Fuse Error";
				break;
		   
			case 0x5b:
				str = "AT88S1608 Card Initialization Verify Error";
				break;
			case 0x5c:
				str = "AT88S1608 Card Verify Authentication Error";
				break;		 

			case 0x5d:
				str = "AT88S102 Card Reset Error";
				break;
			case 0x5e:
				str = "AT88S102 Card Verify PassWord Error";
				break;
			case 0x5f:
				str = "AT88S102 Card Damage";
				break;
			case 0x60:
				str = "AT88S102 Card Erase Option Failed";
				break;
			case 0x61:
				str = "AT88S102 Card Write Option Failed";
				break;
			case 0x62:
				str = "AT88S102 Card Set PassWord Error";
				break;

			case 0x63:
				str = "AT88S1604 Card Reset Error";
				break;
			case 0x64:
				str = "AT88S1604 Card Verify PassWord Error";
				break;
			case 0x65:
				str = "AT88S1604 Card Damage";
				break;
			case 0x66:
				str = "AT88S1604 Card Erase Option Failed";
				break;
			case 0x67:
				str = "AT88S1604 Card Write Option Failed";
				break;
			case 0x68:
				str = "AT88S1604 Card Read Option Failed";
				break;
			case 0x69:
				str = "SLE4442 Card Reset Error";
				break;
			case 0x6a:
				str = "SLE4442 Card Damage";
				break;
			case 0x6b:
				str = "SLE4442 Card PassWord Error";
				break;
			case 0x70:
				str = "SLE4428 Card Reset Error";
				break;
			case 0x71:
				str = "SLE4428 Card Damage";
				break;
			case 0x72:
				str = "SLE4428 Card Verify PassWord Error";
				break;
			case 0x73:
				str = "SLE4428 Card Set PassWord Error";
				break;
			case 0x80:
				str = "Card leave RF Position";
				break;
			case 0x81:
				str = "No Suuport CID";
				break;
			default:
				str = "Undefine Error Code";
				break;
			}
		}
	
	return str;
    }    

	/**
	 * Formats one byte the same way as ByteToString: two upper-case hex digits, with masking so
	 * that negative bytes do not sign-extend.
	 */
	public static String HexToStr(byte by)
	{
		String bString = "";
		String tmp = "";
		
		tmp = Integer.toHexString( by & 0xFF );
		if(tmp.length() == 1)
		{
			tmp = "0" + tmp;
		}
		bString += tmp.toUpperCase();

		return bString;
	}

	/**
	 * Hex-dumps the first length bytes, each as two upper-case digits followed by a space, so
	 * {0x0A, (byte)0xFF} with length 2 gives "0A FF ".
	 */
	public static String ByteArrayToString(byte[] by, int length)
	{
		String bString = "";
		String tmp = "";
		  
		for(int i = 0; i < length; i++)
		{
			tmp = Integer.toHexString( by[i] & 0xFF );
			if(tmp.length() == 1)
			{
				tmp = "0" + tmp;
			}
			bString += tmp.toUpperCase() + " ";
		}

		return bString;
	}
}
