package M100_Package;

/**
 * Builds framed reader commands: STX, two length bytes, command, sub command, data, ETX, check
 * byte. After sending, it checks the reply's command echo and status byte. Returns OK, ERR,
 * Bad_Parameter or a code taken from the reply.
 */
public class M100_Serial {
	static int ERR = -1;
	static int OK = 0;
	static byte STX = 0x02;
	static int Bad_Parameter = -200;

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
		byte cc[] = new byte[3000];
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[3000];

			
		// A Java byte is signed, so this accepts only 0 to 127; addresses 128 to 255 arrive
		// negative and are rejected here.
		if((BlockAddr < 0) || BlockAddr > 255){
			return Bad_Parameter;
		}												   //参数错误
		if((BlockLen < 0) || BlockLen > 255){
			return Bad_Parameter;
		} 
		
		int sendlen = (bUid)?8:0;

		
		buff[0] = STX;									   
		// The length counts everything between the length bytes and ETX: command, sub command,
		// flag, address and count (5), the UID and 4 bytes per block. For example, with UID and
		// BlockLen 127 the length is 5+8+508=521, giving high byte 2 and low byte 9.
		buff[1] = (byte) ((5 + sendlen+ BlockLen*4) / 256);				   //get msg len high byte
		buff[2] = (byte) ((5 + sendlen+ BlockLen*4) % 256);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x32;								   //sub cmd code
		// The flag must agree with bUid: 0x22 when a UID follows, 0x02 when it does not.
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag		
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = (byte)Uid[i];
		}


		buff[6 + sendlen] = BlockAddr;			                   //数据开始扇区号
		buff[7 + sendlen] = BlockLen;			                   //扇区个数
		
		
		// _BlockData must hold at least BlockLen*4 bytes. With sendlen 8 and BlockLen 127 the
		// frame is 526 bytes, which fits in buff.
		CopyArray(buff,8 + sendlen,_BlockData,0,BlockLen * 4);			                   //写入数据
		buff[8 + sendlen + BlockLen*4] = 0x03;
		// The checksum byte comes after ETX and is computed over all bytes before it.
		buff[9 + sendlen + BlockLen*4] = CalXOR(buff, 9 + sendlen + BlockLen*4);

		SendData(buff,10 + sendlen + BlockLen*4);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		// The reply echoes the command code at cc[4]; a mismatch means the reply belongs to
		// another command.
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		// A 0x4E reply with a zero code maps to Bad_Parameter; any other non-0x50 reply returns
		// the card's code.
		if(cc[3] == (byte)0x4E){		
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
			if(cc[6]==1){
				// Status 1 in cc[6] means the real code is in cc[7] and is returned offset by 256.
				// For example, cc[7]=0x0F returns 271.
				return (256 + cc[7]);
			}
			else{
				return cc[6];
			}
		}
		
		// On success only the first reply data byte, cc[6], is returned to the caller.
		CopyArray(WriteBlockLen,	0,cc,6,1);
	
		return OK;
			
	}

	/**
	 * Selects a 15693 tag. When bUid is true, Uid must hold at least 8 bytes.
	 */
	public static int M100_15693ChooseCard(boolean bUid,byte Uid[ ])
	{
		byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = -1;
		// 16 bytes is exactly the frame size with a UID: 8+8.
		byte[]buff=new byte[16];

		int sendlen = (bUid)?8:0;

		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x33;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag		
		
		 
		CopyArray(buff,6,Uid,0,sendlen);
		buff[6+sendlen] = 0x03;
		buff[7+sendlen] = CalXOR(buff, 7+sendlen);

		SendData(buff,8+sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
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
	 * Reads tag information. Message must hold at least 15 bytes, copied from cc[6].
	 */
	public static int M100_15693GetMessage(boolean bUid,byte Uid[],byte Message[])
	{
		byte cc[] = new byte[50];
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[16];
		
		int sendlen = (bUid)?8:0;
		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x34;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
			
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			buff[6 + i] = (byte)Uid[i];
		}

		buff[6+sendlen] = 0x03;
		buff[7+sendlen] = CalXOR(buff, 7+sendlen);

		SendData(buff,8+sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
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
	 * Reads block lock status for BlockLen blocks starting at BlockAddr.
	 */
	public static int M100_15693ReadSafeBit( boolean bUid,byte Uid[] ,byte BlockAddr,byte BlockLen,byte ReadBlockLen[] , byte BlockLockStatus[] )
	{
		 byte cc[] = new byte[3000];
		int  dlen[] = new int[2];      
		int nRet = -1;
		// 18 bytes is exactly the frame size with a UID: 10+8.
		byte[]buff=new byte[18];
			
		if((BlockAddr < 0) || BlockAddr > 255){
			return Bad_Parameter;
		}												   //参数错误
		if((BlockLen < 0) || BlockLen > 255){
			return Bad_Parameter;
		}
		int sendlen = (bUid)?8:0;
	
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (5 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x35;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	  
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			buff[6 + i] = (byte)Uid[i];
		}

		buff[6 + sendlen] = BlockAddr;			                   //数据开始扇区号
		buff[7 + sendlen] = BlockLen;			                   //扇区个数
		
		
		
		buff[8 + sendlen] = 0x03;
		buff[9 + sendlen] = CalXOR(buff, 9 + sendlen);

		SendData(buff,10 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}
		// 应答数据长度由接收长度算出
		int ReLen = dlen[0] - 5;
		// ReLen must leave 4 bytes after the lock status, the copy must stay inside cc, and
		// BlockLockStatus must hold ReLen-4 bytes. For example, dlen[0]=13 gives ReLen 8, four
		// status bytes from cc[6] and ReadBlockLen from cc[10].
		if(ReLen < 4 || ReLen + 2 >= cc.length || ReLen - 4 > BlockLockStatus.length){
			return ERR;
		}
		CopyArray (BlockLockStatus ,0 ,cc , 6 ,  ReLen-4);
		ReadBlockLen[0] = cc[ReLen+2];
		return OK;
	}
	
	/**
	 * Writes one DSFID byte, so the length is 4 plus the UID.
	 */
	public static int M100_15693WriteDSFID(boolean bUid, byte Uid[],byte WriteBit)
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[30];
			
	
		int sendlen = (bUid)?8:0;
	
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (4 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x36;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = (byte)Uid[i];
		}


		buff[6 + sendlen] = WriteBit;
		
		buff[7 + sendlen] = 0x03;
		buff[8 + sendlen] = CalXOR(buff, 8 + sendlen);

		SendData(buff,9 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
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
	 * Writes one AFI byte, so the length is 4 plus the UID.
	 */
	public static int M100_15693WriteAFI(boolean bUid,byte Uid[],byte WriteBit)
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[30];
			

		int sendlen = (bUid)?8:0;

		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (4 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x37;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
	    
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = (byte)Uid[i];
		}

		buff[6 + sendlen] = WriteBit;
		
		buff[7 + sendlen] = 0x03;
		buff[8 + sendlen] = CalXOR(buff, 8 + sendlen);

		SendData(buff,9 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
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
	 * Locks the block at LockAddress. The whole byte is sent without a range check.
	 */
	public static int M100_15693LockBlock(boolean bUid,byte Uid[],byte LockAddress)
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[30];

		int sendlen = (bUid)?8:0;

		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (4 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x3A;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = (byte)Uid[i];
		}

		buff[6 + sendlen] = LockAddress;
			
		buff[7 + sendlen] = 0x03;
		buff[8 + sendlen] = CalXOR(buff, 8 + sendlen);

		SendData(buff,9 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
			if(cc[6]==1){
				return (256+cc[7]);
			}
			else{
				return cc[6];
			}
		}

		return OK;
	}
	
	public static int M100_15693LockAFI(boolean bUid,byte Uid[] )
	{
		 byte cc[] = new byte[30];
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[30];
			

		int sendlen = (bUid)?8:0;

		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x3B;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = (byte)Uid[i];
		}

		buff[6 + sendlen] = 0x03;
		buff[7 + sendlen] = CalXOR(buff, 7 + sendlen);

		SendData(buff,8 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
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
		int nRet = -1;
		byte[]buff=new byte[30];
		
		int sendlen = (bUid)?8:0;
		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (3 + sendlen);				   //get msg len low byte
		
		buff[3] = (byte)0x49;	 							   //cmd code
		buff[4] = (byte)0x3C;								   //sub cmd code
		buff[5] = (byte) ((bUid) ? 0x22 : 0x02) ; 	           //flag					
		
	   
		for(int i = 0; i < sendlen; i++)                       //uid
		{
			
			buff[6 + i] = (byte)Uid[i];
		}

		buff[6 + sendlen] = 0x03;
		buff[7 + sendlen] = CalXOR(buff, 7 + sendlen);

		SendData(buff,8 + sendlen);
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		if(cc[3] != (byte)0x50){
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
	 * Reads a 4-byte card number into StrID[0] as a ten-digit decimal string. StrID needs at least
	 * one element.
	 */
	public static int M100_GetIdCardNo(String[] StrID)
	{
		byte cc[] = new byte[300];
		byte id[] = new byte[4];
		long	 idNo;
		int  dlen[] = new int[2];      
		int nRet = -1;
		byte[]buff=new byte[8];
		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (2);				   //get msg len low byte
		
		buff[3] = (byte)0x48;	 							   //cmd code
		buff[4] = (byte)0x30;								   //sub cmd code
									
		buff[5] = 0x03;
		buff[6] = CalXOR(buff, 6);

		SendData(buff,7); 
		
		nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] == (byte)0x4E){
			if(cc[6] == 0){
				return Bad_Parameter;
			}
		}
		
		// This command does not use the 256 offset for extended codes; it returns cc[6] as it is.
		if(cc[3] != (byte)0x50){
			return cc[6];
		}
	

		int len1,len2,len3,len4;
		CopyArray(id,0,cc,6,4);
		
		// 4字节卡号按无符号大端数转换
		{if(id[0]>=0) len1=id[0] ;
		else  len1=id[0]+256;
		if(id[1]>=0) len2=id[1] ;
		else  len2=id[1]+256;
		if(id[2]>=0) len3=id[2] ;
		else  len3=id[2]+256;
		if(id[3]>=0) len4=id[3] ;
		else  len4=id[3]+256;}
		// The four ID bytes are read as an unsigned big-endian number. For example, 01 02 03 04
		// gives 16909060, padded to "0016909060".
		idNo=(long)len1*256*256*256+(long)len2*256*256+(long)len3*256+(long)len4;
		String str = "", str1 = "";
		str = new StringBuilder(String.valueOf(idNo)).toString();
		// 不足10位时前面补0
		if (str.length() <= 10) {
			str1 = str;
			for (int i = 0; i < 10 - str.length(); i++)
				str1 = new StringBuilder("0").append(str1).toString();
		} else {
			str1 = new StringBuilder(String.valueOf(idNo)).toString();
		}
		StrID[0] = str1;
		return OK;
		

	}

	
	public static int M100_IcCardPowerOn()
	{
		byte[] buff = new byte[7];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (2);				   //get msg len low byte
		buff[3] = (byte)0x45;
		buff[4] = (byte)0x30;
		buff[5] = (byte)0x03;
		// buff[6] is still zero here, so it is included in the count with no effect on the value
		// written.
		buff[6] = CalXOR(buff, buff.length);
		
		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != (byte)0x50){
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
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (2);				   //get msg len low byte
		
		buff[3] = (byte)0x45;
		buff[4] = (byte)0x31;
		buff[5] = (byte)0x03;
		buff[6] = CalXOR(buff, buff.length);
		
		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}

		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != (byte)0x50){
			return cc[6];
		}
		
		return OK;
	}

	/**
	 * Returns the CPU type from cc[7] and the reset data from cc[8]. _RstData must hold cc[6]-1
	 * bytes.
	 */
	public static int M100_CpuCardColdReset( byte[] _CPUType ,byte[] _RstData,byte[] _RstdataLen )
	{
		byte[] buff = new byte[7];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (2);				   //get msg len low byte
		buff[3] = (byte)0x39;
		buff[4] = (byte)0x30;
		buff[5] = (byte)0x03;
		buff[6] = CalXOR(buff, buff.length);

		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != (byte)0x50){
			return cc[6];
		}
		
		// cc[6] counts the CPU type byte plus the reset data, so the data length is one less. For
		// example, cc[6]=0x0E gives 13 data bytes copied from cc[8]. cc[6] values of 0x80 or more
		// read as negative and give ERR.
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
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (2);				   //get msg len low byte
		
		buff[3] = (byte)0x39;
		buff[4] = (byte)0x31;
		buff[5] = (byte)0x03;
		buff[6] = CalXOR(buff, buff.length);
	
		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != (byte)0x50){
			return cc[6];
		}

		return OK;
	}
	
	public static int M100_CpuCardWarmReset(byte _VOLTAGE,byte[] _CPUType, byte[] _RstData,byte[] _RstdataLen )
	{
		byte[] buff = new byte[8];                    
		byte[] cc = new byte[100];
		int[] dlen = new int[2];
		// Only voltage codes 48, 49 and 50 are accepted.
		if(_VOLTAGE >50 || _VOLTAGE < 48)
		{
			return ERR;
		}
		
		buff[0] = STX;									   
		buff[1] = (byte) (0);				   //get msg len high byte
		buff[2] = (byte) (3);				   //get msg len low byte
		buff[3] = (byte)0x39;
		buff[4] = (byte)0x32;
		buff[5] = _VOLTAGE;
		buff[6] = 0x03;
		buff[7] = CalXOR(buff, buff.length);

		SendData(buff,buff.length); 
		int nRet = CommandEX(cc, dlen );
		if(nRet != OK){
			return nRet;
		}
		
		if(cc[4] != buff[3]){
			return ERR;
		}
		
		if(cc[3] != (byte)0x50){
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
	
}
