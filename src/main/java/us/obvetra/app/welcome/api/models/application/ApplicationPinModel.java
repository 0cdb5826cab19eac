/*
 * A pin filled from JSON; it has no setter, so Gson sets the field.
 */
package us.obvetra.app.welcome.api.models.application;

public class ApplicationPinModel {

    private String pin;

    public String getPin() {
        return pin;
    }
}
