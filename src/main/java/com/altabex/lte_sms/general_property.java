/*
 * Holds app-wide constants and static fields, plus helpers that turn device model IDs and names
 * into one another, sort signal strength into bands and percentages, and parse a device's
 * comma-separated mesh node record. Model IDs flow through convet_id2string, convet_strid2int and
 * the judge_* checks, which all use the DMN_MODEL_ID_* table below. mesh_node_element parses its
 * record field by field, reusing the string form of convet_id2string for the model name. ap_info
 * and simple_ap_info only hold values their callers pass in.
 */
package com.altabex.lte_sms;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class general_property {
	public final static int REQUEST_EXIT=-1;
	public final static int SHORT_PEROID=15000;
	public final static int LONG_PEROID=25000;
	public final static int LIST_VIEW_MIDDLE=1;
	public final static int LIST_VIEW_LATEST=2;
	/**
	 * The integer codes in each constant group are distinct only within their own group; values
	 * such as 1 recur across groups (SEARCH_FAIL, CHECK_PASS, CONNECT_FAILED), so compare a code
	 * only against constants from the same group.
	 */
	public final static int SEARCH_FAIL=1;
	public final static int SEARCH_SUCCEED=2;
	public final static int SEARCH_REJECT=3;
	public final static int UPDATE_UI=4;
	public final static int UPDATE_CONTENT=5;
	public final static int FROM_HOME_SEARCH=1;
	public final static int FROM_HOME_PROFILE=2;
	public final static int CHECK_PASS=1;
	public final static int CHECK_FAIL_SSID1_EMPTY=2;
	public final static int CHECK_FAIL_SSID1_LESS_8=3;
	public final static int CHECK_FAIL_SSID2_EMPTY=4;
	public final static int CHECK_FAIL_SSID2_LESS_8=5;
	public final static int WIFI_NOT_AVAILABLE=6;
	public static int Batch_Start_Index;
	public static int Batch_End_Index;
	public final static int CONNECT_FAILED=1;
	public final static int CONNECT_SUCCESSED=2;
	public final static int CONNECT_FAILED_SAME_CONFIGURATION=3;
	public final static int CONNECT_GET_IP_FAILED=4;
	public final static int RSSI_EXCELLENT=1;
	public final static int RSSI_GOOD=2;
	public final static int RSSI_FAIR=3;
	public final static int RSSI_OFFLINE=4;
	public final static int UNSAFE_PASSWORD=1;
	public final static int SAFE_PASSWORD=2;
	public final static int PRETTY_SAFE_PASSWORD=3;
	public final static int PASSWORD_INSISTENCE=1;
	public final static int PASSWORD_NOT_INSISTENCE=2;
	public final static int FIRST_SEARCH_AP_TIME=4000;
	public final static int CHECK_SEARCH_AP_TIME=3000;
	public final static int FIRST_TIME=12000;
	/**
	 * The non-final statics from here on are process-wide shared state; apart from their initial
	 * values, nothing in this class writes them.
	 */
	public static int limit_client_number=10;
	public static int model_track_id=-1;
	public static Boolean is_ap903=false;
	public static Boolean is_no_root_ap=false;
	/**
	 * Declared without an initializer, so it stays null until some caller assigns a map.
	 */
	public static HashMap<String,mesh_node_element> Mesh_mac_device_name_list;
	public static Boolean is_router=false;
	public static Boolean has_5G_2=false;
	public static String operation_mode="";
	/**
	 * supportModelList, supportVersionList and supportLongSMSList are parallel lists of nine
	 * entries each, read by the same index: index 2 pairs "Vigor2862L" with "3.9.4" and "YES".
	 * Repeated versions are expected, so insert or remove entries in all three lists at the same
	 * position.
	 */
	public static final List<String> supportModelList= Arrays.asList("Vigor2860L","Vigor2925L","Vigor2862L","Vigor2926L","Vigor2620L","VigorLTE200","Vigor2866L","Vigor2865L","Vigor2927L");
	public static final List<String> supportVersionList= Arrays.asList("3.8.9.7","3.8.9.8","3.9.4","3.9.4","3.9.0","3.9.0","4.3.2","4.3.2","4.2.4");
	public static final List<String> supportLongSMSList= Arrays.asList("NO","NO","YES","YES","YES","YES","YES","YES","YES");
	public static int total_mesh_client_nums=0;
    public static int db_primary_key=-1;
    public static int profile_num=0;

	public final static int DMN_MODEL_ID_AP710=1;
	public final static int DMN_MODEL_ID_AP810=2;
	public final static int DMN_MODEL_ID_AP902=3;
	public final static int DMN_MODEL_ID_AP910C=4;
	public final static int DMN_MODEL_ID_AP903=5;
	public final static int DMN_MODEL_ID_AP920R=6;
	public final static int DMN_MODEL_ID_AP920RP=7;
	public final static int DMN_MODEL_ID_AP920RPD=8;
	public final static int DMN_MODEL_ID_AP920=9;
	public final static int DMN_MODEL_ID_AP920C=10;
	public final static int DMN_MODEL_ID_AP1000=11;
	public final static int DMN_MODEL_ID_AP1000C=12;
	public final static int DMN_MODEL_ID_VIGOR2862=13;
	public final static int DMN_MODEL_ID_AP802=14;
	public final static int DMN_MODEL_ID_AP912C=15;
	public final static int DMN_MODEL_ID_VIGOR2765=16;
	public final static int DMN_MODEL_ID_VIGOR2133=17;
	public final static int DMN_MODEL_ID_AP918R=18;
	public final static int DMN_MODEL_ID_AP918RPD=19;
	/**
	 * Equals the highest ID in the table, 19; update it whenever a model ID is added.
	 */
	public final static int DMN_Max_model_ID=19;


	public final static int OPMODE_PURE_AP=1;
	public final static int OPMODE_MESH_ROOT=2;
	public final static int OPMODE_MESH_NODE=3;
	public final static int OPMODE_RANGE_EXTENDER=4;
	
	/**
	 * Any ID outside 1 to 19, including 0 and negative values, falls to the default and returns
	 * "Unknown".
	 */
	public static String convet_id2string(int model_id) {
		Log.d ("VigorAP", "General Property: convet_id2string():model_id=" + model_id);
		switch (model_id) {
		case DMN_MODEL_ID_AP710:
			return "VigorAP710";
		case DMN_MODEL_ID_AP810:
			return "VigorAP810";
		case DMN_MODEL_ID_AP902:
			return "VigorAP902";
		case DMN_MODEL_ID_AP910C:
			return "VigorAP910C";
		case DMN_MODEL_ID_AP903:
			return "VigorAP903";
		case DMN_MODEL_ID_AP920R:
			return "VigorAP920R";
		case DMN_MODEL_ID_AP920RP:
			return "VigorAP920RP";
		case DMN_MODEL_ID_AP920RPD:
			return "VigorAP920RPD";
		case DMN_MODEL_ID_AP920:
			return "VigorAP920";
		case DMN_MODEL_ID_AP920C:
			return "VigorAP920C";
		case DMN_MODEL_ID_AP1000:
			return "VigorAP1000";
		case DMN_MODEL_ID_AP1000C:
			return "VigorAP1000C";
		case DMN_MODEL_ID_VIGOR2862:
			return "Vigor2862";
		case DMN_MODEL_ID_AP802:
			return "VigorAP802";
		case DMN_MODEL_ID_AP912C:
			return "VigorAP912C";
		case DMN_MODEL_ID_VIGOR2765:
			return "Vigor2765";
		case DMN_MODEL_ID_VIGOR2133:
			return "Vigor2133";
		case DMN_MODEL_ID_AP918R:
			return "VigorAP918R";
		case DMN_MODEL_ID_AP918RPD:
			return "VigorAP918RPD";
		default:
			return "Unknown";
		}
	}

	/**
	 * Parses the text first; non-numeric text, and null, which Integer.parseInt also rejects,
	 * leave model_id_num at 0, which maps to "Unknown". For example "5" gives "VigorAP903" and
	 * "abc" gives "Unknown".
	 */
	public static String convet_id2string(String model_id) {
		Log.d ("VigorAP", "General Property: convet_id2string():model_id=" + model_id);
		int model_id_num=0;
		try {
			model_id_num=Integer.parseInt(model_id);
		}
		catch (NumberFormatException e){
			Log.d("VigorAP", "General Property: convet_id2string() model_id is not int");
		}
		switch (model_id_num) {
			case DMN_MODEL_ID_AP710:
				return "VigorAP710";
			case DMN_MODEL_ID_AP810:
				return "VigorAP810";
			case DMN_MODEL_ID_AP902:
				return "VigorAP902";
			case DMN_MODEL_ID_AP910C:
				return "VigorAP910C";
			case DMN_MODEL_ID_AP903:
				return "VigorAP903";
			case DMN_MODEL_ID_AP920R:
				return "VigorAP920R";
			case DMN_MODEL_ID_AP920RP:
				return "VigorAP920RP";
			case DMN_MODEL_ID_AP920RPD:
				return "VigorAP920RPD";
			case DMN_MODEL_ID_AP920:
				return "VigorAP920";
			case DMN_MODEL_ID_AP920C:
				return "VigorAP920C";
			case DMN_MODEL_ID_AP1000:
				return "VigorAP1000";
			case DMN_MODEL_ID_AP1000C:
				return "VigorAP1000C";
			case DMN_MODEL_ID_VIGOR2862:
				return "Vigor2862";
			case DMN_MODEL_ID_AP802:
				return "VigorAP802";
			case DMN_MODEL_ID_AP912C:
				return "VigorAP912C";
			case DMN_MODEL_ID_VIGOR2765:
				return "Vigor2765";
			case DMN_MODEL_ID_VIGOR2133:
				return "Vigor2133";
			case DMN_MODEL_ID_AP918R:
				return "VigorAP918R";
			case DMN_MODEL_ID_AP918RPD:
				return "VigorAP918RPD";
			default:
				return "Unknown";
		}
	}
	
	/**
	 * Matches by substring, so a full product name works: "VigorAP918RPD" contains both "AP918RPD"
	 * and "AP918R", and because the longer name is tested first it returns 19, not 18.
	 * "Vigor2862L" yields 13, and a name matching nothing yields -1. A null name throws on
	 * contains().
	 */
	public static int convet_strid2int(String model_name){
		Log.d ("VigorAP", "General Property: convet_strid2int():model_name=" + model_name);
		int type = -1;
		// Longer names are checked before their prefixes
		if(model_name.contains("AP710"))
			type= DMN_MODEL_ID_AP710;
		else if(model_name.contains("AP810"))
			type= DMN_MODEL_ID_AP810;
		else if(model_name.contains("AP902"))
			type= DMN_MODEL_ID_AP902;
		else if(model_name.contains("AP910C"))
			type= DMN_MODEL_ID_AP910C;
		else if(model_name.contains("AP903"))
			type= DMN_MODEL_ID_AP903;
		else if(model_name.contains("AP920RPD"))
			type= DMN_MODEL_ID_AP920RPD;
		else if(model_name.contains("AP920RP"))
			type= DMN_MODEL_ID_AP920RP;
		else if(model_name.contains("AP920C"))
			type= DMN_MODEL_ID_AP920C;
		else if(model_name.contains("AP920R"))
			type= DMN_MODEL_ID_AP920R;
		else if(model_name.contains("AP920"))
			type= DMN_MODEL_ID_AP920;
		else if(model_name.contains("AP1000C"))
			type= DMN_MODEL_ID_AP1000C;
		else if(model_name.contains("AP1000"))
			type= DMN_MODEL_ID_AP1000;
		else if(model_name.contains("Vigor2862"))
			type= DMN_MODEL_ID_VIGOR2862;
		else if(model_name.contains("AP802"))
			type= DMN_MODEL_ID_AP802;
		else if(model_name.contains("AP912C"))
			type= DMN_MODEL_ID_AP912C;
		else if(model_name.contains("Vigor2765"))
			type= DMN_MODEL_ID_VIGOR2765;
		else if(model_name.contains("Vigor2133"))
			type= DMN_MODEL_ID_VIGOR2133;
		else if(model_name.contains("AP918RPD"))
			type= DMN_MODEL_ID_AP918RPD;
		else if(model_name.contains("AP918R"))
			type= DMN_MODEL_ID_AP918R;
		else
			type= -1;
		return type;
	}

	/**
	 * Only IDs 13, 16 and 17 (Vigor2862, Vigor2765, Vigor2133) count as routers.
	 */
	public static boolean judge_is_router(int model_id){
		Log.d ("VigorAP", "General Property: judge_is_router():model_id=" + model_id);
		if(model_id==general_property.DMN_MODEL_ID_VIGOR2862||model_id==general_property.DMN_MODEL_ID_VIGOR2765||model_id==general_property.DMN_MODEL_ID_VIGOR2133)
			return true;
		else
			return false;
	}

	/**
	 * Uses the same three names as the numeric overload, matched by substring, so "Vigor2862L"
	 * also returns true.
	 */
	public static boolean judge_is_router(String model_name){
		Log.d ("VigorAP", "General Property: judge_is_router():model_name=" + model_name);
		if(model_name.contains("Vigor2862")||model_name.contains("Vigor2133")||model_name.contains("Vigor2765"))
			return true;
		else
			return false;
	}

	/**
	 * Returns true when the name contains any of the five listed model names.
	 */
	public static boolean judge_is_not_support_list(String model_name){
		Log.d ("VigorAP", "General Property: judge_is_router():model_name=" + model_name);
		if(model_name.contains("Vigor2765")||model_name.contains("AP710")||model_name.contains("AP810")||model_name.contains("AP902")||model_name.contains("AP910C"))
			return true;
		else
			return false;
	}

	/**
	 * Only AP802 (ID 14) returns true.
	 */
	public static boolean judge_only_node(int model_id){
		Log.d ("VigorAP", "General Property: judge_is_router():model_id=" + model_id);
		if(model_id==DMN_MODEL_ID_AP802)
			return true;
		else
			return false;
	}


	/**
	 * Negates the input before comparing, so callers pass the signal as a positive magnitude: 70
	 * becomes -70, which lies in (-78, -61] and gives RSSI_GOOD. Magnitudes of 91 or more are
	 * offline, 78 to 90 fair, and anything below 61 excellent. Every value falls into one band, so
	 * the initial 0 is never returned.
	 */
	public static int judge_rssi_level(int rssi){
    	int negated_rssi=rssi*-1;
    	int rssi_quality=0;
    	if(negated_rssi<=-91){
    		rssi_quality=general_property.RSSI_OFFLINE;
    	}
    	else if(negated_rssi<=-78&&negated_rssi>-91){
    		rssi_quality=general_property.RSSI_FAIR;
    	}
    	else if(negated_rssi<=-61&&negated_rssi>-78){
    		rssi_quality=general_property.RSSI_GOOD;
    	}
    	else if(negated_rssi<=-50&&negated_rssi>-61){
    		rssi_quality=general_property.RSSI_EXCELLENT;
    	}
    	else if(negated_rssi>-50){
    		rssi_quality=general_property.RSSI_EXCELLENT;
    	}
		return   rssi_quality;
	}

    /**
     * Unlike judge_rssi_level, this takes the raw negative dBm value and maps it piecewise: -50
     * and above gives 100, -90 and below gives 0. In between, integer arithmetic approximates
     * 2.625 points per dB.
     */
    public static int judge_rssi_percentage(int rssi){
    	int rssi_percentage=0;
    	if(rssi>=-50){
    		rssi_percentage=100;
    	}
    	else if(rssi>=-80){
    		// Worked example: -65 gives d=15, so 30+7+1+24=62; -80 gives 24; -51 gives d=29, so
    		// 58+14+3+24=99, just under the 100 at -50.
    		rssi_percentage=(rssi+80)*2+(rssi+80)/2+(rssi+80)/8+24;
    	}
    	else if (rssi>=-90){
    		// Same slope without the offset, counted from -90: -85 gives d=5, so 10+2+0=12.
    		rssi_percentage=(rssi+90)*2+(rssi+90)/2+(rssi+90)/8;
    	}
    	else{
    		rssi_percentage=0;
    	}
    	return rssi_percentage;
    }
    
    /**
     * Holds what is known about one discovered device; the ports and router flag are kept as
     * strings, except Port.
     */
    public static class ap_info{
    	public String MAC=null;
    	public String IP=null;
    	public String Model=null;
    	public int Port;
    	public String operaion_mode=null;
    	public String HTTP_Port=null;
    	public String HTTPS_Port=null;
    	public String TR069_suffix_URL=null;
        public String Is_Router=null;
        /**
         * The constructor never sets deviceName, so it stays null until a caller assigns it.
         */
        public String deviceName=null;
     
    	public ap_info(String model,String ip,String mac,int port,String dmn_op,String http_port,String https_port,String tr069_suffix_url,String is_router){
    		this.MAC=mac;
    		this.Port=port;
    		this.IP=ip;
    		this.Model=model;
    		this.operaion_mode=dmn_op;
    		this.HTTP_Port=http_port;
    		this.HTTPS_Port=https_port;
    		this.TR069_suffix_URL=tr069_suffix_url;
    		this.Is_Router=is_router;
    	}
    }
    
    /**
     * Field order in the raw record: 0 alive flag, 1 model ID, 2 device name, 3 MAC, 4 uptime, 5
     * client count, 6 status, 7 hop, 8 uplink MAC, 9 link type, 10 channel, 11 RSSI, 12 downlink
     * count, then one downlink MAC per field from index 13.
     */
    public static class mesh_node_element{
    	public String model_id=null;
    	public String model_name=null;
    	public String device_name=null;
    	public String mac=null;
    	public int up_time=0;
    	public int client_num=0;
    	public String device_status=null;
    	public int hop=0;
    	public boolean is_root=false;
    	public String uplink_mac=null;
    	public String uplink_link_type=null;
    	public String uplink_rssi=null;
    	public String uplink_channel=null;
    	public int downlink_num=0;
    	public ArrayList<String> downlink_mac_list=null;
    	public boolean is_alive=false;
    	// Parses one comma-separated mesh node record
    	public mesh_node_element(String i_raw_data){
    		Log.d ("VigorAP", "General Property: mesh_node_element raw_data:" + i_raw_data);
    		// String.split drops trailing empty fields, so the array can be shorter than the
    		// record; every later read except element[0] goes through field_at, which supplies
    		// "NULL" for missing fields.
    		String[] element=i_raw_data.split(",");
    		Log.d ("VigorAP", "General Property: mesh_node_element element size:" + element.length);
    		// Only an exact "0" marks the node as not alive; any other text counts as alive.
    		if(element[0].equals("0"))
    			is_alive=false;
    		else
    			is_alive=true;
    		this.model_id=field_at(element,1);
   			// Uses the string overload, so a missing ("NULL") or non-numeric model ID gives the
   			// model name "Unknown".
   			model_name=convet_id2string(this.model_id);
    		this.device_name=field_at(element,2);
    		this.mac=field_at(element,3);
    		String up_time_field=field_at(element,4);
    		// A missing, "NULL", empty or non-numeric uptime becomes 0; client_num below follows
    		// the same rule.
    		if((!up_time_field.equals("NULL"))&&(!up_time_field.equals(""))) {
				try {
					up_time=Integer.parseInt(up_time_field);
				}
				catch (NumberFormatException e){
					Log.d("VigorAP", "General Property: mesh_node_element() up_time is not int");
					up_time=0;
				}
    		}
			else{
    			up_time=0;
    		}
    		String client_num_field=field_at(element,5);
    		if((!client_num_field.equals("NULL"))&&(!client_num_field.equals(""))) {
				try {
					client_num=Integer.parseInt(client_num_field);
				}
				catch (NumberFormatException e){
					Log.d("VigorAP", "General Property: mesh_node_element() client_num is not int");
					client_num=0;
				}
			}
    		else{
    			client_num=0;
    		}
    		this.device_status=field_at(element,6);
    		String hop_field=field_at(element,7);
    		// Unlike uptime, hop becomes -1 rather than 0 when missing or unparsable, so a node
    		// with unknown hop can never be treated as the root below.
    		if(!hop_field.equals("NULL")) {
    			try {
					hop=Integer.parseInt(hop_field);
				}
				catch (NumberFormatException e){
					Log.d("VigorAP", "General Property: mesh_node_element() hop is not int");
					hop=-1;
				}
    		}
    		else
    			hop=-1;
    		this.uplink_mac=field_at(element,8);
            Log.d ("VigorAP", "General Property: mesh_node_element() uplinkmac="+this.uplink_mac);
    		this.uplink_link_type=field_at(element,9);
    		// With 10 or fewer fields, uplink_channel and uplink_rssi stay null and
    		// downlink_mac_list stays null.
    		if(element.length>10) {
				this.uplink_channel = field_at(element,10);
				this.uplink_rssi = field_at(element,11);
				String downlink_num_field = field_at(element,12);
				// When the count field is "NULL", downlink_mac_list stays null rather than
				// becoming empty, so callers must check for null.
				if (!downlink_num_field.equals("NULL")) {
					try {
						downlink_num = Integer.parseInt(downlink_num_field);
					}
					catch (NumberFormatException e){
						Log.d("VigorAP", "General Property: mesh_node_element() downlink_num is not int");
						downlink_num=0;
					}
					downlink_mac_list = new ArrayList<String>();
					// Caps the loop at the MAC fields actually present: a declared count of 3 with
					// 15 fields reads only indexes 13 and 14. downlink_num keeps the declared
					// count, so it can exceed the list size. A negative or unparsed count gives no
					// entries.
					int downlink_count = Math.min(downlink_num, element.length - 13);
					for (int i = 0; i < downlink_count; i++) {
						downlink_mac_list.add(element[13+i]);
					}
				} else
					downlink_num = 0;
			}
    		else
    			Log.d ("VigorAP","General Property: TR069 Format is wrong, size <=10");
    		// The root node is the alive node at hop 0 with no uplink. uplink_mac is never null
    		// here because field_at returns "NULL" for a missing field.
    		if(hop==0&&uplink_mac.equals("NULL")&&is_alive)
    			is_root=true;
    		else
    			is_root=false;
            Log.d ("VigorAP","General Property: mesh_node_element Handle Finish");
    	}

    	/**
    	 * Returns the literal "NULL" for an out-of-range index, so a missing field looks the same
    	 * as one the device reported as NULL.
    	 */
    	private static String field_at(String[] element, int index){
    		if(index>=0&&index<element.length)
    			return element[index];
    		return "NULL";
    	}
    }
    
    /**
     * Plain holder for a short device summary; all four values come straight from the constructor
     * arguments.
     */
    public static class simple_ap_info{
    	public String device_name=null;
    	public String MAC=null;
    	public String IP=null;
    	public int client_nums=0;
    	public simple_ap_info(String i_device_name,String i_ip,String i_mac,int client_nums){
    		device_name=i_device_name;
    		IP=i_ip;
    		MAC=i_mac;
    		this.client_nums=client_nums;
    	}
    }

}
