/*
 * Builds the outgoing CWMP SOAP requests, one for each state passed in. BuildRequest switches on
 * state.getMessage() and hands off to one builder per message. Read requests gather TR-069
 * parameter names into a list, and BuildGetParameterRequest wraps that list in a new SoapMessage.
 * Write requests take name/value pairs from the sms_inbox, sms_new_message, sms_content,
 * general_settings and router_commands singletons and pass them through buildSetParameterRequest,
 * which also logs them. Some reads size themselves from counts DataManager holds for the CPE, or
 * from general_property flags and batch indices, so the values held there at build time decide
 * what is asked for.
 */
package com.altabex.lte_sms.Soap;

import android.util.Log;
import android.util.Pair;

import com.altabex.lte_sms.Client.Session;
import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Utilities.TR069Utilities;
import com.altabex.lte_sms.general_property;
import com.altabex.lte_sms.general_settings;
import com.altabex.lte_sms.router_commands;
import com.altabex.lte_sms.sms_content;
import com.altabex.lte_sms.sms_inbox;
import com.altabex.lte_sms.sms_new_message;

import java.util.ArrayList;

/**
 * Has only static methods and no fields. Each builder makes a new SoapMessage on each call, except
 * the paths that return null, so callers can use the builders in any order without shared state
 * inside this class.
 */
public class SoapMessageFactory {

	/**
	 * CWMP matches a response to its request through the cwmp:ID header, so the InformResponse
	 * reuses the ID read from the incoming Inform. trim() drops any whitespace around the tag
	 * text, so only the ID value itself is echoed back.
	 */
	public static SoapMessage buildInformResponse(SoapMessage inform) {
		SoapMessage informResponse = new SoapMessage();
		String id = inform.textOfTag("cwmp:ID");// get id
		informResponse.BuildInformResponse(id.trim());
		return informResponse;
	}

	/**
	 * Maps one state to one request. requestId is passed through to every builder. cpeIndex is
	 * used only by the cases that read counts from DataManager or that pass it to the count
	 * builders. session reaches only the builders that take it. A state with no case here falls to
	 * default and leaves message null, and the caller gets that null back.
	 */
	public static SoapMessage BuildRequest(Session session, FSMStates state, String requestId, int cpeIndex) {
		SoapMessage message = null;
		Log.d("Vigor SMS", "SoapMessageFactory: SoapMessage() >> state.getMessage() = "+state.getMessage());
		switch (state.getMessage()) {

		case GetDeviceInfo:
			message = BuildGetDeviceInfoRequest(requestId);
			break;

		case GetAdminPassword:
			message = BuildGetAdminPasswordRequest(requestId);
			break;
			
		case GetOPModeOfWlan:
			message = BuildWlanOPModeRequest(requestId);
			break;
			
		case Get24GNumOfEntries:
			message = BuildWlan24GNumberOfEntriesRequest(requestId);
			break;
			
		case GetWlanSSIDInfo:
			// The number of 2.4G SSIDs to ask for is whatever DataManager holds for this CPE under
			// the same SSIDNumberOfEntries name that Get24GNumOfEntries requests. The first pass
			// passes true and also asks for the radio-wide fields. The second pass passes false
			// and leaves them out.
			message = BuildGetWlan24gSSIDInfoRequest(requestId, DataManager.getIntegerParameter(cpeIndex, Constants.wireless_24G_preifx + ".General.SSIDNumberOfEntries"), true);
			break;
			
		case GetWlanSSIDInfoSecond:
			message = BuildGetWlan24gSSIDInfoRequest(requestId, DataManager.getIntegerParameter(cpeIndex, Constants.wireless_24G_preifx + ".General.SSIDNumberOfEntries"), false);
			break;
			
		case Get5GNumOfEntries:
			message = BuildWlan5GNumberOfEntriesRequest(requestId);
			break;
			
		case GetWlan5GSSIDInfo:
			message = BuildGetWlan5gSSIDInfoRequest(requestId, DataManager.getIntegerParameter(cpeIndex, Constants.wireless_5G_preifx + ".General.SSIDNumberOfEntries"), true);
			break;
			
		case GetWlan5GSSIDInfoSecond:
			message = BuildGetWlan5gSSIDInfoRequest(requestId, DataManager.getIntegerParameter(cpeIndex, Constants.wireless_5G_preifx + ".General.SSIDNumberOfEntries"), false);
			break;
		
		case Get5G2NumOfEntries:
			message = BuildWlan5G2NumberOfEntriesRequest(requestId);
			break;
			
		case GetWlan5G2SSIDInfo:
			// The 5G_2 count key is written out in full here. It is the same name that
			// BuildWlan5G2NumberOfEntriesRequest requests.
			message = BuildGetWlan5G2SSIDInfoRequest(requestId, DataManager.getIntegerParameter(cpeIndex, "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.SSIDNumberOfEntries"), true);
			break;
			
		case GetWlan5G2SSIDInfoSecond:
			message = BuildGetWlan5G2SSIDInfoRequest(requestId, DataManager.getIntegerParameter(cpeIndex, "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.SSIDNumberOfEntries"), false);
			break;	
			
		case GetNumberOfStation:
			message = BuildGetNumberOfStationRequest(cpeIndex, requestId);
			break;
		
		case GetDetailOfStation:
			// The detail builders receive the session rather than cpeIndex, and they look up the
			// CPE index themselves.
			message = BuildGetDetailOfStationRequest(session, requestId);
			break;
			
		case GetNumber5GOfStation:
			message = BuildGetNumber5GOfStationRequest(cpeIndex, requestId);
			break;
			
		case GetDetail5GOfStation:
			message = BuildGetDetail5GOfStationRequest(session, requestId);
			break;
			
		case GetNumber5G2OfStation:
			message = BuildGetNumber5G2OfStationRequest(cpeIndex, requestId);
			break;
			
		case GetDetail5G2OfStation:
			message = BuildGetDetail5G2OfStationRequest(session, requestId);
			break;
			
		case GetNumberOfMeshListEntry:
			message = BuildGetNumberOfMeshListEntryRequest(cpeIndex, requestId);
			break;
			
		case GetDetailMeshOfStation:
			message = BuildGetDetailMeshOfStationRequest(session, requestId);
			break;
			
		case GetSearchStatus:
			message = BuildGetSearchStatus(session, requestId);
			break;
		case GetSearchList:
			message = BuildGetSearchList(session, requestId);
			break;
		case GetChannelListNO5G2:
			message = BuildGetChannelList(session, requestId);
			break;
		case GetChannelListALL:
			message = BuildGetChannelListALL(session, requestId);
			break;
		case GetAddStatus:
			message=BuildGetAddStatus(session,requestId);
			break;
		case GetGroupStatus:
			message=BuildGetGroupStatus(session,requestId);
			break;
		case GetGroupName:
			message=BuildGetGroupName(session,requestId);
			break;
		case GetAPDiscover24GNumOfEntry:
			message = BuildGetAPDiscover24GNumOfEntry(requestId);
			break;
		case GetAPDiscover24GInfo:
			// All three AP discovery cases pass all=true. The builder caps the number of entries
			// at 20, whatever count DataManager holds.
			message = BuildGetAPDiscover24GInfo(requestId, 
					DataManager.getIntegerParameter(cpeIndex, 
							"InternetGatewayDevice.X_00507F_WirelessLAN_AP.APDiscovery.APDiscoveryListNumberOfEntries"), true);
			break;
		case GetAPDiscover5GNumOfEntry:
			message = BuildGetAPDiscover5GNumOfEntry(requestId);
			break;
		case GetAPDiscover5GInfo:
			message = BuildGetAPDiscover5GInfo(requestId, 
					DataManager.getIntegerParameter(cpeIndex, 
							"InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.APDiscovery.APDiscoveryListNumberOfEntries"), true);
			break;
		case GetAPDiscover5G2NumOfEntry:
			message = BuildGetAPDiscover5G2NumOfEntry(requestId);
			break;
		case GetAPDiscover5G2Info:
			message = BuildGetAPDiscover5G2Info(requestId, 
					DataManager.getIntegerParameter(cpeIndex, 
							"InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.APDiscovery.APDiscoveryListNumberOfEntries"), true);
			break;
		case SetDeviceInfo:
			message = buildSetDeviceInfo(requestId, session);
			break;
		case SetAdminPassword:
			message = buildSetAdminPassword(requestId,session);
			break;

		case GetTR069Detail:
			message = BuildGetTR069DetailRequest(requestId);
			break;

		// Reboot is built as its own request type rather than as a parameter get or set.
		case SetReboot:
			message = BuildSetRebootRequest(requestId);
			break;
		case GetWAN3PhysicalMode:
			message = BuildGetWAN3PhysicalModeRequest(requestId);
			break;
		case GetWAN3LinkStatus:
			message = BuildGetWAN3LinkStatusRequest(requestId);
			break;
		case GetWAN5PhysicalMode:
			message = BuildGetWAN5PhysicalModeRequest(requestId);
			break;
		case GetWAN5LinkStatus:
			message = BuildGetWAN5LinkStatusRequest(requestId);
			break;
		// The SMS reads take neither session nor CPE index, because their parameter names are
		// fixed.
		case GetNewSMS:
			message = BuildGetNewSMSRequest(requestId);
			break;
		case GetSMSNumInInbox:
			message = BuildGetSMSNumInInboxRequest(requestId);
			break;
		case GetSMSInbox:
			message = BuildGetSMSInboxRequest(requestId);
			break;
		case GetSMSLoad:
			message = BuildGetSMSLoadRequest(requestId);
			break;
		case GetSMSOutbox:
			message = BuildGetSMSOutboxRequest(requestId);
			break;
		// Each Set case from here on draws its name/value pairs from a singleton at the moment it
		// is built. Whatever that singleton holds then is what is sent and logged.
		case SetSMSOutboxDelete:
			message = BuildSetSMSOutboxDeleteRequest(requestId, session);
			break;
		case SetRecipientNumBySNM:
			message = BuildSetRecipientNumBySNMRequest(requestId, session);
			break;
		case SetDataCodingBySNM:
			message = BuildSetDataCodingBySNMRequest(requestId, session);
			break;
		case SetMsgBySNM:
			message = BuildSetMsgBySNMRequest(requestId, session);
			break;
		case SetSendBySNM:
			message = BuildSetSendBySNMRequest(requestId, session);
			break;
		case SetDelete:
			message = BuildSetDeleteRequest(requestId, session);
			break;
		case SetRecipientNumBySMSContent:
			message = BuildSetRecipientNumBySMSContentRequest(requestId, session);
			break;
		case SetDataCodingBySMSContent:
			message = BuildSetDataCodingBySMSContentRequest(requestId, session);
			break;
		case SetMsgBySMSContent:
			message = BuildSetMsgBySMSContentRequest(requestId, session);
			break;
		case SetSendBySMSContent:
			message = BuildSetSendBySMSContentRequest(requestId, session);
			break;
		case SetMarkasReadBySMSContent:
			message = BuildSetMarkasReadBySMSContentRequest(requestId, session);
			break;
		case SetGeneralSettings:
			message = BuildSetGeneralSettingsRequest(requestId, session);
			break;
		case SetRouterCommands:
			message = BuildSetRouterCommandsRequest(requestId, session);
			break;
			
		default:
			break;
		}

		return message;
	}

	
	public static SoapMessage buildSetDeviceInfo(String requestId, Session sessionObject) {
		return null;
	}
	
	/******************************************************************
	  * Get Device Info
	  *******************************************************************/
	private static SoapMessage BuildGetDeviceInfoRequest(String requestId) {
		// Asks for the router name, the LAN MAC address and the model name in one request. The
		// router name is also the name that BuildGetParameterRequest falls back to when a list is
		// empty.
		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add("InternetGatewayDevice.X_00507F_System.Management.RouterName");
		getInfoList.add("InternetGatewayDevice.LANDevice.1.LANEthernetInterfaceConfig.1.MACAddress");
		getInfoList.add("InternetGatewayDevice.DeviceInfo.ModelName");
		
		Log.d("soap", "get device info = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**
	 * WAN 3 and WAN 5 each have a Line read and a LinkStatus read, and each is sent as a request
	 * with a single name.
	 */
	private static SoapMessage BuildGetWAN3PhysicalModeRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add("InternetGatewayDevice.X_00507F_Status.WAN.3.Line");

		Log.d("soap", "get wan3 physical mode = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	private static SoapMessage BuildGetWAN3LinkStatusRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add("InternetGatewayDevice.X_00507F_Status.WAN.3.LinkStatus");

		Log.d("soap", "get wan3 link status = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	private static SoapMessage BuildGetWAN5PhysicalModeRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add("InternetGatewayDevice.X_00507F_Status.WAN.5.Line");

		Log.d("soap", "get wan5 physical mode = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	private static SoapMessage BuildGetWAN5LinkStatusRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add("InternetGatewayDevice.X_00507F_Status.WAN.5.LinkStatus");

		Log.d("soap", "get wan5 link status = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	private static SoapMessage BuildGetNewSMSRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTEStatus.NewSMS");

		Log.d("soap", "get device info = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**
	 * Pairs the entry count with the whole LTESMSInboxSimple subtree. In TR-069 a name ending in a
	 * dot is a partial path, and it asks for every parameter beneath that node. This way the count
	 * and the entries are requested together.
	 */
	private static SoapMessage BuildGetSMSNumInInboxRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();
		
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTESMSInboxSimpleNumberOfEntries");
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTESMSInboxSimple.");
		
		Log.d("soap", "get sms num in inbox = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**
	 * Uses the same count-plus-subtree pattern as the simple inbox, here for the full LTESMSInbox
	 * table.
	 */
	private static SoapMessage BuildGetSMSInboxRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();
		
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTESMSInboxNumberOfEntries");
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTESMSInbox.");
		
		Log.d("soap", "get sms inbox = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**
	 * Requests the outbox cache count together with the whole LTESMSOutboxCache subtree, again
	 * through a trailing-dot partial path.
	 */
	private static SoapMessage BuildGetSMSOutboxRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();
		
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCacheNumberOfEntries");
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache.");
		
		Log.d("soap", "get sms outbox = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	private static SoapMessage BuildGetSMSLoadRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();
		
		getInfoList.add("InternetGatewayDevice.X_00507F_LTE.LTEStatus.SMSLoad");
		
		Log.d("soap", "get sms load = " + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**********************************************
	 * Get Admin Password
	 **********************************************/
	private static SoapMessage BuildGetAdminPasswordRequest(String requestId) {
		// The admin password is fetched as an ordinary parameter read. buildSetAdminPassword is
		// the matching write, and its pairs come from sms_inbox.
		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add("InternetGatewayDevice.X_00507F_System.AdminmodePassword.Password");

		Log.d("soap", "get admin password=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);

	}

	/**************************************************
	 * Get 24G SSID List
	 **************************************************/
	public static SoapMessage BuildGetWlan24gSSIDInfoRequest(String requestId,
			int ssidNumber, boolean is_first) {
		// TR069Utilities adds the names for each SSID, numbered from 1, and also receives
		// is_first. Example: ssidNumber 3 passes "1", "2" and "3". A count of 0 or less adds no
		// names. In that case, with is_first false, the list stays empty and the request falls
		// back to the router name.
		ArrayList<String> ssidList = new ArrayList<String>();
		for (int index = 0; index < ssidNumber; index++) {
			TR069Utilities.putWlan24GSsidRequestParameter(
					String.valueOf(index + 1), ssidList, is_first);
		}
		// The radio-wide fields are asked for on the first pass only, after the per-SSID names.
		if (is_first) {
			ssidList.add(Constants.wireless_24G_preifx
					+ ".General.EnableWLAN");
			ssidList.add(Constants.wireless_24G_preifx + ".General.Mode");
			ssidList.add(Constants.wireless_24G_preifx + ".General.Channel");
		}

		Log.d("soap", "wlan 24G info=" + ssidList.size());
		return BuildGetParameterRequest(requestId, ssidList);
	}

	/**************************************************
	 * Get 5G SSID List
	 **************************************************/
	public static SoapMessage BuildGetWlan5gSSIDInfoRequest(String requestId,
			int ssidNumber, boolean is_first) {
		// Follows the 2.4G builder: per-SSID names come from TR069Utilities numbered from 1, and
		// the radio-wide names are added only when is_first is true.
		ArrayList<String> ssidList = new ArrayList<String>();
		for (int index = 0; index < ssidNumber; index++) {
			TR069Utilities.putWlan5GSsidRequestParameter(
					String.valueOf(index + 1), ssidList, is_first);
		}
		if (is_first) {
			ssidList.add(Constants.wireless_5G_preifx
					+ ".General.EnableWLAN");
			ssidList.add(Constants.wireless_5G_preifx + ".General.Mode");
			ssidList.add(Constants.wireless_5G_preifx + ".General.Channel");
			ssidList.add(Constants.wireless_5G_preifx + ".WPS.WPSEnable");
			ssidList.add(Constants.wireless_5G_preifx
					+ Constants.wireless_advance_setting + ".CountryCode");
			// ChannelList is added only when general_property.is_router is false. With is_router
			// true, the first pass asks for five radio-wide names instead of six.
			if (!general_property.is_router)
				ssidList.add(Constants.wireless_5G_preifx
					+ Constants.wireless_advance_setting + ".ChannelList");
		}

		Log.d("soap", "wlan 5g=" + ssidList.size());
		return BuildGetParameterRequest(requestId, ssidList);
	}
	
	/**************************************************
	 * Get 5G_2 SSID List
	 **************************************************/
	public static SoapMessage BuildGetWlan5G2SSIDInfoRequest(String requestId,
			int ssidNumber, boolean is_first) {
		ArrayList<String> ssidList = new ArrayList<String>();
		for (int index = 0; index < ssidNumber; index++) {
			TR069Utilities.putWlan5G2SsidRequestParameter(
					String.valueOf(index + 1), ssidList, is_first);
		}
		// For 5G_2 the first pass always includes ChannelList, with no is_router check, so it
		// always asks for six radio-wide names.
		if (is_first) {
			ssidList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.EnableWLAN");
			ssidList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.Mode");
			ssidList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.Channel");
			ssidList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.WPS.WPSEnable");
			ssidList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.AdvancedSetting.CountryCode");
			ssidList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.AdvancedSetting.ChannelList");
		}

		Log.d("soap", "wlan 5g 2 =" + ssidList.size());
		return BuildGetParameterRequest(requestId, ssidList);
	}
	
	
	
	/**************************************************
	 * Get Num of 2.4G Station
	 **************************************************/
	public static SoapMessage BuildGetNumberOfStationRequest(int currentIndex, String requestId) {
			// Fetches the 2.4G station count. This is the same name that
			// BuildGetDetailOfStationRequest looks up in DataManager to decide whether to ask for
			// the station list.
			ArrayList<String> getInfoList = new ArrayList<String>();
			getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_AP.StationListNumberOfEntries");
			Log.d("soap", "Num of station=" + getInfoList.size());
			return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**************************************************
	 * Get Detail of 2.4G Station
	 **************************************************/
	public static SoapMessage BuildGetDetailOfStationRequest(Session sess, String requestId) {
		// Uses the CPE index that DataManager reports as selected, because the dispatcher passes
		// only the session.
		int currentIndex = DataManager.getCurrentSelectedCPEIndex();

		int station_count = DataManager.getIntegerParameter(currentIndex, "InternetGatewayDevice.X_00507F_WirelessLAN_AP.StationListNumberOfEntries");
		int batchStartIndex = general_property.Batch_Start_Index;
		int batchEndIndex = general_property.Batch_End_Index;

		ArrayList<String> getInfoList = new ArrayList<String>();
		
		// With a count of 0 the list stays empty, and the request falls back to the router name
		// instead of the StationList subtree. Any other count, including a negative one, asks for
		// the whole subtree in one go.
		if(station_count != 0)
			getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_AP.StationList.");

		Log.d("soap", "Detail of station=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**************************************************
	 * Get Num of 5G Station
	 **************************************************/
	public static SoapMessage BuildGetNumber5GOfStationRequest(int currentIndex, String requestId) {
			// Fetches the 5G station count, which the 5G detail builder later reads back through
			// DataManager under the same name.
			ArrayList<String> getInfoList = new ArrayList<String>();
			getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.StationListNumberOfEntries");
			Log.d("soap", "Num of 5g station=" + getInfoList.size());
			return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**************************************************
	 * Get Detail of 5G Station
	 **************************************************/
	public static SoapMessage BuildGetDetail5GOfStationRequest(Session sess, String requestId) {
		int currentIndex = DataManager.getCurrentSelectedCPEIndex();

		int station_count = DataManager.getIntegerParameter(currentIndex, "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.StationListNumberOfEntries");
		ArrayList<String> getInfoList = new ArrayList<String>();
		int batchStartIndex = general_property.Batch_Start_Index;
		int batchEndIndex = general_property.Batch_End_Index;
		
		// Zero 5G stations gives an empty list and the router-name fallback. Any other count
		// requests the full 5G StationList subtree.
		if(station_count != 0)
			getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.StationList.");

		Log.d("soap", "Detail of 5g station=" + getInfoList.size() + "total:" + station_count + "Start:" + batchStartIndex + "End:" + batchEndIndex);
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**************************************************
	 * Get Num of 5G_2 Station
	 **************************************************/
	public static SoapMessage BuildGetNumber5G2OfStationRequest(int currentIndex, String requestId) {
			// Fetches the 5G_2 station count, the name the 5G_2 detail builder reads through
			// DataManager.
			ArrayList<String> getInfoList = new ArrayList<String>();
			getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.StationListNumberOfEntries");
			Log.d("soap", "Num of 5g 2 station=" + getInfoList.size());
			return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**************************************************
	 * Get Detail of 5G_2 Station
	 **************************************************/
	public static SoapMessage BuildGetDetail5G2OfStationRequest(Session sess, String requestId) {
		int currentIndex = DataManager.getCurrentSelectedCPEIndex();

		int station_count = DataManager.getIntegerParameter(currentIndex, "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.StationListNumberOfEntries");
		ArrayList<String> getInfoList = new ArrayList<String>();
		int batchStartIndex = general_property.Batch_Start_Index;
		int batchEndIndex = general_property.Batch_End_Index;
		
		// The 5G_2 list follows the same rule: a count of 0 gives the fallback request, and any
		// other count requests the whole subtree.
		if(station_count != 0)
			getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.StationList.");

		Log.d("soap", "Detail of 5g 2 station=" + getInfoList.size() + "total:" + station_count + "Start:" + batchStartIndex + "End:" + batchEndIndex);
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	/**
	 * Get MESH Network
	 */
	public static SoapMessage BuildGetNumberOfMeshListEntryRequest(int currentIndex, String requestId) {
		// Fetches the mesh station entry count. The mesh detail request below does not read this
		// count when it builds its name.
		ArrayList<String> getInfoList = new ArrayList<String>();
		
		getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.StationListNumberOfEntries");

		Log.d("soap", "StationListNumberOfEntries=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**
	 * Unlike the radio station lists, the mesh list is read one entry at a time. The entry number
	 * comes from general_property.Batch_Start_Index.
	 */
	public static SoapMessage BuildGetDetailMeshOfStationRequest(Session sess, String requestId){

		ArrayList<String> getInfoList = new ArrayList<String>();
		int batchStartIndex = general_property.Batch_Start_Index;
		int batchEndIndex = general_property.Batch_End_Index;
		
		// Example: a Batch_Start_Index of 3 gives
		// InternetGatewayDevice.X_00507F_Status.MeshNetwork.StationList.3.all. Whatever sets the
		// batch index before this state runs decides which entry is read.
		getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.StationList." + String.valueOf(batchStartIndex) + ".all");
		

		Log.d("soap", "Detail all mesh station=" + getInfoList.size()+ "index:"+batchStartIndex );
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
/**
 * The mesh status reads that follow (SearchStatus, SearchList, AddStatus, GroupStatus and
 * MeshGroupName) each ask for a single MeshNetwork value.
 */
public static SoapMessage BuildGetSearchStatus(Session sess, String requestId){

		ArrayList<String> getInfoList = new ArrayList<String>();
		
		
		getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.SearchStatus");
		

		Log.d("soap", "SearchStatus=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

public static SoapMessage BuildGetSearchList(Session sess, String requestId){

	ArrayList<String> getInfoList = new ArrayList<String>();
	
	
	getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.SearchList");
	

	Log.d("soap", "SearchStatus=" + getInfoList.size());
	return BuildGetParameterRequest(requestId, getInfoList);
}

/**
 * Serves GetChannelListNO5G2 and asks for the 2.4G and 5G AvailableChannels only.
 * GetChannelListALL adds the 5G_2 radio as a third name.
 */
public static SoapMessage BuildGetChannelList(Session sess, String requestId){

	ArrayList<String> getInfoList = new ArrayList<String>();
	
	getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_AP.General.AvailableChannels");
	getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.General.AvailableChannels");

	Log.d("soap", "BuildGetChannelList=" + getInfoList.size());
	return BuildGetParameterRequest(requestId, getInfoList);
}

public static SoapMessage BuildGetChannelListALL(Session sess, String requestId){

	ArrayList<String> getInfoList = new ArrayList<String>();
	
	getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_AP.General.AvailableChannels");
	getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.General.AvailableChannels");
	getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.AvailableChannels");

	Log.d("soap", "BuildGetChannelList=" + getInfoList.size());
	return BuildGetParameterRequest(requestId, getInfoList);
}

public static SoapMessage BuildGetAddStatus(Session sess, String requestId){

	ArrayList<String> getInfoList = new ArrayList<String>();

	getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.AddStatus");


	Log.d("soap", "SearchStatus=" + getInfoList.size());
	return BuildGetParameterRequest(requestId, getInfoList);
}

public static SoapMessage BuildGetGroupStatus(Session sess, String requestId){

	ArrayList<String> getInfoList = new ArrayList<String>();


	getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.GroupStatus");


	Log.d("soap", "SearchStatus=" + getInfoList.size());
	return BuildGetParameterRequest(requestId, getInfoList);
}

public static SoapMessage BuildGetGroupName(Session sess, String requestId){

	ArrayList<String> getInfoList = new ArrayList<String>();


	getInfoList.add("InternetGatewayDevice.X_00507F_Status.MeshNetwork.MeshGroupName");


	Log.d("soap", "SearchStatus=" + getInfoList.size());
	return BuildGetParameterRequest(requestId, getInfoList);
}

	/**
	 * Every read builder ends here. The fallback adds the router name to the caller's own list
	 * object, so a list kept by the caller grows as well. Empty lists reach this point from a
	 * station count of 0, from SSID counts of 0 or less with is_first false, and from AP discovery
	 * counts of 0 or less.
	 */
	public static SoapMessage BuildGetParameterRequest(String requestId,
			ArrayList<String> names) {
		SoapMessage soapmessage = new SoapMessage();
		// never send an empty request; fall back to the router name
		if (names.size() <= 0) 
			names.add("InternetGatewayDevice.X_00507F_System.Management.RouterName");
		soapmessage.BuildGetParameterRequest(requestId, names);
		return soapmessage;
	}

	/**************************************************
	 * Get WLAN OP Mode
	 **************************************************/
	public static SoapMessage BuildWlanOPModeRequest(String requestId) {
		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add("InternetGatewayDevice.X_00507F_Operation_Mode_AP");
		Log.d("soap", "WlanOPModeRequest=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**************************************************
	 * Get number of 2.4G
	 **************************************************/
	public static SoapMessage BuildWlan24GNumberOfEntriesRequest(
			String requestId) {
		// Requests the same SSIDNumberOfEntries name that BuildRequest looks up in DataManager to
		// size the 2.4G SSID requests.
		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add(Constants.wireless_24G_preifx
				+ ".General.SSIDNumberOfEntries");
		Log.d("soap", " 2.4G number of entry=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}

	/**************************************************
	 * Get number of 5G
	 **************************************************/
	public static SoapMessage BuildWlan5GNumberOfEntriesRequest(String requestId) {
		// Requests the 5G SSIDNumberOfEntries name that sizes the 5G SSID requests in
		// BuildRequest.
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add(Constants.wireless_5G_preifx
				+ ".General.SSIDNumberOfEntries");
		Log.d("soap", "5G ssid num=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**************************************************
	 * Get number of 5G_2
	 **************************************************/
	public static SoapMessage BuildWlan5G2NumberOfEntriesRequest(String requestId) {
		// Requests the 5G_2 SSIDNumberOfEntries name that sizes the 5G_2 SSID requests in
		// BuildRequest.
		ArrayList<String> getInfoList = new ArrayList<String>();

		getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.SSIDNumberOfEntries");
		Log.d("soap", "5G 2 ssid num=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**
	 * Requests the 2.4G APDiscoveryListNumberOfEntries name. BuildRequest passes the value
	 * DataManager holds under that name as number to BuildGetAPDiscover24GInfo.
	 */
	public static SoapMessage BuildGetAPDiscover24GNumOfEntry(String requestId) {

		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_AP.APDiscovery.APDiscoveryListNumberOfEntries");
		Log.d("soap", "APDiscover24GNumOfEntry=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**
	 * Asks for at most 20 discovered APs, numbered from 1. Example: number 35 adds entries 1 to
	 * 20, and number 7 adds entries 1 to 7. Number 0 or less adds none, and the request falls back
	 * to the router name.
	 */
	public static SoapMessage BuildGetAPDiscover24GInfo(String requestId,
			int number, boolean all) {
		ArrayList<String> roamingInfoList = new ArrayList<String>();
		// The two branches together loop min(number, 20) times.
		if(number < 20) {
			for (int index = 0; index < number; index++) {
				TR069Utilities.putAPDiscover24GRequestParameter(
						String.valueOf(index + 1), roamingInfoList, all);
			}
		} else {
			for (int index = 0; index < 20; index++) {
				TR069Utilities.putAPDiscover24GRequestParameter(
						String.valueOf(index + 1), roamingInfoList, all);
			}
		}
		Log.d("soap", "BuildGetAPDiscover24GInfo=" + roamingInfoList.size());
		return BuildGetParameterRequest(requestId, roamingInfoList);
	}
	
	public static SoapMessage BuildGetAPDiscover5GNumOfEntry(String requestId) {

		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.APDiscovery.APDiscoveryListNumberOfEntries");
		Log.d("soap", "APDiscover5GNumOfEntry=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**
	 * Applies the same 20-entry cap as the 2.4G version, with the 5G names supplied by
	 * TR069Utilities.
	 */
	public static SoapMessage BuildGetAPDiscover5GInfo(String requestId,
			int number, boolean all) {
		ArrayList<String> roamingInfoList = new ArrayList<String>();
		if(number < 20) {
			for (int index = 0; index < number; index++) {
				TR069Utilities.putAPDiscover5GRequestParameter(
						String.valueOf(index + 1), roamingInfoList, all);
			}
		} else {
			for (int index = 0; index < 20; index++) {
				TR069Utilities.putAPDiscover5GRequestParameter(
						String.valueOf(index + 1), roamingInfoList, all);
			}
		}
		Log.d("soap", "BuildGetAPDiscover5GInfo=" + roamingInfoList.size());
		return BuildGetParameterRequest(requestId, roamingInfoList);
	}
	
	public static SoapMessage BuildGetAPDiscover5G2NumOfEntry(String requestId) {

		ArrayList<String> getInfoList = new ArrayList<String>();
		getInfoList.add("InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.APDiscovery.APDiscoveryListNumberOfEntries");
		Log.d("soap", "APDiscover5G_2NumOfEntry=" + getInfoList.size());
		return BuildGetParameterRequest(requestId, getInfoList);
	}
	
	/**
	 * Applies the same 20-entry cap, with the 5G_2 names supplied by TR069Utilities.
	 */
	public static SoapMessage BuildGetAPDiscover5G2Info(String requestId,
			int number, boolean all) {
		ArrayList<String> roamingInfoList = new ArrayList<String>();
		if(number < 20) {
			for (int index = 0; index < number; index++) {
				TR069Utilities.putAPDiscover5G2RequestParameter(
						String.valueOf(index + 1), roamingInfoList, all);
			}
		} else {
			for (int index = 0; index < 20; index++) {
				TR069Utilities.putAPDiscover5G2RequestParameter(
						String.valueOf(index + 1), roamingInfoList, all);
			}
		}
		Log.d("soap", "BuildGetAPDiscover5G_2Info=" + roamingInfoList.size());
		return BuildGetParameterRequest(requestId, roamingInfoList);
	}
	
	/********************************************
	 * Set Parameter
	 ********************************************/
	public static SoapMessage buildSetParameterRequest(String requestId,
			ArrayList<Pair<String, String>> sets, Session session) {
		// Logs by default. To build without adding a log entry, call the four-argument overload
		// with is_add_log set to false.
		return buildSetParameterRequest(requestId, sets, session, true);
	}
	
	public static SoapMessage buildSetParameterRequest(String requestId,
			ArrayList<Pair<String, String>> sets, Session session, boolean is_add_log) {
		// The message is built before logging. Both steps receive the same sets list object.
		SoapMessage soapmessage = new SoapMessage();
		soapmessage.BuildSetParameterRequest(requestId, sets);
		
		// DataManager.addSetParamLog receives the pairs and the session only when is_add_log is
		// true.
		if (is_add_log)
			DataManager.addSetParamLog(sets, session);
		
		return soapmessage;
	}
	
	/**********************************************
	 * Set Admin Password
	 **********************************************/
	public static SoapMessage buildSetAdminPassword(String requestId, Session session) {
		// The pairs come from the sms_inbox singleton, not from the session. The session is passed
		// along only for the log.
		return buildSetParameterRequest(requestId, sms_inbox.get_instance().
				get_set_admin_password_structs(), session);
	}
	
	/*******************************************
	 * TR069 Info
	 *******************************************/
	public static SoapMessage BuildGetTR069DetailRequest(String requestId) {
		// Six names in all, in either branch.
		ArrayList<String> proList = new ArrayList<String>();
		// On a router the CPE enable flag is read from ManagementServer, and otherwise from the
		// X_00507F_System.TR069Setting node. The URL and credential names are the same in both
		// cases.
		if (general_property.is_router) {
			proList.add("InternetGatewayDevice.ManagementServer.CPEEnable");
		} else {
			proList.add("InternetGatewayDevice.X_00507F_System.TR069Setting.CPEEnable");
		}
		proList.add("InternetGatewayDevice.ManagementServer.URL");
		proList.add("InternetGatewayDevice.ManagementServer.Username");
		proList.add("InternetGatewayDevice.ManagementServer.Password");
		proList.add("InternetGatewayDevice.ManagementServer.ConnectionRequestUsername");
		proList.add("InternetGatewayDevice.ManagementServer.ConnectionRequestPassword");
		Log.d("soap", " Tr069 detail info=" + proList.size());
		return BuildGetParameterRequest(requestId, proList);
	}
	
	/*******************************************
	 * Reboot
	 *******************************************/
	private static SoapMessage BuildSetRebootRequest(String requestId) {
		// Builds the message directly with BuildRebootRequest, so neither the empty-list fallback
		// nor the set-parameter log applies.
		SoapMessage soapmessage = new SoapMessage();
		soapmessage.BuildRebootRequest(requestId);
		Log.d("soap", "reboot..");
		return soapmessage;
	}
	
	/**
	 * The four new-message writes (recipient, data coding, text and send) each take their pairs
	 * from the sms_new_message singleton as it stands when the state is built.
	 */
	public static SoapMessage BuildSetRecipientNumBySNMRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_new_message.get_instance().set_recipient_num_structs(), session);
	}
	
	public static SoapMessage BuildSetDataCodingBySNMRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_new_message.get_instance().set_data_coding_structs(), session);
	}
	
	public static SoapMessage BuildSetMsgBySNMRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_new_message.get_instance().set_msg_structs(), session);
	}
	
	public static SoapMessage BuildSetSendBySNMRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_new_message.get_instance().set_send_structs(), session);
	}
	
	/**
	 * Inbox deletes draw their pairs from sms_inbox. The outbox delete below draws from
	 * sms_new_message instead.
	 */
	public static SoapMessage BuildSetDeleteRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_inbox.get_instance().set_delete_structs(), session);
	}
	
	public static SoapMessage BuildSetSMSOutboxDeleteRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_new_message.get_instance().set_delete_outbox_structs(), session);
	}
	
	/**
	 * The sms_content writes match the new-message writes and add a mark-as-read write. All of
	 * them draw from the sms_content singleton and log through the default overload.
	 */
	public static SoapMessage BuildSetRecipientNumBySMSContentRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_content.get_instance().set_recipient_num_structs(), session);
	}
	
	public static SoapMessage BuildSetDataCodingBySMSContentRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_content.get_instance().set_data_coding_structs(), session);
	}
	
	public static SoapMessage BuildSetMsgBySMSContentRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_content.get_instance().set_msg_structs(), session);
	}
	
	public static SoapMessage BuildSetSendBySMSContentRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_content.get_instance().set_send_structs(), session);
	}
	
	public static SoapMessage BuildSetMarkasReadBySMSContentRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				sms_content.get_instance().set_markasread_structs(), session);
	}

	/**
	 * General settings and router commands are written the same way, each from its own singleton,
	 * and both log their pairs.
	 */
	public static SoapMessage BuildSetGeneralSettingsRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				general_settings.get_instance().set_general_settings_structs(), session);
	}

	public static SoapMessage BuildSetRouterCommandsRequest(String requestId, Session session) {
		return buildSetParameterRequest(requestId, 
				router_commands.get_instance().set_router_commands_structs(), session);
	}

}
