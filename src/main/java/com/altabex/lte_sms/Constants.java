/*
 * Holds the fixed strings, enums and a small amount of shared static state for the app: database
 * and table names, HTTP and mDNS settings, and a large set of device parameter paths. Most paths
 * are dot-separated names rooted at InternetGatewayDevice in TR-069 style. Some are complete
 * paths, while others are prefixes or dot-led suffixes that are joined by plain string
 * concatenation, often with a numeric index between them. The wireless_* prefixes, the one-permit
 * Semaphore and the boolean flag are the only non-final members, and they are shared across the
 * whole process through the class.
 */
package com.altabex.lte_sms;

import java.util.concurrent.Semaphore;

/**
 * Has only static members and the implicit public constructor. Every static final String or int
 * here is a compile-time constant, so its value is copied into each class that reads it, and a
 * change needs those classes rebuilt too.
 */
public class Constants {
    public static final String DATABASE_NAME = "ACSData.db";

    /**
     * There are six table-name strings, these five plus DB_PARAM_DETAIL_LOG below. As compile-time
     * constants they can also serve as case labels in a switch over strings.
     */
    public static final String DB_IP_TABLE = "CPEIPTable";
    public static final String DB_SET_PARAM_LOG = "SetParamLog";
    public static final String DB_CONFIG_FILE_TABLE = "CPEConfigFile";
    public static final String DB_CPE_LIST_TABLE = "CPEList";
    public static final String DB_NOTIFICATION_TABLE = "Notification";

    public static final String DB_PARAM_DETAIL_LOG = "ParamDetailLog";
    public static final int DATABASE_VERSION = 2;

    /**
     * Plain labels with no fields or methods. ordinal() and the order of values() follow
     * declaration order, so appending new values at the end keeps existing ordinals, while
     * inserting one in the middle shifts every later value.
     */
    public enum UpdateUIAction {
        PostData, AuthenticationComplete, DeviceNoResponse, DismissProgressbar, VerificationSuccess, RestoreComplete,
        Retry, RetryFail, UpdateNotiCounter, ToastMessage, BackupComplete, SaveComplete, VerifyResults, RefreshComplete, None,
        /**
         * Enum.valueOf matches names exactly, capitals included, so WiFiISNotAvailable can only be
         * looked up with exactly that spelling; any other spelling throws
         * IllegalArgumentException.
         */
        StartTime, SendRequestDone,WiFiISNotAvailable,
        BatchGetData, BatchGetMeshData, BatchSetData, BatchSetDataSecond,
        StatusOnline,
        GetSMSOutboxSuccess,SetRecipientNumSuccess, SetAllLTESMSSendParamSuccess, SetSMSOutboxDeleteParamSuccess,
        SetSMSMarkasReadParamSuccess,
        SetGeneralSettingsParamSuccess, SetRouterCommandsParamSuccess,
        ConnectFail,
        /**
         * The trailing comma after ConvertToIPFail is legal Java and adds no value.
         */
        ConvertToIPSuccess, ConvertToIPFail,
    }

    /**
     * Five labels. Done and DoneWithoutCloseSession are distinct values, so a switch over this
     * enum must handle each one separately.
     */
    public enum Actions {
        SendMessage, NoRequest, MonitorDone, Done, DoneWithoutCloseSession
    }

    /**
     * Four labels. As with the other enums, valueOf is case-sensitive, so "info" does not match
     * Info.
     */
    public enum NotificationType {
        Info, Failed, Success, Warning
    }

    /**
     * One value per request kind. Many entries differ only by a Second or Third suffix, or by
     * ByMain, ByWizard or ByManagement, and each such variant is its own constant that a switch
     * must list separately.
     */
    public enum RequestMessages {
        // GET
        GetDeviceInfo, GetDeviceModel, GetOPModeOfWlan,
        /**
         * The 2.4G, 5G and 5G2 rows repeat the same naming pattern: a NumOfEntries request, an
         * SSID info request and a Second follow-up.
         */
        Get24GNumOfEntries, GetWlanSSIDInfo, GetWlanSSIDInfoSecond,
        Get5GNumOfEntries, GetWlan5GSSIDInfo, GetWlan5GSSIDInfoSecond,
        Get5G2NumOfEntries, GetWlan5G2SSIDInfo, GetWlan5G2SSIDInfoSecond,
        GetAdminPassword,
        GetAddStatus, GetGroupStatus, GetGroupName,
        GetNumberOfStation, GetDetailOfStation,
        GetNumber5GOfStation, GetDetail5GOfStation,
        GetNumber5G2OfStation, GetDetail5G2OfStation,
        GetNumberOfMeshListEntry, GetDetailMeshOfStation,
        GetSearchStatus, GetSearchList,
        GetChannelListNO5G2, GetChannelListALL,
        GetAPDiscover24GNumOfEntry, GetAPDiscover24GInfo,
        GetAPDiscover5GNumOfEntry, GetAPDiscover5GInfo,
        GetAPDiscover5G2NumOfEntry, GetAPDiscover5G2Info,
        GetMainDevice, GetAPDeviceInfo,

        // SET
        SetDeviceInfo, SetNewOperationMode,
        /**
         * Entries under this block comment are not all Set-named. Start-, Get- and other prefixes
         * appear later in the same block, so the grouping is by position rather than by name.
         */
        SetWlanSSIDInfo, SetWlanSSIDInfoSecond, SetWlanSSIDInfoThird,
        SetWlan24GSSIDInfoDetail, SetWlan24GSSIDInfoDetailSecond,
        SetWlan5GSSIDInfoDetail, SetWlan5GSSIDInfoDetailSecond,
        SetWlan5G2SSIDInfoDetail, SetWlan5G2SSIDInfoDetailSecond,
        SetAdminPassword, SetAdminPasswordByManagement,
        SetTR069InfoDetail, SetWlanInfoDetail,
        StartMeshNodeSearchByMain, StartMeshNodeSearchByWizard,
        /**
         * Each of the three bands has a plain Start...APDiscover value and a ByMain variant,
         * giving six constants in this row.
         */
        Start24GAPDiscover, Start5GAPDiscover, Start5G2APDiscover, Start24GAPDiscoverByMain, Start5GAPDiscoverByMain, Start5G2APDiscoverByMain,
        SetAddMeshListByWizard, SetAddMeshListByWizardByMain,
        SetMeshGroupNameByWizard, SetMeshGroupSyncConfigByWizard,
        SetRangeExtenderUplinkByMain, SetRouterTR069ACTbyWizard,
        SetRouterTR069ACTbyMain, GetTR069Detail,
        /**
         * Besides SetReboot, this row holds four Get entries whose names match the WAN3 and WAN5
         * LinkStatus and PhysicalMode paths defined further down.
         */
        SetReboot, GetWAN3PhysicalMode, GetWAN3LinkStatus, GetWAN5PhysicalMode, GetWAN5LinkStatus,
        GetNewSMS, GetSMSNumInInbox, GetSMSInbox, GetSMSLoad, GetSMSOutbox, SetSMSOutboxDelete,
        /**
         * SetRecipientNumBySNM, SetDataCodingBySNM, SetMsgBySNM and SetSendBySNM are named after
         * four of the LTESMSSend leaves. The BySMSContent group below repeats the same four and
         * adds SetMarkasReadBySMSContent.
         */
        SetRecipientNumBySNM,
        SetDataCodingBySNM,
        SetMsgBySNM,
        SetSendBySNM,
        SetDelete,
        SetRecipientNumBySMSContent,
        SetDataCodingBySMSContent,
        SetMsgBySMSContent,
        SetSendBySMSContent,
        SetMarkasReadBySMSContent,
        SetGeneralSettings,
        SetRouterCommands,
    }

    /**
     * Only three verbs are defined. valueOf("DELETE") or any other name throws
     * IllegalArgumentException.
     */
    public enum HttpMethod {
        GET, PUT, POST
    }

    /**
     * HTTP Message
     */
    public static final String PROTOCOL_HTTP = "http";
    /**
     * Lowercase scheme names without the "://" separator, so code that builds a URL from them has
     * to add the separator itself.
     */
    public static final String PROTOCOL_HTTPS = "https";

    /**
     * A bare port number with no scheme attached. Nothing in this class ties it to PROTOCOL_HTTP
     * or PROTOCOL_HTTPS.
     */
    public static final int APP_HTTP_PORT = 9069;

    /**
     * MDNS
     */

    public static final int MDNS_SCAN_TIME = 20;
    /**
     * Written in DNS-SD service-type form: an underscore-led service label, an underscore-led
     * protocol label, then the local domain with its trailing dot. MDNS_SCAN_TIME above carries no
     * unit in this class.
     */
    public static final String MDNS_APP_SERVICE = "_app._tcp.local.";

    /**
     * AP Parameter Name and XML NodeName
     */
    public static final String PARAMETER_TREE_ROOT = "InternetGatewayDevice";

    // AP Info
    public static final String DEVICE_NAME = "InternetGatewayDevice.X_00507F_System.Management.RouterName";
    /**
     * Fixes index 1 for both LANDevice and LANEthernetInterfaceConfig, so this path addresses the
     * MAC of the first LAN interface only.
     */
    public static final String DEVICE_MAC = "InternetGatewayDevice.LANDevice.1.LANEthernetInterfaceConfig.1.MACAddress";
    public static final String DEVICE_UP_TIME = "InternetGatewayDevice.DeviceInfo.UpTime";
    public static final String DEVICE_FIRMWARE_VERSION = "InternetGatewayDevice.DeviceInfo.SoftwareVersion";
    public static final String DEVICE_OP_MODE = "InternetGatewayDevice.X_00507F_Operation_Mode_AP";
    public static final String DEVICE_SERIES = "InternetGatewayDevice.DeviceInfo.ModelName";
    // Setup wizard
    public static final String DEVICE_SKIP_WIZARD = "InternetGatewayDevice.X_00507F_System.Management.SkipQuickStartWizard";

    // TR069
    public static final String TR069_ACS_URL = "InternetGatewayDevice.ManagementServer.URL";
    /**
     * The ACS username and password form one pair, and the ConnectionRequest username and password
     * form another. In TR-069 the second pair is what the device checks when the ACS asks it to
     * connect.
     */
    public static final String TR069_ACS_USERNAME = "InternetGatewayDevice.ManagementServer.Username";
    public static final String TR069_ACS_PASSWORD = "InternetGatewayDevice.ManagementServer.Password";
    public static final String TR069_CPE_USERNAME = "InternetGatewayDevice.ManagementServer.ConnectionRequestUsername";
    public static final String TR069_CPE_PASSWORD = "InternetGatewayDevice.ManagementServer.ConnectionRequestPassword";
    /**
     * TR069_CPE_ENABLE lives under a System.TR069Setting node, while Router_TR069_CPE_ENABLE lives
     * under ManagementServer. They are two separate device parameters, not two names for one.
     */
    public static final String TR069_CPE_ENABLE = "InternetGatewayDevice.X_00507F_System.TR069Setting.CPEEnable";
    public static final String Router_TR069_CPE_ENABLE = "InternetGatewayDevice.ManagementServer.CPEEnable";

    // WLAN 2.4G
    public static final String ROUTER_WLAN_24G_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN";
    /**
     * The router tree calls its advanced node AdvSetting, while the AP tree uses AdvancedSetting.
     * The two advanced-setting prefixes therefore only fit their own band prefixes.
     */
    public static final String ROUTER_WLAN_ADV_PREFIX = ".AdvSetting";
    public static final String WLAN_ENABLE = ".General.EnableWLAN";
    public static final String WLAN_MODE_PARAMETER_NAME = ".General.Mode";
    public static final String WLAN_CHANNEL_PARAMETER_NAME = ".General.Channel";

    // AP WLAN 2.4G
    public static final String AP_WLAN_24G_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_AP";
    /**
     * Appended to an AP band prefix, for example AP_WLAN_24G_PREFIX + AP_WLAN_ADV_PREFIX gives
     * InternetGatewayDevice.X_00507F_WirelessLAN_AP.AdvancedSetting.
     */
    public static final String AP_WLAN_ADV_PREFIX = ".AdvancedSetting";

    /**
     * WLAN_CHANNEL_LIST and WLAN_WPS_ENABLE are complete 2.4G AP paths, while WLAN_FREQ_DOMAIN
     * between them is a suffix. Check which kind a constant is before concatenating it.
     */
    public static final String WLAN_CHANNEL_LIST = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.General.AvailableChannels";
    public static final String WLAN_FREQ_DOMAIN = ".General.FrequencyDomain";
    public static final String WLAN_WPS_ENABLE = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.WPS.WPSEnable";
    public static final String WLAN_SSID_NUMBER_OF_ENTRIES = ".General.SSIDNumberOfEntries";
    /**
     * SSID paths are built as band prefix, this dot-ended segment, an index, then a leaf. For
     * index 1 on the AP 2.4G band, AP_WLAN_24G_PREFIX + WLAN_SSID_PREFIX + "1" + WLAN_SSID_SSID
     * yields InternetGatewayDevice.X_00507F_WirelessLAN_AP.General.SSID.1.ESSID.
     */
    public static final String WLAN_SSID_PREFIX = ".General.SSID.";
    public static final String WLAN_SSID_ENABLED = ".Enable";
    public static final String WLAN_SSID_SSID = ".ESSID";
    public static final String WLAN_SSID_ISOLATE = ".IsolateMember";
    /**
     * Security leaves follow the same shape, prefix + WLAN_SECURITY_PREFIX + index + leaf. The
     * mode, the WEP pair and the WPA pair are all separate leaves under the same index.
     */
    public static final String WLAN_SECURITY_PREFIX = ".Security.";
    public static final String WLAN_SECURITY_MODE = ".Mode";
    public static final String WLAN_SECURITY_WEP_ENCODE = ".WEPEncMode";
    public static final String WLAN_SECURITY_WEP_KEY = ".WEPKey";
    public static final String WLAN_SECURITY_WPA_ENCODE = ".WPAEncMode";
    public static final String WLAN_SECURITY_WPAPSK = ".WPAPSK";
    /**
     * Unlike the SSID segment, this is already a complete path ending in a dot, so only an index
     * and a leaf are appended. For example, WLAN_STATION_PREFIX + "3" + WLAN_STATION_RRSI ends in
     * StationList.3.RSSI.
     */
    public static final String WLAN_STATION_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.StationList.";
    /**
     * The entry count sits beside StationList, not under it, so it is not built from
     * WLAN_STATION_PREFIX.
     */
    public static final String WLAN_STATION_NUMBER_OF_ENTRIES = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.StationListNumberOfEntries";
    public static final String WLAN_STATION_MAC = ".MACAddress";
    public static final String WLAN_STATION_SSID = ".SSID";
    public static final String WLAN_STATION_RXRATE = ".RxRate";
    public static final String WLAN_STATION_TXRATE = ".TxRate";
    public static final String WLAN_STATION_LINKSPEED = ".LinkSpeed";
    public static final String WLAN_STATION_RRSI = ".RSSI";
    public static final String WLAN_STATION_STATUS = ".Status";
    public static final String WLAN_STATION_Hostname = ".Hostname";
    public static final String WLAN_STATION_VENDOR = ".Vendor";

    // AP Scan
    public static final String WLAN_STATION_SCAN = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.StationList.StationScan";

    // WLAN 5G
    public static final String ROUTER_WLAN_5G_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G";
    /**
     * These 5G router suffixes hold the same strings as their 2.4G counterparts. The band is
     * decided only by the prefix they are appended to.
     */
    public static final String WLAN_5G_ENABLE = ".General.EnableWLAN";
    public static final String WLAN_5G_MODE_PARAMETER_NAME = ".General.Mode";
    public static final String WLAN_5G_CHANNEL_PARAMETER_NAME = ".General.Channel";

    // AP WLAN 5G
    public static final String AP_WLAN_5G_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP";

    /**
     * Same value as WLAN_SECURITY_PREFIX. The SSID prefix and entry-count suffix that follow
     * likewise match their 2.4G counterparts.
     */
    public static final String WLAN_5G_SECURITY_PREFIX = ".Security.";
    public static final String WLAN_5G_SSID_PREFIX = ".General.SSID.";
    public static final String WLAN_5G_SSID_NUMBER_OF_ENTRIES = ".General.SSIDNumberOfEntries";
    /**
     * This 5G WPS constant is a suffix, whereas the 2.4G WLAN_WPS_ENABLE is a complete path, so
     * only the 5G one needs a prefix prepended.
     */
    public static final String WLAN_5G_WPS_ENABLE = ".WPS.WPSEnable";

    /**
     * These three are complete paths fixed to the 5G AP tree, so they do not follow whatever
     * wireless_5G_preifx currently holds.
     */
    public static final String WLAN_5G_CHANNEL_LIST = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.General.AvailableChannels";
    public static final String WLAN_5G_STATION_NUMBER_OF_ENTRIES = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.StationListNumberOfEntries";
    public static final String WLAN_5G_STATION_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.StationList.";

    // AP Scan
    public static final String WLAN_5G_STATION_SCAN = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.StationList.StationScan";
    /**
     * Dot-led suffixes. The 5G2 counterparts further down are complete paths under
     * AdvancedSetting, so the two bands are built differently.
     */
    public static final String WLAN_5G_COUNTRY_CODE_PARAMETER_NAME = ".CountryCode";
    public static final String WLAN_5G_CHANNEL_LIST_PARAMETER_NAME = ".ChannelList";

    // WLAN 5G 2
    public static final String ROUTER_WLAN_5G2_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2";
    /**
     * From here on, the 5G2 constants are complete paths under the WirelessLAN_5G_2_AP tree, even
     * though ROUTER_WLAN_5G2_PREFIX names the tree without _AP. Prepending any prefix to them
     * would produce a doubled path.
     */
    public static final String WLAN_5G_2_ENABLE = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.EnableWLAN";
    public static final String WLAN_5G_2_MODE_PARAMETER_NAME = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.Mode";
    public static final String WLAN_5G_2_CHANNEL_PARAMETER_NAME = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.Channel";

    // AP WLAN 5G 2
    public static final String AP_WLAN_5G2_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP";

    public static final String WLAN_5G_2_CHANNEL_LIST = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.AvailableChannels";
    /**
     * The security and SSID prefixes already end in a dot, so they take an index and a leaf
     * directly. For example, WLAN_5G_2_SSID_PREFIX + "1" + WLAN_SSID_SSID.
     */
    public static final String WLAN_5G_2_SECURITY_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.Security.";
    public static final String WLAN_5G_2_SSID_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.SSID.";
    public static final String WLAN_5G_2_SSID_NUMBER_OF_ENTRIES = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.General.SSIDNumberOfEntries";
    public static final String WLAN_5G_2_WPS_ENABLE = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.WPS.WPSEnable";
    public static final String WLAN_5G_2_STATION_NUMBER_OF_ENTRIES = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.StationListNumberOfEntries";
    public static final String WLAN_5G_2_STATION_PREFIX = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.StationList.";

    // AP Scan
    public static final String WLAN_5G_2_STATION_SCAN = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.StationList.StationScan";
    // To get channels
    public static final String WLAN_5G_2_CHANNEL_LIST_PARAMETER_NAME = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.AdvancedSetting.ChannelList";
    /**
     * Both AdvancedSetting leaves are spelled out in full, matching AP_WLAN_5G2_PREFIX +
     * AP_WLAN_ADV_PREFIX + ".ChannelList" or + ".CountryCode".
     */
    public static final String WLAN_5G_2_COUNTRY_CODE_PARAMETER_NAME = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.AdvancedSetting.CountryCode";

    /**
     * These four are public static but not final, so any code can reassign them at runtime and
     * every later reader sees the new value. Reads of them are not inlined at compile time. They
     * start out pointing at the AP trees, not the ROUTER_ ones.
     */
    public static String wireless_24G_preifx = AP_WLAN_24G_PREFIX;
    public static String wireless_5G_preifx = AP_WLAN_5G_PREFIX;
    public static String wireless_5G2_preifx = AP_WLAN_5G2_PREFIX;
    /**
     * Starts as the AP form, AdvancedSetting. The router form is ROUTER_WLAN_ADV_PREFIX,
     * AdvSetting.
     */
    public static String wireless_advance_setting = AP_WLAN_ADV_PREFIX;

    /**
     * A single-permit Semaphore shared by the whole process. acquire() blocks while another caller
     * holds the permit, and each acquire must be paired with exactly one release(), or later
     * callers wait indefinitely. Semaphore does not track owners: any thread may release, and a
     * release with no prior acquire raises the count to two, letting two holders in at once.
     */
    public static Semaphore ConnectionLock = new Semaphore(1);
    /**
     * A plain boolean flag with no atomic test-and-set. Setting it blocks no thread; it only
     * matters where code checks it, and it is independent of ConnectionLock.
     */
    public static boolean ProcessingLock = false;

    // AP discovery
    // 2.4G
    public static final String APDiscover24GNumOfEntry = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.APDiscovery.APDiscoveryListNumberOfEntries";
    /**
     * Each band's AP discovery uses three constants: an entry count, a list prefix ending in a
     * dot, and a Scan node. For example, APDiscover5GListPrefix + "2" + APDiscoverSSID yields
     * InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.APDiscovery.APDiscoveryList.2.SSID.
     */
    public static final String APDiscover24GListPrefix = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.APDiscovery.APDiscoveryList.";
    public static final String Start24GAPDiscover = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.APDiscovery.Scan";
    // 5G
    public static final String APDiscover5GNumOfEntry = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.APDiscovery.APDiscoveryListNumberOfEntries";
    public static final String APDiscover5GListPrefix = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.APDiscovery.APDiscoveryList.";
    public static final String Start5GAPDiscover = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.APDiscovery.Scan";
    // 5G 2
    public static final String APDiscover5G2NumOfEntry = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.APDiscovery.APDiscoveryListNumberOfEntries";
    public static final String APDiscover5G2ListPrefix = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.APDiscovery.APDiscoveryList.";
    public static final String Start5G2APDiscover = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.APDiscovery.Scan";
    // SUFFIX
    public static final String APDiscoverAllData = ".All";
    public static final String APDiscoverSSID = ".SSID";
    public static final String APDiscoverBSSID = ".BSSID";
    public static final String APDiscoverRSSI = ".RSSI";
    public static final String APDiscoverChannel = ".Channel";
    public static final String APDiscoverChWidth = ".ChWidth";
    public static final String APDiscoverAuth = ".Auth";
    public static final String APDiscoverEncryp = ".Encryp";
    public static final String APDiscoverMode = ".Mode";

    /**
     * The mesh nodes are complete paths under one MeshNetwork object. Among them only
     * StationListPrefix ends in a dot and takes an index.
     */
    public static final String AddStatus = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.AddStatus";
    public static final String GroupStatus = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.GroupStatus";

    /**
     * For example, StationListPrefix + "1" + StationListAll yields
     * InternetGatewayDevice.X_00507F_Status.MeshNetwork.StationList.1.all.
     */
    public static final String StationListPrefix = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.StationList.";
    public static final String StationListNumberOfEntries = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.StationListNumberOfEntries";
    public static final String StationListAll = ".all";
    public static final String MyNode = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.MyNode";
    public static final String MeshGroupName = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.MeshGroupName";
    public static final String StartMeshNodeSearch = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.StartSearch";
    public static final String SearchStatus = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.SearchStatus";
    public static final String SearchList = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.SearchList";
    public static final String AddList = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.AddList";
    public static final String SyncConfig = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.SyncConfig";

    /**
     * These names start with Router, but the paths sit in the same MeshNetwork object as the
     * entries above.
     */
    public static final String RouterMeshOpmode = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.MeshOpmode";
    public static final String RouterMeshEnable = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.MeshEnable";
    public static final String RouterMeshAPPTR069ACTCHECK = "InternetGatewayDevice.X_00507F_Status.MeshNetwork.MeshAPPTR069ACTCHECK";

    /**
     * There is one SetUplink node per band AP tree, each a complete path, so no wireless_* prefix
     * is applied to them.
     */
    public static final String APRangeExtender24GUpLink = "InternetGatewayDevice.X_00507F_WirelessLAN_AP.RangeExtender.SetUplink";
    public static final String APRangeExtender5GUpLink = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_AP.RangeExtender.SetUplink";
    public static final String APRangeExtender5G2UpLink = "InternetGatewayDevice.X_00507F_WirelessLAN_5G_2_AP.RangeExtender.SetUplink";

    public static final String SYS_ADMIN_PASSWORD = "InternetGatewayDevice.X_00507F_System.AdminmodePassword.Password";
    public static final String SYS_ALLOW_INTERNET_ACCESS = "InternetGatewayDevice.X_00507F_System.Management.AllowManagementfromInternet";

    /**
     * Each of the five SYS_ALLOW_* service switches, for HTTP, HTTPS, FTP, Telnet and SSH, has a
     * matching SYS_*_PORT under ManagementPort below.
     */
    public static final String SYS_ALLOW_HTTP = "InternetGatewayDevice.X_00507F_System.Management.HTTPServer";
    public static final String SYS_ALLOW_HTTPS = "InternetGatewayDevice.X_00507F_System.Management.HTTPSServer";
    public static final String SYS_ALLOW_FTP = "InternetGatewayDevice.X_00507F_System.Management.FTPServer";
    public static final String SYS_ALLOW_TELNET = "InternetGatewayDevice.X_00507F_System.Management.TelnetServer";
    public static final String SYS_ALLOW_SSH = "InternetGatewayDevice.X_00507F_System.Management.SSHServer";

    public static final String SYS_HTTP_PORT = "InternetGatewayDevice.X_00507F_System.Management.ManagementPort.HTTPPort";
    public static final String SYS_HTTPS_PORT = "InternetGatewayDevice.X_00507F_System.Management.ManagementPort.HTTPSPort";
    public static final String SYS_FTP_PORT = "InternetGatewayDevice.X_00507F_System.Management.ManagementPort.FTPPort";
    public static final String SYS_TELNET_PORT = "InternetGatewayDevice.X_00507F_System.Management.ManagementPort.TelnetPort";
    public static final String SYS_SSH_PORT = "InternetGatewayDevice.X_00507F_System.Management.ManagementPort.SSHPort";

    /**
     * NTPServer1 addresses the first server slot only. No other server slots have constants here.
     */
    public static final String SYS_TIME_SERVER = "InternetGatewayDevice.Time.NTPServer1";
    public static final String SYS_TIME_ZONE = "InternetGatewayDevice.Time.LocalTimeZoneName";
    public static final String SYS_TIME_ENABLE_DAYLIGHT = "InternetGatewayDevice.Time.DaylightSavingsUsed";

    /**
     * Unlike its neighbours, this is an IPv4 host string rather than a parameter path, so it is
     * not joined with any prefix.
     */
    public static final String DEFAULT_IP = "192.168.1.1";

    public static final String SYS_DISABLE_PING = "InternetGatewayDevice.X_00507F_System.Management.DisablePINGfromInternet";

    // WAN
    public static final String WAN3_LinkStatus = "InternetGatewayDevice.X_00507F_Status.WAN.3.LinkStatus";
    /**
     * WAN3 and WAN5 each have a LinkStatus node and a node named Line, which the PhysicalMode
     * constants point at. No other Status.WAN indexes are defined here.
     */
    public static final String WAN3_PhysicalMode = "InternetGatewayDevice.X_00507F_Status.WAN.3.Line";

    public static final String WAN5_LinkStatus = "InternetGatewayDevice.X_00507F_Status.WAN.5.LinkStatus";
    public static final String WAN5_PhysicalMode = "InternetGatewayDevice.X_00507F_Status.WAN.5.Line";

    /**
     * There are two inbox views, full and simple, each with its own entry count. Each count node
     * sits beside its list, not under the list prefix.
     */
    public static final String LTESMSInboxNumberOfEntries = "InternetGatewayDevice.X_00507F_LTE.LTESMSInboxNumberOfEntries";
    public static final String LTESMSInboxSimpleNumberOfEntries = "InternetGatewayDevice.X_00507F_LTE.LTESMSInboxSimpleNumberOfEntries";

    /**
     * Inbox paths follow prefix + index + leaf. For example, LTESMSInbox_Prefix + "4" +
     * LTESMSInbox_Msg yields InternetGatewayDevice.X_00507F_LTE.LTESMSInbox.4.Msg, and Delete and
     * MarkasRead are leaves on that same entry.
     */
    public static final String LTESMSInbox_Prefix = "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox.";
    public static final String LTESMSInbox_Date = ".Date";
    public static final String LTESMSInbox_Delete = ".Delete";
    /**
     * IsLongMsg and SingleAllMsg exist only on the full inbox. The simple inbox below has neither.
     */
    public static final String LTESMSInbox_IsLongMsg = ".IsLongMsg";
    public static final String LTESMSInbox_MarkasRead = ".MarkasRead";
    public static final String LTESMSInbox_Msg = ".Msg";
    public static final String LTESMSInbox_Read = ".Read";

    public static final String LTESMSInbox_From = ".From";
    public static final String LTESMSInbox_SingleAllMsg = ".SingleAllMsg";

    /**
     * The simple inbox has six leaves, the full inbox's eight minus IsLongMsg and SingleAllMsg,
     * under its own prefix.
     */
    public static final String LTESMSInboxSimple_Prefix = "InternetGatewayDevice.X_00507F_LTE.LTESMSInboxSimple.";
    public static final String LTESMSInboxSimple_Date = ".Date";
    public static final String LTESMSInboxSimple_Delete = ".Delete";
    public static final String LTESMSInboxSimple_MarkasRead = ".MarkasRead";
    public static final String LTESMSInboxSimple_Msg = ".Msg";
    public static final String LTESMSInboxSimple_Read = ".Read";
    public static final String LTESMSInboxSimple_From = ".From";

    /**
     * Outbox entries use .To where inbox entries use .From, and they have no Read or MarkasRead
     * leaf.
     */
    public static final String LTESMSOutboxCacheNumberOfEntries = "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCacheNumberOfEntries";
    public static final String LTESMSOutboxCache_Prefix = "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache.";
    public static final String LTESMSOutboxCache_Date = ".Date";
    public static final String LTESMSOutboxCache_Delete = ".Delete";
    public static final String LTESMSOutboxCache_Msg = ".Msg";
    public static final String LTESMSOutboxCache_To = ".To";

    /**
     * This group repeats the OutboxCache strings exactly, including the count path, so both sets
     * of names address the same nodes.
     */
    public static final String LTESMSOutbox_Prefix = "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache.";
    public static final String LTESMSOutboxNumberOfEntries = "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCacheNumberOfEntries";
    public static final String LTESMSOutbox_Date = ".Date";
    public static final String LTESMSOutbox_Delete = ".Delete";
    public static final String LTESMSOutbox_Msg = ".Msg";
    public static final String LTESMSOutbox_To = ".To";

    /**
     * The quota mode and the monthly and custom cycle settings all sit under one object spelled
     * LTEGerneral in the path. Editing that spelling would address a different node.
     */
    public static final String LTEGerneral_QuotaMode = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.QuotaMode";
    public static final String LTEGerneral_Monthly_CycleDay = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Monthly.CycleDay";
    public static final String LTEGerneral_Monthly_CycleHour = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Monthly.CycleHour";

    public static final String LTEGerneral_Custom_CycleDays = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Custom.CycleDays";
    public static final String LTEGerneral_Custom_CycleHours = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Custom.CycleHours";
    public static final String LTEGerneral_Custom_CurDay = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Custom.CurDay";

    public static final String LTEGerneral_Enable = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Enable";
    public static final String LTEGerneral_Limit = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.Limit";
    public static final String LTEGerneral_EnableSendMail = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.EnableSendMail";
    public static final String LTEGerneral_SMSInboxPolicyForwardNewMail = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.SMSInboxPolicyForwardNewMail";
    public static final String LTEGerneral_SMSInboxPolicyFullSendMail = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.SMSInboxPolicyFullSendMail";
    public static final String LTEGerneral_SMSInboxPolicyFullDelMail = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.SMSInboxPolicyFullDelMail";
    public static final String LTEGerneral_EnableStopSMS = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.EnableStopSMS";
    public static final String LTEGerneral_SMSOutboxPolicyStoreSMSinUSBDisk = "InternetGatewayDevice.X_00507F_LTE.LTEGerneral.SMSOutboxPolicyStoreSMSinUSBDisk";

    /**
     * All five LTESMSSend nodes are complete paths. Result is the only one with no similarly named
     * Set entry in RequestMessages.
     */
    public static final String LTESMSSend_DataCoding = "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.DataCoding";
    public static final String LTESMSSend_Msg = "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Msg";
    public static final String LTESMSSend_RecipientNum = "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.RecipientNum";
    public static final String LTESMSSend_Result = "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Result";
    public static final String LTESMSSend_Send = "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Send";

    /**
     * Every LTEStatus entry is a complete path under one LTEStatus object. NewSMS and SMSLoad
     * share names with the GetNewSMS and GetSMSLoad requests.
     */
    public static final String LTEStatus_ModemBand = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemBand";
    public static final String LTEStatus_ModemAChannel = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemAChannel";
    public static final String LTEStatus_ModemCellID = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemCellID";
    public static final String LTEStatus_ModemICCID = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemICCID";
    public static final String LTEStatus_ModemIMEI = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemIMEI";
    public static final String LTEStatus_ModemIMSI = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemIMSI";

    public static final String LTEStatus_ModemInterface = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemInterface";
    public static final String LTEStatus_ModemLocalAreaCode = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemLocalAreaCode";
    public static final String LTEStatus_ModemMobileCountryCode = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemMobileCountryCode";
    public static final String LTEStatus_ModemMobileNetworkCode = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemMobileNetworkCode";
    public static final String LTEStatus_ModemOperator = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemOperator";

    public static final String LTEStatus_ModemRxRate = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemRxRate";
    public static final String LTEStatus_ModemSignal = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemSignal";
    public static final String LTEStatus_ModemStatus = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemStatus";
    public static final String LTEStatus_ModemTech = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemTech";
    public static final String LTEStatus_ModemTxRate = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.ModemTxRate";

    public static final String LTEStatus_NewSMS = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.NewSMS";
    public static final String LTEStatus_RSRPSignal = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.RSRPSignal";
    public static final String LTEStatus_SMSCenterNum = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.SMSCenterNum";
    public static final String LTEStatus_SMSLoad = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.SMSLoad";
    public static final String LTEStatus_SMSServiceStat = "InternetGatewayDevice.X_00507F_LTE.LTEStatus.SMSServiceStat";

    /**
     * Reboot and reply settings mirror each other. Each has an enable flag, a password enable and
     * PIN, an access-list enable, and exactly three numbered access-list slots.
     */
    public static final String LTERouterCommands_RebootEnable = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootEnable";
    public static final String LTERouterCommands_RebootPasswordEnable = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootPasswordEnable";
    public static final String LTERouterCommands_RebootPasswordPin = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootPasswordPin";

    public static final String LTERouterCommands_RebootAcclistEnable = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootAcclistEnable";

    public static final String LTERouterCommands_RebootAcclist1 = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootAcclist1";
    public static final String LTERouterCommands_RebootAcclist2 = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootAcclist2";
    public static final String LTERouterCommands_RebootAcclist3 = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.RebootAcclist3";

    public static final String LTERouterCommands_ReplyPasswordEnable = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyPasswordEnable";
    public static final String LTERouterCommands_ReplyPasswordPin = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyPasswordPin";

    public static final String LTERouterCommands_ReplyEnable = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyEnable";

    public static final String LTERouterCommands_ReplyAcclistEnable = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyAcclistEnable";

    public static final String LTERouterCommands_ReplyAcclist1 = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyAcclist1";
    public static final String LTERouterCommands_ReplyAcclist2 = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyAcclist2";
    public static final String LTERouterCommands_ReplyAcclist3 = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyAcclist3";

    /**
     * ReplyMsgCont holds a DataUse and an Up node for each of WAN1 to WAN4, plus four device-info
     * nodes, twelve in all. They sit in a different tree from the Status.WAN.3 and Status.WAN.5
     * paths above.
     */
    public static final String LTERouterCommands_ReplyMsgCont_WAN1DataUse = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN1DataUse";
    public static final String LTERouterCommands_ReplyMsgCont_WAN1Up = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN1Up";

    public static final String LTERouterCommands_ReplyMsgCont_WAN2DataUse = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN2DataUse";
    public static final String LTERouterCommands_ReplyMsgCont_WAN2Up = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN2Up";

    public static final String LTERouterCommands_ReplyMsgCont_WAN3DataUse = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN3DataUse";
    public static final String LTERouterCommands_ReplyMsgCont_WAN3Up = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN3Up";

    public static final String LTERouterCommands_ReplyMsgCont_WAN4DataUse = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN4DataUse";
    public static final String LTERouterCommands_ReplyMsgCont_WAN4Up = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.WAN4Up";

    public static final String LTERouterCommands_ReplyMsgCont_FirmwareVer = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.FirmwareVer";
    public static final String LTERouterCommands_ReplyMsgCont_MACAddr = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.MACAddr";
    public static final String LTERouterCommands_ReplyMsgCont_RouteName = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.RouteName";
    public static final String LTERouterCommands_ReplyMsgCont_RouteUptime = "InternetGatewayDevice.X_00507F_LTE.LTERouterCommands.ReplyMsgCont.RouteUptime";

}
