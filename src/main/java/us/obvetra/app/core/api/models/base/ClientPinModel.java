/*
 * Holds the pin in use separately from the list of saved pins. setCurrentPin does not add to the
 * list, and addPin keeps duplicates.
 */
package us.obvetra.app.core.api.models.base;

import java.util.ArrayList;
import java.util.List;

import us.obvetra.app.welcome.api.models.application.ApplicationPinModel;

/**
 * The user's pins and the one in use.
 */
public class ClientPinModel {

    private ApplicationPinModel currentPin;

    /**
     * Starts empty rather than null, so a fresh model's pins can be iterated at once.
     */
    private List<ApplicationPinModel> pins = new ArrayList<>();

    public ApplicationPinModel getCurrentPin() {
        return currentPin;
    }

    public void setCurrentPin(ApplicationPinModel currentPin) {
        this.currentPin = currentPin;
    }

    /**
     * The live list is returned, so a caller's changes alter this model.
     */
    public List<ApplicationPinModel> getPins() {
        return pins;
    }

    public void addPin(ApplicationPinModel pin) {
        pins.add(pin);
    }
}
