/*
 * Field-less marker; BaseActivity toasts it on the main thread, whatever thread posted it.
 */
package us.obvetra.app.core.event.network;

public class ServiceUnavailableEvent {
}
