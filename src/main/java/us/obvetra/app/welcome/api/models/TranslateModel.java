package us.obvetra.app.welcome.api.models;

import java.util.HashMap;

/**
 * The app's translated texts, keyed by text key.
 */
public class TranslateModel extends HashMap<String, String> {
}
