package M100_Package;

import android.text.format.Time;
import java.util.Random;

public class M100_Serial {
	static int OK = 0;
	
	static int APDUCMDFAILED = -123;
	static int APDUCMDFAILED_WrongCardType = -124;
	
	static byte[] RandData = new byte[100];
	static byte[] Data_95 = new byte[20];
	static byte[] timearray = new byte[20];
	static int CDOLlength = 0;
	static byte MeoneyType = 0;
	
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
		if (re == 0)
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
		if (re == 0)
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
		byte APDU[] = new byte[7];
		APDU[0] = 0x00;
		APDU[1] = (byte) 0xb2;
		APDU[2] = 0x01;
		APDU[3] = 0x0c;
		APDU[4] = 0x00;
		
		byte recv[] = new byte[400];
		int length[] = new int[2];
		int re = M100_CPUT0APDU(5, APDU, recv, length);
		if (re == 0)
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
		if (re == 0)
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
		if (re == 0)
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
		if (re == 0)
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
		if (re == 0)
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
		if (re == 0)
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
		if (re == 0)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
			{			
				for(i=0;i<length[0]-1;i++)
			    {
					if(recv[i]==(byte)0x57) 
					{
						flag=i;
						i=length[0];
					}
			    }
				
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
					if((recv[flag+2+i] & (byte)0x0f)==(byte)0x0d) 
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
		if (re == 0)
		{
			if ((recv[length[0] - 2] + 256 == 0x90) && (recv[length[0] - 1] == 0x00))
			{			
				for(i=0;i<length[0]-1;i++)
			    {
					if(recv[i]==(byte)0x57) 
					{
						flag=i;
						i=length[0];
					}
			    }
			
				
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
					if((recv[flag+2+i] & (byte)0x0f)==(byte)0x0d) 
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
		int re = OK;
		byte length[] = new byte[2];
		byte[] CardType = new byte[2];	
		byte recv[] = new byte[400];  
		
		re = M100_CpuCardColdReset(CardType, recv, length);
		if (re == 0 && CardType[0] == 0x30)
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
		}		 	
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
		int re = OK;
		byte recv[] = new byte[400];  
		
		re = M100_CPUCardPowerOn(recv); 	
		
		if (re == 0)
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
		if(((byte)0x90 != recvbuf[recvlen[0]-2])||((byte)0x00 != recvbuf[recvlen[0]-1]))//判断是否成功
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

		if(((byte)0x90 != recvbuf[recvlen[0]-2])||((byte)0x00 != recvbuf[recvlen[0]-1]))//判断是否成功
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
		int i,len,nRet=-1;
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
						if (length-i>=len)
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
					if (length-i>=len)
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
					if (length-i>=len)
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
		int i,len,j;
		len=0;
		Time tim=new Time();
		for (i=0;i<plen;i++)
		{
			if((Data[i]&0X1F)==0x1F) 
			{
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
					Recv[len++]=(byte) 0x56;
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x1A)) //终端国家代码，编码参阅ISO3166（0156中国）
				{
					Recv[len++]=0x01;
					Recv[len++]=(byte) 0x56;
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x37)) //交易序列值
				{
					for( j=0;j<Data[i+2];j++)
						Recv[len++]=RandData[j];
				}
				else if(((Data[i]+256)==0x9F)&&(Data[i+1]==0x21)) //交易时间
				{			
					tim.setToNow(); // 取得系统时间
					int k=tim.hour;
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
				else if((Data[i]==0xDF)&&(Data[i+1]==0x69))//应用版本控制标识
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
				i++;
			}
		}
		Recvlength[0]=len;
	}
	static int TAG_CDOL1 = 0x8C;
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
}
