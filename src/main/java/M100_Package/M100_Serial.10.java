package M100_Package;

/*
 * Card-reading routines of M100_Serial: selecting the payment application,
 * reading the PSE/ADF data, reading application records and extracting
 * track 2 data, for both the contact (T=0) and the Type A interface.
 */
public class M100_Serial {
	static byte[] RandData= new byte[100];
	static byte[] CDOL1_Data= new byte[100];
	
	static byte[] Track_2Data= new byte[100];
	static byte[] AIP= new byte[4];
	static byte[] Data_7C = new byte[2];
	static int   Track_2length = 0;
	static byte[] PBOC_5F34= new byte[10];
	static byte[] PBOC_5F24= new byte[10];
	static int TAG_CARD_AID = 0x4F;			// 4F
	static int TAG_RESPONSE_TEMPLATE_1 = 0x80;  //80
	static int TAG_SFI = 0x88; //88
	static int TAG_ATC = 0x9F36;         // 9F36
	static int TAG_PDOL = 0x9F38;	// 9F38
	
	static int OK = 0x00;
    
	static int GetCardData(int Tag,byte[] Buf)
	{
		int nRet;
		byte Data[] = new byte[2];
		byte Apdu[] = new byte[10];
		byte Recv[] =new byte[30];
		int length []= new int[2];
		Data[0]=(byte) (Tag/256);
		Data[1]=(byte) (Tag%256);
		Apdu[0]=(byte)0x80;
		Apdu[1]=(byte)0xCA;
		Apdu[2]=(byte)Data[0];
		Apdu[3]=(byte)Data[1];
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
		Apdu[2]=(byte)Data[0];;
		Apdu[3]=(byte)Data[1];;
		Apdu[4]=0x00;
		nRet=M100_CPUAPDU((byte)0,5,Apdu,RCH,Recv,length);
		if(nRet!=OK)return nRet;
		CopyArray(Buf,0,Recv,3,2);
		return OK;	
	}
	static int ReadAFLRecordFile(byte[] Data)
	{
	   byte RecvBuf[]=new byte[300];
       int length []= new int[2];
       int flag=2;
       int track_flag=0;
       int PAN_flag=0;
       int Time_flag=0;
       int nRet;
       byte[] FlagData=new byte[2];
       FlagData[0]=(byte)0x8C;
       byte APDU[]=new byte[5];
	   APDU[0]=0x00;
	   APDU[1]=(byte)0xB2;
	    int cout=Data[2]-Data[1]+1;
	    for(int i=0;i<cout;i++)
	    {
            APDU[2]=(byte)(Data[1]+i);
            APDU[3]=(byte)(Data[0]+4);
            APDU[4]=0x00;
            nRet=M100_CPUT0APDU(5,APDU,(byte[])RecvBuf,(int[])length);
            if(nRet!=OK)break;
            try {
                Thread.sleep(50);    //延时50ms
            } catch (InterruptedException e) {
                e.printStackTrace();
            }  
            if(flag!=0)
            {
               flag=GetCDOL(RecvBuf,length[0],CDOL1_Data);
            }
          if((RecvBuf[0]==(byte)0x70) && (track_flag==0) &&((RecvBuf[1]&0x80)==0x00))
         {
                for (int j = 0; j < RecvBuf[1]; j++)
                {
                    if ((RecvBuf[2 + j] == (byte)0x57) && (RecvBuf[2 + j + 1] > 14) && (RecvBuf[2 + j + 1] < 37)&& ((RecvBuf[1] - j) >= RecvBuf[2 + j + 1]))
                    {
                        CopyArray(Track_2Data,0,RecvBuf,2 + j + 2, RecvBuf[3 + j]);
                        track_flag = 1;
                        Track_2length = RecvBuf[3 + j];
                        break;
                    }
                }
        }
        //获取PAN序列号 (5F34)
        if((RecvBuf[0]==(byte)0x70) && PAN_flag==0 && (RecvBuf[1] & 0x80) == 0)
        {
            for (int j = 0; j < RecvBuf[1]; j++)
            {
                if (RecvBuf[i + 2 + j] == (byte)0x5F && RecvBuf[i + 2 + j+1] == (byte)0x34
                        && RecvBuf[i + 2 + j + 2] >= 0 && RecvBuf[i + 2 + j + 2] <= PBOC_5F34.length
                        && i + 2 + j + 3 + RecvBuf[i + 2 + j + 2] <= RecvBuf.length)
                {
                    CopyArray(PBOC_5F34,0,RecvBuf,i + 2 + j + 3, RecvBuf[i + 2 + j + 2]);
                    PAN_flag = 1;
                    break;
                }
            }
        }
        
        //获取5F24
        if((RecvBuf[0]==(byte)0x70) && Time_flag==0 && (RecvBuf[1] & 0x80) == 0)
        {
            for (int j = 0; j < RecvBuf[1]; j++)
            {
                if (RecvBuf[i + 2 + j] == (byte)0x5F && RecvBuf[i + 2 + j+1] == (byte)0x24 && RecvBuf[i + 2 + j + 2] == 3)
                {
                    CopyArray(PBOC_5F24,0,RecvBuf, i + 2 + j + 3, RecvBuf[i + 2 + j + 2]);
                    Time_flag = 1;
                    break;
                }
            }
        }
	    }	  
		return OK;	
	}
	
	
	static int TypeAReadAFLRecordFile(byte[] Data)
	{
	   byte RecvBuf[]=new byte[300];
       int length []= new int[2];
       int flag=2;
       int track_flag=0;
       int nRet;
       byte[] FlagData=new byte[2];
       FlagData[0]=(byte)0x8C;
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
				break;
			try {
				Thread.sleep(50); // 延时50ms
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (flag != 0) {
				flag = GetCDOL(RecvBuf, length[0], CDOL1_Data);
			}
			if ((RecvBuf[0] == (byte) 0x70) && (track_flag == 0)
					&& ((RecvBuf[1] & 0x80) == 0x00)) {
				for (int j = 0; j < RecvBuf[1]; j++) {
					if ((RecvBuf[2 + j] == (byte) 0x57)
							&& (RecvBuf[2 + j + 1] > 19)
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
		if((RecvBuf[recvlen[0]-2]+0x100==0x90)&&(RecvBuf[recvlen[0]-1]==0x00))
		{
			nRet= PBOC_GET_Tip(RecvBuf,recvlen[0],TAG_CARD_AID,szAD,len1);			//获取AD
			if(nRet!=OK)
				{return nRet;}
			Aidlen[0]=len1[0];
			}
		else
			{return -1;}
		return OK;
	}
	
	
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
			{return -1;}
		return OK;
	}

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

	if((recvlen[0]==2)&&(Recv[0]==(byte)0x61))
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
	CopyArray(szAFList,0,Data,2,len[0]-2);
	Reocrdlen[0]=len[0]-2;
	}
	else 
	{return -1;}
	return OK;
	}
	
	
	
	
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

	if((recvlen[0]==2)&&(Recv[0]==(byte)0x61))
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
	{return -1;}
	return OK;
	}
	
	
	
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
	
int CardPBOCGetTrack2Data(byte[] Track2Data,int []Datalen)
{
	byte[] Apdu=new byte[5];
	Apdu[0]=(byte)0x00;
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
	Apdu[0]=(byte)0x00;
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
	
	
	
}
