/*
 * Builds, when the class loads, a table of purchase packs parsed from the androidIAP strings and
 * keyed by "amount:payCode". A purchase is resolved by amount and code against this table. Strings
 * that fail to parse, or whose index is not above 0, are left out. For an unknown key,
 * getProductConf builds a new pack from its inputs and does not add it to the table.
 */
package com.pelranor.common;

import java.util.HashMap;
import java.util.Map;

public class IAPConf {

	/**
	 * Each entry reads index=payCode|amount|num|donate|name; e.g. entry 8 has payCode 2, amount
	 * 28, num 140000 and donate 14000.
	 */
	static String[] androidIAP = {
			"1=4|28|0|0|贵族礼包",
			"2=5|10|50000|0|10元金币礼包",
			"3=6|10|100|0|10元钻石礼包",
			"4=1|1|0|0|1元首充特惠",
			"5=2|1|5000|0|1元金币礼包",
			"6=2|6|30000|0|6元金币礼包",
			"7=2|12|60000|0|12元金币礼包",
			"8=2|28|140000|14000|28元金币礼包",
			"9=2|50|250000|37500|50元金币礼包",
			"10=2|108|540000|108000|108元金币礼包",
			"11=2|328|1640000|410000|328元金币礼包",
			"12=2|648|3240000|972000|648元金币礼包",
			"13=3|6|60|0|6元钻石礼包",
			"14=3|12|120|0|12元钻石礼包",
			"15=3|28|280|28|28元钻石礼包",
			"16=3|50|500|75|50元钻石礼包",
			"17=3|108|1080|216|108元钻石礼包",
			"18=3|328|3280|820|328元钻石礼包",
			
			"19=9|28|0|0|贵族礼包",
			"20=5|28|150000|0|28元金币礼包",
			"21=6|28|300|0|28元钻石礼包",
			"22=5|4|18000|0|4元金币礼包",
			"23=6|4|36|0|4元钻石礼包",
			"24=10|6|0|0|6元特惠礼包",
			"25=10|8|0|0|8元特惠礼包",
			"26=10|12|0|0|12元特惠礼包",
			"27=10|18|0|0|18元特惠礼包",
			"28=10|30|0|0|30元特惠礼包",
			"29=10|50|0|0|50元特惠礼包",
			"30=10|98|0|0|98元特惠礼包",
			"31=10|198|0|0|198元特惠礼包",
			"32=48|12|0|0|12元幸运星礼包",
			"33=48|28|0|0|28元幸运星礼包",
			"34=48|50|0|0|50元幸运星礼包",
			"35=48|108|0|0|108元幸运星礼包",
			"36=48|198|0|0|198元幸运星礼包",
			"37=48|328|0|0|328元幸运星礼包",
			"38=11|12|0|0|12元新手海湾迎宾礼",
			"39=11|28|0|0|28元海盗宝藏迎宾礼",
			"40=12|50|0|0|50元失落神殿迎宾礼",
			"41=11|50|0|0|50元食人鱼谷迎宾礼",
			"42=11|108|0|0|108元秘林遗迹迎宾礼",
			"43=11|328|0|0|328元海底墓穴迎宾礼",
			"44=12|328|0|0|328元琼池天宫迎宾礼",
			"45=13|12|0|0|12元300炮倍直升礼包", 
			"46=13|50|0|0|50元1000炮倍直升礼包", 
			
			"47=14|1|0|0|1元首充特惠礼包",
			"48=15|12|0|0|12元首充特惠礼包",
			"49=16|12|0|0|12元首充特惠礼包",
			
			"50=17|12|0|0|12元首充特惠礼包",
			"51=18|28|0|0|28元首充特惠礼包",
			"52=19|28|0|0|28元首充特惠礼包",
	};
	
	
	static Map<String, IAPConf> iaps;
	static {
		iaps = new HashMap<String, IAPConf>();
		iaps.clear();
		// 以 "金额:支付码" 为键登记所有礼包
		for (String str : androidIAP) {
			IAPConf p = createIAPConfLikeClient(str);
			if( p != null && p.getIndex() > 0 ){
				
				// Entry 8 is stored under "28:2"; a later entry with the same key would replace an
				// earlier one.
				String key = p.getAmount() + ":" + p.getPayCode();
				
				iaps.put(key, p);
			}
		}
	}
	
	
	int index;
	int payCode;
	int amount;
	int num;
	int donate;
	String name;
	public int getIndex() {
		return index;
	}
	public int getPayCode() {
		return payCode;
	}
	public int getAmount() {
		return amount;
	}
	public int getNum() {
		return num;
	}
	public int getDonate() {
		return donate;
	}
	public String getName() {
		return name;
	}

	public static final IAPConf getProductConf(int amount, String code) {
		// The code string is used as given, so "02" does not match a pack stored under 2 and falls
		// through to the fallback.
		IAPConf conf = iaps.get(amount + ":" + code);
		
		if( conf == null ){
			conf = new IAPConf();
			// For example, amount 30 with code "7" gives index 10030, payCode 7, num 30 and donate
			// 0. A non-numeric code throws NumberFormatException on the next line.
			conf.index = amount + 10000;
			conf.payCode = Integer.parseInt(code);
			conf.amount = amount;
			conf.num = amount;
			conf.name = "捕鱼礼包";
		}
		
		return conf;
	}
	
	public static final Map<String, IAPConf> getAllIAPs() {
		// Returns the shared map itself, so a caller's changes affect later lookups.
		return iaps;
	}
	 
	private static IAPConf createIAPConfLikeClient(String info){
		IAPConf conf = new IAPConf();
		try{
			String[] temps = info.split("=");
			conf.index = Integer.parseInt(temps[0]);
			
			// The pipe is escaped because split takes a regex; a missing field throws, is caught,
			// and yields null.
			String[] props = temps[1].split("\\|");
			conf.payCode = Integer.parseInt(props[0]);
			conf.amount =  Integer.parseInt(props[1]);
			conf.num =  Integer.parseInt(props[2]);
			conf.donate =  Integer.parseInt(props[3]);
			conf.name =  props[4];
			
			return conf;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
}
