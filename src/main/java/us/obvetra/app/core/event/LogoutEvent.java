/*
 * Field-less marker; each started BaseActivity blanks the token and finishes its affinity.
 */
package us.obvetra.app.core.event;

public class LogoutEvent {
}
