package M100_Package;

/**
 * Each public method sends one request frame and waits for one reply. The frame is STX, 0x00, a
 * length byte, a command class byte, a command byte, the payload, 0x03, then an XOR checksum. The
 * length byte counts the two command bytes plus the payload; for example, 16 + 3 means a block
 * byte and 16 data bytes.
 */
public class M100_Serial
{
	/**
	 * Methods return OK, ERR when the reply echoes a different command class, CommandEX's own
	 * result when that is not OK, or the reader's code byte.
	 */
	static int ERR = -1;
	static int OK = 0;
	static byte STX = 0x02;

	static int Bad_Parameter = -200;

	/**
	 * _Data must hold at least 16 bytes; they follow the block number in the frame.
	 */
	public static int M100_S50InitValue(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[25];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x35;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 16);
		i += 16;
		SendBuf[i++] = 0x03;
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
			// Only the class byte at offset 4 is compared with the request, not the command byte.
			return (ERR);
		}

		// Status 0x50 means success. Otherwise the code at offset 6 is returned sign-extended, so
		// codes 0x80 and above come back negative.
		if (ReceiveBuf[3] != 0x50) // Status
		{
			return (ReceiveBuf[6]);
		}
		return (OK);
	}

	/**
	 * _Data must hold at least 4 bytes; they follow the block number in the frame.
	 */
	public static int M100_S50Increment(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[13];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x36;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = 0x03;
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
	 * _Data must hold at least 4 bytes; they follow the block number in the frame.
	 */
	public static int M100_S50Decrement(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[13];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x37;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = 0x03;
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
	 * This carries no payload, so the length is just the two command bytes.
	 */
	public static int M100_S50Halt()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3B;
		SendBuf[i++] = 0x38;
		SendBuf[i++] = 0x03;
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

	public static int M100_S70DetectCard()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1;

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x30;
		SendBuf[i++] = 0x03;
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
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x31;
		SendBuf[i++] = 0x03;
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

	/**
	 * The payload is block address, key type and a 6-byte key, hence the length 6 + 4. _KEY must
	 * hold at least 6 bytes.
	 */
	public static int M100_S70LoadSecKey(byte _BlockAddr, byte _KEYType, byte [] _KEY)
	{
		byte []SendBuf = new byte[16];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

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
		SendBuf[i++] = 0x03;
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
	 * On success _BlockData receives 16 bytes from reply offset 6, so it must hold at least 16.
	 */
	public static int M100_S70ReadBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[8];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 1 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x33;
		SendBuf[i++] = _Block;
		SendBuf[i++] = 0x03;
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

	/**
	 * _BlockData must hold at least 16 bytes; they follow the block number in the frame.
	 */
	public static int M100_S70WriteBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[24];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x34;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _BlockData, 0, 16);
		i += 16;
		SendBuf[i++] = 0x03;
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
	 * _Data must hold at least 16 bytes; they follow the block number in the frame.
	 */
	public static int M100_S70InitValue(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[24];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x35;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 16);
		i += 16;
		SendBuf[i++] = 0x03;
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
	 * _Data must hold at least 4 bytes; they follow the block number in the frame.
	 */
	public static int M100_S70Increment(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[12];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x36;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = 0x03;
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
	 * _Data must hold at least 4 bytes; they follow the block number in the frame.
	 */
	public static int M100_S70Decrement(byte _Block, byte [] _Data)
	{
		byte []SendBuf = new byte[12];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 4 + 3;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x37;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _Data, 0, 4);
		i += 4;
		SendBuf[i++] = 0x03;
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
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3C;
		SendBuf[i++] = 0x38;
		SendBuf[i++] = 0x03;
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

	public static int M100_ULDetectCard()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1;

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x30;
		SendBuf[i++] = 0x03;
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
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x31;
		SendBuf[i++] = 0x03;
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
		CopyArray(_CardID, 0, ReceiveBuf, 6, 7);
		return (OK);
	}

	/**
	 * On success _BlockData receives 16 bytes from reply offset 6, so it must hold at least 16.
	 */
	public static int M100_ULReadBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[9];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 1 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x32;
		SendBuf[i++] = _Block;
		SendBuf[i++] = 0x03;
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

	/**
	 * _BlockData must hold at least 16 bytes; they follow the block number in the frame.
	 */
	public static int M100_ULWriteBlock(byte _Block, byte [] _BlockData)
	{
		byte []SendBuf = new byte[25];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 16 + 3;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x33;
		SendBuf[i++] = _Block;
		CopyArray(SendBuf, i, _BlockData, 0, 16);
		i += 16;
		SendBuf[i++] = 0x03;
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
	 * The UL halt uses command byte 0x34, not 0x38 as in the S50 and S70 halts.
	 */
	public static int M100_ULHalt()
	{
		byte []SendBuf = new byte[7];
		byte []ReceiveBuf = new byte[100];
		int []msgDataLen = new int[2];
		int i = 0;
		int nRet = -1; 

		i = 0;
		SendBuf[i++] = STX;
		SendBuf[i++] = 0x00;
		SendBuf[i++] = 0 + 2;
		SendBuf[i++] = 0x3D;
		SendBuf[i++] = 0x34;
		SendBuf[i++] = 0x03;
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
		SendBuf[5] = 0x03;
		// The checksum covers the six bytes before it. On success UID receives 8 bytes from reply
		// offset 6, so it must hold at least 8.
		SendBuf[6] = CalXOR(SendBuf, 6);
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

		// This is the same Bad_Parameter mapping as in M100_15693ReadData, and it is likewise
		// checked ahead of the general status test.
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

	public static int M100_15693ReadData(boolean bUid, byte []Uid, byte BlockAddr, byte BlockLen, byte []_BlockData, byte []ReadBlockLen)
	{
		byte []ReceiveBuf = new byte[3000];
		int []msgDataLen = new int[2];
		int nRet = 0;
		byte n_i;
		byte i;
		byte []SendBuf = new byte[18];

		// Java bytes are signed, so only values 0 to 127 pass this check.
		if ((BlockAddr < 0) || (BlockAddr > 0xff))
			return (Bad_Parameter);
		// Same signed range applies: only counts 0 to 127 pass.
		if ((BlockLen < 0) || (BlockLen > 0xff))
			return (Bad_Parameter);

		// With bUid the first 8 bytes of Uid go into the frame, so Uid must then hold at least 8
		// bytes. Without it Uid is never read.
		if (bUid)
			n_i = 8;
		else
			n_i = 0;

		SendBuf[0] = STX;
		SendBuf[1] = 0x00;
		// The length counts the two command bytes, the flag byte, BlockAddr and BlockLen, plus the
		// UID when present: 5 or 13.
		SendBuf[2] = (byte)(0x05 + n_i);
		SendBuf[3] = 0x49;
		SendBuf[4] = 0x31;
		// The flag byte marks whether the request carries a UID (0x22) or not (0x02), so it must
		// agree with n_i.
		if (bUid)
			SendBuf[5] = 0x22;
		else
			SendBuf[5] = 0x02;
		for (i = 0; i < n_i; i++)
			SendBuf[6 + i] = Uid[i];
		SendBuf[6 + n_i] = BlockAddr;
		SendBuf[7 + n_i] = BlockLen;
		SendBuf[8 + n_i] = 0x03;
		// The frame is 10 + n_i bytes (18 with a UID, exactly SendBuf's size), and the checksum
		// covers the 9 + n_i bytes before it.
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

		// Status 0x4e with code 0 is reported as Bad_Parameter, and it must be tested before the
		// general failure branch below, which would otherwise return 0.
		if ((ReceiveBuf[3] == 0x4e) && (ReceiveBuf[6] == 0x00)) // Status
		{
			return (Bad_Parameter);
		}

		if (ReceiveBuf[3] != 0x50) // Status
		{
			// Code 1 carries a second code at index 7, returned offset by 0x100. That lands in
			// 128..383, apart from the plain sign-extended codes -128..127; for example 0x0F at
			// index 7 gives 271.
			if (ReceiveBuf[6] == 0x01) // Status
			{
				return (0x100 + ReceiveBuf[7]);
			}
			return (ReceiveBuf[6]);
		}
		// ReLen is msgDataLen[0] minus 5. The block bytes are the first ReLen - 4 bytes from
		// offset 6, and the count byte sits at 2 + ReLen. With msgDataLen[0] = 25, ReLen is 20,
		// bytes 6..21 are copied and ReadBlockLen[0] comes from index 22.
		int ReLen = msgDataLen[0] - 5;
		// Rejects replies too short to hold the trailing four bytes, data that would overrun
		// _BlockData, and a count index outside ReceiveBuf. _BlockData and ReadBlockLen are left
		// untouched in these cases.
		if ((ReLen < 4) || (ReLen - 4 > _BlockData.length) || (2 + ReLen >= ReceiveBuf.length))
		{
			return (ERR);
		}
		CopyArray(_BlockData, 0, ReceiveBuf, 6, ReLen - 4);
		ReadBlockLen[0] = ReceiveBuf[2 + ReLen];
		return (OK);
	}
};
