/*
 * Reads INI-style configuration files, either from the app's assets or from a filesystem path, and
 * answers string, int and float lookups by key and optional section. GetConfFileInfo parses a file
 * once into sections of name/value pairs and keeps the result in a static list. Later lookups for
 * the same file name, in any letter case, reuse that result until ClearConfInfo drops it. The
 * public Assets* methods pass a Context and read assets, while the private variants pass null and
 * read the path directly. A lookup returns the caller's default when the file can't be loaded or
 * the key is missing.
 */
package com.pelranor.byol;

import android.content.Context;

import com.pelranor.common.ConfFileInfoDef;
import com.pelranor.common.ConfNameInfoDef;
import com.pelranor.common.ConfSecInfoDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PokerConf {
   /**
    * Parsed files, matched by strFile without regard to case; entries stay until ClearConfInfo
    * removes them.
    */
   private static List<ConfFileInfoDef> m_vcConfFileInfoDef = new ArrayList<ConfFileInfoDef>();
	
   private  static  int GetValueInt(String strName, String strFile) {
	   return GetValueInt(strName, strFile, null, "0");
   }

   private  static  int GetValueInt(String strName, String strFile, String strSection) {
	   return GetValueInt(strName, strFile, strSection, "0");
   }

   /**
    * Only an empty value maps to 0; any other non-integer text, such as "abc" or "1.5", makes
    * Integer.parseInt throw NumberFormatException.
    */
   private  static  int GetValueInt(String strName, String strFile, String strSection, String strDefault) {
       String strReData;

       strReData = GetValueStr(strName, strFile, strSection, strDefault);

       if (strReData.length() == 0) {
           return 0;
       }

       return Integer.parseInt(strReData);
   }

   public  static  int AssetsGetValueInt(Context context, String strName, String strFile) {
	   return AssetsGetValueInt(context, strName, strFile, null, "0");
   }

   public  static  int AssetsGetValueInt(Context context, String strName, String strFile, String strSection) {
	   return AssetsGetValueInt(context, strName, strFile, strSection, "0");
   }

   public  static  int AssetsGetValueInt(Context context, String strName, String strFile, String strSection, String strDefault) {
       String strReData;

       strReData = AssetsGetValueStr(context, strName, strFile, strSection, strDefault);

       if (strReData.length() == 0) {
           return 0;
       }

       return Integer.parseInt(strReData);
   }

   private static  float GetValueFloat(String strName, String strFile) {
	   return GetValueFloat(strName, strFile, null, "0");
   }

   private static  float GetValueFloat(String strName, String strFile, String strSection) {
	   return GetValueFloat(strName, strFile, strSection, "0");
   }

   /**
    * An empty value gives 0.0f and "2.5" gives 2.5f; text Float.parseFloat can't read throws
    * NumberFormatException.
    */
   private static float  GetValueFloat(String strName, String strFile, String strSection, String strDefault) {
       String strReData;

       strReData = GetValueStr(strName, strFile, strSection, strDefault);

       if (strReData.length() == 0) {
           return 0;
       }

       return Float.parseFloat(strReData);
   }
   
   public static float  AssetsGetValueFloat(Context context, String strName, String strFile) {
	   return AssetsGetValueFloat(context, strName, strFile, null, "0");
   }

   public static float  AssetsGetValueFloat(Context context, String strName, String strFile, String strSection) {
	   return AssetsGetValueFloat(context, strName, strFile, strSection, "0");
   }

   public static float  AssetsGetValueFloat(Context context, String strName, String strFile, String strSection, String strDefault) {
       String strReData;

       strReData = AssetsGetValueStr(context, strName, strFile, strSection, strDefault);

       if (strReData.length() == 0) {
           return 0;
       }

       return Float.parseFloat(strReData);
   }

   private static String GetValueStr(String strName, String strFile) {
	   return GetValueStr(strName, strFile, null, "");
   }

   private static String GetValueStr(String strName, String strFile, String strSection) {
	   return GetValueStr(strName, strFile, strSection, "");
   }

   /**
    * Passes a null Context, so strFile is opened as a filesystem path rather than as an asset.
    */
   private static String GetValueStr(String strName, String strFile, String strSection, String strDefault) {
       ConfFileInfoDef stConfFileInfo;

       stConfFileInfo = GetConfFileInfo(strFile, null);
       if (stConfFileInfo == null) {
           return strDefault;
       }

       return GetValueStrFromConfFileInfo(stConfFileInfo, strName, strSection, strDefault);

   }
   
   public static String AssetsGetValueStr(Context context, String strName, String strFile) {
	   return AssetsGetValueStr(context, strName, strFile, null, "");
   }

   public static String AssetsGetValueStr(Context context, String strName, String strFile, String strSection) {
	   return AssetsGetValueStr(context, strName, strFile, strSection, "");
   }

   public static String AssetsGetValueStr(Context context, String strName, String strFile, String strSection, String strDefault) {
       ConfFileInfoDef stConfFileInfo;

       stConfFileInfo = GetConfFileInfo(strFile, context);
       if (stConfFileInfo == null) {
           return strDefault;
       }

       return GetValueStrFromConfFileInfo(stConfFileInfo, strName, strSection, strDefault);

   }
   
   /**
    * Scans sections in file order and the names within each, and the first name matching without
    * regard to case wins. A null or empty strSection searches every section, so with key speed in
    * both [a] and [b], the value from [a] is returned. Repeated section headers become separate
    * entries, and all of them are searched.
    */
   private static String GetValueStrFromConfFileInfo(ConfFileInfoDef stConfFileInfo, String strName, String strSection, String strDefault) {
       int i =0;
       int f =0;
       ConfSecInfoDef stConfSecInfo;

       for (i = 0; i < stConfFileInfo.vcConfSecInfoDef.size(); i++) {
    	   if (strSection != null && strSection.length() > 0 &&
    		   !stConfFileInfo.vcConfSecInfoDef.get(i).strSection.equalsIgnoreCase(strSection)) {
		   	   continue;
		   }
           stConfSecInfo = stConfFileInfo.vcConfSecInfoDef.get(i);
           for (f = 0; f < stConfSecInfo.vcConfNameInfo.size(); f++) {
        	   if (stConfSecInfo.vcConfNameInfo.get(f).strName.equalsIgnoreCase(strName)) {
        		   return stConfSecInfo.vcConfNameInfo.get(f).strValue;
				}
           }
       }

       return strDefault;
   }
   
   /**
    * Returns the cached parse if one exists, otherwise reads, parses and caches the file. Null
    * means the file was missing or unreadable, or had a key line before any section; nothing is
    * cached then, so the next call reads it again. The cache is keyed by name alone, so an asset
    * and a path with the same name share one entry.
    */
   public static ConfFileInfoDef GetConfFileInfo(String strFile, Context context) {
	   ConfFileInfoDef stConfFileInfo = null;
       String strLine;
       int nPos;
       int i=0;
       InputStream in = null;
       InputStreamReader read = null;
       BufferedReader reader = null;

       for (i = 0; i < m_vcConfFileInfoDef.size(); i++) {
           if (m_vcConfFileInfoDef.get(i).strFile.equalsIgnoreCase(strFile)) {
               stConfFileInfo = m_vcConfFileInfoDef.get(i);
               break;
           }
       }
       // i ends below size only when the loop broke on a match.
       if (i < m_vcConfFileInfoDef.size()) {
           return stConfFileInfo;
       }

       try {
    	   if( context != null ){
    		   in = context.getAssets().open(strFile);
    		   if (in != null) {
    			   read = new InputStreamReader(in);
        		   reader = new BufferedReader(read);
        		   System.out.println("PokerConf context readconf from assets  " + strFile);
			   }else{
        		   System.out.println("PokerConf context readconf from assets return null----" + strFile);
					if (reader != null)
						reader.close();
					if (read != null)
						read.close();
					if (in != null)
						in.close();
				   return null;
			   }
    	   }else{
    		   // Without a Context the name is a path; a missing file returns null and leaves the
    		   // cache unchanged.
    		   File file = new File(strFile);
        	   if( !file.exists()){
        		   System.out.println("PokerConf  readconf context==null file no found  " + strFile); 
        		   return null;
        	   }
        	   reader =  new BufferedReader(new FileReader(file));  
    	   }
           stConfFileInfo = new ConfFileInfoDef();
           stConfFileInfo.strFile = strFile;
           stConfFileInfo.vcConfSecInfoDef = new ArrayList<ConfSecInfoDef>();

           // i is reused as a line counter, so the BOM check below applies only to the first line
           // read.
           i=0;
           while ((strLine=reader.readLine()) != null) {
               strLine = strLine.trim();

			   // String.trim does not remove a UTF-8 BOM, so it is stripped here; otherwise a
			   // first line such as "[main]" would not start with [.
			   if( i == 0 && strLine.length() > 0 ) {
                   if ((strLine.substring(0, 1).trim().charAt(0) == 0xFEFF)) {
                       // 去掉 UTF-8 BOM
                       strLine = strLine.substring(1);
                   }
               }
               i++;

               if (strLine.length() == 0)
                   continue;

               // Only lines starting with # are comments; a # later in a line stays part of the
               // value.
               if (strLine.indexOf("#") == 0)
                   continue;

               // The section name is the text between the first [ and the first ], without
               // trimming: "[ main ]" gives " main ", which a lookup for "main" won't match.
               if (strLine.indexOf("[") == 0 && strLine.indexOf("]") > 0) {
                   ConfSecInfoDef stConfSecInfoDef = new ConfSecInfoDef();
                   stConfSecInfoDef.strSection = strLine.substring(strLine.indexOf("[") + 1,strLine.indexOf("]"));
                   stConfSecInfoDef.vcConfNameInfo = new ArrayList<ConfNameInfoDef>();
                   stConfFileInfo.vcConfSecInfoDef.add(stConfSecInfoDef);
                   continue;
               }

               // A key line before any section header rejects the whole file, returning null and
               // caching nothing.
               if (stConfFileInfo.vcConfSecInfoDef.size() == 0) {
                   System.out.println("no find section return null-"
                		   + strLine);
                   return null;
               }

               ConfNameInfoDef stConfNameInfo = new ConfNameInfoDef();
               // Splits at the first = and trims both sides, so "speed = 12" gives speed and 12,
               // and "url=a=b" gives url and a=b. Every key line must contain =.
               nPos = strLine.indexOf("=");
               stConfNameInfo.strName = strLine.substring(0, nPos).trim();
               stConfNameInfo.strValue = strLine.substring(nPos+1).trim();
               stConfFileInfo.vcConfSecInfoDef.get(stConfFileInfo.vcConfSecInfoDef.size()-1).vcConfNameInfo.add(stConfNameInfo);
           }
           // Only a complete parse reaches the cache.
           m_vcConfFileInfoDef.add(stConfFileInfo);
           reader.close();
           return stConfFileInfo;
       } catch (IOException e) {
           System.out.println("PokerConf  readconf IOException "+ e.getMessage());
           e.printStackTrace();
           return null;
       }finally{
    	   // Runs on every exit, including the early returns and the catch, and ignores errors
    	   // from close.
    	   if (reader != null)
			{
				try {
					reader.close();
				} catch (IOException e1) {
				}				
			}
			if (read != null)
			{
				try {
					read.close();
				} catch (IOException e1) {
				}
				
			}
			if (in != null)
			{
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
       }
   }
   
   private static void ClearAllConfInfo() {
	   ClearConfInfo(null);
   }

   /**
    * A null name empties the whole cache; otherwise only the first entry matching without regard
    * to case is removed, and the next lookup reparses that file.
    */
   private static void ClearConfInfo(String strFile) {
       int i=0;
       if (strFile == null) {
           m_vcConfFileInfoDef.clear();
           return;
       }

       for (i = 0; i < m_vcConfFileInfoDef.size(); i++) {
           if (m_vcConfFileInfoDef.get(i).strFile.equalsIgnoreCase(strFile)) {
        	   m_vcConfFileInfoDef.remove(i);
               break;
           }
       }
   }
   
   private static List<ConfSecInfoDef> GetAllSectionInfo(String strFile) {
       ConfFileInfoDef stConfFileInfo;

       stConfFileInfo = GetConfFileInfo(strFile, null);
       if (stConfFileInfo == null) {
           return null;
       }

       return stConfFileInfo.vcConfSecInfoDef;
   }

	/**
	 * Returns the cached section list itself, so a caller that changes it also changes what later
	 * lookups see; null when the file can't be loaded.
	 */
	public static List<ConfSecInfoDef> AssetsGetAllSectionInfo(Context context, String strFile) {
		ConfFileInfoDef stConfFileInfo;

		stConfFileInfo = GetConfFileInfo(strFile, context);
		if (stConfFileInfo == null) {
			return null;
		}

		return stConfFileInfo.vcConfSecInfoDef;
	}

}
