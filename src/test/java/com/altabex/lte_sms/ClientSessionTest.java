package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.router.RouterStandIn;

/**
 * The app's own Client runs a session against the router stand-in: the queue GetDeviceInfo then
 * Done, over https (the home page's status walk takes plain http), ends with the data file's
 * values in DataManager and the Done action delivered to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {
    private static final String[] DEVICE_INFO = {
            "InternetGatewayDevice.X_00507F_System.Management.RouterName",
            "InternetGatewayDevice.LANDevice.1.LANEthernetInterfaceConfig.1.MACAddress",
            "InternetGatewayDevice.DeviceInfo.ModelName"};

    /** The home page, created but not started: it records the UI messages it is handed. */
    public static class RecordingHomeProfile extends HomeProfile {
        /**
         * The queue is unbounded and thread-safe, so the Client's thread can add to it while the
         * test thread waits in poll with a timeout.
         */
        final BlockingQueue<UpdateUIMessage> messages = new LinkedBlockingQueue<>();

        /**
         * The superclass method is not called, so the page only records each message and applies
         * none of them.
         */
        @Override
        public void send_update_UI_message(UpdateUIMessage uiMessage) {
            messages.add(uiMessage);
        }
    }

    private RouterStandIn router;
    private RecordingHomeProfile page;

    @Before
    public void setUp() throws Exception {
        router = JobTestSupport.router("127.0.0.2", "router.properties");
        page = Robolectric.buildActivity(RecordingHomeProfile.class).get();
        // Reflection sets the private static this_instance field, so code that reads it reaches
        // this recording page.
        Field instance = HomeProfile.class.getDeclaredField("this_instance");
        instance.setAccessible(true);
        instance.set(null, page);
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.HomeProfile);
        // Gives connectivity queries a connected Wi-Fi network.
        shadowOf(page.getSystemService(ConnectivityManager.class)).addNetwork(ShadowNetwork.newInstance(100),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // HttpPacket holds these in static fields shared across tests, so they are reset for each
        // run. With caller_dvi null, getMessage's hash-password retry cannot take effect.
        HttpPacket.user_password = "admin1234";
        HttpPacket.caller_dvi = null;
    }

    @After
    public void tearDown() {
        router.stop();
    }

    @Test
    public void deviceInfoOverHttps() throws Exception {
        runDeviceInfo("https", "https://127.0.0.2:" + router.getTlsPort() + "/cwm/CRN.html");
    }

    private void runDeviceInfo(String protocol, String url) throws Exception {
        router.set(DEVICE_INFO[0], "Office LTE over " + protocol);   // tells this run's values from an earlier one's
        // The steps run in queue order: first send GetDeviceInfo, then Done, which carries
        // StatusOnline as the UI action to report.
        Queue<FSMStates> queue = new LinkedList<>();
        queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetDeviceInfo, null));
        queue.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.StatusOnline));
        // The same CPE index is used later to read the stored values back.
        int cpe = DataManager.getCurrentSelectedCPEIndex();

        // start() returns at once, so the outcome can only be observed through the page's message
        // queue.
        new Client(true, new Request(cpe, queue, false, page), protocol, url, "02AB34CD56EF", "admin", "admin1234").start();

        // Two messages are expected, in order: authentication first, then the Done action. Each
        // poll waits up to 30 seconds and returns null on timeout, which assertNotNull turns into
        // a failure.
        UpdateUIMessage auth = page.messages.poll(30, TimeUnit.SECONDS);
        assertNotNull(auth);
        assertEquals(Constants.UpdateUIAction.AuthenticationComplete, auth.getActionToDo());
        assertTrue(auth.isSuccessful());
        UpdateUIMessage done = page.messages.poll(30, TimeUnit.SECONDS);
        assertNotNull(done);
        assertEquals(Constants.UpdateUIAction.StatusOnline, done.getActionToDo());
        assertTrue(done.isSuccessful());
        // The router name includes the protocol text set at the start, so a value left over from
        // an earlier run would not match.
        for (String name : DEVICE_INFO)
            assertEquals(router.get(name), DataManager.getStringParameter(cpe, name));
    }
}
