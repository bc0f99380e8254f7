package M100_Package;

public class M100_Serial {
    /**
     * Success code that every step's result is compared against.
     */
    static int OK = 0;
    static byte[] Track_2Data = new byte[100];
    static int Track_2length = 0;
    static byte MeoneyType = 0;


    /**
     * Runs the card steps in a fixed order: power-on, PSE AID, select ADF, processing options,
     * read app data, INIT FOR LOAD, then the field 55 TLV read. The first step that returns
     * anything but OK ends the method with that step's code, and the outputs stay as they were.
     * All length outputs go into element 0 of the int arrays, so each must hold at least one
     * element.
     */
    public static int M100_TypeAPBOCGet55FieldData(byte TradeType, byte[] szFiled35, int[] szFiled35len, byte[] szField55, int[] szFiled55len)
    {
    	
      byte szUID[] = new byte[1024];	 //ATR返回数据
	  byte [] szAD = new byte[100]; 	 //该指令返回数据
	  byte[] szLB = new byte[100];		 //该指令返回数据
	  byte[] szPT = new byte[100];		 //该指令返回数据
	  byte[] PDOL = new byte[100];
	  byte[] AIDListArray = new byte[30];
	  int AIDListArraylen = 0;
      int[] PDOLlen = new int[2];
      int[] len = new int[2];

      int     nRet ;

	  // Stored in a static field before any card step runs, so all calls share it.
	  MeoneyType = TradeType;

	  //上电复位
      nRet = M100_CPUCardPowerOn(szUID);
      if(nRet != OK)
      {
    	  return nRet;
    	  
      }
      //APDU命令-获取PES的AID
      nRet = TypeACardPBOCGetPSEAID(szAD, szLB, szPT, len);
      if(nRet != OK)
      {
    	  return nRet;
      }
      //保存当前AID，以便应用
      CopyArray(AIDListArray, 0, szAD, 0, len[0]);
      AIDListArraylen = len[0];
      //APDU命令-选择ADF
	  nRet = TypeACardPBOCSelectADF(szAD, len[0], PDOL, PDOLlen);
      if(nRet != OK)
      {
    	  return nRet;
      }
      //APDU命令-发送PDOL数据
      InitArray(szUID);
      nRet = TypeACardPBOCGetProOption(PDOL, PDOLlen[0],  szUID, len);
      if(nRet != OK)
      {
    	  return nRet;
      }
      //APDU命令-读取应用数据
      
	  nRet = TypeACardPBOCReadAppData(szUID, len[0]);
	  if(nRet != OK)
      {
    	  return nRet;
      }
      //35域
      CopyArray(szFiled35, 0, Track_2Data, 0, Track_2length);
      szFiled35len[0] = Track_2length;
	  
      //55域
      //APDU命令-INIT FOR LOAD
      InitArray(szAD);
      InitArray(szLB);
      InitArray(szPT);
      nRet = TypeACardPBOCInitForLoad(szAD, szLB, szPT, TradeType);
      if(nRet != OK)
      {
    	  return nRet;
      }  

      //读取55域的TLV数据
      CardPBOCReadIcTLV(szLB,szPT, szField55);
      szFiled55len[0] = 108;

      return OK;
    }
    //获取错误代码信息
	public static String ErrorCode(int Error_Code, int LanguageFlag)
    {
		String str = "";
		
		if(LanguageFlag == 0)
		{
			switch(Error_Code)
			{
			case -999:
				str = "";
				break;
			case -998:
				str = "";
				break;
			case -200:
				str = "参数错误";
				break;
			case -124:
				str = "错误卡类型";
				break;
			case -123:
				str = "APDU命令执行时未成功";
				break;
			case -122:
				str = "无权限操作串口";
				break;
			case -121:
				str = "STX验证错误";
				break;
			case -120:
				str = "ACK验证错误";
				break;
			case -107:
				str = "串口写入多个字节错误";
				break;
			case -106:
				str = "串口写入单个字节错误";
				break;
			case -105:
				str = "串口关闭错误";
				break;
			case -104:
				str = "串口读取数据长度错误";
				break;
			case -103:
				str = "串口读取数据错误";
				break;
			case -102:
				str = "串口参数设置错误";
				break;
			case -101:
				str = "串口打开错误";
				break;
			case -3:
				str = "进卡超时";
				break;
			case -1:
				str = "一般错误";
				break;    
			case 0:
				str = "未定义的命令";
				break;
			case 1:
				str = "命令参数错误";
				break;
			case 2:
				str = "命令数据错误";
				break;
			case 3:
				str = "命令不能执行";
				break;
			case 4:
				str = "命令执行失败";
				break;
			case 5:
				str = "电源错误，过高>13v";
				break;
			case 6:
				str = "电源错误，过低<10v";
				break;
			case 7:
				str = "主电源过低或不存在";
				break;
			case 8:
				str = "传感器异常";
				break;
	   
			case 10:
				str = "卡片堵塞";
				break;
			case 11:
				str = "打开闸门失败";
				break;
			case 12:
				str = "卡片异常，有长卡";
				break;
			case 13:
				str = "卡片异常，有短卡";
				break;
			case 14:
				str = "后进卡超时";
				break;          
			case 0x21:
				str = "CPU卡复位失败";
				break;
			case 0x22:
				str = "T=0的CPU卡片命令执行失败";
				break;
			case 0x23:
				str = "T=1的CPU卡片容量请求失败";
				break;
			case 0x24:
				str = "T=1的CPU卡片命令执行失败";
				break;
			case 0x30:
				str = "SAM卡片复位失败";
				break;
			case 0x31:
				str = "T=0的SAM卡命令执行失败";
				break;
			case 0x32:
				str = "T=1的SAM卡容量请求失败";
				break;
			case 0x33:
				str = "T=1的SAM卡命令执行失败";
				break;    	

			case 0x40:
				str = "射频卡位置无卡,射频卡的操作命令不能执行";
				break;	
			case 0x41:
				str = "寻卡失败";
				break;
			case 0x42:
				str = "读序列号失败";
				break;
			case 0x43:
				str = "验证密码错误";
				break;
			case 0x44:
				str = "选择卡片错误";
				break;
			case 0x45:
				str = "读数据失败";
				break;
			case 0x46:
				str = "写数据失败";
				break;
			case 0x49:
				str = "增值失败";
				break;
			case 0x4a:
				str = "减值失败";
				break;   	  		    		    	

			case 0x50:
				str = "IC卡位置无卡片，IC卡命令不能执行";
				break;	
			case 0x51:
				str = "AT24系列卡读数据失败";
				break;
			case 0x52:
				str = "AT24系列卡写数据失败";
				break;
			case 0x53:
				str = "AT45DB041卡片复位失败";
				break;  	

			case 0x56:
				str = "AT88S1608卡片复位失败";
				break;
			case 0x57:
				str = "AT88S1608卡片密码校验错误";
				break;  	
			case 0x58:
				str = "AT88S1608卡片读数据错误";
				break;
			case 0x59:
				str = "AT88S1608卡片写数据错误";
				break;
			case 0x5a:
				str = "AT88S1608卡片写熔丝错误";
				break;
		   
			case 0x5b:
				str = "AT88S1608卡片初始化认证错误";
				break;
			case 0x5c:
				str = "AT88S1608卡片校验认证错误";
				break;		 

			case 0x5d:
				str = "AT88S102卡片复位错误";
				break;
			case 0x5e:
				str = "AT88S102卡片校验密码错误";
				break;
			case 0x5f:
				str = "AT88S102卡片报销";
				break;
			case 0x60:
				str = "AT88S102擦拭操作失败";
				break;
			case 0x61:
				str = "AT88S102写操作失败";
				break;
			case 0x62:
				str = "AT88S102设置密码错误";
				break;

			case 0x63:
				str = "AT88S1604复位错误";
				break;
			case 0x64:
				str = "AT88S1604校验密码错误";
				break;
			case 0x65:
				str = "AT88S1604卡片报销";
				break;
			case 0x66:
				str = "AT88S1604擦除错误";
				break;
			case 0x67:
				str = "AT88S1604写错误";
				break;
			case 0x68:
				str = "AT88S1604读错误";
				break;
			case 0x69:
				str = "SLE4442复位错误";
				break;
			case 0x6a:
				str = "SLE4442卡片报销";
				break;
			case 0x6b:
				str = "SLE4442卡片密码错误";
				break;
			case 0x70:
				str = "SLE4428复位失败";
				break;
			case 0x71:
				str = "SLE4428卡片报销";;
				break;
			case 0x72:
				str = "SLE4428卡片密码校验错误";
				break;
			case 0x73:
				str = "SLE4428设置密码错误";
				break;
			case 0x80:
				str = "卡片离开射频位置";
				break;
			case 0x81:
				str = "卡片不支持CID";
				break;
			case 0xB0:
				str = "APDU命令操作失败";
				break;
			default: 
				break;
			}
		}
		else
		{
			switch(Error_Code)
			{
			case -200:
				str = "Bad Parameter";
				break;
			case -124:
				str = "Wrong Card Type";
				break;
			case -123:
				str = "APDU CMD Excute Failed";
				break;
			case -122:
				str = "Have No Right Option Serial";
				break;
			case -121:
				str = "STX Check Error";
				break;
			case -120:
				str = "ACK Check Error";
				break;
			case -107:
				str = "Write data Error";
				break;
			case -106:
				str = "Write one byte Error";
				break;
			case -105:
				str = "Close Serial Error";
				break;
			case -104:
				str = "Read Data length Error";
				break;
			case -103:
				str = "Read Data Error";
				break;
			case -102:
				str = "Set Serial Parameter Error";
				break;
			case -101:
				str = "Open Serial Error";
				break;
	   
			case -1:
				str = "Parameter Error";
				break;
			case 0:
				str = "Undefine Command";
				break;
			case 1:
				str = "Command Parameter Error";
				break;
			case 2:
				str = "Command Data Error";
				break;
			case 3:
				str = "Command Do not Excute";
				break;
			case 4:
				str = "Command Excute Failed";
				break;
			case 5:
				str = "Undefine Command";
				break;
			case 6:
				str = "Power Error, Vlotage is exceed 13V";
				break;
			case 7:
				str = "Power Error, Vlotage is less than 10V";
				break;
			case 8:
				str = "Sensor Error";
				break;
	   
			case 10:
				str = "Card jam";
				break;
			case 11:
				str = "Open the valve failure";
				break;
			case 12:
				str = "Card Error,have long Card";
				break;
			case 13:
				str = "Card Error,have short Card";
				break;
			case 14:
				str = "Back Enter Card TimeOut";
				break;
		          
			case 0x21:
				str = "CPU Card Reset Failed";
				break;
			case 0x22:
				str = "T=0 CPU Card Command Excute Failed";
				break;
			case 0x23:
				str = "T=1 CPU Card request Memory Failed";
				break;
			case 0x24:
				str = "T=1 CPU Card Command Excute Failed";
				break;
			case 0x30:
				str = "SAM Card Reset Failed";
				break;
			case 0x31:
				str = "T=0 SAM Card Command Excute Failed";
				break;
			case 0x32:
				str = "T=1 SAM Card request Memory Failed";
				break;
			case 0x33:
				str = "T=1 SAM Card Command Excute Failed";
				break;    	

			case 0x40:
				str = "No Card in RF Position,RF Option Command  Do not Excute";
				break;	
			case 0x41:
				str = "Detect Card Failed";
				break;
			case 0x42:
				str = "Get Card ID Failed";
				break;
			case 0x43:
				str = "Verify PassWord Failed";
				break;
			case 0x44:
				str = "Choose Card Error";
				break;
			case 0x45:
				str = "Read Data Failed";
				break;
			case 0x46:
				str = "Write Data Failed";
				break;
			case 0x49:
				str = "Increase Value Failed";
				break;
			case 0x4a:
				str = "Decrease Value Failed";
				break;   	  		    		    	

			case 0x50:
				str = "IC Card Position have no Card，IC Card Command Do not Excute";
				break;	
			case 0x51:
				str = "AT24 Type Card Read Data Failed";
				break;
			case 0x52:
				str = "AT24 Type Card Write Data Failed";
				break;
			case 0x53:
				str = "AT45DB041 Card Reset Failed";
				break;  	

			case 0x56:
				str = "AT88S1608 Card Reset Failed";
				break;
			case 0x57:
				str = "AT88S1608 Card Verify PassWord Error";
				break;  	
			case 0x58:
				str = "AT88S1608 Card Read Data Error";
				break;
			case 0x59:
				str = "AT88S1608 Card Write Data Error";
				break;
			case 0x5a:
				str = "AT88S1608 Card Write Fuse Error";
				break;
		   
			case 0x5b:
				str = "AT88S1608 Card Initialization Verify Error";
				break;
			case 0x5c:
				str = "AT88S1608 Card Verify Authentication Error";
				break;		 

			case 0x5d:
				str = "AT88S102 Card Reset Error";
				break;
			case 0x5e:
				str = "AT88S102 Card Verify PassWord Error";
				break;
			case 0x5f:
				str = "AT88S102 Card Damage";
				break;
			case 0x60:
				str = "AT88S102 Card Erase Option Failed";
				break;
			case 0x61:
				str = "AT88S102 Card Write Option Failed";
				break;
			case 0x62:
				str = "AT88S102 Card Set PassWord Error";
				break;

			case 0x63:
				str = "AT88S1604 Card Reset Error";
				break;
			case 0x64:
				str = "AT88S1604 Card Verify PassWord Error";
				break;
			case 0x65:
				str = "AT88S1604 Card Damage";
				break;
			case 0x66:
				str = "AT88S1604 Card Erase Option Failed";
				break;
			case 0x67:
				str = "AT88S1604 Card Write Option Failed";
				break;
			case 0x68:
				str = "AT88S1604 Card Read Option Failed";
				break;
			case 0x69:
				str = "SLE4442 Card Reset Error";
				break;
			case 0x6a:
				str = "SLE4442 Card Damage";
				break;
			case 0x6b:
				str = "SLE4442 Card PassWord Error";
				break;
			case 0x70:
				str = "SLE4428 Card Reset Error";
				break;
			case 0x71:
				str = "SLE4428 Card Damage";;
				break;
			case 0x72:
				str = "SLE4428 Card Verify PassWord Error";
				break;
			case 0x73:
				str = "SLE4428 Card Set PassWord Error";
				break;
			case 0x80:
				str = "Card leave RF Position";
				break;
			case 0x81:
				str = "No Suuport CID";
				break;
			default:
				str = "Undefine Error Code";
				break;
			}
		}
	
	return str;
    }    

	/**
	 * Masking with 0xFF stops sign extension. For example, (byte)0xA5 is -91, which toHexString
	 * would render as "ffffffa5"; masked it becomes "a5" and then "A5". A single digit is padded,
	 * so 0x07 gives "07".
	 */
	public static String HexToStr(byte by)
	{
		String bString = "";
		String tmp = "";
		
		tmp = Integer.toHexString( by & 0xFF );
		if(tmp.length() == 1)
		{
			tmp = "0" + tmp;
		}
		bString += tmp.toUpperCase();

		return bString;
	}

	/**
	 * Formats the first length bytes as two-digit uppercase hex, each followed by a space. For
	 * example, {0x0A, 0xFF} with length 2 gives "0A FF " with a trailing space. A length of 0
	 * returns "", and a length larger than by.length throws ArrayIndexOutOfBoundsException.
	 */
	public static String ByteArrayToString(byte[] by, int length)
	{
		String bString = "";
		String tmp = "";
		  
		for(int i = 0; i < length; i++)
		{
			tmp = Integer.toHexString( by[i] & 0xFF );
			if(tmp.length() == 1)
			{
				tmp = "0" + tmp;
			}
			bString += tmp.toUpperCase() + " ";
		}

		return bString;
	}
}
