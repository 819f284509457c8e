/*
 * Reads INI-style configuration files, from the file system or from the app's assets, and caches
 * each parsed file in a static list. Every typed getter funnels into GetValueStr or
 * AssetsGetValueStr, which load the file through GetConfFileInfo on first use and then search it
 * with GetValueStrFromConfFileInfo; the Int and Float variants parse the string they get back.
 * Both sources share one cache keyed by file name, ignoring case, so once a name is cached it is
 * served whether or not a Context is passed, until ClearConfInfo or ClearAllConfInfo drops it. A
 * load that fails is not cached and is retried on the next call.
 */
package com.pelranor.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PokerConf 
{
	/**
	 * Files appear in load order, each holding its sections in file order; GetConfFileInfo adds a
	 * file only after a cache miss, so there is at most one entry per name, ignoring case.
	 */
	public static List<ConfFileInfoDef >  m_vcConfFileInfoDef = new ArrayList<ConfFileInfoDef >();
	

	public static int GetValueInt(String strName,String strFile)
	{
		// Defaults to "0", so a missing key or file yields 0.
		return GetValueInt(strName,strFile,null,"0");
	}
	public static int GetValueInt(String strName,String strFile,String strSection)
	{
		return GetValueInt(strName,strFile,strSection,"0");
	}
	public static int GetValueInt(String strName,String strFile,String strSection,String strDefaultValue)
	{
		String ret = GetValueStr(strName,strFile,strSection,strDefaultValue);
		// An empty value gives 0, and text such as "abc" throws NumberFormatException to the
		// caller; "12" gives 12.
		if(ret.length() == 0)
			return 0;
		else
			return Integer.parseInt(ret);
	}

	public static int AssetsGetValueInt(Context context,String strName,String strFile)
	{
		return AssetsGetValueInt(context,strName,strFile,null,"0");
	}
	public static int AssetsGetValueInt(Context context,String strName,String strFile,String strSection)
	{
		return AssetsGetValueInt(context,strName,strFile,strSection,"0"); 
	}
	public static int AssetsGetValueInt(Context context,String strName,String strFile,String strSection,String strDefaultValue)
	{
		String ret = AssetsGetValueStr(context,strName,strFile,strSection,strDefaultValue);
		if(ret.length() == 0)
			return 0;
		else
			return Integer.parseInt(ret);
	}

	

	
	public static float GetValueFloat(String strName,String strFile)
	{
		return GetValueFloat(strName,strFile,null,"0");
	}
	public static float GetValueFloat(String strName,String strFile,String strSection)
	{
		return GetValueFloat(strName,strFile,strSection,"0"); 
	}
	public static float GetValueFloat(String strName,String strFile,String strSection,String strDefaultValue)
	{
		String ret = GetValueStr(strName,strFile,strSection,strDefaultValue);
		// Same rules as the int version: empty gives 0, and "1.5" gives 1.5f.
		if(ret.length() == 0)
			return 0;
		else
			return Float.parseFloat(ret);
	}

	public static float AssetsGetValueFloat(Context context,String strName,String strFile)
	{
		return AssetsGetValueFloat(context,strName,strFile,null,"0");
	}
	public static float AssetsGetValueFloat(Context context,String strName,String strFile,String strSection)
	{
		return AssetsGetValueFloat(context,strName,strFile,strSection,"0"); 
	}
	public static float AssetsGetValueFloat(Context context,String strName,String strFile,String strSection,String strDefaultValue)
	{
		String ret = AssetsGetValueStr(context,strName,strFile,strSection,strDefaultValue);
		if(ret.length() == 0)
			return 0;
		else
			return Float.parseFloat(ret);
	}



	

	
	public static String GetValueStr(String strName,String strFile)
	{
		// Defaults to an empty string, which the Int and Float getters turn into 0.
		return GetValueStr(strName,strFile,null,"");
	}
	public static String GetValueStr(String strName,String strFile,String strSection)
	{
		return GetValueStr(strName,strFile,strSection,""); 
	}
	public static String GetValueStr(String strName,String strFile,String strSection,String strDefaultValue)
	{
		// A null context makes GetConfFileInfo read strFileName as a file-system path.
		ConfFileInfoDef confFileInfo = GetConfFileInfo(strFile,null);
		if(confFileInfo == null)
			return strDefaultValue;
		else
			return GetValueStrFromConfFileInfo(confFileInfo,strName,strSection,strDefaultValue);
	}

	public static String AssetsGetValueStr(Context context,String strName,String strFile)
	{
		return AssetsGetValueStr(context,strName,strFile,null,"");
	}
	public static String AssetsGetValueStr(Context context,String strName,String strFile,String strSection)
	{
		return AssetsGetValueStr(context,strName,strFile,strSection,""); 
	}
	public static String AssetsGetValueStr(Context context,String strName,String strFile,String strSection,String strDefaultValue)
	{
		// With a context, a cache miss opens strFileName from the app's assets.
		ConfFileInfoDef confFileInfo = GetConfFileInfo(strFile,context);
		if(confFileInfo == null)
			return strDefaultValue;
		else
			return GetValueStrFromConfFileInfo(confFileInfo,strName,strSection,strDefaultValue);
	}




	
	public static String  GetValueStrFromConfFileInfo(ConfFileInfoDef confFileInfo,String strName,String strSection,String strDefaultValue)
	{
		int ii = 0;
		for(ii=0;ii<confFileInfo.vcConfSecInfoDef.size();ii++)
		{
			// A null or empty section searches every section in file order, so a name in both [a]
			// and [b] returns the value from [a]; sections with the same name are all searched.
			if(strSection == null || strSection.length() <= 0 || (confFileInfo.vcConfSecInfoDef.get(ii).strSection.equalsIgnoreCase(strSection)) )
			{
				ConfSecInfoDef confSecInfoDef = confFileInfo.vcConfSecInfoDef.get(ii);
				int jj = 0;
				for(jj=0;jj<confSecInfoDef.vcConfNameInfo.size();jj++)
				{
					// Names match ignoring case, and the first entry wins when a key repeats
					// within a section.
					if(confSecInfoDef.vcConfNameInfo.get(jj).strName.equalsIgnoreCase(strName))
					{
						return confSecInfoDef.vcConfNameInfo.get(jj).strValue;
					}
				}
			}
		}
		// Also returned when strSection matches no section.
		return strDefaultValue;
	}

	public static ConfFileInfoDef  GetConfFileInfo(String strFileName,Context context)
	{
		int ii = 0;
		ConfFileInfoDef confFileInfo = null;
		// Case-insensitive lookup, so "Game.ini" and "game.ini" share one cached entry.
		for(ii=0;ii<m_vcConfFileInfoDef.size();ii++)
		{
			if(m_vcConfFileInfoDef.get(ii).strFile.equalsIgnoreCase(strFileName))
			{
				confFileInfo = m_vcConfFileInfoDef.get(ii);
				break;
			}
		}
		if(confFileInfo != null)
			return confFileInfo;
		InputStream is = null;
		BufferedReader bufReader = null;
		InputStreamReader isr = null;
		try
		{
			if(context != null)
			{
				is = context.getAssets().open(strFileName);
				// A missing asset makes open throw IOException, which the catch below turns into a
				// null return.
				if(is == null)
				{
					System.out.println("PokerConf context readconf from assets return null----"+strFileName);
					return null;
				}
				else
					System.out.println("PokerConf context readconf from assets  "+strFileName);
				isr = new InputStreamReader(is);
			}
			else
			{
				// A missing file returns null before anything is cached.
				File f = new File(strFileName);
				if (!f.exists()) 
				{ 
					System.out.println("PokerConf  readconf context==null file no found  "+strFileName);
					return null;
				}
				isr = new FileReader(f);
			}

			bufReader = new BufferedReader(isr); 
			String strLine = "";

			confFileInfo = new ConfFileInfoDef();
			confFileInfo.strFile = strFileName;
			confFileInfo.vcConfSecInfoDef = new ArrayList<ConfSecInfoDef >();
			int iLine = 0;
			while(true)
			{
				strLine = bufReader.readLine();
				if(strLine == null)
					break;
				// Trimming first means indented headers, comments and keys are still recognised.
				strLine = strLine.trim();
				// strip a UTF-8 byte order mark from the first line
				if(iLine == 0 && strLine.length() > 0)
				{
					char cc = strLine.substring(0,1).trim().charAt(0);
					if(cc == 65279)
					{
						strLine = strLine.substring(1);
					}
				}
				// Counted for blank lines too, so only the file's first line gets the byte-order
				// check.
				iLine++;

				if(strLine.length() == 0)
					continue;
				// Only a leading # marks a comment; a # later in a line stays part of the value.
				if(strLine.indexOf("#") == 0 )
					continue;
				// The section name is the text between the first [ and the first ], untrimmed:
				// "[net] x" gives "net" and "[ net ]" gives " net ".
				if(strLine.indexOf("[") == 0 && strLine.indexOf("]") > 0)
				{
					ConfSecInfoDef 	confSecInfoDef = new  ConfSecInfoDef();
					confSecInfoDef.strSection = strLine.substring(strLine.indexOf("[")+1,strLine.indexOf("]"));
					confSecInfoDef.vcConfNameInfo = new ArrayList<ConfNameInfoDef>();
					confFileInfo.vcConfSecInfoDef.add(confSecInfoDef);
				}
				else
				{
					// A key line before any section header aborts the whole load and returns null,
					// so nothing from that file is cached.
					if(confFileInfo.vcConfSecInfoDef.size()==0)
					{
						System.out.println("no find section return null-"+strLine);
						return null;
					}
					else
						System.out.println("find section strLine = "+strLine);
					ConfNameInfoDef confNameInfoDef = new ConfNameInfoDef();
					// Splits at the first '=', so "url=a=b" gives name "url" and value "a=b";
					// lines with no '=' are skipped.
					int iEqualPos = strLine.indexOf("=");
					if(iEqualPos == -1)
					{
						System.out.println("----------");
						continue;
					}
					confNameInfoDef.strName = strLine.substring(0,iEqualPos).trim();
					confNameInfoDef.strValue = strLine.substring(iEqualPos+1).trim();
					// Entries always go to the most recently opened section.
					confFileInfo.vcConfSecInfoDef.get(confFileInfo.vcConfSecInfoDef.size()-1).vcConfNameInfo.add(confNameInfoDef);
				}
			}
			// Cached only after the whole file parsed, so an early return or IOException leaves no
			// partial entry.
			m_vcConfFileInfoDef.add(confFileInfo);
			bufReader.close();
		}
		catch(IOException e)
		{
			System.out.println("PokerConf  readconf IOException "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		finally
		{
			// This finally block also runs on the early returns above, so the readers and the
			// stream are closed on every path.
			if (bufReader !=null )
			{
				try 
				{
					bufReader.close();
				} catch (IOException e1) {
				}
			}
			if (isr !=null )
			{
				try 
				{
					isr.close();
				} catch (IOException e1) {
				}
			}
			if (is !=null )
			{
				try 
				{
					is.close();
				} catch (IOException e1) {
				}
			}
		}
		return confFileInfo;
	}



	
	public static void ClearAllConfInfo()
	{
		ClearConfInfo(null);
	}
	
	/**
	 * Removes only the first match, which is enough given the one-entry-per-name rule; the next
	 * lookup reloads the file from its source.
	 */
	public static void ClearConfInfo(String strFileName)
	{
		if(strFileName == null)
			m_vcConfFileInfoDef.clear();
		else
		{
			int ii = 0;
			for(ii=0;ii<m_vcConfFileInfoDef.size();ii++)
			{
				if(m_vcConfFileInfoDef.get(ii).strFile.equalsIgnoreCase(strFileName))
				{
					m_vcConfFileInfoDef.remove(ii);
					return;
				}
			}
		}
	}

	/**
	 * Returns the cached list itself, so changes made by the caller also change later lookups.
	 */
	public static List<ConfSecInfoDef>  GetAllSectionInfo(String strFile)
	{
		ConfFileInfoDef confFileInfo = GetConfFileInfo(strFile,null);
		if(confFileInfo == null)
		{
			return null;
		}
		else
		{
			return confFileInfo.vcConfSecInfoDef;
		}
	}

	/**
	 * Same as GetAllSectionInfo, but a cache miss loads from assets through context.
	 */
	public static List<ConfSecInfoDef>  AssetsGetAllSectionInfo(Context context,String strFile)
	{
		ConfFileInfoDef confFileInfo = GetConfFileInfo(strFile,context);
		if(confFileInfo == null)
		{
			return null;
		}
		else
		{
			return confFileInfo.vcConfSecInfoDef;
		}
	}


}
