/*
 * Carries on an authenticated connection as a state machine driven by a queue of FSMStates taken
 * from the Request. run reads HTTP messages until SessionOn is cleared and passes each POST to
 * dispatchSoapMessage, ignoring other types. Each reply the app sends is an HTTP 200 whose body
 * holds the next SOAP request or an InformResponse, so the device posts and the app answers.
 * Parameter responses are accepted only when their message ID matches the last request sent; get
 * results go to DataManager and set results update a parameter log. The session ends through
 * closeSession or an error path, and each of these releases Constants.ConnectionLock, which Client
 * acquired.
 */
package com.altabex.lte_sms.Client;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.EventDispatcher;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Soap.SoapMessage;
import com.altabex.lte_sms.Soap.SoapMessageFactory;
import com.altabex.lte_sms.Utilities.CommonUtilities;
import com.altabex.lte_sms.Utilities.HttpUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Queue;

public class Session extends Thread {
    protected Socket socket;
    protected BufferedInputStream input;
    protected BufferedOutputStream output;
    protected Request request;
    /**
     * Consumed in order: the constructor removes the first state, and each SendMessage step
     * removes the next.
     */
    private Queue<FSMStates> states;
    private FSMStates currentState;
    /**
     * Random ID of the most recent request sent; responses with any other ID are not stored.
     */
    private String lastRequestNumber;
    private boolean SessionOn = true;
    /**
     * Set to true only for an answered Inform, so that message does not also advance the state
     * machine.
     */
    private boolean responded = false;
    /**
     * Once any set response reports a non-zero Status this stays false, and it is the success flag
     * sent with the final UI message.
     */
    private boolean operationSuccess = true;
    private Context callerContext;
    private String mac;
    /**
     * -1 at start and -2 after a set response is handled; only a positive value names a log row to
     * update.
     */
    private long setParamLogId;

    /**
     * An empty state queue makes remove throw; the exception is only printed, so any field set
     * after that point stays unset.
     */
    public Session(Socket socket, Request request, BufferedInputStream input, BufferedOutputStream output, Context callerContext, String mac) {
        super();
        try {
            states = request.getStates();
            this.socket = socket;
            this.request = request;
            currentState = states.remove();
            this.input = input;
            this.output = output;
            this.socket.setSoTimeout(21000);
            this.callerContext = callerContext;
            this.mac = mac;
            setSetParamLogId(-1);
        } catch (Exception e) {
            System.out.println("Session: " + e.getMessage());
        }

    }

    /**
     * Stores each name/value pair under the request's device index, in the order the response
     * lists them.
     */
    private void processGetParameterResponse(SoapMessage packet) {
        ArrayList<Pair<String, String>> params = packet.getParameterStructs();
        for (int i = 0; i < params.size(); i++) {
            String parameterName = params.get(i).first;
            String parameterValue = params.get(i).second;
            DataManager.storeParameter(request.getDeviceIndex(), parameterName, parameterValue);
        }
    }

    /**
     * A Status of "0" means success; any other text marks the whole operation as failed.
     */
    protected void processSetParameterResponse(SoapMessage packet) {
        Log.d("ParamLog", "set parameter response");
        String status = packet.textOfTag("Status");
        String columnStatus;
        if (!status.equals("0")) {
            operationSuccess = false;
            columnStatus = "Fault";
        } else {
            columnStatus = "Success";
        }

        Log.d("ParamLog", "update log Finish Time");
        if (setParamLogId > 0) {
            DataManager.updateParamLogFinishTime(callerContext, getSetParamLogId(), columnStatus);
        }
        // Marks the log as handled, so later checks of setParamLogId > 0, including in
        // closeSession, do not touch it again.
        setSetParamLogId(-2);
    }

    /**
     * Acts on the current state's action; only SendMessage moves to the next state.
     */
    public void doAction(HttpPacket packet) {
        SoapMessage soapMessage;
        switch (currentState.getAction()) {
            case SendMessage:
                // A fresh ID for each request; dispatchSoapMessage compares the device's response
                // against it.
                lastRequestNumber = CommonUtilities.randomRequestNumber();
                soapMessage = SoapMessageFactory.BuildRequest(this, currentState, lastRequestNumber, request.getDeviceIndex());
                HttpUtilities.sendMessage(output, HttpUtilities.Http200, soapMessage.toString().getBytes(), mac);
                // The queue must end in a terminal state. Removing from an empty queue throws, and
                // run then reports DeviceNoResponse.
                currentState = states.remove();
                break;
            case Done:
                closeSession();
                if (request.doMonitor())
                    EventDispatcher.checkStatus(request.getDeviceIndex());
                EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(currentState.getUIAction(), operationSuccess, currentState.getAdditionalArgument()), true);
                System.out.println("Session terminated successfully");
                break;
            // The socket and lock stay held and the state does not advance, so each later message
            // from the device repeats this case.
            case DoneWithoutCloseSession:
                if (request.doMonitor())
                    EventDispatcher.checkStatus(request.getDeviceIndex());
                EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(currentState.getUIAction(), operationSuccess, currentState.getAdditionalArgument()), true);
                System.out.println("Send without close session");
                break;
            // Closes without any UI message.
            case MonitorDone:
                System.out.println("monitor done");
                closeSession();
                break;
            // Closes only when the device posts an empty body; it then falls through to default,
            // which does nothing.
            case NoRequest:
                if (packet.isEmpty()) {
                    closeSession();
                    System.out.println("Session terminated successfully");
                }
            default:
                break;
        }
    }

    /**
     * Answers an Inform with an InformResponse built from it, sent as an HTTP 200.
     */
    private void processInform(SoapMessage inform) {
        SoapMessage response = SoapMessageFactory.buildInformResponse(inform);
        HttpUtilities.sendMessage(output, HttpUtilities.Http200, response.toString().getBytes(), mac);
    }

    /**
     * For example, the device posts an Inform and gets an InformResponse with no state change. Its
     * next empty POST then reaches doAction, and in a SendMessage state that sends the first
     * request.
     */
    public void dispatchSoapMessage(HttpPacket packet) {
        responded = false;

        if (packet.isEmpty())
            doAction(packet);
        else {

            switch (packet.getSoapMessage().getType()) {
                case Inform:
                    processInform(packet.getSoapMessage());
                    responded = true;
                    break;
                case GetParamsResponse:
                    if (packet.getSoapMessage().getMessageID().equals(lastRequestNumber))
                        processGetParameterResponse(packet.getSoapMessage());
                    break;
                case SetParamsResponse:
                    if (packet.getSoapMessage().getMessageID().equals(lastRequestNumber))
                        processSetParameterResponse(packet.getSoapMessage());
                    break;
                default:
                    break;
            }
            if (!responded)
                doAction(packet);
        }
    }

    protected void closeSession() {
        // Sends an empty 204 with Connection: close before closing the socket, so the device sees
        // the end of the exchange.
        HttpUtilities.sendMessage(output, HttpUtilities.Http204 + "Connection: close\r\n", "".getBytes(), mac);
        SessionOn = false;

        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Releases the lock that Client acquired, so a session must not reach closeSession twice.
        Constants.ProcessingLock = false;
        Constants.ConnectionLock.release();
        if (setParamLogId > 0) {
            Log.d("ParamLog", "update ParamLog at close Session");
        } else {
            Log.d("ParamLog", "session close setParamLogId <0, setParamlog = " + setParamLogId);
        }
    }

    @Override
    public void run() {
        HttpPacket packet = null;
        try {
            while (SessionOn) {
                packet = HttpUtilities.getMessage(input, false);
                switch (packet.getHttpType()) {
                    case POST:
                        dispatchSoapMessage(packet);
                        break;
                    default:
                        break;
                }
            }
        } catch (SocketTimeoutException e) {
            if (packet != null) {
                Log.e("DTVM_Session", "VigorManager_Session:SocketTimeoutException packet.httpType=" + packet.getHttpType() + ", packet.URI = " + packet.getURI() + " error" + e.getMessage());
            } else {
                Log.e("DTVM_Session", "VigorManager_Session:SocketTimeoutException packet=null");
            }
            Constants.ProcessingLock = false;
            Constants.ConnectionLock.release();
            e.printStackTrace();
            SessionOn = false;
            EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false), true);
        } catch (Exception e) {
            if (packet != null) {
                Log.e("DTVM_Session", "VigorManager_Session:Exception packet.httpType=" + packet.getHttpType() + ", packet.URI = " + packet.getURI());
            } else {
                Log.e("DTVM_Session", "VigorManager_Session:Exception packet=null");
            }
            Constants.ProcessingLock = false;
            Constants.ConnectionLock.release();
            e.printStackTrace();
            SessionOn = false;
            EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false), true);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Context getCallerContext() {
        return callerContext;
    }

    public long getSetParamLogId() {
        return setParamLogId;
    }

    public void setSetParamLogId(long setParamLogId) {
        this.setParamLogId = setParamLogId;
    }

    public String getMAC() {
        return mac;
    }
}
