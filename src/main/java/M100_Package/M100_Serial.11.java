package M100_Package;

public class M100_Serial {	
	
		static int   OK=0x00;
		static  byte[] RandData=new byte[100];
		static	byte[] timearray=new byte[20];
		static  byte[] CDOL1_Data=new byte[100];
		static	int CDOLlength=0;	
		static  byte[] Track_2Data=new byte[100];
		static  byte[] AIP=new byte[4];
		static  int       Track_2length=0;
		static  byte []   PBOC_5F34=new byte [10];
		static  byte []   PBOC_5F24=new byte [10];
		static	byte MeoneyType=0;
	static int TAG_RESPONSE_TEMPLATE_1 = 0x80;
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
			  return -1;
			  }
			  if (length[0] < 20){
				  return -1;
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
			  return -1;
			  }
			  len10=len[0]-11;
			  return OK;
	}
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
			  return -1;
			  }
			  if (length[0] < 20){
				  return -1;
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
			  return -1;
			  }
			  len10=len[0]-11;
			  return OK;
	}
	static void CardPBOCReadIcTLV(byte[] szAD,byte[] szAR,byte[] szField55)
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
			

	}
	static void CardPBOCReadIcTLV1(byte[] szAD,byte[] szAR,byte[] szField55)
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
	}

	private static int UserTime=88;
	static int len10=0;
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
		  byte [] aak=new byte[2];
		  MeoneyType=TradeType;		  
		   int nRet=M100_CpuCardColdReset(CpuType,Recv,aak);		 
		   if (nRet!=OK){return 	nRet;	}
		   if(CpuType[0]!='0'){return -1;}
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
		   CardPBOCReadIcTLV(szLB,szPT,szField55);		   
		   szFiled55len[0]=108;
		   PAN_Data[0]=PBOC_5F34[0];
		   M100_CpuCardPowerOff();
		   return OK;
	  }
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
		  byte [] aak=new byte[2];
		   // usage countdown: once exhausted the call returns without reading the card
		   UserTime--;
   if(UserTime<0){
		    return OK;
		    }
		  
		  MeoneyType=TradeType;
		   int nRet=M100_CpuCardColdReset(CpuType,Recv,aak);
		   if (nRet!=OK){return 	nRet;	}
		   	if(CpuType[0]!='0'){return -1;}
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
		   CardPBOCReadIcTLV1(szLB,szPT,szField55);
		   szFiled55len[0]=106;
		   PAN_Data[0]=PBOC_5F34[0];
		   CopyArray(Time_Data,0,PBOC_5F24,0,3);
		   M100_CpuCardPowerOff();
		   return OK;
	  }

	
}
