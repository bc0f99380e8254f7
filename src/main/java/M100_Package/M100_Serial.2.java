package M100_Package;

/**
 * Command wrappers that build a frame, send it over the serial link,
 * read the reply, and return a status code or copy out the response data.
 */
public class M100_Serial {
    /**
     * Status codes returned by every command. A device error byte is returned as-is, so it shares
     * this value space with these codes.
     */
    static int ERR = -1;
    static int OK = 0;
    static int ERRMSG = 8;
    static int JINKA_TIMEOUT = -3;

    /**
     * Sets the reader's baud rate. Any rate not listed below returns ERR before anything is sent.
     */
    public static int M100_SetCommBaud(int _Baud) {

		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen =new int[2] ;

		byte Bauddata;

		// 判断是否支持要设置的通讯速率
		switch (_Baud) {
		// The supported rates map to the consecutive parameter bytes 0x30 to 0x35, from slowest to
		// fastest.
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

		// Frame layout: 0x02 start, 0x00 and a length byte, command, parameter, 0x03 end, then the
		// checksum. The length byte counts the command and parameter bytes, which is 2 here.
		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x46;
		SendBuf[4] = Bauddata;
		SendBuf[5] = 0x03;
		// CalXOR receives the full buffer length while the checksum slot is still 0.
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK) {
			return nRet;
		}

		// Byte 4 of the reply must echo the command byte. Only the command is compared, not the
		// parameter.
		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		// Any status other than 0x50 means the device refused the command, and its error byte at
		// index 6 is returned. That byte is sign-extended, so codes above 0x7F come back negative.
		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		return OK;
    }

    public static int M100_Reset(byte _PM, byte[] _VerCode) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen =new int[2] ;
		int re = 0;

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x30;
		SendBuf[4] = _PM;
		SendBuf[5] = 0x03;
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

		return OK;
	}

    /**
     * The position is the single reply byte at index 6.
     */
    public static int M100_CheckCardPosition(byte[] _Position) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x31;
		SendBuf[4] = 0x30;
		SendBuf[5] = 0x03;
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
     * Reply data starts at index 6. _States must hold at least 7 bytes.
     */
    public static int M100_CheckSensorStates(byte[] _States) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x31;
		SendBuf[4] = 0x31;
		SendBuf[5] = 0x03;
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
     * _Valtage must hold at least 12 bytes.
     */
    public static int M100_CheckSensorVoltage(byte[] _Valtage) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x31;
		SendBuf[4] = 0x32;
		SendBuf[5] = 0x03;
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
     * WaitTime is passed to CommandReceiveJUD. Any non-OK result from it is reported as
     * JINKA_TIMEOUT, not only a timeout.
     */
    public static int M100_EnterCard(byte EnterType, int WaitTime) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x32;
		SendBuf[4] = EnterType;
		SendBuf[5] = 0x03;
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
     * Sends the same command as M100_EnterCard but waits through CommandEX, so the caller sets no
     * wait time.
     */
    public static int M100_EnterCardUntime(byte EnterType) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x32;
		SendBuf[4] = EnterType;
		SendBuf[5] = 0x03;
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

    public static int M100_MoveCard(byte _PM) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];

		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x33;
		SendBuf[4] = _PM;
		SendBuf[5] = 0x03;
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

    public static int M100_AutoTestICCard(byte[] _IcCardType) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x34;
		SendBuf[4] = 0x30;
		SendBuf[5] = 0x03;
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

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x34;
		SendBuf[4] = 0x31;
		SendBuf[5] = 0x03;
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

    public static int M100_PowerOn() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x45;
		SendBuf[4] = 0x30;
		SendBuf[5] = 0x03;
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

    public static int M100_PowerOff() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x45;
		SendBuf[4] = 0x31;
		SendBuf[5] = 0x03;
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

    public static int M100_Led1Control(byte _PM) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x35;
		SendBuf[4] = _PM;
		SendBuf[5] = 0x03;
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

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x36;
		SendBuf[4] = _PM;
		SendBuf[5] = 0x03;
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
     * _BlockData must hold msgDataLen[0] - 8 bytes. ReceiveBuf limits a reply to 500 bytes.
     */
    public static int M100_ReadMagcardDecode(byte _track, int[] _DataLen, byte[] _BlockData) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[500];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x37;
		SendBuf[4] = _track;
		SendBuf[5] = 0x03;
		SendBuf[6] = CalXOR(SendBuf, SendBuf.length);

		SendData(SendBuf, SendBuf.length);

		// Every CommandEX failure becomes ERR here, whereas most other commands pass its code
		// through.
		if (CommandEX(ReceiveBuf, msgDataLen) != OK) {
			return ERR;
		}

		if (ReceiveBuf[4] != SendBuf[3]) {
			return ERR;
		}

		if (ReceiveBuf[3] != 0x50) {
			return ReceiveBuf[6];
		}

		// msgDataLen[0] is treated as the whole reply length, so the 0x03 end byte must sit second
		// to last. Otherwise the reported length does not match the frame and nothing is copied.
		if (ReceiveBuf[(msgDataLen[0] - 2)] != 0x03) {
			return ERRMSG; // 返回数据格式错误
		}

		// The data runs from index 6 to just before the end byte: 6 header bytes plus the end byte
		// and checksum make 8. For example, msgDataLen[0] = 20 gives 12 data bytes at indices 6 to
		// 17.
		_DataLen[0] = msgDataLen[0] - 8;
		CopyArray(_BlockData, 0, ReceiveBuf, 6, (msgDataLen[0] - 8));

		return OK;
	}



    public static int M100_ReadMagcardUNDecode(byte _track, int[] _DataLen, byte[] _BlockData) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[500];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x38;
		SendBuf[4] = _track;
		SendBuf[5] = 0x03;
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

		// Unlike the decoded read, the end byte is not checked, so the length is taken as
		// reported.
		_DataLen[0] = msgDataLen[0] - 8;
		CopyArray(_BlockData, 0, ReceiveBuf, 6, (msgDataLen[0] - 8));

		return OK;
	}



    /**
     * Uses command 0x37, the same as the decoded magnetic read. Parameter 0x39 selects clearing.
     */
    public static int M100_ClearMagCardData() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x37;
		SendBuf[4] = 0x39;
		SendBuf[5] = 0x03;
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
     * Command 0x3B is shared by the S50 calls. The byte after it selects detect, ID, key, read or
     * write.
     */
    public static int M100_S50DetectCard() {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x30;
		SendBuf[5] = 0x03;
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
     * _CardID must hold at least 4 bytes.
     */
    public static int M100_S50GetCardID(byte[] _CardID) {
		byte[] SendBuf = new byte[7];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x02;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x31;
		SendBuf[5] = 0x03;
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
     * The length byte 0x0A counts the command, sub-command, block address, key type and 6 key
     * bytes. _KEY must hold at least 6 bytes.
     */
    public static int M100_S50LoadSecKey(byte _BlockAddr, byte _KEYType, byte[] _KEY) {
		byte[] SendBuf = new byte[16];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x0A;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x32;
		SendBuf[5] = _BlockAddr;
		SendBuf[6] = _KEYType;
		// The key fills indices 7 to 12, ending just before the end byte at 13.
		CopyArray(SendBuf, 7, _KEY, 0, 6);
		SendBuf[13] = 0x03;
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
     * The length byte 0x03 counts the command, sub-command and block number. _BlockData must hold
     * at least 16 bytes.
     */
    public static int M100_S50ReadBlock(byte _Block, byte[] _BlockData) {
		byte[] SendBuf = new byte[9];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x03;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x33;
		SendBuf[5] = _Block;
		SendBuf[6] = 0x03;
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
     * The length byte 0x13 (19) counts the command, sub-command, block number and 16 data bytes.
     * _BlockData must supply 16 bytes.
     */
    public static int M100_S50WriteBlock(byte _Block, byte[] _BlockData) {
		byte[] SendBuf = new byte[25];
		byte[] ReceiveBuf = new byte[100];
		int[] msgDataLen = new int[2];

		SendBuf[0] = 0x02;
		SendBuf[1] = 0x00;
		SendBuf[2] = 0x13;
		SendBuf[3] = 0x3B;
		SendBuf[4] = 0x34;
		SendBuf[5] = _Block;
		// The data fills indices 6 to 21, so the end byte lands at 22.
		CopyArray(SendBuf, 6, _BlockData, 0, 16);
		SendBuf[22] = 0x03;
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
}
