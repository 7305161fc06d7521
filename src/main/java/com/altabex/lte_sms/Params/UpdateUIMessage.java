package com.altabex.lte_sms.Params;

import com.altabex.lte_sms.Constants;

/**
 * What a finished request tells the page: the action to take, whether it succeeded, and an
 * optional text.
 */
public class UpdateUIMessage {
    private Constants.UpdateUIAction actionToDo;
    private boolean successful;
    private String text;

    public UpdateUIMessage(Constants.UpdateUIAction actionToDo, boolean successful) {
        this(actionToDo, successful, null);
    }

    public UpdateUIMessage(Constants.UpdateUIAction actionToDo, boolean successful, String text) {
        this.actionToDo = actionToDo;
        this.successful = successful;
        this.text = text;
    }

    public Constants.UpdateUIAction getActionToDo() {
        return actionToDo;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
