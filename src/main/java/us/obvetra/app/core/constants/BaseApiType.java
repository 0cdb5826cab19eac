/*
 * The two API environments that MainApplication.configureBaseApi picks its base address from.
 */
package us.obvetra.app.core.constants;

public enum BaseApiType {
    PRODUCTION,
    DEVELOPMENT
}
