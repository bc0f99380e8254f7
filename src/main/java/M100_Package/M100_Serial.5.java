package M100_Package;

/**
 * Every command goes out as 0x02, a two-byte big-endian length, two command bytes, payload, 0x03
 * and a CalXOR byte. Replies carry the status at offset 3 and the echoed command class at offset
 * 4.
 */
public class M100_Serial {

    /**
     * Callers compare results with OK, because device codes from reply offset 6 are also passed
     * back as results.
     */
    static int ERR = -1;
    static int OK = 0;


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
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        String str = "";
        int tmpLen;
        int nRet;
        // The length field counts the two command bytes, the two APDU length bytes and the APDU
        // itself. A 20-byte APDU gives 24, sent as 0x00 0x18, in a 29-byte frame. _dataLen may be
        // at most 291, or the ETX and checksum writes run past SendBuf.
        tmpLen = 4 + _dataLen;
        SendBuf[0] = 0x02;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = '9';
        SendBuf[4] = '3';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = 0x03;
        // The length given here covers the checksum slot itself, which is still zero at this
        // point.
        SendBuf[8 + _dataLen] = CalXOR(SendBuf, _dataLen + 9);


        SendData(SendBuf, _dataLen + 9);

        nRet = CommandEX(ReceiveBuf, msgDataLen);
        if (nRet != OK) {
            return nRet;
        }
        // Reply offset 4 must echo the command class byte sent at offset 3. A mismatch is reported
        // as ERR.
        if (ReceiveBuf[4] != SendBuf[3])
            return ERR;
        // Any status other than 'P' returns the byte at offset 6 as the result, as a signed value,
        // before any length is read.
        if (ReceiveBuf[3] != 'P')
            return ReceiveBuf[6];

        // Rebuilds the unsigned big-endian reply length from two signed Java bytes. For example,
        // bytes 0x01 and 0x80 give 1*256 + (-128+256) = 384.
        if (ReceiveBuf[6] < 0 && ReceiveBuf[7] >= 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + ReceiveBuf[7];
        else if (ReceiveBuf[6] >= 0 && ReceiveBuf[7] < 0)
            tmpLen = ReceiveBuf[6] * 256 + (ReceiveBuf[7] + 256);
        else if (ReceiveBuf[6] < 0 && ReceiveBuf[7] < 0)
            tmpLen = (ReceiveBuf[6] + 256) * 256 + (ReceiveBuf[7] + 256);
        else
            tmpLen = ReceiveBuf[6] * 256 + ReceiveBuf[7];

        // Data starts at reply offset 8, so the length may be at most 292 to stay inside the
        // 300-byte buffer, and it must also fit _exData. On rejection _exdataLen is left
        // untouched.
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
        // Same frame and reply layout as M100_CPUT0APDU, with command '9' '4'.
        tmpLen = 4 + _dataLen;
        SendBuf[0] = 0x02;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = '9';
        SendBuf[4] = '4';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = 0x03;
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

        // Same unsigned 16-bit length decoding as in M100_CPUT0APDU.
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
        // Cold-resets the card, selects the application by name, then reads record 7 of EF 05 and
        // records 1 and 2 of EF 06. The three responses are joined with '&' (0x26). Every failure
        // returns before M100_MoveCard, so the card is moved only after all reads succeed.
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
            // Lc 0x0F = 15 name bytes at offsets 5 to 19, so this APDU is 20 bytes long.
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

            // The protocol byte from the cold reset picks the transport. Both branches send the
            // same APDU sequence.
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
                APDUData[6] = (byte) 0x05; //IC

                // The reply to the EF selection is discarded. Only the record reads fill _exData.
                nRet = M100_CPUT0APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // (B2: read  D2:write)
                // READ RECORD with P2 0x04 reads the record numbered by P1 (ISO 7816-4), here
                // record 7 with Le 0x0B = 11.
                APDUData[2] = 0x07;
                APDUData[3] = 0x04;
                APDUData[4] = 0x0B;

                nRet = M100_CPUT0APDU(5, APDUData, szTemp, DataLen1);
                if (nRet != OK)
                    return nRet;
                // _exData must hold all three fields plus two separators. Each field is at most
                // 255 bytes, because the transport rejects replies longer than szTemp.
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
                APDUData[6] = (byte) 0x06;

                nRet = M100_CPUT0APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // RECORD
                APDUData[2] = 0x01;
                APDUData[3] = (byte) 0x04;
                APDUData[4] = 0x14;

                nRet = M100_CPUT0APDU(5, APDUData, szTemp, DataLen2);
                if (nRet != OK)
                    return nRet;
                // The second field starts right after the first '&'.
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
                // Two separators are counted, so fields of 11, 20 and 32 bytes give a total of 65.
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
                APDUData[6] = (byte) 0x05; //IC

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
                APDUData[6] = (byte) 0x06;

                nRet = M100_CPUT1APDU(7, APDUData, szTemp, DataLen);
                if (nRet != OK)
                    return nRet;
                InitArray(szTemp);

                InitArray(APDUData);

                APDUData[0] = 0x00;
                APDUData[1] = (byte) 0xB2; // RECORD
                APDUData[2] = 0x01;
                APDUData[3] = (byte) 0x04;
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
            }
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
        byte[] SendBuf = new byte[7];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;
        SendBuf[0] = 0X02;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X02;
        SendBuf[3] = ':';
        SendBuf[4] = '0';
        SendBuf[5] = 0X03;
        // Length field 2 counts only the command bytes ':' '0', since there is no payload.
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

        // On success, offset 7 holds the SIM type and offset 6 a count that includes that type
        // byte. Data therefore starts at offset 8 and is one byte shorter than the count: a count
        // of 10 yields 9 bytes.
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
        // Sends ':' '1' with no payload. Only the reply status is checked and no data is returned.
        byte[] SendBuf = new byte[7];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int nRet;
        SendBuf[0] = 0X02;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X02;
        SendBuf[3] = ':';
        SendBuf[4] = '1';
        SendBuf[5] = 0X03;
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


        // The voltage must be the ASCII digit '0', '1' or '2'. Anything else returns ERR before a
        // frame is sent.
        if (_VOLTAGE > '2' || _VOLTAGE < '0')
            return ERR;
        SendBuf[0] = 0X02;
        SendBuf[1] = 0X00;
        // Length 3 covers ':' '2' and the voltage byte.
        SendBuf[2] = 0X03;
        SendBuf[3] = ':';
        SendBuf[4] = '2';
        SendBuf[5] = _VOLTAGE;
        SendBuf[6] = 0X03;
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

        // Same reply layout as M100_SimColdReset: type at offset 7, data from offset 8.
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
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int tmpLen;
        int nRet;

        // Same frame and reply layout as M100_CPUT0APDU, with command ':' '3'.
        tmpLen = 4 + _dataLen;
        SendBuf[0] = 0x02;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = ':';
        SendBuf[4] = '3';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = 0x03;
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

        // Same frame and reply layout as M100_CPUT0APDU, with command ':' '4'.
        tmpLen = 4 + _dataLen;
        SendBuf[0] = 0x02;
        SendBuf[1] = (byte) (tmpLen / 256);
        SendBuf[2] = (byte) (tmpLen % 256);
        SendBuf[3] = ':';
        SendBuf[4] = '4';
        SendBuf[5] = (byte) (_dataLen / 256);
        SendBuf[6] = (byte) (_dataLen % 256);
        CopyArray(SendBuf, 7, _APDUData, 0, _dataLen);
        SendBuf[7 + _dataLen] = 0x03;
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
        byte[] SendBuf = new byte[8];
        byte[] ReceiveBuf = new byte[100];
        int[] msgDataLen = new int[2];
        int nRet;
        SendBuf[0] = 0X02;
        SendBuf[1] = 0X00;
        SendBuf[2] = 0X03;
        SendBuf[3] = ':';
        SendBuf[4] = '5';
        // SIMNo is sent unchecked as the single payload byte.
        SendBuf[5] = SIMNo;
        SendBuf[6] = 0X03;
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
        // No length is read from the reply. Block data is copied from offset 6, not 8 as in the
        // APDU replies. _BlockData must hold _dataLen taken as unsigned, up to 255 bytes; for
        // example (byte) 0xC8 reads 200.
        byte[] SendBuf = new byte[300];
        byte[] ReceiveBuf = new byte[300];
        int[] msgDataLen = new int[2];
        int nRet;

        SendBuf[0] = 0X02;
        SendBuf[1] = 0X00;
        // Length 6 covers '>' '0', the card type, the data length and the two address bytes.
        SendBuf[2] = 0X06;
        SendBuf[3] = '>';
        SendBuf[4] = '0';
        SendBuf[5] = _CardType;
        SendBuf[6] = _dataLen;
        // The address is sent big-endian, so 291 goes out as 0x01 0x23. Addresses above 65535 lose
        // their upper bits.
        SendBuf[7] = (byte) (_Address / 256);
        SendBuf[8] = (byte) (_Address % 256);
        SendBuf[9] = 0x03;
        SendBuf[10] = CalXOR(SendBuf, 10);

        // The frame is 11 bytes: 0x02, two length bytes, six counted bytes, 0x03 and the checksum.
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


}
