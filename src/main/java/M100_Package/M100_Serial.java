package M100_Package;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * M100读卡器串口接口, 基于安卓串口库实现命令收发
 */
public class M100_Serial {

	/***************** 错误信息定义 ***************/
	static int ERR = -1; // 错误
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
	static byte ENQ = 0x05;
	/**
	 * Kept as int, but comparisons with received bytes still match, because every control value is
	 * below 0x80 and so reads the same as a signed byte.
	 */
	static int ACK = 0x06;
	static int NAK = 0x15;
	static byte EOT = 0x04;
	static int CAN = 0x18;
	static byte STX = 0x02;
	static int ETX = 0x03;
	static int US = 0x1F;
	/**
	 * Counted in 10 ms polls inside ReceiveData, not in milliseconds.
	 */
	static int ReadTimeout = 200; // 读取超时
	// 不进行任何传输的情况下等待
	static int ReadNAKTimeout = 1200;
	/**
	 * 1200 polls, about 12 s, for the ACK that follows a command.
	 */
	static int ReadACKTimeout = 1200;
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

	static byte[] RandData = new byte[100];// random data
	static byte[] Data_95 = new byte[20];
	static byte[] timearray = new byte[20];
	static byte[] CDOL1_Data = new byte[100];
	static int CDOLlength = 0;

	static byte[] Track_2Data = new byte[100];
	static byte[] AIP = new byte[4];
	static byte[] Data_7C = new byte[2];
	static int Track_2length = 0;

	static byte[] PBOC_5F34 = new byte[10];
	static byte[] PBOC_5F24 = new byte[10];
	static byte[] PBOC_9B02 = new byte[3];
	static int len10 = 0;
	static byte MeoneyType = 0x00;

	static boolean TeZhiVersion = false;

	private static String VERSION = "M100_Serial_Dll_Andriod_V2.0.0"; // 版本信息，每次修改之后应将版本号更新

	/* M100变量 */
	private static SerialPort open_Serial;
	private static InputStream mInputStream = null;
	private static OutputStream mOutputStream = null;
	private static int UserTime = 88;

	/* IC卡数据所用到的TLV标签 */

	static int TAG_IIN = 0x42;
	static int TAG_CARD_AID = 0x4F;
	static int TAG_APPLICATION_LABEL = 0x50;
	static int TAG_TRACK2_DATA = 0x57;
	static int TAG_PAN = 0x5A;
	/**
	 * Two-byte tags are held as one int with the first byte high: 0x5F20 stands for the bytes 5F
	 * 20.
	 */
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

	public static int OpenSerial(String device, int Baudate, int flags)
			throws SecurityException, IOException, InvalidParameterException {
		return OK;
	}

	/**
	 * Replaces the current port and both streams. The SerialPort flags are always 0.
	 */
	public static void open(String StrPort, int Baudate)
			throws SecurityException, IOException, InvalidParameterException {
		open_Serial = new SerialPort(new File(StrPort), Baudate, 0);
		mOutputStream = open_Serial.getOutputStream();
		mInputStream = open_Serial.getInputStream();
	}

	private static void CopyArray(byte[] dest, int destoffset, byte[] data,
			int offset, int length) {
		int i = 0;
		if (length < 0)
			length += 256; // 负数长度按无符号字节处理

		// With the unsigned rule above, a length of -1 copies 255 bytes.
		for (i = 0; i < length; i++) {
			dest[i + destoffset] = data[i + offset];
		}
	}

	private static void InitArray(byte[] ArrayData) {
		int i = 0;
		for (i = 0; i < ArrayData.length; i++) {
			ArrayData[i] = 0; // 数组初始
		}
	}

	/**
	 * Always two uppercase hex digits: 0x0A gives "0A", and (byte) -1 gives "FF".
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
	 * Any bytes still waiting in the input are read and dropped first, so a late answer to an
	 * earlier command is not taken as the reply to this one.
	 */
	private static int SendByte(byte SendData) {

		if ((mInputStream != null) && (mOutputStream != null)) {
			// 发送前清空接收缓冲区中的残留数据
			try {
				int re = 0;
				mOutputStream.flush();
				re = mInputStream.available();
				if (re > 0) {
					// The buffer is larger than the queued count, so one read takes everything
					// that was reported.
					byte[] b = new byte[2048 + re];
					re = mInputStream.read(b, 0, b.length);
				}
				mOutputStream.write(SendData);
				System.out.println("TX:" + ByteToString(SendData));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Sends the first Sendlength bytes of Send_Data, after dropping stale input the same way
	 * SendByte does.
	 */
	private static int SendData(byte[] Send_Data, int Sendlength) {
		int i = 0;
		// 发送命令所有数据
		if ((mInputStream != null) & (mOutputStream != null)) {

			// Lengths arriving as a signed byte value are taken as unsigned: -56 means 200.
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
				for (i = 0; i < Sendlength; i++) {
					mOutputStream.write(Send_Data[i]);
					System.out.print(ByteToString(Send_Data[i]) + " ");
				}
				System.out.println("");
			} catch (IOException e) {
				e.printStackTrace();
			}

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Reads a single byte into RecvData[0]. It polls every 100 ms and gives up after 21 empty
	 * polls, about 2 s.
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
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Blocks until at least Recvlength bytes are queued, then reads exactly that many into
	 * RecvData from index 0. It polls every 10 ms for up to ReadTimeout polls, so 200 gives about
	 * 2 s and 1200 about 12 s.
	 */
	private static int ReceiveData(byte[] RecvData, int Recvlength) {

		int count = 0;
		int re = 0;
		int Datalen = 0;

		if ((mInputStream != null) & (mOutputStream != null)) {

			try {
				while (true) {
					if (mInputStream.available() >= Recvlength) {
						count = 0;
						while (true) {
							// re starts at 0, so the first pass only checks whether anything is
							// still needed. Each later pass adds the count from the previous read.
							Datalen += re;
							if (Datalen >= Recvlength)
								break;
							re = mInputStream.read(RecvData, Datalen,
									(Recvlength - Datalen));
							count++;
							// No more than 5 read calls are allowed to collect the bytes that were
							// already reported available.
							if (count > 5) {
								return Bad_ReceiveData_ReadFile;
							}
						}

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
					count++;
					if (count > ReadTimeout) {
						count = 0;
						return Bad_ReceiveData_ReadFile;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return OK;
		} else {
			return Bad_CommOpen;
		}
	}

	/**
	 * Bytes ready to read without blocking. It returns 0 if the query throws. The port must
	 * already be open, or mInputStream is null.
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
	 * XOR of Data[0..length-1]. A length of 0 gives 0. Example: 02 00 01 gives 03.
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
	 * Runs one reader exchange after a command has been sent. It expects ACK, answers with ENQ,
	 * then reads a 3-byte header (STX, length high byte, length low byte) and then length + 2 more
	 * bytes. RecvData gets the header followed by the body, so Recvlength[0] is length + 5.
	 */
	private static int CommandEX(byte[] RecvData, int[] Recvlength) {

		int re = 0;
		int len = 0;
		byte[] RecvBuf = new byte[500];

		if ((mInputStream != null) & (mOutputStream != null)) {

			// ReadTimeout is a shared static, and ReceiveData reads it on every poll. This method
			// leaves it at ReadNAKTimeout, so later plain ReceiveData calls wait about 12 s
			// instead of the initial 2 s.
			ReadTimeout = ReadACKTimeout;

			// 接收ack
			re = ReceiveData(RecvBuf, 1);
			if (re != OK) {
				return re;
			}

			// NAK
			if (RecvBuf[0] == 0x15) {

				// A NAK reply gets its own code, -11, separate from Bad_CheckAck, so callers can
				// tell a refused command from garbage.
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
				// Short pause after ENQ before reading the answer header.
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

			// Java bytes are signed, so each half gets 256 added when negative. Example: bytes
			// 0x81 0x2C give (129 * 256 + 44) + 2 = 33070.
			if ((RecvBuf[1] < 0) & (RecvBuf[2] >= 0)) {
				len = (RecvBuf[1] + 256) * 256 + RecvBuf[2] + 2;
			} else if ((RecvBuf[1] >= 0) & (RecvBuf[2] < 0)) {
				len = RecvBuf[1] * 256 + (RecvBuf[2] + 256) + 2;
			} else if ((RecvBuf[1] < 0) & (RecvBuf[2] < 0)) {
				len = (RecvBuf[1] + 256) * 256 + (RecvBuf[2] + 256) + 2;
			} else {
				len = RecvBuf[1] * 256 + RecvBuf[2] + 2;
			}

			// RecvBuf is 500 bytes and RecvData also holds the 3 header bytes, so both limits must
			// hold before the body is read. A length field of 0x01F2 (498) still fits RecvBuf:
			// 500, total 503.
			if ((len > RecvBuf.length) || (len + 3 > RecvData.length)) {
				return Bad_ReceiveData_Len;
			}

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
	 * Same exchange as CommandEX, but it waits up to WaitTime ms for the answer and does not
	 * change ReadTimeout. A NAK here counts as Bad_CheckAck.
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

				// Busy-polls without sleeping. More than 3 queued bytes means at least the header
				// and one body byte have arrived.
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
					// On timeout, EOT is sent to abort the pending answer. The reader must ACK it,
					// but the call still returns Bad_ReceiveData_ReadFile.
					SendByte(EOT);

					// Waits at most 10 × 20 ms for the reply to EOT before reading it.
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

				// With WaitTime 0 there is no time limit. This spins until more than 3 bytes are
				// queued.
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
			// Clearing before the body read keeps the part of RecvBuf beyond len at zero instead
			// of leaving header bytes there.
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
	 * 返回值:int 始终返回OK，打开失败时只打印异常
	 ******************************************************************************/
	public static int M100_CommOpen(String StrPort) {
		int CommRet = OK;
		try {
			open(StrPort, 9600);
		} catch (InvalidParameterException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
	 * 返回值:int 始终返回OK，打开失败时只打印异常
	 ******************************************************************************/
	public static int M100_CommOpenWithBaud(String StrPort, int Baudate) {
		int CommRet = OK;
		try {
			open(StrPort, Baudate);
		} catch (InvalidParameterException e) {
			System.out.println("Open SecurityException");
			e.printStackTrace();
		} catch (SecurityException e) {
			System.out.println("Open IOException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Open InvalidParameterException");
			e.printStackTrace();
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

		int CommRet = OK;

		// Only valid after a successful open: open_Serial is null before that and after a previous
		// close.
		open_Serial.close();
		open_Serial = null;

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
		strVersion[0] = VERSION;
		return OK;
	}

}
