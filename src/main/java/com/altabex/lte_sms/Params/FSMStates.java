package com.altabex.lte_sms.Params;

import com.altabex.lte_sms.Constants;

/**
 * One step of a session's queue: the action, the request to build for SendMessage, and the UI
 * action reported when the queue is done.
 */
public class FSMStates {
    private Constants.Actions action;
    private Constants.RequestMessages message;
    private Constants.UpdateUIAction uiAction;
    private String additionalArgument;

    public FSMStates(Constants.Actions action, Constants.RequestMessages message, Constants.UpdateUIAction uiAction) {
        this.action = action;
        this.message = message;
        this.uiAction = uiAction;
    }

    public Constants.Actions getAction() {
        return action;
    }

    public Constants.RequestMessages getMessage() {
        return message;
    }

    public Constants.UpdateUIAction getUIAction() {
        return uiAction;
    }

    public String getAdditionalArgument() {
        return additionalArgument;
    }
}
