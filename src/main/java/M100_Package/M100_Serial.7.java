package M100_Package;

/**
 * Builds command frames for a serial card module and checks its replies. Every frame is 0x02,
 * address 0, segment length, command type (0x42, 0x43 or 0x44, matching the method name prefix),
 * instruction code, parameters, the 0x03 separator and a checksum. Each method returns OK, a
 * non-OK result from CommandEX, ERR, or the module's error byte.
 */
public class M100_Serial {
    static int ERR = -1;
    static int OK = 0;

    public static int M100_AT88SC1608Reset()
{
	   byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
	   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
	   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度
	
	   SendBuf[0] = 0x02; // 数据包的开始标志
	   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	   // The length counts from the instruction code through the 0x03 separator: 0x30 and 0x03
	   // give 2.
	   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
	   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
	   SendBuf[4] = 0x30; // 全响应帧内指令代码为0，即复位
	   SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
	   //求校验值
	   SendBuf[6] = CalXOR(SendBuf, SendBuf.length);
	   //发送指令
	   SendData(SendBuf, SendBuf.length);
	   // A non-OK result from CommandEX is returned unchanged, before any reply byte is read.
	   int nRet = CommandEX(ReceiveBuf, msgDataLen);
	   if (nRet != M100_Serial.OK)
	   {
	       return nRet;
	   }
	   // Reply byte 4 must echo the command type sent at SendBuf[3]. A reply from another command
	   // group returns ERR.
	   if (ReceiveBuf[4] != SendBuf[3])
	   {
	       return M100_Serial.ERR;
	   }
	   // Only status 0x50 counts as success. Otherwise the module's error byte at ReceiveBuf[6] is
	   // returned sign-extended, so codes above 0x7F come back negative.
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

		SendBuf[0] = 0x02; // 数据包的开始标志
		SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
		// The code, the type byte, three password bytes and the separator make 6.
		SendBuf[2] = 0x06; // 数据段的长度（数据段从命令到数据间隔符）
		SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
		SendBuf[4] = 0x31; // 全响应帧内指令代码为1，即验证密码
		SendBuf[5] = _PWType;//验证密码方式
		// _PWData must hold at least 3 bytes.
		CopyArray(SendBuf,6,_PWData,0,3); // 三个字节口令
		SendBuf[9] = 0x03; // 全响应帧内指令的数据分隔符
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

	   SendBuf[0] = 0x02; // 数据包的开始标志
	   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	   SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
	   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
	   SendBuf[4] = 0x32; // 全响应帧内指令代码为2，即读数据
	   SendBuf[5] = _Index; // 数据索引
	   SendBuf[6] = _Address; // 数据地址
	   SendBuf[7] = _dataLen; // 要读取的数据长度
	   SendBuf[8] = 0x03; // 全响应帧内指令的数据分隔符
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
	   // The reply payload starts at ReceiveBuf[6]. _BlockData must hold at least _dataLen bytes.
	   CopyArray(_BlockData,0,ReceiveBuf,6, _dataLen);	
	   
	   return M100_Serial.OK;
    }

    public static int M100_AT88SC1608Write(
       byte _Index,// 索引
       byte _Address,// 地址
       byte _dataLen,// 写入数据的长度
       byte[] _BlockData)// 要写入的数据
 {
     byte[] SendBuf = new byte[200]; // 定义发送数据的缓冲区长度
     byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
     int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

     SendBuf[0] = 0x02; // 数据包的开始标志
     SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
     // The length byte counts from the instruction code through the separator: code, index,
     // address, count, n data bytes and 0x03, so 5 + n. Writing 4 bytes gives 9. The cast keeps
     // only the low eight bits of the sum.
     SendBuf[2] = (byte) (5 + _dataLen); // 数据段的长度（数据段从命令到数据间隔符）
     SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
     SendBuf[4] = 0x33; // 全响应帧内指令代码为3，即写数据
     SendBuf[5] = _Index; // 数据索引
     SendBuf[6] = _Address; // 数据地址
     SendBuf[7] = _dataLen; // 要写入的数据长度
     //数据拷贝
     CopyArray(SendBuf,8,_BlockData,0,_dataLen);
     SendBuf[8 + _dataLen] = 0x03; // 全响应帧内指令的数据分隔符
     //求校验值
     SendBuf[9 + _dataLen] = CalXOR(SendBuf, _dataLen + 10);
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

    public static int M100_AT88SC1608ReadFUSE(
	   byte[] _FAB, //1
	   byte[] _CMA, //1
	   byte[] _PER)//1
    {
		byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
		byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
		int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

		SendBuf[0] = 0x02; // 数据包的开始标志
		SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
		SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
		SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
		SendBuf[4] = 0x34; // 全响应帧内指令代码为4，即读FUSE
		SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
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
		// The three fuse values come back through one-element arrays, read from reply bytes 6, 7
		// and 8. Each array needs at least one element.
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

    SendBuf[0] = 0x02; // 数据包的开始标志
    SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
    SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
    SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
    SendBuf[4] = 0x35; // 全响应帧内指令代码为5，即写FUSE
    SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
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

    public static int M100_AT88SC1608InitAuth(byte[] _DATA)
{
	byte[] SendBuf = new byte[15]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度
   
   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   // The code, 8 data bytes and the separator make 0x0A. _DATA must hold at least 8 bytes.
   SendBuf[2] = 0x0A; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x36; // 全响应帧内指令代码为6，即INIT_AUTH
   CopyArray(SendBuf,5,_DATA,0,8);
   SendBuf[13] = 0x03; // 全响应帧内指令的数据分隔符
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
    SendBuf[0] = 0x02; // 数据包的开始标志
    SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
    // As in InitAuth, the code, 8 data bytes and the separator make 0x0A, and _DATA needs at least
    // 8 bytes.
    SendBuf[2] = 0x0A; // 数据段的长度（数据段从命令到数据间隔符）
    SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
    SendBuf[4] = 0x37; // 全响应帧内指令代码为7，即VERIFY_AUTH
    CopyArray(SendBuf,5,_DATA,0,8);
    SendBuf[13] = 0x03; // 全响应帧内指令的数据分隔符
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

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   // The code, the type byte, three password bytes and the separator make 6, as in VerifyPWD.
   SendBuf[2] = 0x06; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x42; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x38; // 全响应帧内指令代码为8，即写密码
   SendBuf[5] = _PWType;// PW类型
   CopyArray(SendBuf,6,_PWData,0,3); // 三个字节密码
   SendBuf[9] = 0x03; // 全响应帧内指令的数据分隔符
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

   
    public static int M100_SLE4442Reset()
{
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
	byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
	int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	SendBuf[0] = 0x02; // 数据包的开始标志
	SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
	SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
	SendBuf[4] = 0x30; // 全响应帧内指令代码为0，即复位
	SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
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

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   // This group has no type byte: the code, three password bytes and the separator make 5.
   SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x31; // 全响应帧内指令代码为1，即验证密码
   CopyArray(SendBuf,5,_PWData,0,3); //3
   SendBuf[8] = 0x03; // 全响应帧内指令的数据分隔符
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

    public static int M100_SLE4442Read(
	   byte _Address,//地址
	   byte _dataLen,// 读取数据的长度
	   byte[] _BlockData // 接收到的数据
       )
{
	byte[] SendBuf = new byte[9]; // 定义发送数据的缓冲区长度
	byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
	int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	SendBuf[0] = 0x02; // 数据包的开始标志
	SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	// The code, address, count and separator make 4.
	SendBuf[2] = 0x04; // 数据段的长度（数据段从命令到数据间隔符）
	SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
	SendBuf[4] = 0x32; // 全响应帧内指令代码为2，即读数据
	SendBuf[5] = _Address; // 数据地址
	SendBuf[6] = _dataLen; // 要读取的数据长度
	SendBuf[7] = 0x03; // 全响应帧内指令的数据分隔符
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
	// The payload starts at ReceiveBuf[6]. _BlockData needs at least _dataLen bytes.
	CopyArray(_BlockData,0,ReceiveBuf, 6,_dataLen);
	return M100_Serial.OK;
}

    public static int M100_SLE4442ReadProtectBit(
	   byte[] _BlockData //32
	   )
{
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x33; // 全响应帧内指令代码为3，即读保护位
   SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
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
   // A fixed 32 bytes are copied whatever the reply length, so _BlockData must hold 32 bytes.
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

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x34; // 全响应帧内指令代码为4，即读安全区
   SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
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
   // A fixed 4 bytes are copied, so _BlockData must hold at least 4.
   CopyArray(_BlockData,0,ReceiveBuf,6, 4);	//4
   return M100_Serial.OK;
}

    public static int M100_SLE4442Write(byte _Address,// 地址
	   byte _dataLen,// 写入数据的长度
	   byte[] _BlockData// 要写入的数据
	   )
{
    byte[] SendBuf = new byte[300]; // 定义发送数据的缓冲区长度
    byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
    int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

    SendBuf[0] = 0x02; // 数据包的开始标志
    SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
    // There is no index byte in this group: code, address, count, n data bytes and 0x03 make 4 +
    // n. Writing 16 bytes gives 20.
    SendBuf[2] = (byte)(4 + _dataLen); // 数据段的长度（数据段从命令到数据间隔符）
    SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
    SendBuf[4] = 0x35; // 全响应帧内指令代码为5，即写数据
    SendBuf[5] = _Address; // 数据地址
    SendBuf[6] = _dataLen; // 要写入的数据长度
    //数据拷贝
    CopyArray(SendBuf,7,_BlockData,0,_dataLen);
    SendBuf[7 + _dataLen] = 0x03; // 全响应帧内指令的数据分隔符
    //求校验值
    SendBuf[8 + _dataLen] = CalXOR(SendBuf, _dataLen + 9);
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

    public static int M100_SLE4442WriteProtectBit(
	  byte _Address,// 地址
	  byte _DataLen,// 写入数据的长度
      byte[] _BlockData // 要写入的数据
      )
{
	byte[] SendBuf = new byte[512]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[512]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   // This counts the same way as the data write: 4 + n. The cast keeps only the low eight bits.
   SendBuf[2] = (byte)(4 + _DataLen); // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x36; // 全响应帧内指令代码为6，即写保护位
   SendBuf[5] = _Address; // 数据地址
   SendBuf[6] = _DataLen; // 要写入的数据长度
   //数据拷贝
   CopyArray(SendBuf,7,_BlockData,0,_DataLen);
   SendBuf[7 + _DataLen] = 0x03; // 全响应帧内指令的数据分隔符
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

		SendBuf[0] = 0x02; // 数据包的开始标志
		SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
		// The code, three password bytes and the separator make 5.
		SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
		SendBuf[3] = 0x43; // 命令类型为全响应帧内指令
		SendBuf[4] = 0x37; // 全响应帧内指令代码为7，即修改密码
		CopyArray(SendBuf,5,_PWData,0,3); 
		SendBuf[8] = 0x03; // 全响应帧内指令的数据分隔符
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


    public static int M100_Sle4428Reset()
{
		
	byte[] SendBuf = new byte[7]; // 定义发送数据的缓冲区长度
   byte[] ReceiveBuf = new byte[100]; // 定义接收数据缓冲区的长度
   int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x02; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x30; // 全响应帧内指令代码为0，即复位
   SendBuf[5] = 0x03; // 全响应帧内指令的数据分隔符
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

   SendBuf[0] = 0x02; // 数据包的开始标志
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   // The password here is two bytes: the code, two bytes and the separator make 4.
   SendBuf[2] = 0x04; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x31; // 全响应帧内指令代码为1,即验证密码
   CopyArray(SendBuf,5,_PWData,0,2);
   SendBuf[7] = 0x03; // 全响应帧内指令的数据分隔符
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

    public static int M100_Sle4428Read(
	   int _Address,// 读取数据的地址
	   byte _dataLen,// 读取数据的长度
	   byte[] _BlockData// 接收到的数据
	   )
{
	byte[] SendBuf = new byte[10]; // 定义发送数据的缓冲区长度
	byte[] ReceiveBuf = new byte[300]; // 定义接收数据缓冲区的长度
	int[] msgDataLen = new int[2]; // 存放接收保存数据的位置和长度

	SendBuf[0] = 0x02; // 数据包的开始标志
	SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
	// The code, two address bytes, the count and the separator make 5.
	SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
	SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
	SendBuf[4] = 0x32; // 全响应帧内指令代码为2，即读数据
	// The address goes out high byte first, so 300 is sent as 0x01, 0x2C. Only addresses from 0 to
	// 65535 survive this split.
	SendBuf[5] = (byte)(_Address/256); // 数据地址高位			
	SendBuf[6] = (byte)(_Address%256); // 数据地址低位
	SendBuf[7] = _dataLen; // 要读取的数据长度
	SendBuf[8] = 0x03; // 全响应帧内指令的数据分隔符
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
	// The payload starts at ReceiveBuf[6]. _BlockData needs at least _dataLen bytes.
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

   SendBuf[0] = 0x02; // 数据包的开始标志 
   SendBuf[1] = 0x00; // 模块的地址，目前未使用，置为0
   SendBuf[2] = 0x05; // 数据段的长度（数据段从命令到数据间隔符）
   SendBuf[3] = 0x44; // 命令类型为全响应帧内指令
   SendBuf[4] = 0x33; // 全响应帧内指令代码为3，即读保护位
   // This uses the same two-byte address split as the data read, so the address must be in 0 to
   // 65535.
   SendBuf[5] = (byte)(_Address/256); // 数据地址高位			
   SendBuf[6] = (byte)(_Address%256); // 数据地址低位
   SendBuf[7] = _dataLen; // 要读取的数据长度
   SendBuf[8] = 0x03; // 全响应帧内指令的数据分隔符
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
    // The copy takes _dataLen bytes from ReceiveBuf[6], so _BlockData must be at least that long.
    CopyArray(_BlockData,0,ReceiveBuf,6, _dataLen);
    return M100_Serial.OK;
}	
}
