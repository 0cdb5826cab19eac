/*
 * Carries option labels, kept as the given list; a started EditOptionPickerDialog replaces its
 * rows with them, in order.
 */
package us.obvetra.app.core.event.settings;

import java.util.List;

public class RadioButtonDataEvent {

    private final List<String> labels;

    public RadioButtonDataEvent(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }
}
