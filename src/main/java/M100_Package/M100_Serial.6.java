package M100_Package;

public class M100_Serial {
	static int ERR = -1;
	static int OK = 0;

	public static int M100_AT24CXXWrite(byte _CardType,int _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[300];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=(byte) (6+_dataLen);
		SendBuf[3]='>';
		SendBuf[4]='1';
		SendBuf[5]=_CardType;
		SendBuf[6]=_dataLen;
		SendBuf[7]=(byte) (_Address/256);
		SendBuf[8]=(byte) (_Address%256);
		CopyArray(SendBuf, 9, _BlockData, 0, _dataLen);
		SendBuf[9+_dataLen]=0x03;
		SendBuf[10+_dataLen]=CalXOR(SendBuf,10+_dataLen);
		SendData(SendBuf, 11+_dataLen);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT45DB041Reset(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='?';
		SendBuf[4]='0';
		SendBuf[5]=0x03;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT45DB041Read(int _Address,byte[] _BlockData){
		byte [] SendBuf = new byte[9];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='?';
		SendBuf[4]='1';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=0x03;
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		CopyArray(_BlockData, 0, ReceiveBuf, 6, 264);
		return OK;
	}
	
	public static int M100_AT45DB041Write(int _Address,byte[] _BlockData){
		byte [] SendBuf = new byte[273];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x01;
		SendBuf[2]=0x0C;
		SendBuf[3]='?';
		SendBuf[4]='2';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		CopyArray(SendBuf, 7, _BlockData, 0, 264);
		SendBuf[271]=0x03;
		SendBuf[272]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}

	public static int M100_AT88SC102Reset(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='@';
		SendBuf[4]='0';
		SendBuf[5]=0x03;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC102VerifyPWD(byte[] _PWData){
		byte [] SendBuf = new byte[9];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='@';
		SendBuf[4]='1';
		SendBuf[5]=_PWData[0];
		SendBuf[6]=_PWData[1];
		SendBuf[7]=0x03;
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC102Read(byte _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='@';
		SendBuf[4]='2';
		SendBuf[5]=_Address;
		SendBuf[6]=_dataLen;
		SendBuf[7]=0x03;	
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 9);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];	
		if(_dataLen>=0)
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen);
		else
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen+256);
		
		return OK;
	}
	public static int M100_AT88SC102Security1Erasure(byte _Address,byte _dataLen){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x04;
		SendBuf[3]='@';
		SendBuf[4]='3';
		SendBuf[5]=_Address;
		SendBuf[6]=_dataLen;
		SendBuf[7]=0x03;	
		SendBuf[8]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 9);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];	
		return OK;
	}
	public static int M100_AT88SC102Security2ErasureApp1(byte[] _Security2App1PW){
		byte [] SendBuf = new byte[14];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x08;
		SendBuf[3]='@';
		SendBuf[4]='4';
		CopyArray(SendBuf, 5, _Security2App1PW, 0, 6);
		SendBuf[11]=0x03;
		SendBuf[12]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 13);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC102Security2ErasureApp2(byte _EC2,byte[] _Security2App2PW){
		byte [] SendBuf = new byte[14];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x07;
		SendBuf[3]='@';
		SendBuf[4]='5';
		SendBuf[5]=_EC2;
		CopyArray(SendBuf, 6, _Security2App2PW, 0, 4);
		SendBuf[10]=0x03;
		SendBuf[11]=CalXOR(SendBuf,11);
		SendData(SendBuf, 12);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC102Write(byte _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[400];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=(byte) (4+_dataLen);
		SendBuf[3]='@';
		SendBuf[4]='6';
		SendBuf[5]=_Address;
		SendBuf[6]=_dataLen;
		CopyArray(SendBuf, 7, _BlockData, 0, _dataLen);
		SendBuf[7+_dataLen]=0x03;
		SendBuf[8+_dataLen]=CalXOR(SendBuf,8+_dataLen);
		SendData(SendBuf, 9+_dataLen);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC102WritePWD(byte _PWType, byte[] _PWData){
		byte [] SendBuf = new byte[100];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		byte IndexOffset=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		// length byte SendBuf[2] depends on the password type and is set below
		SendBuf[3]='@';
		SendBuf[4]='7';
		SendBuf[5]=_PWType;
		switch(_PWType){
		case '0':
			CopyArray(SendBuf, 6, _PWData, 0, 2);
			SendBuf[2]=0x05;
			IndexOffset=2;
			break;
		case '1':
			CopyArray(SendBuf, 6, _PWData, 0, 6);
			SendBuf[2]=0x09;
			IndexOffset=6;
			break;
		case '2':
			CopyArray(SendBuf, 6, _PWData, 0, 4);
			SendBuf[2]=0x07;
			IndexOffset=4;
			break;
		}
		SendBuf[6+IndexOffset]=0x03;
		SendBuf[7+IndexOffset]=CalXOR(SendBuf,8+IndexOffset);
		SendData(SendBuf, 8+IndexOffset);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	public static int M100_AT88SC102SetMode(byte _CtrlMode){
		byte [] SendBuf = new byte[8];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x03;
		SendBuf[3]='@';
		SendBuf[4]='8';
		SendBuf[5]=_CtrlMode;
		SendBuf[6]=0x03;
		SendBuf[7]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	public static int M100_AT88SC102DisableEC2(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='@';
		SendBuf[4]='9';
		SendBuf[5]=0x03;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC1604Reset(){
		byte [] SendBuf = new byte[7];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x02;
		SendBuf[3]='A';
		SendBuf[4]='0';
		SendBuf[5]=0x03;
		SendBuf[6]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC1604VerifyPWD(byte _PWType, byte[] _PWData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='1';
		SendBuf[5]=_PWType;
		CopyArray(SendBuf, 6, _PWData, 0, 2);
		SendBuf[8]=0x03;
		SendData(SendBuf, SendBuf.length);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	public static int M100_AT88SC1604Read(int _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[11];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='2';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=_dataLen;
		SendBuf[8]=0x03;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		if(_dataLen>=0)
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen);
		else
			CopyArray(_BlockData, 0, ReceiveBuf, 6, _dataLen+256);
		return OK;
	}
	public static int M100_AT88SC1604Erasure(int _Address,byte _dataLen){
		byte [] SendBuf = new byte[11];
		byte [] ReceiveBuf = new byte[300];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='3';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=_dataLen;
		SendBuf[8]=0x03;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 10);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC1604Write(int _Address,byte _dataLen, byte[] _BlockData){
		byte [] SendBuf = new byte[400];
		byte [] ReceiveBuf = new byte[400];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=(byte) (5+_dataLen);
		SendBuf[3]='A';
		SendBuf[4]='4';
		SendBuf[5]=(byte) (_Address/256);
		SendBuf[6]=(byte) (_Address%256);
		SendBuf[7]=_dataLen;
		CopyArray(SendBuf, 8, _BlockData, 0, _dataLen);
		SendBuf[8+_dataLen]=0x03;
		SendBuf[9+_dataLen]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, 10+_dataLen);
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
	public static int M100_AT88SC1604WritePWD(byte _PWType, byte[] _PWData){
		byte [] SendBuf = new byte[10];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x05;
		SendBuf[3]='A';
		SendBuf[4]='5';
		SendBuf[5]=_PWType;
		CopyArray(SendBuf, 6, _PWData, 0, 2);
		SendBuf[8]=0x03;
		SendBuf[9]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);		
		
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];		
		return OK;
	}
	public static int M100_AT88SC1604Personalization(byte _PM){
		byte [] SendBuf = new byte[8];
		byte [] ReceiveBuf = new byte[100];
		int [] msgDataLen = new int[2];
		int nRet=0;
		SendBuf[0]=0x02;
		SendBuf[1]=0x00;
		SendBuf[2]=0x03;
		SendBuf[3]='A';
		SendBuf[4]='6';
		SendBuf[5]=_PM;
		SendBuf[6]=0x03;
		SendBuf[7]=CalXOR(SendBuf,SendBuf.length);
		SendData(SendBuf, SendBuf.length);	
		nRet=CommandEX(ReceiveBuf, msgDataLen);
		if(nRet!= OK) return nRet;
		if(ReceiveBuf[4]!=SendBuf[3])return ERR;
		if(ReceiveBuf[3]!='P') return ReceiveBuf[6];
		return OK;
	}
}
