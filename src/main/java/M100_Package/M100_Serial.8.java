package M100_Package;

import android.text.format.Time;

/**
 * 通讯报文数据包封装类
 *
 */

public class M100_Serial {
	static int ERR 	= -1;
	static int OK 	= 0;
	static int APDUCMDFAILED = -123;//APDU指令执行失败
	static int APDUCMDFAILED_WrongCardType = -124;//APDU指令执行错误的卡类型
	
	/**
	 * 发送SLE4428写数据指令并解析返回的数据
	 * @param _Address 块地址
	 * @param _dataLen 写入数据的长度
	 * @param _BlockData 要写入的数据
	 * @return 执行结果
	 */
	public static int M100_Sle4428Write(int _Address, byte _dataLen, byte[] _BlockData)
	{
		byte[] SendBuf	= new byte[300];
		byte[] ReceiveBuf =new byte[100];
		int[] msgDataLen= new int[2];
		
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) 0;
		SendBuf[2] = (byte) (5 + _dataLen);	//数据长度
		
		SendBuf[3] = (byte) 68;
		SendBuf[4] = (byte) 52;
		SendBuf[5] = (byte) (_Address / 256);
		SendBuf[6] = (byte) (_Address % 256);
		SendBuf[7] = (byte) (_dataLen);
		CopyArray(SendBuf, 8, _BlockData, 0, _dataLen);
		
		SendBuf[8 + _dataLen] = (byte) 3;
		SendBuf[9 + _dataLen] = (byte) CalXOR(SendBuf, (_dataLen + 10));
		
		SendData(SendBuf, (_dataLen + 10));
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != (byte) 80)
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
		
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) 0;
		SendBuf[2] = (byte) (5 + _dataLen);	//数据长度
		
		SendBuf[3] = (byte) 68;
		SendBuf[4] = (byte) 53;
		SendBuf[5] = (byte) (_Address / 256);
		SendBuf[6] = (byte) (_Address % 256);
		SendBuf[7] = (byte) (_dataLen);
		CopyArray(SendBuf, 8, _BlockData, 0, _dataLen);
		
		SendBuf[8 + _dataLen] = (byte) 3;
		SendBuf[9 + _dataLen] = (byte) CalXOR(SendBuf, (_dataLen + 10));
		
		SendData(SendBuf, (_dataLen + 10));
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != (byte) 80)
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
		byte[] SendBuf	 = new byte[9];
		byte[] ReceiveBuf=new byte[100];
		int[] msgDataLen= new int[2];
		
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) 0;
		SendBuf[2] = (byte) (SendBuf.length - 5);
		SendBuf[3] = (byte) 68;
		SendBuf[4] = (byte) 54;
		CopyArray(SendBuf, 5, _PWData, 0, 2);
		SendBuf[7] = (byte) 3;
		SendBuf[8] = (byte) CalXOR(SendBuf, SendBuf.length);
		
		SendData(SendBuf, SendBuf.length);
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != (byte) 80)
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
		byte[] SendBuf	 = new byte[7];
		byte[] ReceiveBuf=new byte[30];

		int[] msgDataLen= new int[2];
		
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) 0;
		SendBuf[2] = (byte) 2;
		SendBuf[3] = (byte) 73;
		SendBuf[4] = (byte) 48;
		SendBuf[5] = (byte) 3;
		SendBuf[6] = (byte) CalXOR(SendBuf, 6);
		SendData(SendBuf, SendBuf.length);
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != (byte) 80)
			return ReceiveBuf[6];
		
		CopyArray(szData, 0, ReceiveBuf, 6, msgDataLen[0]);
		return OK;
	}
	
	/**
	 * 发送EOT并检查返回的数据
	 * @return 执行结果
	 */
	public static int M100_Eot()
	{
		int WaitTime = 50;
		int StartTime = 0, EndTime = 0, TimeOverFlag = 0;
		byte[] ReceiveBuf = new byte[2];
		
		byte SendBuf	= 4;
		int nRet=SendByte(SendBuf);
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
				EndTime = t.second - StartTime;
			}
		} while (EndTime < WaitTime);
		
		if      (TimeOverFlag == 1) return  ERR;
		
		nRet=ReceiveByte(ReceiveBuf);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[0] == 4) {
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
		byte[] SendBuf	 = new byte[7];
		byte[] ReceiveBuf=new byte[100];
		int[] msgDataLen= new int[2];
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) 0;
		SendBuf[2] = (byte) 2;
		SendBuf[3] = (byte) 71;
		SendBuf[4] = (byte) 48;
		SendBuf[5] = (byte) 3;
		SendBuf[6] = (byte) CalXOR(SendBuf, SendBuf.length);
		SendData(SendBuf, SendBuf.length);//发送数据
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);//接收数据
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != (byte) 80)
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
		byte[] SendBuf	 = new byte[300];
		byte[] ReceiveBuf=new byte[300];
		int[] msgDataLen= new int[2];
		int tmpLen=5+_dataLen;
		
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) (tmpLen/256);
		SendBuf[2] = (byte) (tmpLen%256);
		SendBuf[3] = (byte) 71;
		SendBuf[4] = (byte) 51;
		SendBuf[5] = (byte) SCH;
		SendBuf[6] = (byte) (_dataLen/256);
		SendBuf[7] = (byte) (_dataLen%256);
		CopyArray(SendBuf, 8, _APDUData, 0, _dataLen);
		SendBuf[8+_dataLen] = (byte) 3;
		SendBuf[9+_dataLen] = (byte) CalXOR(SendBuf, 10+_dataLen);
		
		SendData(SendBuf, 10+_dataLen);
		
		int nRet = CommandEX(ReceiveBuf, msgDataLen);
		if (nRet != OK)
			return nRet;
		if (ReceiveBuf[4] != SendBuf[3])
			return ERR;
		if (ReceiveBuf[3] != (byte) 80)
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
		byte[] SendBuf	 = new byte[7];
		SendBuf[0] = (byte) 2;
		SendBuf[1] = (byte) 0;
		SendBuf[2] = (byte) 2;
		SendBuf[3] = (byte) 0x92;
		SendBuf[4] = (byte) 0x92;
		SendBuf[5] = (byte) 3;
		SendBuf[6] = (byte) 3;
		SendData(SendBuf, SendBuf.length);
		return OK;
	}
	
	/**
	 * 选择卡片上的社保应用
	 * @return 执行结果
	 */
	public static int M100_SelectSocialSecurityApp()
	{
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] SelectSSE={0,
							(byte)0xa4,
							0x04,
							(byte) 0x00,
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
							0x05};
		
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
		int re=0;
		byte[] recv=new byte[500];
		int[] length=new int[2];
		byte[] ReadCardID={0,
							(byte)0xb2,
							0x01,
							0x04,
							16};
		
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
			if(CardType[0]!=(byte)0x30)//不是CPU卡
			{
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
				return re;
			}
			re = M100_SelectSocialSecurityBasicFile();//选择社保基本信息文件
			if(re!=OK)
			{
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
			if(CardType[0]!=(byte)0x30)//不是CPU卡
			{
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
	
}
